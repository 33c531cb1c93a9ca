/*
 * Adds one light to a group, chosen either from the existing groups in a spinner or by creating a
 * new named group. The light arrives as the fragment argument on each resume. The group list is
 * reloaded from the activity's group DAO at the same time, so spinner positions line up with the
 * groups list. A radio group switches between the spinner panel and the name-entry panel, and with
 * no groups it is hidden and only creation is offered. On confirm the light is bound to the group
 * id through LightManager, a flag on VoiceCommandHandler is cleared, and the user is sent to
 * CreateGroupFragment.
 */
package com.priredex.blelight_ch.ui.Fragment.Light;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.priredex.blelight_ch.R;
import com.priredex.blelight_ch.c.serial.SerialNumberGenerator;
import com.priredex.blelight_ch.c.util.Logger;
import com.priredex.blelight_ch.voice.VoiceCommandHandler;
import com.priredex.blelight_ch.data.bean.Light;
import com.priredex.blelight_ch.data.bean.LightGroup;
import com.priredex.blelight_ch.ui.Fragment.BaseFragment;
import com.priredex.light.ble.LightManager;

import java.util.ArrayList;
import java.util.List;

public class SelectGroupFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.btn_back)
    Button mBtnBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.btn_cancel)
    Button mBtnCancel;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;

    @BindView(R.id.radioGroup)
    RadioGroup mRadioGroup;
    @BindView(R.id.rb_select_exist)
    RadioButton mRbSelectExist;
    @BindView(R.id.rb_select_create)
    RadioButton mRbSelectCreate;

    @BindView(R.id.spinner)
    Spinner mSpinner;
    @BindView(R.id.rl_spinner)
    RelativeLayout mRlSpinner;

    @BindView(R.id.tv_group_name)
    EditText mEtGroupName;
    @BindView(R.id.ll_create_group)
    LinearLayout mLlCreateGroup;

    /**
     * Set only when the argument is a Light; bindLightToGroup needs it to be non-null.
     */
    private Light light;
    /**
     * Reloaded by every hasExistingGroups() call; index i here matches spinner item i.
     */
    private List<LightGroup> groups;
    private ArrayAdapter groupAdapter;
    private VoiceCommandHandler groupState;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_group;
    }

    @Override
    public void initView(View rootView) {
        // The adapter must exist before onResume refills it.
        setupSpinner();
        groupState = VoiceCommandHandler.getInstance(getContext());
        mTvTitle.setText(R.string.select_group);
    }

    @Override
    public void onResume() {
        super.onResume();
        Object obj = getArgument();
        if (obj instanceof Light) {
            light = (Light) obj;
        }
        refreshGroupList();
    }

    /**
     * 每次进入该界面时，更新列表
     */
    private void refreshGroupList() {
        mEtGroupName.setText("");
        boolean hasGroups = hasExistingGroups();
        mRadioGroup.setVisibility(hasGroups ? View.VISIBLE : View.GONE);
        // With no groups, setChecked(false) does not check the other button, so the listener never
        // switches modes; that is why setSelectExistMode is called directly.
        mRbSelectExist.setChecked(hasGroups);
        setSelectExistMode(hasGroups);

        //每次回到这里都要刷新数组，否则重复添加
        if (hasExistingGroups()) {
            List<String> list = new ArrayList<>();
            for (LightGroup group : groups) {
                list.add(group.getName());
            }
            // Example: with groups A and B stored, the spinner ends up holding exactly "A" and "B"
            // in the order the DAO returned them.
            groupAdapter.clear();
            groupAdapter.addAll(list);
            groupAdapter.notifyDataSetChanged();
        }
    }


    /**
     * @return 是否存在MESH 控制组。
     */
    private boolean hasExistingGroups() {
        groups = mActivity.groupDao.getAllGroups();
        return groups.size() > 0;
    }


    private void setupSpinner() {
        mRadioGroup.setOnCheckedChangeListener(this);
        groupAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        groupAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        mSpinner.setAdapter(groupAdapter);
        setupSpinnerListener();
    }

    private void setupSpinnerListener() {
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position is a valid index into groups because the adapter was filled from that
                // same list.
                Logger.info("onItemSelected item==" + groups.get(position).getName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @OnClick({R.id.btn_cancel, R.id.btn_confirm, R.id.btn_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel: {
                //返回创建组界面
                startFragment(CreateGroupFragment.class);
                break;
            }
            case R.id.btn_confirm: {
                confirmSelection();
                break;
            }
            case R.id.btn_back:
                goBack();
                break;
        }
    }

    /**
     * 选择已存在的组，或新创建的组，并将当前灯泡添加到该组；
     */
    private void confirmSelection() {
        int groupId;
        // Existing mode takes the group at the spinner's selected position. Create mode needs a
        // trimmed name that is not empty and not already used by a group, and otherwise returns
        // with nothing bound.
        if (mRbSelectExist.isChecked()) {
            int position = mSpinner.getSelectedItemPosition();
            groupId = groups.get(position).getGroupId();
        } else {
            String name = mEtGroupName.getText().toString().trim();
            if (!TextUtils.isEmpty(name) && validateGroupName(name)) {
                groupId = SerialNumberGenerator.nextGroupId();
                LightGroup group = new LightGroup(groupId, name);
                mActivity.groupDao.addGroup(group);
                mEtGroupName.setText("");
            } else {
                return;
            }
        }
        //将该灯泡添加到某个组；
        bindLightToGroup(groupId);
        // Cleared only after a successful bind; the early return above leaves it unchanged.
        groupState.gotoSelectGroup = false;
        startFragment(CreateGroupFragment.class);
    }


    @Override
    public boolean validateGroupName(String groupName) {
        List<LightGroup> list = mActivity.groupDao.getAllGroups();
        for (LightGroup group : list) {
            if (group.getName().equals(groupName)) {
                showToast("组名不能为空或组名已存在，请重试");
                return false;
            }
        }
        return true;
    }

    /**
     * 将灯泡添加到指定的控制组中；
     */
    public void bindLightToGroup(int groupId) {
        String lightId = light.getLightId();
        // The light is identified by its light id string and the group by the integer id.
        LightManager.getInstance(getContext()).addLightToGroup(lightId, groupId);
    }

    /**
     * Exactly one of the two panels is visible at a time.
     */
    public void setSelectExistMode(boolean selectExist) {
        mRlSpinner.setVisibility(selectExist ? View.VISIBLE : View.GONE);
        mLlCreateGroup.setVisibility(selectExist ? View.GONE : View.VISIBLE);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id, including -1 when the check is cleared, changes nothing.
        switch (checkedId) {
            case R.id.rb_select_exist:
                setSelectExistMode(true);
                break;
            case R.id.rb_select_create:
                setSelectExistMode(false);
                break;
            default:
                break;
        }
    }
}
