package com.hj.nce.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The shared animations: tips fade in and out; screens slide in from and out to either side.
 */
public class AnimationLoader {
	/**
	 * Each animation is a single instance shared by every caller.
	 */
	public static Animation inAnim = fade(0f, 1f);
	public static Animation outAnim = fade(1f, 0f);
	public static Animation leftin = slide(-1f, 0f);
	public static Animation leftout = slide(0f, -1f);
	public static Animation rightin = slide(1f, 0f);
	public static Animation rightout = slide(0f, 1f);

	private static Animation fade(float from, float to) {
		Animation a = new AlphaAnimation(from, to);
		a.setDuration(300);
		return a;
	}

	private static Animation slide(float fromX, float toX) {
		// Offsets are in parent widths: 1f starts one full width off to the right, -1f one width
		// to the left.
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f);
		a.setDuration(300);
		return a;
	}
}
