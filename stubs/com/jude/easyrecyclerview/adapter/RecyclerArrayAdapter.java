/*
 * Stand-in for EasyRecyclerView's array adapter (com.jude.easyrecyclerview), which no registry
 * reached here serves: a list of items bound to view holders, with item click and long-click
 * listeners.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    protected final Context context;
    private final List<T> objects = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> itemLongClickListener != null
                && holder.getAdapterPosition() != RecyclerView.NO_POSITION
                && itemLongClickListener.onItemLongClick(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(getItem(position));
    }

    /**
     * The library adapter adds header, footer and load-more rows to this count; this stub has
     * none, so it equals getCount and click positions are plain data indices.
     */
    @Override
    public int getItemCount() {
        return objects.size();
    }

    public int getCount() {
        return objects.size();
    }

    public T getItem(int position) {
        return objects.get(position);
    }

    public List<T> getAllData() {
        return new ArrayList<>(objects);
    }

    /**
     * Each change here redraws the whole list with notifyDataSetChanged, where the library
     * notifies only the inserted or removed range.
     */
    public void add(T object) {
        objects.add(object);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> collection) {
        if (collection != null) {
            objects.addAll(collection);
        }
        notifyDataSetChanged();
    }

    public void remove(T object) {
        objects.remove(object);
        notifyDataSetChanged();
    }

    public void clear() {
        objects.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }
}
