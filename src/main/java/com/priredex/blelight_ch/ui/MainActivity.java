/*
 * Hosts the fragment screens, shows MainFragment on creation, and on first launch seeds 512 light
 * serials and an app id on a background task. The app id comes from the Bluetooth address or, when
 * none is available, from six random distinct byte values. Every onResume requests permissions,
 * starting BDService when the request finishes, and prompts to turn Bluetooth on. A receiver
 * registered in onCreate reacts to Bluetooth turning on or off. The back key is routed by the
 * current fragment's class name.
 */
package com.priredex.blelight_ch.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.priredex.blelight_ch.R;
import com.priredex.blelight_ch.app.BaseApp;
import com.priredex.blelight_ch.c.thread.TaskExecutor;
import com.priredex.blelight_ch.c.util.Logger;
import com.priredex.blelight_ch.c.util.PreferenceUtil;
import com.priredex.blelight_ch.c.util.ToastUtil;
import com.priredex.blelight_ch.data.bean.LightGroup;
import com.priredex.blelight_ch.data.bean.LightSerial;
import com.priredex.blelight_ch.data.ormlite.dao.LightDao;
import com.priredex.blelight_ch.data.ormlite.dao.LightGroupDao;
import com.priredex.blelight_ch.data.ormlite.dao.LightSerialDao;
import com.priredex.blelight_ch.service.BDService;
import com.priredex.blelight_ch.ui.Fragment.BaseFragment;
import com.priredex.blelight_ch.ui.Fragment.FragmentNavigator;
import com.priredex.blelight_ch.ui.Fragment.Light.MainFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

/**
 * 主要用于Fragment的切换功能,创建系统数据,获取权限,注册广播
 */
public class MainActivity extends AppCompatActivity {

    //共有的dao对象
    public LightDao lightDao;
    public LightGroupDao groupDao;


    public LightGroup currentGroup;
    private ArrayList<PermissionItem> permissionItems;
    public List<Class<? extends BaseFragment>> fragmentClasses = new ArrayList<>();

    /**
     * handleBackKey reads this field's class name, so it must be non-null before the back key is
     * pressed.
     */
    public BaseFragment currentFragment = null;

    private BluetoothAdapter bluetoothAdapter;

    /**
     * Turning Bluetooth on fills in a missing app id; turning it off asks the user to enable it
     * again.
     */
    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing extra gives 0, which matches neither case, so the event is
                    // ignored.
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                        case BluetoothAdapter.STATE_ON:

