/*
 * Pairs two TextViews for one sentence, its original text and its translation, each created with a
 * fixed color from resources. Callers set the text and font on both, then setFather adds them to a
 * parent, original first, each with its own layout params.
 */
package com.hj.nce.structure;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.nce.R;

public class Sentence {
	private TextView tv_original;
	private TextView tv_translation;

	public Sentence(Context c) {
		this.tv_original = new TextView(c);
		this.tv_translation = new TextView(c);
		tv_original.setTextColor(c.getResources().getColor(R.color.textcolor));
		tv_translation
				.setTextColor(c.getResources().getColor(R.color.green_classic));
	}

	public void setOriginal(String original) {
		this.tv_original.setText(original);
	}

	public void setTranslation(String translation) {
		this.tv_translation.setText(translation);
	}

	public void setTypeface(Typeface font) {
		this.tv_original.setTypeface(font);
		this.tv_translation.setTypeface(font);
	}

	/**
	 * The original is added before the translation, so it comes first in the parent's child order.
	 */
	public void setFather(ViewGroup v, ViewGroup.LayoutParams originallp,
			ViewGroup.LayoutParams translp) {
		v.addView(this.tv_original, originallp);
		v.addView(this.tv_translation, translp);
	}

	public TextView getTv_original() {
		return tv_original;
	}

	public TextView getTv_translation() {
		return tv_translation;
	}
}
