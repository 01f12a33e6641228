// Stand-in: the framework's list adapter that makes a row view once and binds each item to it.
package com.quavivik.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BindableAdapter<T> extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final List<T> mItems;

	public BindableAdapter(Context context, List<T> items) {
		mInflater = LayoutInflater.from(context);
		mItems = items;
	}

	protected abstract View onNewItemView(LayoutInflater inflater, ViewGroup parent);

	protected abstract void onBindItemView(View itemView, T data, int position, ViewGroup parent);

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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView == null ? onNewItemView(mInflater, parent) : convertView;
		onBindItemView(view, getItem(position), position, parent);
		return view;
	}
}
