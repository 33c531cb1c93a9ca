/*
 * Shows lights as icon and name rows, giving checked lights a selected name and the light_s
 * drawable and unchecked ones light_n. It replaces the inherited setData with a version that stops
 * right after clear() when the list is null or empty.
 */
package com.priredex.blelight_ch.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.priredex.blelight_ch.R;
import com.priredex.blelight_ch.data.bean.Light;

import java.util.List;

public class LightListAdapter extends BaseListAdapter<Light> {

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LightViewHolder(parent);
    }

    @Override
    public void setData(List<Light> data) {
        clear();
        // A null list or one of size 0 returns here, so the explicit notifyDataSetChanged() runs
        // only when items were added; the base version calls it in every case.
        if (data == null || data.size() < 1) {
            return;
        }
        addAll(data);
        notifyDataSetChanged();
    }

    public LightListAdapter(Context context) {
        super(context);
    }

    private class LightViewHolder extends BaseViewHolder {

        private final ImageView lightIcon;
        private final TextView nameText;

        public LightViewHolder(ViewGroup parent) {
            // The same row layout as LightAdapter and LightSimpleAdapter.
            super(parent, R.layout.list_item_light);
            lightIcon = (ImageView) $(R.id.img_light);
            nameText = (TextView) $(R.id.tv_name);
        }

        public void bind(Light model) {
            // super.setData, not setData: this class's setData() calls bind, so calling it here would recurse
            // without end.
            super.setData(model);
            boolean isSelected = model.isChecked();
            nameText.setSelected(isSelected);
            nameText.setText(model.getName());
            lightIcon.setImageResource(isSelected ? R.drawable.light_s : R.drawable.light_n);
        }

        @Override
        public void setData(Object data) {
            Light light = (Light) data;
            bind(light);
        }
    }
}
