/*
 * Screen that lists the lights with group id 0 and adds the selected one to the group passed in as
 * the argument. onResume takes the LightGroup argument, shows its name in the title and reloads
 * the ungrouped lights. A click on add sends the add-to-group command and disables the button; the
 * light leaves the list when the group-add callback arrives. After onCommandComplete the button is
 * enabled again 1.5 seconds later by a handler message. The list, the add button and the "no
 * light" text switch visibility by whether any light remains.
 */
package com.priredex.blelight_ch.ui.Fragment.Light;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.priredex.blelight_ch.R;
import com.priredex.blelight_ch.data.bean.LightGroup;
import com.priredex.blelight_ch.ui.adapter.LightListAdapter;

public class AddGroupFragment extends BaseLightFragment {

    @BindView(R.id.btn_back)
    Button mBtnBack;
    @BindView(R.id.recycler)
    EasyRecyclerView mRecycler;

    @BindView(R.id.btn_add_light)
    Button mBtnAddLight;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_no_light)
    TextView mTvNoLight;




    /**
     * Message 1000 shows the message text; message 1001 is posted by onCommandComplete().
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1000:
                    mTvMsg.setVisibility(View.VISIBLE);
                    break;
                // 延时后重新启用添加按钮
                case 1001:
                    setAddButtonState(true);
                    break;

            }
        }
    };

    /**
     * The selected state is the inverse of enabled, so the disabled button can be drawn
     * differently.
     */
    private void setAddButtonState(boolean enabled){
        mBtnAddLight.setEnabled(enabled);
        mBtnAddLight.setSelected(!enabled);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_group;
    }

    @Override
    public void initView(View view) {
        setupLightRecycler(mRecycler, new LightListAdapter(getActivity()));
        mTvTitle.setText(getString(R.string.add_group));
    }


    @OnClick({R.id.btn_back, R.id.btn_add_light})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                goBack();
                break;
            case R.id.btn_add_light:
                onAddLightClicked();
                break;

        }
    }








    @Override
    public void onResume() {
        super.onResume();

        if (getArgument() instanceof LightGroup) {
            mCurrentGroup = (LightGroup) getArgument();
            mTvTitle.setText("组名：" + mCurrentGroup.getName());
            // Also published on the activity so that other code can see which group is being
            // filled.
            mActivity.currentGroup = mCurrentGroup;
        }

        // Runs after super.onResume(), which has already set this fragment as the LightManager
        // listener.
        loadUngroupedLights();
    }

    private void loadUngroupedLights() {

        // Group id 0 marks lights that belong to no group; selectLight(0) then checks the first
        // row, or clears the selection when the list is empty.
        mAdapter.setData(mActivity.lightDao.getLightsByGroup(0));
        selectLight(0);
        updateEmptyState();

    }


    @Override
    public void onLightAddedToGroup(String lightId, int groupId) {
        super.onLightAddedToGroup(lightId, groupId);
        // The superclass has already removed the light from the list, so the empty state is
        // checked on the shorter list.
        updateEmptyState();
    }

    private void updateEmptyState() {
        boolean hasLights = mAdapter.getCount() > 0;
        mRecycler.setVisibility(hasLights ? View.VISIBLE : View.GONE);
        mBtnAddLight.setVisibility(hasLights ? View.VISIBLE : View.GONE);
        mTvNoLight.setVisibility(hasLights ? View.GONE : View.VISIBLE);
    }

    private void onAddLightClicked() {
        // The toast appears only when a group is set but no light is selected.
        if (mSelectedLight == null && mCurrentGroup != null) {
            showToast(getString(R.string.cant_not_group), true);
        } else {
            addLightToGroup();
            // Disabled until onCommandComplete() schedules message 1001.
            setAddButtonState(false);
        }
    }

    @Override
    public void onCommandComplete() {
        super.onCommandComplete();
        // super.onCommandComplete() reruns onResume(), which reloads the list; 1500 ms later the
        // add button comes back.
        mHandler.sendEmptyMessageDelayed(1001, 1500L);
    }


}
