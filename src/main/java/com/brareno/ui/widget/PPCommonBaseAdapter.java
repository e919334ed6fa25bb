/*
 * A ListView adapter over an in-memory list of items that all share one row layout. getView
 * inflates that layout, or reuses a recycled row, and passes it with the row's item to the
 * subclass's setItemContent. setListViewHeightAutoChange registers an observer that, on each
 * data-set change, measures every row and sets the list's height to their sum.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one layout, each filled by setItemContent.
 */
public abstract class PPCommonBaseAdapter<T> extends BaseAdapter {

	private final Context context;
	private final int rowLayout;
	/**
	 * add and clear change this list without notifying, so callers must call notifyDataSetChanged
	 * afterwards for the list or the height observer to see the change.
	 */
	private final List<T> items = new ArrayList<T>();

	public PPCommonBaseAdapter(Context context, int rowLayout) {
		this.context = context;
		this.rowLayout = rowLayout;
	}

	protected abstract void setItemContent(int position, View v, T t);

	public Context getContext() {
		return context;
	}

	public void add(T item) {
		items.add(item);
	}

	public void clear() {
		items.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id shifts when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still holds the previous row's content, so setItemContent must set every
		// view it uses.
		View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(rowLayout, parent, false);
		setItemContent(position, v, getItem(position));
		return v;
	}

	/**
	 * Makes the list as high as all its rows whenever they change, so that it shows them all
	 * inside a scrolling screen.
	 */
	public void setListViewHeightAutoChange(final ListView listView) {
		registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				int height = 0;
				for (int i = 0; i < getCount(); i++) {
					// A null convertView inflates a fresh row for each measurement, leaving the
					// rows on screen untouched.
					View row = getView(i, null, listView);
					row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
					// Each row adds its own height plus one divider, e.g. three 40-px rows with
					// 1-px dividers give 123.
					height += row.getMeasuredHeight() + listView.getDividerHeight();
				}
				ViewGroup.LayoutParams params = listView.getLayoutParams();
				params.height = height;
				listView.setLayoutParams(params);
			}
		});
	}
}
