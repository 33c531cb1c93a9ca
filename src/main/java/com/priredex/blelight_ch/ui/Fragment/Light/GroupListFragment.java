/*
 * Shows the member lights of one group, which is passed in as the fragment argument, and lets the
 * user rename the group or add lights to it. Each resume reads the argument again, sets the title
 * and reloads the member lights from the DAO, then asks the base class to select the first one. A
 * long press on the title opens an edit dialog. The new name comes back through
 * onGroupNameChanged, which updates the label, the group object and the stored row. Back clears
 * the shared single-mode flag before leaving, and the add button opens AddGroupFragment with the
 * same group.
 */
package com.priredex.blelight_ch.ui.Fragment.Light;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.priredex.blelight_ch.R;
import com.priredex.blelight_ch.data.bean.EditDialogModel;
import com.priredex.blelight_ch.data.bean.Light;
import com.priredex.blelight_ch.data.bean.LightGroup;
import com.priredex.blelight_ch.ui.adapter.LightAdapter;
import com.priredex.blelight_ch.voice.VoiceCommandHandler;

import java.util.List;

public class GroupListFragment extends BaseLightFragment {

    @BindView(R.id.btn_back)
    Button mBtnBack;
    @BindView(R.id.recycler)
    EasyRecyclerView mRecycler;

    @BindView(R.id.tv_group_name)
    TextView mTvGroupName;
    @BindView(R.id.btn_add_light)
    Button mBtnAddLight;
    private VoiceCommandHandler lightState;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_group_list;
    }

    @Override
    public void initView(View view) {
        setupLightRecycler(mRecycler, new LightAdapter(getActivity()));
        setupRenameOnLongClick();
        lightState = VoiceCommandHandler.getInstance(getContext());
    }


    @Override
    public void onResume() {
        super.onResume();
        mCurrentGroup = (LightGroup) getArgument();
        mTvGroupName.setText((mCurrentGroup == null) ? "没有组名" : "组名：" + mCurrentGroup.getName());
        //从数据库拿到所有组员灯，刷新适配器相信列表
        List<Light> lights = (mCurrentGroup == null) ? null : mLightDao.getLightsByGroup(mCurrentGroup.getGroupId());
        mAdapter.setData(lights);

        selectLight(0);
    }

    private void setupRenameOnLongClick() {
        mTvGroupName.setOnLongClickListener(v -> showRenameDialog());
    }

    private boolean showRenameDialog() {
        if (mCurrentGroup == null) return false;
        // The dialog model carries a title, the current name and the group id as text.
        EditDialogModel model = new EditDialogModel("组名", mCurrentGroup.getName(), mCurrentGroup.getGroupId() + "");
        showEditDialog(model);
        // Both paths return false, so the long press is not reported as consumed.
        return false;
    }

    @Override
    public void onGroupNameChanged(String newName) {
        super.onGroupNameChanged(newName);
        // The rename is applied only when the base class's validateGroupName accepts it. The
        // dialog opens only when a group is present, so mCurrentGroup is set at this point.
        if (validateGroupName(newName)) {
            mTvGroupName.setText("组名：" + newName);
            mCurrentGroup.setName(newName);
            mGroupDao.updateGroup(mCurrentGroup);
        }
    }


    @OnClick({R.id.btn_back, R.id.btn_add_light})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // MainFragment's restoreSelection reads this flag when it resumes, so going back
                // there shows the group tab.
                lightState.singleMode = false;
                goBack();
                break;
            case R.id.btn_add_light:
                startFragmentWithArgument(AddGroupFragment.class, mCurrentGroup);
                break;
        }
    }
}
