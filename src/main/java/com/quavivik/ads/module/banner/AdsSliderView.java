/*
 * Slide that, each time its view is built, hides the third child of the base slide layout while
 * keeping its space.
 */
package com.quavivik.ads.module.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.SliderTypes.TextSliderView;

public class AdsSliderView extends TextSliderView {
    public AdsSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ViewGroup v = (ViewGroup) super.getView();
        v.getChildAt(2).setVisibility(View.INVISIBLE);
        return v;
    }
}
