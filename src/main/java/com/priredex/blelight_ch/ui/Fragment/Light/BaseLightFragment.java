/*
 * Shared logic for the screens that list lights: an adapter of Light rows, the selected light, the
 * current group and the LightManager commands and callbacks. A user action shows a progress
 * message and sends a command; LightManager then calls back (device found, light added, deleted,
 * added to or removed from a group) and each callback updates LightDao, removes the row from the
 * list and selects the first row again. onCommandComplete hides the message and reruns onResume.
 * Names of the form "灯" plus a number hold a serial in LightSerialDao: generateLightName sets it
 * to type 1, saving or renaming a light sets type 2, and deleting or renaming away sets 0, the
 * free state. Subclasses change behavior through instanceof checks on MainFragment,
 * GroupListFragment and ScanDeviceFragment.
 */
package com.priredex.blelight_ch.ui.Fragment.Light;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.priredex.blelight_ch.c.util.Logger;
import com.priredex.blelight_ch.data.bean.EditDialogModel;
import com.priredex.blelight_ch.data.bean.Light;
import com.priredex.blelight_ch.data.bean.LightGroup;
import com.priredex.blelight_ch.data.bean.LightSerial;
import com.priredex.blelight_ch.data.ormlite.dao.LightDao;
import com.priredex.blelight_ch.ui.Fragment.BaseFragment;
import com.priredex.blelight_ch.ui.adapter.BaseListAdapter;
import com.priredex.blelight_ch.ui.widget.dialog.EditDialog;
import com.priredex.blelight_ch.voice.VoiceCommandHandler;
import com.priredex.light.ble.LightManager;
import com.priredex.light.callback.CommandResultListener;
import com.priredex.light.callback.LightEventListener;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public abstract class BaseLightFragment extends BaseFragment implements EditDialog.EditCallback, CommandResultListener, LightEventListener {

    /**
     * VoiceCommandHandler singleton, fetched in onResume(); deleteGroup() resets its singleMode
     * and groupIndex.
     */
    private VoiceCommandHandler mLightState;
    public Light mSelectedLight;
    protected LightManager mLightManager;
    /**
     * Upper limit of grid columns; updateSpanCount() never goes above it, except that MainFragment
     * always uses one column.
     */
    protected int mSpanCount = 3;
    public int mSelectedIndex = 0;
    protected GridLayoutManager mLayoutManager;

    public LightGroup mCurrentGroup;

    public BaseListAdapter<Light> mAdapter;

    /**
     * Dissolves the current group: each listed light gets group id 0 and is saved, the list is
     * cleared, the group row is deleted and MainFragment opens. mLightState is set in onResume().
     */
    private void deleteGroup() {
        List<Light> lightList = mAdapter.getAllData();
        for(Light l:lightList){
            l.setGid(0);
            mLightDao.updateLight(l);
        }
        mAdapter.clear();
        mLightState.singleMode = false;
        mActivity.groupDao.deleteGroup(mCurrentGroup);
        mLightState.groupIndex = 0;
        startFragment(MainFragment.class);
    }

    /**
     * LightManager and VoiceCommandHandler are singletons; each resume points the manager's
     * command and event listeners at this fragment, so callbacks go to the visible screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        mLightManager = LightManager.getInstance(getContext());
        mLightState = VoiceCommandHandler.getInstance(getContext());
        mLightManager.setCommandListener(this);
        mLightManager.setListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Selecting first makes mSelectedLight the long-clicked light that the dialog's rename or
     * delete then acts on.
     */
    private boolean onLightLongClick(int position) {
        mSelectedIndex=position;
        Light light = mAdapter.getItem(position);
        selectLight(position);
        // The label "灯名" sends onUpdate and onDelete down the light branch.
        EditDialogModel model = new EditDialogModel("灯名", light.getName(), light.getLightId());
        showEditDialog(model);
        return false;
    }

    /**
     * Returns -1 for text that is not a decimal int, e.g. "7a" gives -1 and "12" gives 12.
     */
    private int parseIntSafe(String seq) {
        int i = -1;
        try {
            i = Integer.parseInt(seq);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Works on mSelectedLight, so a light must be selected. Example: renaming "灯3" to "灯5" sets
     * serial 5 to type 2 and frees serial 3; renaming it to "Desk" only frees 3.
     */
    private void renameLight(String name) {
        String oldName = mSelectedLight.getName();
        mSelectedLight.setName(name);
        mLightDao.updateLight(mSelectedLight);

        int newSeq = parseSerialFromName(name);
        if (newSeq > 0) {
            mSerialDao.setSerialType(newSeq, 2);
        }

        //重命名前oldName的serial保存为空闲serial

        int oldSeq = parseSerialFromName(oldName);
        // Skipped when the name is unchanged, which would free the serial that was just marked as
        // type 2.
        if (!oldName.equals(name) && oldSeq > 0) {
            mSerialDao.setSerialType(oldSeq, 0);
        }
        //刷新列表灯名显示
        selectLight(mSelectedIndex);
        mAdapter.notifyDataSetChanged();
    }

    public void setupLightRecycler(EasyRecyclerView recycler, BaseListAdapter adapter) {
        mAdapter = adapter;
        recycler.setAdapter(adapter);
        int spanCount = mSpanCount;
        // MainFragment always shows a single column.
        if (this instanceof MainFragment) {
            spanCount = 1;
        }

        mLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        recycler.setLayoutManager(mLayoutManager);
        Logger.error("initLightRecycler span==" + spanCount);
        // A transparent divider of zero size, so items are drawn without visible gaps.
        recycler.addItemDecoration(new DividerDecoration(android.R.color.transparent, 0, 0, 0));

        mAdapter.setOnItemClickListener(position -> {
            selectLight(position);
        });


        mAdapter.setOnItemLongClickListener(position -> {
            return onLightLongClick(position);
        });
    }

    /**
     * GroupListFragment labels the delete action as removal, since there it takes the light out of
     * the group rather than deleting the device; both choices reach onDelete().
     */
    protected void showEditDialog(EditDialogModel editDialogModel) {
        String action = "删除";
        if (this instanceof GroupListFragment) {
            action = "移除";
        }
        EditDialog mEditDialog = new EditDialog(getActivity(), editDialogModel);
        mEditDialog.setActionName(action);
        mEditDialog.setCallback(this);
        mEditDialog.setCancelable(true);
        mEditDialog.setCanceledOnTouchOutside(true);
        mEditDialog.show();
    }

    @Override
    public void onLightAddedToGroup(String deviceID, int groupID) {
        Light light = findLightInDatabase(deviceID);
        if (light == null || mGroupDao.getGroupById(groupID) == null) return;
        light.setGid(groupID);
        int res = mLightDao.updateLight(light);
        if (res < 0) return;
        Light item = findLightById(deviceID);
        if (item != null) {
            mAdapter.remove(item);
            selectLight(0);
        }
    }

    public void setMessage(boolean visibility, String msg) {
        // No-op on layouts without tv_msg.
        if (mTvMsg != null) {
            mTvMsg.setText(msg);
            mTvMsg.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hides the message and reruns onResume(), which registers this fragment as the LightManager
     * listener again.
     */
    @Override
    public void onCommandComplete() {
        setMessage(false, "");
        onResume();
    }

    protected void startDeviceScan() {
        mLightManager.startScan();
    }

    protected void stopDeviceScan() {
        mLightManager.stopScan();
    }



    /**
     * Columns equal the number of items, clamped to 1..mSpanCount: 0 items give 1 column, 2 give 2
     * and 7 give 3; MainFragment always gets 1.
     */
    public void updateSpanCount() {
        int count = mAdapter.getCount();
        if (count < 1) {
            count = 1;
        }
        if (this instanceof MainFragment) {
            count = 1;
        } else if (count > mSpanCount) {
            count = mSpanCount;

        }
        mLayoutManager.setSpanCount(count);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Progress text appears first; LightManager reports the outcome through onLightAdded() and
     * onCommandComplete().
     */
    public void addLight() {
        setMessage(true, "设备添加中，请稍等...");
        mLightManager.addLight(mSelectedLight.getLightId());
    }

    ///直接删除设备
    public void deleteLight() {
        setMessage(true, "设备删除中，请稍等...");
        String deviceId = mSelectedLight.getLightId();
        mLightManager.deleteLight(deviceId);
    }

    ///将设备从组内移除
    public void removeLightFromGroup() {
        setMessage(true, "设备移除中，请稍等...");
        String deviceId = mSelectedLight.getLightId();
        mLightManager.removeLightFromGroup(deviceId);
    }

    ///将设备添加到组
    public void addLightToGroup() {
        // Returns with no message when no light is selected or no group is set.
        if (mSelectedLight == null || mCurrentGroup == null) return;
        setMessage(true, "设备正添加到组，请稍等...");
        mLightManager.addLightToGroup(mSelectedLight.getLightId(), mCurrentGroup.getGroupId());
    }

    /**
     * 在未命名的序列号中找最小的创建灯名
     */
    public String generateLightName() {
        // Marking the serial as type 1 right away keeps the next device found from being given the
        // same name. Example: a free serial 4 gives "灯4".
        LightSerial minSerial = mSerialDao.getFirstFreeSerial();
        Logger.info("createLightName minSerial=" + minSerial);
        String name = "灯" + minSerial.getSerial();
        minSerial.setType(1);
        mSerialDao.updateSerial(minSerial);
        return name;
    }

    @Override
    public void onUpdate(EditDialogModel editDialogModel) {
        // The dialog's label decides whether the edit renames a light or a group.
        if (editDialogModel.getTv_name().equals("灯名")) {
            renameLight(editDialogModel.getName());
        } else if (editDialogModel.getTv_name().equals("组名")) {
            onGroupNameChanged(editDialogModel.getName());
        }
    }

    /**
     * Empty hook; subclasses that edit group names override it.
     */
    public void onGroupNameChanged(String name) {
    }

    @Override
    public void onDelete(EditDialogModel editDialogModel) {
        if (editDialogModel.getTv_name().equals("灯名")) {
            // Meaning of delete per screen: GroupListFragment takes the light out of the group,
            // ScanDeviceFragment only drops the unsaved row from the list, and other screens
            // delete the device.
            if (this instanceof GroupListFragment) {
                removeLightFromGroup();
            } else if (this instanceof ScanDeviceFragment) {
                mAdapter.remove(mSelectedLight);
            } else {
                deleteLight();
            }
        } else if (editDialogModel.getTv_name().equals("组名")) {
            deleteGroup();
        }
    }

    /**
     * Refreshes the column count, then checks only the row at position and unchecks the rest,
     * copying the choice to VoiceCommandHandler.currentLight. A position past the end falls back
     * to 0, e.g. 3 with three rows selects row 0; an empty list clears the selection.
     */
    public void selectLight(int position) {

        updateSpanCount();

        int count = mAdapter.getCount();
        if (count < 1) {
            VoiceCommandHandler.currentLight = mSelectedLight = null;
        } else {
            updateSpanCount();
            if (position + 1 > count) {
                position = 0;
            }
            for (int i = 0; i < mAdapter.getAllData().size(); i++) {
                if (position == i) {
                    mSelectedLight = mAdapter.getItem(i);
                    mSelectedLight.setChecked(true);
                    VoiceCommandHandler.currentLight=mSelectedLight;
                    mSelectedIndex = i;
                } else {
                    mAdapter.getItem(i).setChecked(false);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDeviceFound(String deviceID) {
        if (this instanceof ScanDeviceFragment) {
            if (findLightById(deviceID) != null || findLightInDatabase(deviceID) != null) {
                return;
            }

            Light newLight = new Light(deviceID, generateLightName());
            newLight.setChecked(false);
            mAdapter.add(newLight);
            selectLight(0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onLightAdded(String deviceID) {
        Light storedLight = findLightInDatabase(deviceID);
        if (storedLight != null) return;

        Light light = findLightById(deviceID);
        if (light == null) return;

        int res = mLightDao.addLight(light);

        //新灯入库
        int seq = parseSerialFromName(light.getName());
        if (seq > 0) {
            mSerialDao.setSerialType(seq, 2);
        }

        if (res < 0) return;
        mAdapter.remove(light);
        selectLight(0);
    }


    /**
     * Returns the positive number after the "灯" prefix, or -1: "灯12" gives 12, "灯0" gives -1 and
     * "Desk" gives -1.
     */
    public int parseSerialFromName(String name) {
        int seq = -1;
        if (name.startsWith("灯")) {
            seq = parseSerial(name);
            if (seq <= 0) {
                seq = -1;
            }
        }
        return seq;
    }

    /**
     * Drops the first character and parses the rest, so it only makes sense after the prefix check
     * in parseSerialFromName().
     */
    public int parseSerial(String name) {
        String num = name.substring(1, name.length());
        return parseIntSafe(num);
    }


    @Override
    public void onLightDeleted(String deviceID) {
        Light storedLight = findLightInDatabase(deviceID);
        if (storedLight == null) return;

        int res = mLightDao.deleteLight(storedLight);
        //删除灯的serial放为空闲
        int seq = parseSerialFromName(storedLight.getName());
        if (seq > 0) {
            mSerialDao.setSerialType(seq, 0);
        }
        if (res < 0) return;
        Light removed = findLightById(deviceID);
        if (removed == null) return;
        mAdapter.remove(removed);
        selectLight(0);
    }

    /**
     * Removes the light at once, as the lamp's delete reply would, without waiting for it.
     */
    public void forceDeleteLight(String deviceID) {
        onLightDeleted(deviceID);
    }

    @Override
    public void onLightRemovedFromGroup(String deviceID) {
        Light light = findLightInDatabase(deviceID);
        if (light == null) {
            return;
        }

        light.setGid(0);
        mLightDao.updateLight(light);

        Light item = findLightById(deviceID);
        if (item == null) {
            return;
        }
        mAdapter.remove(item);
        selectLight(0);

    }

    /**
     * Linear search of the adapter; returns null before setupLightRecycler() has set the adapter.
     * deviceId must not be null.
     */
    public Light findLightById(String deviceId) {
        if (mAdapter != null) {
            for (Light l : mAdapter.getAllData()) {
                if (deviceId.equals(l.getLightId())) {
                    return l;
                }
            }
        }
        return null;
    }

    public Light findLightInDatabase(String deviceId) {
        // Builds the DAO if it is still null at the time of the call.
        if (mLightDao == null) {
            mLightDao = new LightDao(getContext());
        }

        return mLightDao.getLightById(deviceId);
    }

}
