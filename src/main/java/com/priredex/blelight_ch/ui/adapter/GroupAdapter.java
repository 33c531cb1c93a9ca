/*
 * Shows light groups as list rows: each bind asks a LightDao for the group's lights, shows an
 * empty icon when there are none, marks the row selected when the group is checked and shows its
 * name. The on, off and menu buttons post an Event on the default EventBus holding a tag string
 * and the row's adapter position, so subscribers have to map that position back to the adapter's
 * items themselves.
 */
package com.priredex.blelight_ch.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.priredex.blelight_ch.R;
import com.priredex.blelight_ch.c.event.Event;
import com.priredex.blelight_ch.data.bean.Light;
import com.priredex.blelight_ch.data.bean.LightGroup;
import com.priredex.blelight_ch.data.ormlite.dao.LightDao;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class GroupAdapter extends BaseListAdapter<LightGroup> {
    private Context context;
    private LightDao lightDao;

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(parent);
    }

    public GroupAdapter(Context context) {
        super(context);
        this.context = context;
        // One DAO serves every row, and bind runs a query for the group each time a row is bound
        // or rebound.
        lightDao = new LightDao(context);
    }


    private class GroupViewHolder extends BaseViewHolder implements View.OnClickListener {

        private final RelativeLayout itemLayout;
        private final ImageView emptyIcon;
        private final TextView nameText;
        private final Button lightOnButton;
        private final Button lightOffButton;
        private final Button groupMenuButton;

        public GroupViewHolder(ViewGroup parent) {
            // Inflates the same row layout that LightControlAdapter uses; only this holder looks
            // up the empty icon in it.
            super(parent, R.layout.list_item_main_all);

            itemLayout = (RelativeLayout) $(R.id.ll_item_all);
            emptyIcon = (ImageView) $(R.id.iv_empty);
            nameText = (TextView) $(R.id.tv_name);
            lightOnButton = (Button) $(R.id.btn_light_on);
            lightOffButton = (Button) $(R.id.btn_light_off);
            groupMenuButton = (Button) $(R.id.btn_group_menu);

            lightOnButton.setOnClickListener(this);
            lightOffButton.setOnClickListener(this);
            groupMenuButton.setOnClickListener(this);
        }

        public void bind(LightGroup model) {
            // Calls the base setData to store the model; this holder's own setData forwards to
            // bind, so calling it here would recurse.
            super.setData(model);
            int groupId = model.getGroupId();
            List<Light> lightList = lightDao.getLightsByGroup(groupId);
            // A group with 0 lights shows the icon; a group with 3 lights hides it with GONE,
            // which also drops its layout space.
            emptyIcon.setVisibility(lightList.size() < 1 ? View.VISIBLE : View.GONE);
            boolean isSelected = model.isChecked();
            itemLayout.setSelected(isSelected);
            nameText.setText(model.getName());
        }

        @Override
        public void setData(Object data) {
            LightGroup group = (LightGroup) data;
            bind(group);
        }

        @Override
        public void onClick(View view) {
            // Read at click time, so it is the row's current place in the list, or
            // RecyclerView.NO_POSITION (-1) when the holder's position cannot be resolved.
            int position = getAdapterPosition();
            Event event = null;
            switch (view.getId()) {
                case R.id.btn_light_on:
                    event = new Event("MAIN_GROUP_ON", position);
                    break;
                case R.id.btn_light_off:
                    event = new Event("MAIN_GROUP_OFF", position);
                    break;
                case R.id.btn_group_menu:
                    event = new Event("MAIN_GROUP_MODE", position);
                    break;
            }
            EventBus.getDefault().post(event);
        }
    }
}
