// Stand-in: the image slider library's page indicator settings (the library is not served).
package com.daimajia.slider.library.Indicators;

public class PagerIndicator {

	public enum IndicatorVisibility {
		Visible, Invisible
	}
}
