package com.hj.nce.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter that makes a row once with newView and fills it with bindView each time it is shown.
 */
public abstract class BindableAdapter<T> extends BaseAdapter {
	private final Context context;
	private final LayoutInflater inflater;

	public BindableAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public Context getContext() {
		return context;
	}

	@Override
	public abstract T getItem(int position);

	@Override
	public View getView(int position, View view, ViewGroup container) {
		// A recycled view skips newView. bindView must therefore set every field, because the view
		// may still show an earlier row.
		if (view == null) {
			view = newView(inflater, position, container);
		}
		bindView(getItem(position), position, view);
		return view;
	}

	public abstract View newView(LayoutInflater inflater, int position, ViewGroup container);

	public abstract void bindView(T item, int position, View view);
}
