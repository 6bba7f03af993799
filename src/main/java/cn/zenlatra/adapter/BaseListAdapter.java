/*
 * Generic ListView/GridView adapter base: it holds the Context, a LayoutInflater built from it,
 * and the item list, and leaves row creation to subclasses through getView. Every mutator that
 * changes the list calls notifyDataSetChanged so attached views redraw. Mutators that append
 * create an ArrayList if none exists yet.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<E> extends BaseAdapter {

	public Context context;
	public LayoutInflater inflater;
	
	public List<E> items;
	
	public List<E> getItems() {
		return items;
	}

	public void setItems(List<E> items) {
		// The caller's list object itself is stored, so later changes made through it show up here
		// too.
		this.items = items;
		notifyDataSetChanged();
	}
	
	public void addItem(E item) {
		if (items == null) {
			items = new ArrayList<E>();
		}
		// A null item is ignored: nothing is added and no redraw happens.
		if (item != null) {
			items.add(item);
			notifyDataSetChanged();
		}
	}

	public void addItems(List<E> items) {
		if (this.items == null) {
			this.items = new ArrayList<E>();
		}
		if (items != null) {
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}
	
	public void removeItem(int position) {
		// Positions at or past the end, or a null list, leave the list untouched.
		if (items != null && position < items.size()) {
			this.items.remove(position);
			notifyDataSetChanged();
		}
	}

	public void clearItems() {
		if (items != null) {
			this.items.clear();
			notifyDataSetChanged();
		}
	}
	
	public BaseListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public BaseListAdapter(Context context, List<E> items) {
		this(context);
		// No notify is needed here because no view can be attached before construction finishes.
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public abstract View getView(int position, View view, ViewGroup parent);
	
}
