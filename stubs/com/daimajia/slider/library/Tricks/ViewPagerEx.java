// Stand-in: the image slider library's page listener (the library is not served).
package com.daimajia.slider.library.Tricks;

public class ViewPagerEx {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}
}
