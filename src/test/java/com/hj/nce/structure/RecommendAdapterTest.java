package com.hj.nce.structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hj.nce.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecommendAdapterTest {

	private static AppInfo app(String name, String icon, String link) {
		AppInfo info = new AppInfo();
		info.setAppName(name);
		info.setDesc(name + " desc");
		info.setAppIcon(icon);
		info.setLinkUrl(link);
		return info;
	}

	@Test
	public void theListShowsEachAppWithItsIconAndOpensItsLink() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The file is stored with the "_120" suffix, but the URL passed to the adapter omits it.
		// The red pixel check below passes only if the adapter loads that suffixed name.
		File icon = new File(activity.getCacheDir(), "word_120.gif");
		Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		red.eraseColor(0xFFFF0000);
		FileOutputStream out = new FileOutputStream(icon);
		red.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ListView list = new ListView(activity);
		activity.setContentView(list);
		RecommendAdapter adapter = new RecommendAdapter(activity, Arrays.asList(
				app("Word", "file://" + icon.getPath().replace("_120", ""), "market://details?id=word|http://w.example"),
				app("Talk", "file:///nowhere/talk.gif", "http://t.example")), list, true);
		list.setAdapter(adapter);
		// Measuring and laying out makes the list create its row views.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		View row = list.getChildAt(0);
		assertEquals("Word", ((TextView) row.findViewById(R.id.recommend_text_title)).getText().toString());
		assertEquals("Word desc", ((TextView) row.findViewById(R.id.recommend_text_desc)).getText().toString());
		ImageView image = (ImageView) row.findViewById(R.id.recommend_image_icon);
		// The placeholder shows until the icon has loaded in the background.
		assertEquals(R.drawable.hj, shadowOf(image.getDrawable()).getCreatedFromResId());
		// Polls for at most 100 × 20 ms = 2 s.
		for (int i = 0; i < 100 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(0xFFFF0000, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1));

		row.performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=word", open.getDataString());
		ImageView missing = (ImageView) list.getChildAt(1).findViewById(R.id.recommend_image_icon);
		assertEquals(R.drawable.hj, shadowOf(missing.getDrawable()).getCreatedFromResId());
		// After this call, starting an intent that no activity resolves throws. The click below
		// must not throw, and must start nothing.
		shadowOf(activity.getApplication()).checkActivities(true);
		list.getChildAt(1).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
