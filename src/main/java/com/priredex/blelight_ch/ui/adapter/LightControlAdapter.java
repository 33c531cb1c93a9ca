/*
 * Shows lights as control rows: each bind marks the row selected when the light is checked and
 * shows its name. The on, off and menu buttons post an Event on the default EventBus carrying a
 * light tag and the adapter position. These tags differ from the group tags that GroupAdapter
 * posts from the same row layout.
 */
package com.priredex.blelight_ch.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.priredex.blelight_ch.R;
import com.priredex.blelight_ch.c.event.Event;
import com.priredex.blelight_ch.data.bean.Light;

import org.greenrobot.eventbus.EventBus;

public class LightControlAdapter extends BaseListAdapter<Light> {

    public LightControlAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LightControlViewHolder(parent);
    }

    private class LightControlViewHolder extends BaseViewHolder implements View.OnClickListener {

        private final RelativeLayout itemLayout;
        private final TextView nameText;
        private final Button lightOnButton;
        private final Button lightOffButton;
        private final Button groupMenuButton;

        public LightControlViewHolder(ViewGroup parent) {
            // Shares the group row layout; the empty icon in it is not looked up, so it stays as
            // the layout defines it.
            super(parent, R.layout.list_item_main_all);

            itemLayout = (RelativeLayout) $(R.id.ll_item_all);
            nameText = (TextView) $(R.id.tv_name);
            lightOnButton = (Button) $(R.id.btn_light_on);
            lightOffButton = (Button) $(R.id.btn_light_off);
            groupMenuButton = (Button) $(R.id.btn_group_menu);

            lightOnButton.setOnClickListener(this);
            lightOffButton.setOnClickListener(this);
            groupMenuButton.setOnClickListener(this);
            // The row layout is registered too, but onClick has no case for its id, so a tap on
            // the row body reaches onClick and posts nothing.
            itemLayout.setOnClickListener(this);
        }

        public void bind(Light model) {
            super.setData(model);
            boolean isSelected = model.isChecked();
            itemLayout.setSelected(isSelected);
            nameText.setText(model.getName());
        }

        @Override
        public void setData(Object data) {
            Light light = (Light) data;
            bind(light);
        }

        @Override
        public void onClick(View view) {
           // Read at click time; may be RecyclerView.NO_POSITION (-1) if the holder's position
           // cannot be resolved.
           int position= getAdapterPosition();

            switch (view.getId()) {
                case R.id.btn_light_on:
                    EventBus.getDefault().post(new Event("MAIN_LIGHT_ON", position));
                    break;
                case R.id.btn_light_off:
                    EventBus.getDefault().post(new Event("MAIN_LIGHT_OFF", position));
                    break;
                // The button with the group menu id sends the light mode tag here, not a group
                // one.
                case R.id.btn_group_menu:
                    EventBus.getDefault().post(new Event("MAIN_LIGHT_MODE", position));
                    break;
            }
        }
    }
}
