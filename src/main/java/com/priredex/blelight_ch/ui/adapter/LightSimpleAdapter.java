/*
 * Shows lights as plain rows of an icon and a name, with no click handling; the inherited setData
 * fills the list. Each bind sets the name's selected state, its text and the icon (light_s when
 * checked, light_n otherwise), so recycled rows carry nothing over.
 */
package com.priredex.blelight_ch.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.priredex.blelight_ch.R;
import com.priredex.blelight_ch.data.bean.Light;

public class LightSimpleAdapter extends BaseListAdapter<Light> {

    public LightSimpleAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LightSimpleViewHolder(parent);
    }

    private class LightSimpleViewHolder extends BaseViewHolder {

        private final ImageView lightIcon;
        private final TextView nameText;

        public LightSimpleViewHolder(ViewGroup parent) {
            // Uses list_item_light, the same row layout as LightAdapter and LightListAdapter.
            super(parent, R.layout.list_item_light);
            lightIcon = (ImageView) $(R.id.img_light);
            nameText = (TextView) $(R.id.tv_name);
        }

        public void bind(Light model) {
            // super.setData, not setData: setData() here calls bind and would recurse.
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
