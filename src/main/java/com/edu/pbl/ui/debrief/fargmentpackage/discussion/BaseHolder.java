/*
 * Base chat view holder that inflates the given layout as its item view; subclasses render one
 * item through bind.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.discussion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * {@link RecyclerView.ViewHolder} that binds data to itemView.
 */
public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {

    public BaseHolder(Context context, ViewGroup parent, int layout) {
        // The parent supplies only layout params, and RecyclerView attaches the view itself, so
        // attachToRoot is false.
        super(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public abstract void bind(T data);
}
