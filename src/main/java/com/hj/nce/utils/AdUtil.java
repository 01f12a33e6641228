/*
 * Sets up a bottom ad area fed by the Umeng exchange service and reveals it only when data
 * arrives. The constructor gives rl_ad and rl_ad0 full-width, bottom-aligned layouts, attaches
 * rl_ad to an ExchangeViewManager built on the service, and installs an initialize listener on
 * that same service. When the listener reports items and isToday is false, rl_ad becomes visible
 * and rl_ad0 turns into a thin strip on its top edge.
 */
package com.hj.nce.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.umeng.xp.common.ExchangeConstants;
import com.umeng.xp.controller.ExchangeDataService;
import com.umeng.xp.controller.XpListenersCenter;
import com.umeng.xp.view.ExchangeViewManager;

import java.util.Date;

public class AdUtil {

	private Context mcontext;
	public AdUtil(RelativeLayout rl_ad, RelativeLayout rl_ad0, Context context){
		mcontext = context;
	       
        final ExchangeDataService service = new ExchangeDataService();  
        
        //////////////////////////////////////////
        //广告链接位置动态设置
        //adBottomHeight为单张广告的高度
        int adBottomHeight = (int) (0.31875f * (int)(308 * ConstantData.WRATE));
        
        //单张图片展示
        RelativeLayout.LayoutParams ad_pa = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ad_pa.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ad_pa.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        ad_pa.setMargins(0, 0, 0, 0);
        rl_ad.setLayoutParams(ad_pa);
        rl_ad0.setLayoutParams(ad_pa);
        // These final aliases let the anonymous listener reach the views; parent and ad both refer
        // to rl_ad.
        final RelativeLayout parent = rl_ad;
        final RelativeLayout ad = rl_ad;
        final RelativeLayout ad0 = rl_ad0;
        ///////////////////////////////////////
  
        service.autofill = 0;  
        ExchangeConstants.TIPS_DOWNLOAD = true;  
        ExchangeViewManager viewMgr = new ExchangeViewManager(context, service);  
        
        viewMgr.addView(parent, 6, new String[0]);  

        service.initializeListener = new XpListenersCenter.InitializeListener() {  
        	
            @Override  
            public void onStartRequestData(int type) {  
            }  
  
            @Override  
            public void onReceived(int totalCnt) {  
            	LogUtil.i("ww", "received");
            	// With zero items, or with an ad date already stored for today, the visibility is
            	// left unchanged.
            	if(totalCnt > 0 && !isToday()){
            		parent.setVisibility(View.VISIBLE);
            		//单张图片展示
                    RelativeLayout.LayoutParams ad_pa = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ad_pa.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    ad_pa.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    ad.setLayoutParams(ad_pa);
                    
                    int adId = 100;
                    // The fixed id 100 lets the ALIGN_TOP rule for rl_ad0, a 2-pixel full-width
                    // strip, refer to rl_ad; that rule resolves only if both views share a
                    // RelativeLayout parent.
                    ad.setId(adId);
                    LogUtil.i("ww", "dd" + ad.getHeight());
                    RelativeLayout.LayoutParams ad_pa1 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, 2);
                    ad_pa1.addRule(RelativeLayout.ALIGN_TOP, adId);
                    ad0.setLayoutParams(ad_pa1);
            	}
            }  
        }; 
	}
	
	public boolean isToday(){
		// Today is formatted as a yyyyMMdd string and compared with the date PrefUtil stored, so
		// true means a matching date was recorded today.
		String adDate = DateUtil.getFormatDateString(new Date(), "yyyyMMdd");
		return PrefUtil.getAdDate(mcontext).equals(adDate);
	}
	
}
