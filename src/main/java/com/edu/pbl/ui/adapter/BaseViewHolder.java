/*
 * Holds a row view and caches child lookups by id in a SparseArray, so repeated findView calls for
 * the same id search the hierarchy once; the setters return the holder for chaining.
 */
package com.edu.pbl.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

	private SparseArray<View> views = new SparseArray<>();
	private View root;
	
	public BaseViewHolder(Context context, View itemView) {
		super(itemView);
		root = itemView;
	}
	
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		View view = views.get(id);
		if (view == null) {
			view = root.findViewById(id);
			views.put(id, view);
		}
		return (T) view;
	}

	/**
	 * Throws ClassCastException if the id does not name a TextView.
	 */
	public BaseViewHolder setText2(int id, CharSequence text) {
		((TextView) findView(id)).setText(text);
		return this;
	}

	public BaseViewHolder setVisibility2(int id, int visible) {
		findView(id).setVisibility(visible);
		return this;
	}
}
