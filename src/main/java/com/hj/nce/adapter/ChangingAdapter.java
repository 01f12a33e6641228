/*
 * Base for list adapters whose rows follow the user's reading settings. The constructor and
 * reload() load alignment, text size, line spacing and font from the "Settings" preferences into
 * protected fields, and subclasses apply those fields when binding rows.
 */
package com.hj.nce.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.Gravity;

public abstract class ChangingAdapter<T> extends BindableAdapter<T> {
    private final static String STORE_NAME = "Settings";
    protected int[] ALIGNMENT = {Gravity.LEFT, Gravity.CENTER,
            Gravity.RIGHT};
    protected Typeface[] FONTS = {Typeface.SANS_SERIF, Typeface.SERIF,
            Typeface.MONOSPACE};
    protected int align;
    protected int textSize;
    protected int lineSpacing;
    protected Typeface font;

    public ChangingAdapter(Context context) {
        super(context);
        initViewStatus();
    }

    /**
     * Re-reads the settings and then notifies the list, so rows drawn afterwards use the new
     * values.
     */
    public void reload() {
        initViewStatus();
        notifyDataSetChanged();
    }

    private void initViewStatus() {
        SharedPreferences sp = getContext().getSharedPreferences(STORE_NAME,
                Context.MODE_PRIVATE);
        // The stored "align" and "font" values are indexes into these three-element arrays, so
        // they must lie in 0..2, or the lookup throws ArrayIndexOutOfBoundsException. Defaults are
        // left, 18, 4 and sans serif.
        align = ALIGNMENT[sp.getInt("align", 0)];
        textSize = sp.getInt("textSize", 18);
        lineSpacing = sp.getInt("lineSpacing", 4);
        font = FONTS[sp.getInt("font", 0)];
    }
}
