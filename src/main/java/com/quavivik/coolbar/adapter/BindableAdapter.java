package com.quavivik.coolbar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter that makes a row with newView only when there is none to reuse, and fills it with
 * bindView.
 */
public abstract class BindableAdapter<T> extends BaseAdapter {
	private final Context mContext;
	private final LayoutInflater mInflater;

	public BindableAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public Context getContext() {
		return mContext;
	}

	@Override
	public abstract T getItem(int position);

	/**
	 * Called only when there is no row to reuse.
	 */
	public abstract View newView(LayoutInflater inflater, int position, ViewGroup container);

	public abstract void bindView(T item, int position, View view);

	@Override
	public final View getView(int position, View view, ViewGroup container) {
		// A recycled row is only rebound, so bindView must set every part of the row that can
		// differ between items.
		if (view == null) {
			view = newView(mInflater, position, container);
		}
		bindView(getItem(position), position, view);
		return view;
	}
}
