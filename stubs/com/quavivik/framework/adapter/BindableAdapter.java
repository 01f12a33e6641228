package com.quavivik.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

// Stand-in: the framework's list adapter: a row is made once by onNewItemView and filled by
// onBindItemView each time it is shown.
public abstract class BindableAdapter<T> extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final List<T> mItems;

	public BindableAdapter(Context context, List<T> items) {
		mInflater = LayoutInflater.from(context);
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public T getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = onNewItemView(mInflater, parent);
		}
		onBindItemView(view, getItem(position), position, parent);
		return view;
	}

	protected abstract View onNewItemView(LayoutInflater inflater, ViewGroup parent);

	protected abstract void onBindItemView(View view, T data, int position, ViewGroup parent);
}
