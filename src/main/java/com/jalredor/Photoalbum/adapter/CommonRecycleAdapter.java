/*
 * Binds a list to a RecyclerView with a single row layout. onCreateViewHolder inflates mLayoutId
 * into a CommonViewHolder. onBindViewHolder then passes the holder, the item at that position and
 * the position to the subclass's convert.
 */
package com.jalredor.Photoalbum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * An adapter of one row layout over a list; subclasses fill each row in convert.
 */
public abstract class CommonRecycleAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    /**
     * Held as given, not copied: getItemCount and onBindViewHolder read it directly, so it must
     * not be null.
     */
    private final List<T> mDatas;
    private final LayoutInflater mInflater;
    private final int mLayoutId;

    public CommonRecycleAdapter(Context context, List<T> datas, int layoutId) {
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's params resolve.
        return new CommonViewHolder(mInflater.inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    protected abstract void convert(CommonViewHolder holder, T t, int position);
}
