/*
 * Stand-in for EasyRecyclerView's view holder (com.jude.easyrecyclerview), which no registry
 * reached here serves: inflates the row layout and looks up its views.
 */
package com.jude.easyrecyclerview.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, @LayoutRes int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    public void setData(M data) {
    }

    protected <T extends View> T $(int id) {
        return (T) itemView.findViewById(id);
    }
}
