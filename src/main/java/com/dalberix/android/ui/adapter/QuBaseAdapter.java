package com.dalberix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: one row layout from setViewResource, bound by bindConvertView.
 */
public abstract class QuBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> modelList;

	public QuBaseAdapter(Context context, List<T> modelList) {
		this.context = context;
		this.modelList = modelList;
	}

	protected abstract int setViewResource();

	public abstract View bindConvertView(int position, View convertView, T item);

	public void refreshListView(List<T> list) {
		modelList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return modelList == null ? 0 : modelList.size();
	}

	@Override
	public T getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(setViewResource(), parent, false);
		return bindConvertView(position, convertView, getItem(position));
	}

	/**
	 * Looks up a child view of a row, typed as the caller assigns it.
	 */
	public static class ViewHolder {
		@SuppressWarnings("unchecked")
		public static <V extends View> V get(View view, int id) {
			return (V) view.findViewById(id);
		}
	}
}
