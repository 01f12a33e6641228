package com.quavivik.browser;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.js.model.HJWebViewLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DebugPanelAdapterTest {

	@Test
	public void theDebugPanelListsTheLogWithItsSources() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(activity);
		// The first argument picks the source: 0 is tagged "web" on red, 1 "app" on blue.
		DebugPanelAdapter adapter = new DebugPanelAdapter(activity, Arrays.asList(
				new HJWebViewLog(0, "page loaded"), new HJWebViewLog(1, "token refreshed")));
		list.setAdapter(adapter);
		assertEquals(2, adapter.getCount());
		String[] tags = { "web", "app" };
		int[] colours = { R.color.debug_panel_red, R.color.debug_panel_blue };
		String[] texts = { "page loaded", "token refreshed" };
		for (int i = 0; i < 2; i++) {
			// A null convertView makes the adapter inflate a fresh row for each position.
			View row = adapter.getView(i, null, list);
			TextView tag = (TextView) row.findViewById(R.id.tag_text_view);
			assertEquals(tags[i], tag.getText().toString());
			assertEquals(activity.getResources().getColor(colours[i]), ((ColorDrawable) tag.getBackground()).getColor());
			assertEquals(texts[i], ((TextView) row.findViewById(R.id.textView)).getText().toString());
		}
	}
}
