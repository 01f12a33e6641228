/*
 * AsyncTask that, on each run, first posts device and user details to a statistics endpoint when
 * the network is up, then counts app launches in SharedPreferences. params[0] picks the mode:
 * "login" only reports, anything else also raises the stored launch count. When the count reaches
 * 20, doInBackground returns 1 and onPostExecute shows a share prompt on the main thread and
 * resets the count to 0; other runs return 0 and show nothing. The context is held weakly, and
 * both steps are skipped once it is gone.
 */
package com.hj.nce.provider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.hj.nce.R;
import com.hj.nce.utils.Check;
import com.hj.nce.utils.HttpUtil;
import com.quavivik.account.AccountManager;
import com.quavivik.common.util.LogUtils;
import com.quavivik.common.util.NetworkUtils;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Statistics extends AsyncTask<String, Void, Integer> {
    
    //SharedPreferences里首选项存放的文件
    private final String STORE_NAME =   "DownloadSettings"; 
    //SharedPreferences里存放的用户名
    private final String USER_NAME =   "user_name"; 
    //SharedPreferences里存放的用户ID
    private final String USER_ID   =   "user_id";
    //SharedPreferences里存放的启动应用的次数
    private final String OPEN_TIMES =  "openTimes";
    
    /**
     * Weak so a pending task does not keep an Activity alive; each step checks it before use.
     */
    private WeakReference<Context> mRefContext;
    
    public Statistics(Context context) {
        mRefContext = new WeakReference<Context>(context);
    }
    
    @Override
    protected Integer doInBackground(String... params) {
    	int toShare = 0;
        if ((mRefContext != null) && (mRefContext.get() != null)) {
            final Context context = mRefContext.get();
            statistics(context);
            // params must hold at least one value, since params[0] is read without a length check.
            if ("login".equals(params[0])) {
            	toShare = 0;
            } else {
            	SharedPreferences openTimes=context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
                int times=openTimes.getInt(OPEN_TIMES, 0);
                times ++;
                // The 20th launch is not stored, so the count stays 19 on disk until onPostExecute
                // writes 0. Example: stored 19, this run makes 20 and returns 1; if the context is
                // gone before onPostExecute, the next run reaches 20 again.
                if (times==20) {
                	toShare = 1;
                } else {
                	SharedPreferences.Editor editor=openTimes.edit();
                    editor.putInt(OPEN_TIMES, times);
                    editor.commit();
                }
            }
        }
        return toShare;
    }
    
    @Override
    protected void onPostExecute(Integer result) {
    	if ((mRefContext != null) && (mRefContext.get() != null)) {
    		final Context context = mRefContext.get();
    		if (result==1) {
        		SharedPreferences openTimes=context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
        		// An AlertDialog needs a context that can show windows, such as an Activity.
        		new AlertDialog.Builder(
        				context)
        		.setMessage(R.string.shareToFriends)
        		.setPositiveButton(R.string.Confirm,new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog,
        					int which) {
        				// The share chooser opens only when the user confirms; Cancel just closes
        				// the dialog.
        				shareTo(context);
    				}
        		})
        		.setNegativeButton(R.string.Cancel,null)
        		.show();
        		
        		//将启动应用的次数置为0
        		SharedPreferences.Editor editor=openTimes.edit();
        		editor.putInt(OPEN_TIMES, 0);
        		editor.commit();
        	}
    		super.onPostExecute(result);
    	}
    }
    
    
    private void shareTo(Context context)
    {
        Intent i_share=new Intent(android.content.Intent.ACTION_SEND);
		i_share.putExtra(android.content.Intent.EXTRA_TEXT, context.getResources().getString(R.string.shareTo));
		i_share.setType("text/plain"); //纯文本
		// Wrapping the send intent in a chooser lets the user pick the target app each time.
		context.startActivity(Intent.createChooser(i_share, context.getResources().getString(R.string.whereToShare)));
    }
    
    public void statistics(Context context) {
      	  
   	 // Without a network the report is skipped and nothing is queued for later.
   	 if (NetworkUtils.isNetWorkAvailable(context)) {
   		 String mac=Check.getLocalMacAddress(context);
   		 String phoneName=Check.getSystemInfo();
   		 getHttpPostResponse(context, phoneName, mac);
   	 }//if isnetwork
	}//statistics
   
    public String getHttpPostResponse(Context context, String phoneName, String mac) {
    	String url = "https://stats.example/app/api/client_Utility.ashx?";
		HttpURLConnection conn = null;
		String value = null;
		String name = null;

		try {
		    String userId = null;
		    boolean isLogin = AccountManager.instance().isLogin();
		    if(isLogin) {
                userId = String.valueOf(AccountManager.instance().getUserId());
                name = AccountManager.instance().getUserName();
            }
            
            StringBuilder sb =new StringBuilder();
            
            sb.append("rnd=1");
            
            // user and userid are added only for a logged-in account; guests send only the device
            // fields.
            if ((name != null) || (userId != null)) { //登录后
            	sb.append("&user=");
            	try {
            		sb.append(URLEncoder.encode(name, "UTF-8"));
            	} catch (UnsupportedEncodingException e) {
            		e.printStackTrace();
            		sb.append(URLEncoder.encode(name));
            	}
            	sb.append("&userid=");
            	sb.append(userId);
            }
            
            sb.append("&mac=");
            sb.append(mac);
            sb.append("&phonename=");
            sb.append(phoneName);
            sb.append("&ostype=1"); //android
            sb.append("&apptype=11"); //英语听说终端
            sb.append("&nettype=");
            sb.append(Check.getNetType(context));
            sb.append("&source=");
            sb.append("android_nce");
            
            // Example guest body:
            // rnd=1&mac=M&phonename=P&ostype=1&apptype=11&nettype=N&source=android_nce, with mac,
            // phone name and net type appended as given, not URL-encoded.
            String postBody = sb.toString();

			        LogUtils.i("postLog=========", postBody);
				try {
    				URL myUrl = new URL(url);
    				conn = (HttpURLConnection) myUrl.openConnection();
    				conn.setDoOutput(true);// 允许连接提交信息
    				conn.setDoInput(true);
    				conn.setRequestMethod("POST");// 网页提交方式“GET”“post”
    				conn.setUseCaches(false);
    				conn.setInstanceFollowRedirects(true);
    				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); // 必须加这句
    				conn.connect();

    				DataOutputStream out = new DataOutputStream(conn.getOutputStream());
    				// writeBytes keeps only the low byte of each char, so the body goes out as
    				// single-byte text.
    				out.writeBytes(postBody);
    				out.flush();
    				out.close();

    				InputStream is = conn.getInputStream();// 不能丢，conn.getOutputStream()不会自动调用数据提交
    //这段作用应该时刷新数据，保证数据提交，如果没有这段，数据提交不会成功

    				byte[] b = HttpUtil.readStream(is);
    				// The reply is only logged; decoding uses the platform default charset.
    				String str = new String(b);
    				LogUtils.i("postLog=========", "value=" + str);
                    conn.disconnect();
    			} catch (Exception e) {
    				// Connection and I/O failures stop here; the outer catch logs anything thrown
    				// while building the body.
    				e.printStackTrace();
    			}
        		} catch (Exception e) {
        			LogUtils.e("error", e.toString());
        		}
        return value;
    }
}
