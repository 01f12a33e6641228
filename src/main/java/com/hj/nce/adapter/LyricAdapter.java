/*
 * Shows the original text of each timed lyric line, one row per entry, using the shared reading
 * settings. The row whose position equals selection is drawn in dark blue and all others in the
 * normal text colour, so moving the selection only shows up once the list is redrawn.
 */
package com.hj.nce.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.nce.R;
import com.hj.nce.structure.timelrc;

import java.util.Vector;

public class LyricAdapter extends ChangingAdapter<timelrc> {
	Vector<timelrc> lrcList;
	/**
	 * -1 matches no position, so no row is highlighted until setSelection is called.
	 */
	int selection = -1;
	public LyricAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return lrcList != null ? lrcList.size() : 0;
	}

	/**
	 * Stores the caller's Vector itself; the count is 0 until this is called, and no refresh is
	 * triggered.
	 */
	public void setData(Vector<timelrc> data) {
		lrcList = data;
	}

	@Override
	public timelrc getItem(int position) {
		return lrcList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}


	@Override
	public View newView(LayoutInflater inflater, int position,
			ViewGroup container) {
		return inflater.inflate(R.layout.origin_list, null);
	}
	

	@Override
	public void bindView(timelrc item, int position, View view) {
		TextView listText = (TextView) view.findViewById(R.id.origin_text);
		
		String original = item.getOriginal();
		listText.setText(original);
		listText.setGravity(align);
		listText.setTextSize(textSize);
		listText.setLineSpacing(lineSpacing, 1);
		listText.setTypeface(font);
	
		// Both branches set the colour, so a recycled row never keeps the highlight of the
		// position it showed before.
		if(position == selection) {
			listText.setTextColor(getContext().getResources().getColor(R.color.darkblue));
		} else {
			listText.setTextColor(getContext().getResources().getColor(R.color.textcolor));
		}
		
	}
	
	public void setSelection(int s) {
		selection = s;
	}

}
