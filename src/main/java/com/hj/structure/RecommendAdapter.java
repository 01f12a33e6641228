/*
 * List adapter that shows recommended apps from AppInfo items: an icon, a name and a description
 * for each row. Clicking a row opens its link with ACTION_VIEW. Icons load through
 * AsyncImageLoader: a cached drawable is shown at once, otherwise a placeholder is shown until the
 * callback finds the row's ImageView by its URL tag in the ListView.
 */
package com.hj.structure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hj.download.AsyncImageLoader;
import com.hj.nce.R;

import java.util.List;

public class RecommendAdapter extends ArrayAdapter<AppInfo> {

	private List<AppInfo> list;
	
	private AsyncImageLoader asyncImageLoader;
	
	private boolean high_density;
	
	private Context context;

	private ListView listView;

	public RecommendAdapter(Activity activity, List<AppInfo> list,
			ListView listView,boolean high_density) {
		super(activity, 0, list);
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader();
		this.list = list;
		context=activity;
		this.high_density=high_density;
	}
	
	@Override
	public int getCount() {
		// Reads the same list passed to super, so upDateAdapter after changing that list refreshes
		// the rows.
		return list.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		View v = convertView;
		if (v == null) {
			v = activity.getLayoutInflater().inflate(R.layout.recommend_item,
					null);
		}
		// 这里设置监听，就不用在回调方法里面调用了
		v.setTag(list.get(position).getLinkUrl());
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The link splits at the first '|' only. If starting the first URI throws, for
				// example because no activity handles it, the second part is opened instead.
				String[] twoPart=((String) v.getTag()).split("\\|", 2);
				try{
				Uri uri = Uri.parse(twoPart[0]);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(it);
				}catch(Exception e){
					Log.e("error", e.toString());
					Uri uri = Uri.parse(twoPart[1]);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(it);
				}
			}
		});
		ImageView image = (ImageView) v
				.findViewById(R.id.recommend_image_icon);
		String imageUrl=list.get(position).getAppIcon();
		if (high_density)
			imageUrl=imageUrl.replace(".gif", "_120.gif");
		// The tag is the lookup key for the callback, so a recycled row whose tag has since
		// changed is not given the old image.
		image.setTag(imageUrl);
		Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
		if (cachedImage == null) {
			// The placeholder stays until the loaded image arrives through the callback.
			image.setImageResource(R.drawable.hj);
		} else {
			image.setImageDrawable(cachedImage);
		}
		TextView recommend_text_title = (TextView) v
				.findViewById(R.id.recommend_text_title);
		recommend_text_title.setText(list.get(position).getAppName());
		TextView recommend_text_desc = (TextView) v
				.findViewById(R.id.recommend_text_desc);
		recommend_text_desc.setText(list.get(position).getDesc());

		return v;
	}	

	public void upDateAdapter() {
		// Call this after the list changes so the ListView rebuilds its rows.
		notifyDataSetChanged();
	}

}