                            saveAppIdFromBluetooth();
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            promptEnableBluetooth();
                            break;

                    }
            }

        }
    };

    //获取蓝牙的地址,并进行解析获取手机的唯一标识
    private String toAppId(String str) {
        // Keeps parts 1, 3, 4 and 5 of a six-part colon string: "a0:b1:c2:d3:e4:f5" gives
        // "B1D3E4F5". Any other part count, or null, gives "".
        if (str == null) return "";
        String[] strs = str.split(":");
        if (strs.length == 6) {
            return (strs[1] + strs[3] + strs[4] + strs[5]).toUpperCase();
        }
        return "";
    }

    /**
     * 申请权限
     */
    private void requestPermissions(Context context) {

        HiPermission.create(context)
                .title("权限申请")
                .permissions(permissionItems)
                .filterColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, getTheme()))
                .msg("语音控制需要权限")
                .style(R.style.PermissionBlueStyle)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        showToast("用户关闭权限申请");
                    }

                    @Override
                    public void onFinish() {
                        //权限申请完成,开启百度语音识别服务

                        Intent bdService = new Intent(MainActivity.this, BDService.class);
                        // Runs on every completed request, since requests are made on each resume;
                        // onCreate of an already running service does not run again.
                        startService(bdService);
                    }

                    @Override
                    public void onDeny(String permission, int position) {

                    }

                    @Override
                    public void onGuarantee(String permission, int position) {

                    }
                });

    }

    private void initApp() {

        // Must run before onResume uses permissionItems; onCreate always precedes onResume.
        initPermissionItems();

        lightDao = new LightDao(this);
        groupDao = new LightGroupDao(this);


        showFragment(MainFragment.class, null);

        // Without braces, the if covers only the execute call; seeding and the app id run on the
        // TaskExecutor thread, not the main thread.
        if (!isFirstInitDone()) // 是第一次登陆
        TaskExecutor.getInstance().execute(() -> {
            initLightSerials();
            saveAppId();
        });


    }

    private void saveAppId() {

        // Only computed when no APP_ID is stored yet.
        if (TextUtils.isEmpty(PreferenceUtil.getString("APP_ID", ""))) {
            String address;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                address = Settings.Secure.getString(getContentResolver(), "bluetooth_address");
            } else {//6.0以前的方法
                address = BluetoothAdapter.getDefaultAdapter().getAddress();
            }

            if (TextUtils.isEmpty(address)) {
                //随意生成一个地址
                int[] ints = randomUniqueInts(1, 255, 6);
                StringBuilder  stringBuilder = new StringBuilder();
                String tmp;
                for (int i = 0; i < ints.length; i++) {
                    tmp = Integer.toHexString(ints[i]);

                    if (tmp.length() < 2) {
                        tmp = "0" + tmp;
                    }
                    stringBuilder.append(tmp);
                    if (i < ints.length - 1) {
                        stringBuilder.append(":");
                    }
                }

                address = stringBuilder.toString().toUpperCase();
            }
            Log.e("AppIdDebug",  address.toUpperCase());
            PreferenceUtil.put("APP_ID", toAppId(address));
        }
    }

    private void initLightSerials() {


        LightSerialDao lightSerialDao = new LightSerialDao(this);
        // Pre-increment numbers the serials 1 through 512; FIRST_INIT is stored only after all of
        // them are added.
        int index = 0;
        while (index < 512) {

            LightSerial lightSerial = new LightSerial(++index);

            lightSerialDao.addSerial(lightSerial);

        }
        PreferenceUtil.put("FIRST_INIT", true);


        Logger.debug("lightSerials=" + lightSerialDao.getAllSerials().size());
    }

    private void initBluetooth() {

        // getAdapter can return null on devices without Bluetooth; promptEnableBluetooth handles
        // that case.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        //获取蓝牙适配器
        bluetoothAdapter = bluetoothManager.getAdapter();
        promptEnableBluetooth();
    }

    //没有打开蓝牙就去打开
    private void promptEnableBluetooth() {
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The result of the enable request is not used; the state receiver reacts to the
                // change instead.
                enableBT.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(enableBT);
            }
        } else {
            Log.i("blueTooth", "该手机不支持蓝牙");
        }

    }


    //为动态注册广播提供过滤器
    private IntentFilter createStateFilter() {
        IntentFilter filter = new IntentFilter();

        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return filter;
    }


    private void saveAppIdFromBluetooth() {
        if (TextUtils.isEmpty(PreferenceUtil.getString("APP_ID", ""))) {
            // Unlike saveAppId, there is no random fallback: an unavailable address stores "", so
            // a later STATE_ON tries again.
            PreferenceUtil.put("APP_ID", computeAppId());
        }
    }

    private String computeAppId() {
        String address;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            address = Settings.Secure.getString(getContentResolver(), "bluetooth_address");
        } else {//6.0以前的方法
            address = BluetoothAdapter.getDefaultAdapter().getAddress();
        }
        return toAppId(address);
    }

    //权限的预先设置
    private void initPermissionItems() {
        // These four permissions are what requestPermissions asks for, in this order.
        permissionItems = new ArrayList<>();
        permissionItems.add(new PermissionItem(Manifest.permission.RECORD_AUDIO, "录音", R.drawable.permission_ic_micro_phone));
        permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储卡", R.drawable.permission_ic_storage));
        permissionItems.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE, "手机状态", R.drawable.permission_ic_phone));
        permissionItems.add(new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, "位置", R.drawable.permission_ic_location));
    }


    //弹出退出提示框
    public void showExitDialog(final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View inflate = View.inflate(context, R.layout.dialog_confirm, null);
        builder.setView(inflate);
        TextView tvMessage = inflate.findViewById(R.id.tv_del_message);
        Button btnConfirm = inflate.findViewById(R.id.btn_confirm);
        Button btnCancel = inflate.findViewById(R.id.btn_cancel);
        tvMessage.setText(R.string.prompt_exit_app);

        final AlertDialog dialog = builder.create();
        btnConfirm.setOnClickListener(v -> {
            dialog.dismiss();
            //1.退出主界面,
            MainActivity.this.finish();
            //2.退出后台服务
            Intent intentBdService = new Intent(MainActivity.this, BDService.class);
            intentBdService.setAction("stop service");
            stopService(intentBdService);
            //3.释放进程
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);

        });
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    //fragment切换方法
    public void showFragment(Class<? extends BaseFragment> fragmentClass, Object arg) {
        FragmentNavigator.showFragment(MainActivity.this, R.id.main_container, fragmentClass, arg);
    }

    //打印信息的简便方法
    public void showToast(String msg) {
        // Uses the application context rather than this activity.
        Toast.makeText(BaseApp.appContext, msg, Toast.LENGTH_SHORT).show();
    }

    //随机生成不重复的数字
    public int[] randomUniqueInts(int min, int max, int length) {
        // Returns null when the range cannot hold length distinct values or is inverted.
        if (length > max - min + 1 || max < min) {
            return null;
        }
        int[] result = new int[length];
        int count = 0;
        while (count < length) {
            // Math.random lies in [0,1), so num falls in min..max inclusive.
            int num = (int) (Math.random() * (max - min + 1)) + min;
            boolean flag = true;
            // Unfilled slots hold 0, so a draw of 0 would be rejected as taken; with min 1, as
            // used here, that cannot occur. Duplicates are redrawn until every slot is filled.
            for (int j = 0; j < length; j++) {
                if (num == result[j]) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                result[count] = num;
                count++;
            }
        }
        return result;
    }

    /**
     * Returns true once the serials have been seeded, so callers test !isFirstInitDone() for a first
     * launch.
     */
    public boolean isFirstInitDone() {
        return PreferenceUtil.getBoolean("FIRST_INIT", false);
    }


    //检查设备是否开启了蓝牙,没有则提示
    public boolean checkBluetoothEnabled() {
        // Falls back to the default adapter if initBluetooth has not run yet.
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        boolean state = true;
        // A missing adapter or any state other than STATE_ON returns false and shows the enable
        // prompt.
        if (bluetoothAdapter == null || bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
            ToastUtil.show("蓝牙没打开,请先打开蓝牙", true);
            promptEnableBluetooth();
            state = false;
        }
        return state;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initApp();

        // Unregistered in onDestroy, matching this single registration.
        registerReceiver(bluetoothStateReceiver, createStateFilter());

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(bluetoothStateReceiver);
    }

    //处理第一个fragment的弹窗退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of the back key is routed; the method returns false in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBackKey();
        }
        return false;
    }

    public void handleBackKey() {
        String fragmentName = currentFragment.getClass().getSimpleName();
        Logger.info("onKeyDown fragmentName==" + fragmentName);
        // Matched by simple class name: MainFragment asks to exit, SettingFragment returns to
        // MainFragment, and every other fragment gets the default back handling.
        switch (fragmentName) {
            case "MainFragment":
                showExitDialog(MainActivity.this);
                break;
            case "SettingFragment":
                showFragment(MainFragment.class, null);
                break;


            default:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the analytics resume call in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Permissions are requested again on every resume, not only the first time.
        requestPermissions(MainActivity.this);
        MobclickAgent.onResume(this);
        // The adapter is fetched again and the enable prompt shown on each resume while Bluetooth
        // is off.
        initBluetooth();
    }
}
