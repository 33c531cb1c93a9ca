/*
 * Shows lights as rows of an icon and a name, with no click handling; the inherited setData fills
 * the list. Each bind sets the name's selected state, its text and the icon (light_s for a checked
 * light, light_n otherwise), so a recycled row keeps nothing from the light it showed before.
 */
package com.priredex.blelight_ch.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.priredex.blelight_ch.R;
import com.priredex.blelight_ch.data.bean.Light;

public class LightAdapter extends BaseListAdapter<Light> {

    public LightAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LightItemHolder(parent);
    }

    private class LightItemHolder extends BaseViewHolder {

        private final ImageView lightIcon;
        private final TextView nameText;

        public LightItemHolder(ViewGroup parent) {
            // Uses list_item_light, the same row layout as LightListAdapter and
            // LightSimpleAdapter.
            super(parent, R.layout.list_item_light);
            lightIcon = (ImageView) $(R.id.img_light);
            nameText = (TextView) $(R.id.tv_name);
        }

        public void bind(Light model) {
            // Calls the base setData directly because this class's setData() forwards to bind and would loop.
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
