/*
 * Shows nearby lights found by a device scan and lets the user add the selected one. Scanning, the
 * adapter, the selected light and the DAOs come from BaseLightFragment. This class starts the scan
 * in onResume once coarse-location permission is granted, stops it in onStop, and updates the
 * empty-state views whenever a device is updated or removed. Pressing add disables the button
 * until a later scan start re-enables it through the delay handler. Without the permission,
 * onResume sends the user to this app's settings screen instead.
 */
package com.priredex.blelight_ch.ui.Fragment.Light;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.priredex.blelight_ch.R;
import com.priredex.blelight_ch.c.util.Logger;
import com.priredex.blelight_ch.c.util.PreferenceUtil;
import com.priredex.blelight_ch.data.bean.Light;
import com.priredex.blelight_ch.ui.adapter.LightSimpleAdapter;

import java.util.List;

import me.weyye.hipermission.HiPermission;

public class ScanDeviceFragment extends BaseLightFragment {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.btn_back)
    Button mBtnBack;
    @BindView(R.id.btn_add_light)
    Button mBtnAddLight;
    @BindView(R.id.tv_no_light)
    TextView mTvNoLight;
    @BindView(R.id.recycler)
    EasyRecyclerView mRecycler;
    @BindView(R.id.pb_loading)
    ProgressBar mPbLoading;
    @BindView(R.id.tv_loading)
    TextView mTvLoading;
    @BindView(R.id.ll_scan_light)
    LinearLayout mLlScanLight;

    /**
     * Message 1000 shows the message text view, and message 1001 turns the add button back on.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    mTvMsg.setVisibility(View.VISIBLE);
                    break;
                case 1001:
                    setAddButtonState(true);
                    break;
            }
        }
    };

    @Override
    public void onStartScanning() {
        super.onStartScanning();
        // Example: tapping add disables the button, and when the next scan starts the button
        // becomes enabled again 1500 ms later.
        delayHandler.sendEmptyMessageDelayed(1001, 1500);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scan_device;
    }

    @Override
    public void initView(View rootView) {
        mTvTitle.setText(getString(R.string.add_device));
        setupLightRecycler(mRecycler, new LightSimpleAdapter(getActivity()));
    }

    @Override
    public void onDeviceUpdated(String mac) {
        super.onDeviceUpdated(mac);
        updateEmptyView();
    }

    /**
     * Scanning stops whenever the fragment leaves the screen and onResume starts it again, so
     * scanning only runs while the fragment is visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        mSerialDao.migrateType(0);
        stopDeviceScan();
    }

    @Override
    public void onDeviceRemoved(String mac) {
        super.onDeviceRemoved(mac);
        updateEmptyView();
    }

    @OnClick({R.id.btn_add_light, R.id.btn_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_light:
                // Adding needs a light chosen in the list. The button is disabled first, so
                // repeated taps do nothing until the delayed 1001 message enables it again.
                if (mSelectedLight != null) {
                    setAddButtonState(false);
                    addLight();
                } else {
                    showToast(getString(R.string.choose_light));
                }
                break;
            case R.id.btn_back:
                goBack();
                break;
        }
    }

    /**
     * Enabled and selected are always set opposite, so a disabled button shows its selected look.
     */
    private void setAddButtonState(boolean enable) {
        mBtnAddLight.setEnabled(enable);
        mBtnAddLight.setSelected(!enable);
    }

    /**
     * Null and empty lists are treated the same.
     */
    private boolean isListEmpty(List<Light> list) {
        return list == null || list.size() < 1;
    }

    /**
     * 没有灯泡或没有未配对的灯泡时，灯泡编号归零；
     */
    private void resetLightSerialIfAllPaired() {
        // Example: lights named "灯 3" and "Desk" keep the counter, while a list with only "Desk",
        // or no lights at all, stores 0 under LAST_LINGHT_SERIAL.
        List<Light> list = mLightDao.getAllLights();
        if (isListEmpty(list)) {
            PreferenceUtil.put("LAST_LINGHT_SERIAL", 0);//灯泡编号归零
        } else if (hasNoUnpairedLight(list)) {
            PreferenceUtil.put("LAST_LINGHT_SERIAL", 0);//灯泡编号归零
        }
    }

    /**
     * 是否不含以“灯”开头的默认灯泡名，以“灯”开头说明该灯泡还未配对。
     *
     * @param list 灯泡列表
     * @return 没有灯泡名以“灯”开头时为 true
     */
    private boolean hasNoUnpairedLight(List<Light> list) {
        // Stops at the first name that starts with 灯; an empty list gives true.
        for (Light light : list) {
            if (light.getName().startsWith("灯")) {
                return false;
            }
        }
        return true;
    }

    private void updateEmptyView() {
        // When mAdapter.getCount() is zero or below, the list and the add button are hidden and the
        // no-light text is shown. Otherwise the reverse.
        boolean hasNoLight = (mAdapter.getCount() <= 0);
        mRecycler.setVisibility(hasNoLight ? View.GONE : View.VISIBLE);
        mBtnAddLight.setVisibility(hasNoLight ? View.GONE : View.VISIBLE);
        mTvNoLight.setVisibility(hasNoLight ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("ScanDeviceFragment onDestroy ");
    }


    @Override
    public void onResume() {
        super.onResume();
        // On API 23 and up the runtime check goes through HiPermission; below that,
        // ContextCompat's result is compared with PERMISSION_GRANTED.
        boolean isGranted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                HiPermission.checkPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) :
                ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        if (isGranted) {
            // The scan starts before the empty view is refreshed, so this refresh shows what the
            // adapter holds at that moment; later changes arrive through onDeviceUpdated and
            // onDeviceRemoved.
            startDeviceScan();
            resetLightSerialIfAllPaired();
            updateEmptyView();
        } else {
            //跳转到当前应用的设置界面，让用户去开启定位权限；
            Intent mIntent = new Intent();
            // NEW_TASK lets the settings screen open as its own task.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // API 9 and later open the app-details page through a package: URI, while older
            // releases use the settings app's InstalledAppDetails activity with the package name
            // passed as an extra.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                mIntent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                mIntent.setAction(Intent.ACTION_VIEW);
                mIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                mIntent.putExtra("com.android.settings.ApplicationPkgName", mActivity.getPackageName());
            }
            // When the user comes back, onResume runs again and the permission check repeats.
            startActivity(mIntent);
        }
    }
}
