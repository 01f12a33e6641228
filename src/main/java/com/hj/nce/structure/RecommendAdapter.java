/*
 * Fills a ListView with recommended apps: each row shows the icon, name and description of an
 * AppInfo and, when tapped, opens the app's link. Rows reuse views through a ViewHolder stored as
 * the view's tag, and icons load through AsyncImageLoader. The image view is tagged with its icon
 * URL so a late load is applied only to a row still showing that URL.
 */
package com.hj.nce.structure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hj.nce.R;
import com.hj.nce.download.AsyncImageLoader;
import com.quavivik.common.util.LogUtils;

import java.util.List;

public class RecommendAdapter extends ArrayAdapter<AppInfo> {
	private ListView listView;
	private AsyncImageLoader asyncImageLoader;
	private List<AppInfo> list;
	/**
	 * When true, each icon URL has ".gif" replaced by "_120.gif", so "a.gif" becomes "a_120.gif".
	 */
	private boolean high_density;

	public RecommendAdapter(Activity activity, List<AppInfo> list,
			ListView listView, boolean high_density) {
		super(activity, 0, list);
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader();
		this.list = list;
		context = activity;
		this.high_density = high_density;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppInfo appItem = list.get(position);
		ViewHolder holder = null;
		// A new row builds its holder here; the holder is stored as the tag further down, for new
		// and recycled rows alike.
		if (convertView == null) {
			holder = new ViewHolder();
			Activity activity = (Activity) getContext();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.recommend_item, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.recommend_image_icon);

			holder.recommend_text_title = (TextView) convertView
					.findViewById(R.id.recommend_text_title);
			holder.recommend_text_desc = (TextView) convertView
					.findViewById(R.id.recommend_text_desc);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String temp_appicon = appItem.getAppIcon();
		if (high_density)
			temp_appicon = temp_appicon.replace(".gif", "_120.gif");
		// The tag must be set before loadDrawable, because the callback finds its target view with
		// findViewWithTag; a row since reused for another icon no longer matches and is left
		// alone.
		holder.image.setTag(temp_appicon);
		Drawable cachedImage = asyncImageLoader.loadDrawable(temp_appicon,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
		// With no drawable returned, the placeholder shows until the callback sets one.
		if (cachedImage == null) {
			holder.image.setImageResource(R.drawable.hj);
		} else {
			holder.image.setImageDrawable(cachedImage);
		}

		holder.recommend_text_title.setText(appItem.getAppName());
		holder.recommend_text_desc.setText(appItem.getDesc());
		holder.linkUrl = appItem.getLinkUrl();
		convertView.setTag(holder);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The holder is read from the clicked view at click time, so a recycled row opens
				// the link it currently shows.
				ViewHolder tempHolder = (ViewHolder) v.getTag();
				// link is "primary|fallback"; the fallback is opened if the first fails
				String[] linkarray = tempHolder.linkUrl.split("\\|", 2);
				try {
					Uri uribilibili = Uri.parse(linkarray[0]);
					Intent itbilibili = new Intent(Intent.ACTION_VIEW,
							uribilibili);
					context.startActivity(itbilibili);
				} catch (Exception e) {
					LogUtils.e("error", e.toString());
					// a link with no "|" has no fallback
					if (linkarray.length < 2)
						return;
					Uri uribilibili = Uri.parse(linkarray[1]);
					Intent itbilibili = new Intent(Intent.ACTION_VIEW,
							uribilibili);
					context.startActivity(itbilibili);
				}
			}
		});

		return convertView;
	}

	/**
	 * Set to the activity in the constructor and used to start the link intents.
	 */
	private Context context;

	public class ViewHolder {
		ImageView image;
		TextView recommend_text_title;
		TextView recommend_text_desc;
		String linkUrl = "";

	}

	public void upDateAdapter() {
		notifyDataSetChanged();
	}
}
