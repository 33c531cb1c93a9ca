package com.priredex.blelight_ch.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priredex.blelight_ch.R;
import com.priredex.blelight_ch.data.bean.Light;

/**
 * Same row layout and binding as the other Light adapters, filled through the inherited setData.
 */
public class LightAdapter extends BaseListAdapter<Light> {

    public LightAdapter(Context context) {
        super(context);
    }

    @Override
    public com.jude.easyrecyclerview.a.a d(ViewGroup parent, int viewType) {
        return new LightItemHolder(parent);
    }

    private class LightItemHolder extends com.jude.easyrecyclerview.a.a {

        private final ImageView lightIcon;
        private final TextView nameText;

        public LightItemHolder(ViewGroup parent) {
            super(parent, R.layout.list_item_light);
            lightIcon = (ImageView) c(R.id.img_light);
            nameText = (TextView) c(R.id.tv_name);
        }

        public void bind(Light model) {
            // Calls the base b directly because this class's b() forwards to bind and would loop.
            super.b(model);
            boolean isSelected = model.isChecked();
            nameText.setSelected(isSelected);
            nameText.setText(model.getName());
            lightIcon.setImageResource(isSelected ? R.drawable.light_s : R.drawable.light_n);
        }

        @Override
        public void b(Object data) {
            // Any item that is not a Light throws ClassCastException.
            Light light = (Light) data;
            bind(light);
        }
    }
}
