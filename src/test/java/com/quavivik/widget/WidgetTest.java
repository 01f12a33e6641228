package com.quavivik.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh activity and an empty
	 * click list.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> clicks = new ArrayList<String>();

	/**
	 * Each listener records its name, so the final list shows which buttons ran and in what order.
	 */
	private View.OnClickListener click(final String name) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				clicks.add(name);
			}
		};
	}

	/**
	 * Throws if the id is not in the dialog or is not a TextView.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void theAlertDialogsShowTheirTextsAndRunTheirButtons() {
		ClassAlertDialog alert = new ClassAlertDialog(activity);
		alert.setTitle("Delete NCE1 1-24?");
		alert.setMessage("The lessons leave the shelf.");
		// A second description makes that view visible.
		alert.setSencondDescriptionMessage("Download them again at any time.");
		// Keep is never clicked, so "keep" must not appear among the clicks.
		alert.setLeftButton("Keep", click("keep"));
		alert.setRightButton("Delete", click("delete"));
		alert.show();
		Dialog shown = ShadowDialog.getLatestDialog();
		assertEquals("Delete NCE1 1-24?", text(shown, R.id.title));
		assertEquals("The lessons leave the shelf.", text(shown, R.id.first_description));
		assertEquals(View.VISIBLE, shown.findViewById(R.id.second_description).getVisibility());
		assertEquals("Keep", text(shown, R.id.left_button));
		shown.findViewById(R.id.right_button).performClick();

		// The error dialog takes its layout; given the alert's, it has the same ids.
		ErrorAlertDialog error = new ErrorAlertDialog(activity, R.layout.widget_dialog_alert);
		error.setTitle("Network error");
		error.setMessage("Try again later.");
		error.setLeftButtomGone();
		error.setRightButton("OK", click("ok"));
		error.show();
		shown = ShadowDialog.getLatestDialog();
		assertEquals("Network error", text(shown, R.id.title));
		assertEquals(View.GONE, shown.findViewById(R.id.left_button).getVisibility());
		((Button) shown.findViewById(R.id.right_button)).performClick();
		assertEquals("[delete, ok]", clicks.toString());
	}

	@Test
	public void theLoadingWidgetShowsItsPromptAndAnimation() {
		LoadingWidget loading = new LoadingWidget(activity, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.text, "@string/loading").build());
		assertEquals("正在加载…", ((TextView) loading.findViewById(R.id.loading_prompt)).getText().toString());
		AnimationDrawable anim = (AnimationDrawable) ((ImageView) loading.findViewById(R.id.loading_cat_iv)).getBackground();
		assertEquals(2, anim.getNumberOfFrames());
		// The widget starts the animation itself.
		assertTrue(anim.isRunning());
	}
}
