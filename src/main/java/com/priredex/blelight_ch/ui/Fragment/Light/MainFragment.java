/*
 * Drives the main control screen: a list of all lights and a list of groups, shown one at a time,
 * plus buttons and an arc control that send commands through mLightManager. The singleMode flag of
 * the shared VoiceCommandHandler decides whether commands go to the selected light or to the
 * selected group. showTab writes that flag and the send paths read it. The selection is kept in
 * the base fields mSelectedLight and mCurrentGroup and copied into VoiceCommandHandler's static
 * currentLight and currentGroup. Voice matches arrive through listeners set in initView, and named
 * events arrive on EventBus, where the event first selects a list item and then runs an action.
 * Each resume reloads both lists from the DAOs and restores the tab and the group position.
 */
package com.priredex.blelight_ch.ui.Fragment.Light;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.priredex.blelight_ch.R;
import com.priredex.blelight_ch.c.event.Event;
import com.priredex.blelight_ch.c.util.Logger;
import com.priredex.blelight_ch.c.util.PreferenceUtil;
import com.priredex.blelight_ch.data.bean.EditDialogModel;
import com.priredex.blelight_ch.data.bean.Light;
import com.priredex.blelight_ch.data.bean.LightGroup;
import com.priredex.blelight_ch.ui.Fragment.SettingFragment;
import com.priredex.blelight_ch.ui.MainActivity;
import com.priredex.blelight_ch.ui.adapter.BaseListAdapter;
import com.priredex.blelight_ch.ui.adapter.GroupAdapter;
import com.priredex.blelight_ch.ui.adapter.LightControlAdapter;
import com.priredex.blelight_ch.ui.widget.SeekArc;
import com.priredex.blelight_ch.ui.widget.dialog.MainEditDialog;
import com.priredex.blelight_ch.voice.VoiceCommandHandler;
import com.priredex.light.ble.LightManager;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends BaseLightFragment implements SeekArc.OnSeekArcChangeListener, MainEditDialog.MainEditCallback {

    @BindView(R.id.btn_tab_all)
    Button mBtnTabAll;
    @BindView(R.id.btn_tab_group)
    Button mBtnTabGroup;
    @BindView(R.id.btn_tab_setting)
    Button mBtnTabSetting;
    @BindView(R.id.recycler_light)
    EasyRecyclerView mRecyclerLight;
    @BindView(R.id.recycler_group)
    EasyRecyclerView mRecyclerGroup;
    @BindView(R.id.btn_voice)
    Button mBtnVoice;
    @BindView(R.id.btn_light_on)
    Button mBtnLightOn;
    @BindView(R.id.btn_light_off)
    Button mBtnLightOff;
    private BluetoothAdapter bluetoothAdapter;
    private BaseListAdapter<LightGroup> groupAdapter;
    /**
     * These are the next presets that cycleLightMode and cycleGroupMode send. Each counts from 1
     * to 4 and then wraps back to 1.
     */
    public int lightModeIndex = 1;
    public int groupModeIndex = 1;
    /**
     * These pick the aux command that toggleAux sends next: true sends "01", and the flag then
     * flips.
     */
    public boolean lightAuxOn = true;
    public boolean groupAuxOn = true;
    /**
     * These are the bounds of the arc values. Inputs run up to 255, and 127 is the midpoint at
     * which applyBrightness switches which channel it scales down.
     */
    private final int maxLevel = 255;
    private final int centerLevel = 127;
    /**
     * These hold the last levels computed by applyBrightness. Each call overwrites all four before
     * it sends them.
     */
    int warmChannel = 255;
    int coolChannel = 255;
    int mixLevel = 127;
    int complementLevel = 127;

    @BindView(R.id.ll_tab_bottom)
    LinearLayout mLlTabBottom;
    @BindView(R.id.seek_logo)
    SeekArc mSeekLogo;

    /**
     * Message 101 reopens the send gate that onProgressChanged closes, so level commands go out at
     * most once per delay.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    canSendLevel = true;
                    break;
            }
        }
    };

    private int counter = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    /**
     * The guard is needed because EventBus throws when the same subscriber registers twice.
     */
    @Override
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    private VoiceCommandHandler lightState;

    /**
     * Routes one set of levels by mode. In single mode it goes to the selected light's id,
     * otherwise to the current group's id. If the mode has no target, nothing is sent.
     */
    private void sendLevels(int cw_level, int ww_level, int cc_level, int wc_level, int light_level) {
        if (lightState.singleMode && mSelectedLight != null) {
            String lightMacId = mSelectedLight.getLightId();
            mLightManager.sendCommand03(lightMacId, cw_level, ww_level, cc_level, wc_level, light_level);
        } else if (!lightState.singleMode && mCurrentGroup != null) {
            int groupId = mCurrentGroup.getGroupId();
            mLightManager.sendColorCommand(groupId, cw_level, ww_level, cc_level, wc_level, light_level);
        }
    }

    /**
     * showTab runs first so that singleMode is settled. The light list is then reloaded, and the
     * group list is refilled with the stored lightState.groupIndex selected again.
     */
    private void restoreSelection() {
        showTab(lightState.singleMode);
        /**
         * 刷新数据库，所有的灯
         */
        reloadLights();

        refreshGroups(lightState.groupIndex);

    }

    //各种初始化
    private void setupGroupList() {
        // The transparent divider of size zero adds no visible line between the group rows.
        groupAdapter = new GroupAdapter(getActivity());
        mRecyclerGroup.setAdapter(groupAdapter);
        LinearLayoutManager layout = new LinearLayoutManager(getActivity());
        mRecyclerGroup.setLayoutManager(layout);
        mRecyclerGroup.addItemDecoration(new DividerDecoration(android.R.color.transparent, 0, 0, 0));
        // A click selects the group and stores its position in lightState.groupIndex.
        // restoreSelection later reselects that position.
        groupAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                lightState.groupIndex = position;
                selectGroupIndex(position);
            }
        });
        // A long press also selects the row before it opens GroupListFragment with that group. It
        // returns false, so the press is not reported as consumed.
        groupAdapter.setOnItemLongClickListener(position -> {
            lightState.groupIndex = position;
            selectGroupIndex(position);
            LightGroup lightGroup = groupAdapter.getItem(position);
            startFragmentWithArgument(GroupListFragment.class, lightGroup);
            return false;
        });
    }

    /**
     * The flag flips only after a command has been sent. If no light or group is selected for the
     * current mode, the method returns early and the flag keeps its value.
     */
    private void toggleAux() {
        if (lightState.singleMode) {
            if (mSelectedLight == null) return;
            String cmd = lightAuxOn ? "01" : "00";
            mLightManager.setLightAux(mSelectedLight.getLightId(), cmd);
            lightAuxOn = !lightAuxOn;
        } else {
            if (mCurrentGroup == null) return;
            String cmd = groupAuxOn ? "01" : "00";
            mLightManager.setGroupAux(mCurrentGroup.getGroupId(), cmd);
            groupAuxOn = !groupAuxOn;
        }
    }

    /**
     * 从数据库重新加载所有灯
     */
    private void reloadLights() {
        // Every light's checked flag is cleared before the data is handed over. selectLight then
        // checks the light at the stored index, which falls back to 0 if the new list is shorter.
        List<Light> newLights = mActivity.lightDao.getAllLights();
        for (int i = 0; i < newLights.size(); i++) {
            newLights.get(i).setChecked(false);
        }
        mAdapter.setData(newLights);
        selectLight(mSelectedIndex);
    }

    /**
     * The button's selected state holds the setting. It is inverted, saved under SPEECH_ENABLE and
     * posted as an event. This fragment's own handleEventBus also receives that event, but its
     * name matches no case there.
     */
    private void toggleVoice() {
        boolean isVoiceEnable = !mBtnVoice.isSelected();
        mBtnVoice.setSelected(isVoiceEnable);
        saveSpeechEnabled(isVoiceEnable);
        EventBus.getDefault().post(new Event("SPEECH_ENABLE", isVoiceEnable));
    }

    private void sendGroupCommand(int rr, int gg, int bb, int ww, int light_level) {
        if (mCurrentGroup == null) return;
        mLightManager.sendColorCommand(mCurrentGroup.getGroupId(), rr, gg, bb, ww, light_level);
    }

    /**
     * 通过语音选择灯
     */
    private void selectLightByVoice(Light light) {
        // Walks the adapter's rows and compares light ids. selectLight sets the index and the
        // shared current light, and the flags set in this loop keep only the matching row checked.
        int index = 0;
        String lightId = light.getLightId();
        List<Light> list = mAdapter.getAllData();
        Iterator<Light> iterator = list.iterator();

        while (iterator.hasNext()) {
            Light temp = iterator.next();
            // The matching light becomes the selection, as a tap on its row makes it, and all
            // others are unchecked.
            if (temp.getLightId().equals(lightId)) {
                selectLight(index);
                temp.setChecked(true);
                mRecyclerLight.scrollToPosition(index);
            } else {
                temp.setChecked(false);
            }

            ++index;
        }

        // One refresh after the loop shows every flag change made above.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 通过语音选择组
     */
    private void selectGroup(LightGroup group) {
        // Does the same walk for groups, matching on the numeric group id. The matching index is
        // also stored in lightState.groupIndex, so a later resume selects it again.
        int index = 0;
        int groupId = group.getGroupId();
        List<LightGroup> list = groupAdapter.getAllData();

        Iterator<LightGroup> iterator = list.iterator();

        while (iterator.hasNext()) {
            LightGroup temp = iterator.next();
            if (temp.getGroupId() == groupId) {
                lightState.groupIndex = index;
                selectGroupIndex(index);
                mRecyclerGroup.scrollToPosition(index);
                temp.setChecked(true);
            } else {
                temp.setChecked(false);
            }

            ++index;
        }

        groupAdapter.notifyDataSetChanged();
    }

    private void dispatchAction(String eventName, int position) {
        // Names are matched by substring, so every MAIN_LIGHT event first selects the light at the
        // event's position and every MAIN_GROUP event selects that group, before handleEventBus
        // runs the action. For example, MAIN_GROUP_OFF with position 2 selects group 2 and then
        // turns it off.
        if (eventName.contains("MAIN_LIGHT")) {
            selectLight(position);
        } else if (eventName.contains("MAIN_GROUP")) {
            selectGroupIndex(position);
        }
    }

    private void sendLightCommand(int rr, int gg, int bb, int ww, int light_level) {
        if (mSelectedLight == null) return;
        String lightMacId = mSelectedLight.getLightId();
        mLightManager.sendCommand03(lightMacId, rr, gg, bb, ww, light_level);
    }

    /**
     * This gate controls arc changes. It closes after each send and reopens on message 101 or on
     * resume.
     */
    private boolean canSendLevel = true;

    /**
     * 延遲發送
     */
    private void postDelayedMessage(int what, int delay) {
        delayHandler.sendEmptyMessageDelayed(what, delay);
    }

    /**
     * Example: arc 200 and ccw 64 give a scale of 200/255. Because ccw is below 127, the channels
     * start as 64*255/127 = 128, 255, 64 and 191. Scaled and rounded they become 100, 200, 50 and
     * 150. None is under its cut-off, so the call is sendLevels(100, 200, 50, 150, 200).
     */
    private void applyBrightness(int arc_progress, int ccw_progress) {
        // Values above 253 snap to 255, and brightness is raised to at least 20, so the scale
        // factor stays between 20/255 and 1.
        if (arc_progress > 253) arc_progress = maxLevel;
        if (ccw_progress > 253) ccw_progress = maxLevel;
        if (arc_progress <= 20) arc_progress = 20;
        float ll = (float) arc_progress / maxLevel;
        // A ccw below 127 dims the first channel in a straight line, and a ccw above 127 dims the
        // second. For example, ccw 255 gives (255-255)*255/127 = 0. At 127 both channels stay
        // full. mix follows ccw, and complement is 255 minus ccw.
        if (ccw_progress < centerLevel) {
            warmChannel = ccw_progress * maxLevel / centerLevel;
            coolChannel = maxLevel;
            mixLevel = ccw_progress;
            complementLevel = maxLevel - ccw_progress;
        } else if (ccw_progress == centerLevel) {
            warmChannel = maxLevel;
            coolChannel = maxLevel;
            mixLevel = centerLevel;
            complementLevel = centerLevel;
        } else if (ccw_progress > centerLevel) {
            warmChannel = maxLevel;
            coolChannel = (maxLevel - ccw_progress) * maxLevel / centerLevel;
            mixLevel = ccw_progress;
            complementLevel = maxLevel - ccw_progress;
        }

        // Adding 0.5 before the int cast rounds to the nearest value instead of cutting off the
        // fraction.
        warmChannel = (int) (warmChannel * ll + 0.5);
        coolChannel = (int) (coolChannel * ll + 0.5);
        mixLevel = (int) (mixLevel * ll + 0.5);
        complementLevel = (int) (complementLevel * ll + 0.5);
        // Small results are forced to 0: values under 10 for the first two channels and under 5
        // for the other two.
        warmChannel = warmChannel < 10 ? 0 : warmChannel;
        coolChannel = coolChannel < 10 ? 0 : coolChannel;
        mixLevel = mixLevel < 5 ? 0 : mixLevel;
        complementLevel = complementLevel < 5 ? 0 : complementLevel;
        // The clamped brightness is sent as the last value.
        sendLevels(warmChannel, coolChannel, mixLevel, complementLevel, arc_progress);
    }

    /**
     * The stored index is reused on the newly loaded list. selectGroupIndex ignores it if the list
     * is now too short.
     */
    private void refreshGroups(int groupIndex) {
        groupAdapter.setData(mActivity.groupDao.getAllGroups());
        selectGroupIndex(groupIndex);
    }

    /**
     * Writes the shared singleMode flag, which decides where sendLevels and toggleAux send.
     */
    private void showTab(boolean isSingleMode) {
        lightState.singleMode = isSingleMode;
        mRecyclerLight.setVisibility(isSingleMode ? View.VISIBLE : View.GONE);
        mRecyclerGroup.setVisibility(!isSingleMode ? View.VISIBLE : View.GONE);
        mBtnTabAll.setSelected(isSingleMode);
        mBtnTabGroup.setSelected(!isSingleMode);
    }

    private void selectGroupIndex(int index) {
        // For an empty list or an index past the end, VoiceCommandHandler.currentGroup is cleared
        // while mCurrentGroup keeps its old value.
        if (groupAdapter.getCount() < 1 || index > groupAdapter.getCount() - 1) {
            VoiceCommandHandler.currentGroup = null;
            return;
        }
        List<LightGroup> list = groupAdapter.getAllData();
        for (LightGroup lightGroup : list) {
            lightGroup.setChecked(false);
        }
        // The chosen group is checked and published as the shared current group only after every
        // other flag has been cleared.
        mCurrentGroup = groupAdapter.getItem(index);
        mCurrentGroup.setChecked(true);
        VoiceCommandHandler.currentGroup = mCurrentGroup;
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * Deletion comes back through the dialog's callback to onDelete or onForceDelete on this
     * fragment.
     */
    @Override
    protected void showEditDialog(EditDialogModel editDialogModel) {
        MainEditDialog editDialog = new MainEditDialog(getActivity(), editDialogModel);
        editDialog.setActionName("删除");
        editDialog.setCallback(this);
        editDialog.setCancelable(true);
        editDialog.setCanceledOnTouchOutside(true);
        editDialog.show();
    }


    /**
     * The value is stored under the same key that isSpeechEnabled reads, which defaults to true
     * when the key is unset.
     */
    public void saveSpeechEnabled(boolean isEnabled) {
        PreferenceUtil.put("SPEECH_ENABLE", isEnabled);
    }


    /**
     * Sends the preset for the current index and then advances it, wrapping from 4 back to 1. An
     * index above 4 sends nothing and is reset to 1.
     */
    public void cycleGroupMode() {
        switch (groupModeIndex) {
            case 1:
                sendGroupCommand(255, 255, 127, 127, 255);
                break;
            case 2:
                sendGroupCommand(0, 255, 0, 255, 160);
                break;
            case 3:
                sendGroupCommand(255, 0, 255, 0, 80);
                break;
            case 4:
                sendGroupCommand(20, 20, 10, 10, 20);
        }

        ++groupModeIndex;
        groupModeIndex = groupModeIndex <= 4 ? groupModeIndex : 1;
    }


    /**
     * 灯模式
     */
    public void cycleLightMode() {
        // Runs the same cycle and presets as cycleGroupMode but sends to the selected light. It
        // skips the send when no light is selected, and the index still advances.
        switch (lightModeIndex) {
            case 1:
                sendLightCommand(255, 255, 127, 127, 255);
                break;
            case 2:
                sendLightCommand(0, 255, 0, 255, 160);
                break;
            case 3:
                sendLightCommand(255, 0, 255, 0, 80);
                break;
            case 4:
                sendLightCommand(20, 20, 10, 10, 20);
        }

        ++lightModeIndex;
        lightModeIndex = lightModeIndex <= 4 ? lightModeIndex : 1;
    }

    public boolean isSpeechEnabled() {
        return PreferenceUtil.getBoolean("SPEECH_ENABLE", true);
    }

    @Override
    public void onProgressChanged(int arc_progress, int ccw_progress) {
        // The first change sends and closes the gate, and message 101 reopens it 100 ms later.
        // Changes in between are dropped. onStopTrackingTouch sends the final position without
        // checking the gate.
        if (canSendLevel) {
            applyBrightness(arc_progress, ccw_progress);
            postDelayedMessage(101, 100);
            canSendLevel = false;
        }
    }

    @Override
    public void initView(View view) {
        // lightState is fetched here, before the voice listeners are set and before any click or
        // event can read it.
        registerEventBus();
        lightState = VoiceCommandHandler.getInstance(getContext());
        mBtnVoice.setSelected(isSpeechEnabled());
        setupLightRecycler(mRecyclerLight, new LightControlAdapter(getActivity()));
        setupGroupList();
        mSeekLogo.setOnSeekArcChangeListener(this);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Voice matches select rows in the lists. onDestroy clears these listeners.
        lightState.setLightListener(light -> selectLightByVoice(light));
        lightState.setGroupListener(group -> selectGroup(group));
    }

    @Override
    public void onUpdate(EditDialogModel editDialogModel) {
        super.onUpdate(editDialogModel);
    }

    @Override
    public void onStopTrackingTouch(int progress, int vv_progress) {
        applyBrightness(progress, vv_progress);
    }

    @Override
    public void onDelete(EditDialogModel editDialogModel) {
        deleteLight();
    }

    @Override
    public void selectLight(int position) {
        // Out-of-range positions are clamped instead of failing. With 3 lights, position 5 gives
        // index 0. An empty list clears the selection and the shared current light.
        List<Light> list = mAdapter.getAllData();
        int size = list.size();
        if (size < 1) {
            mSelectedIndex = 0;
            mSelectedLight = null;
            VoiceCommandHandler.currentLight = mSelectedLight;
            return;
        }
        mSelectedIndex = position;
        // The pre-decrement turns size into the last valid index before the comparison.
        if (mSelectedIndex > --size) {
            mSelectedIndex = 0;
        }
        for (Light light : list) {
            light.setChecked(false);
        }
        mSelectedLight = list.get(mSelectedIndex);
        VoiceCommandHandler.currentLight = mSelectedLight;
        mSelectedLight.setChecked(true);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onForceDelete(EditDialogModel editDialogModel) {
        // deleteState is set before deleteLight runs, and the selected light's id is then passed
        // to forceDeleteLight.
        LightManager.deleteState = 2;
        deleteLight();
        forceDeleteLight(mSelectedLight.getLightId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(Event event) {
        // Event data may be a numeric string, an Integer or some other type. A string is parsed
        // with Integer.parseInt, which throws on text that is not a number. Any other type leaves
        // position at 0.
        int result = 0;
        String eventName = event.getName();
        Object eventData = event.getData();
        int position = 0;
        if (eventData instanceof String) {
            position = Integer.parseInt(((String) eventData));
        } else if (eventData instanceof Integer) {
            position = (Integer) eventData;
        }

        Logger.info("handleEventBus position==" + position);
        dispatchAction(eventName, position);
        // Each name maps to an action code. Unknown names get -1, which matches no case below, so
        // for them only the selection made by dispatchAction happens.
        switch (eventName) {
            case "MAIN_LIGHT_OFF":
                result = 1;
                break;
            case "MAIN_LIGHT_MODE":
                result = 2;
                break;
            case "MAIN_GROUP_MODE":
                result = 3;
                break;
            case "MAIN_LIGHT_ON":
                result = 0;
                break;
            case "MAIN_GROUP_ON":
                result = 4;
                break;
            case "MAIN_GROUP_OFF":
                result = 5;
                break;
            case "SHOW_PAGE":
                result = 6;
                break;
            default:
                result = -1;
        }

        switch (result) {
            case 0:
                if (mSelectedLight != null) mLightManager.turnOnLight(mSelectedLight.getLightId());
                break;
            case 1:
                if (mSelectedLight != null) mLightManager.turnOffLight(mSelectedLight.getLightId());
                break;
            case 2:
                cycleLightMode();
                break;
            case 3:
                cycleGroupMode();
                break;
            case 4:
                if (mCurrentGroup != null) mLightManager.turnOnGroup(mCurrentGroup.getGroupId());
                break;
            case 5:
                if (mCurrentGroup != null) mLightManager.turnOffGroup(mCurrentGroup.getGroupId());
                break;
            case 6:
                // SHOW_PAGE must carry Boolean data, because the data is unboxed here to pick the
                // tab.
                boolean isSingleMode = (boolean) eventData;
                showTab(isSingleMode);
        }

    }


    @OnClick({R.id.btn_tab_all, R.id.btn_tab_group, R.id.btn_tab_setting, R.id.btn_voice, R.id.btn_light_on, R.id.btn_light_off, R.id.btn_aux})
    public void onClick(View v) {


        // The host activity is cast to MainActivity for its Bluetooth check, which gates the on,
        // off and aux buttons. The tab and voice buttons work without it.
        final MainActivity context = (MainActivity) getActivity();

        switch (v.getId()) {
            case R.id.btn_tab_all:
                showTab(true);
                break;
            case R.id.btn_tab_group:
                showTab(false);
                break;
            case R.id.btn_voice:
                toggleVoice();
                break;
            case R.id.btn_light_on:
                if (context.checkBluetoothEnabled()) {
                    mLightManager.turnOnAll();
                }
                break;
            case R.id.btn_aux:
                if (context.checkBluetoothEnabled()) {
                    toggleAux();
                }
                break;
            case R.id.btn_light_off:
                if (context.checkBluetoothEnabled()) {
                    mLightManager.turnOffAll();
                }
                break;
            case R.id.btn_tab_setting:
                // Both tab buttons are deselected while the settings page is open. showTab selects
                // one of them again on the next resume.
                mBtnTabAll.setSelected(false);
                mBtnTabGroup.setSelected(false);
                startFragment(SettingFragment.class);
                break;
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // The gate is reopened at once instead of waiting for message 101, and then the lists and
        // the selection are reloaded.
        canSendLevel = true;
        restoreSelection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventBus and uses the same guard.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        // lightState is set in initView, which runs only once the view is made.
        if (lightState != null) {
            lightState.setLightListener(null);
            lightState.setGroupListener(null);
        }
    }
}
