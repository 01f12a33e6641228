package com.quavivik.account.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list: the content view from initContentView (a ListView, or a layout holding one)
 * shows the data with a row from getItemView each; a tap picks a row and closes the list.
 */
public abstract class PopupList<T> extends PopupWindow {

	private final Context mContext;
	private final List<T> mData = new ArrayList<T>();
	private final ListView mListView;
	private final BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public T getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reusing convertView is up to the subclass.
			return getItemView(position, getItem(position), convertView, parent);
		}
	};

	public PopupList(Context context) {
		super(context);
		mContext = context;
		// This is called from the constructor, before the subclass's own fields are set, so
		// initContentView must not rely on them.
		View content = initContentView();
		// The content must be a ListView or hold one with the id android.R.id.list.
		mListView = (ListView) (content instanceof ListView ? content : content.findViewById(android.R.id.list));
		mListView.setAdapter(mAdapter);
		setContentView(content);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable window gets key events, so the back key can close it.
		setFocusable(true);
		// This is the white, opaque background behind the rows.
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	public Context getContext() {
		return mContext;
	}

	protected abstract View initContentView();

	public abstract View getItemView(int position, T item, View convertView, ViewGroup parent);

	public void setData(List<T> data) {
		mData.clear();
		// The entries are copied, so later changes to the caller's list do not show. A null list
		// throws.
		mData.addAll(data);
		mAdapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list is closed before the caller's listener runs.
				dismiss();
				listener.onItemClick(parent, view, position, id);
			}
		});
	}
}
