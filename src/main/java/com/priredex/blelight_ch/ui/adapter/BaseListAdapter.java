package com.priredex.blelight_ch.ui.adapter;

import android.content.Context;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

/**
 * @Description: 为RecyclerView服务的 List Adapter
 */
public abstract class BaseListAdapter<T> extends RecyclerArrayAdapter<T> {

    /**
     * Subclasses only supply the view holder through OnCreateViewHolder(); the list itself is filled through
     * setData.
     */
    public BaseListAdapter(Context context) {
        super(context);
    }

    /**
     * A null or empty list skips addAll(); clear() before it and notifyDataSetChanged() after it still run in every case.
     */
    public void setData(List<T> data) {
        clear();
        if (data != null && data.size() > 0) {
            addAll(data);
        }
        notifyDataSetChanged();
    }
}
