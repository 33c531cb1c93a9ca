/*
 * Settings screen: shows the app's version name and offers three actions, back, scan for devices
 * (ScanDeviceFragment) and create a group (NewGroupFragment). Each tap goes through BaseFragment's
 * navigation, so the next screen replaces this one in the main container and joins the back stack.
 */
package com.priredex.blelight_ch.ui.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.priredex.blelight_ch.R;
import com.priredex.blelight_ch.c.serial.AppUtils;
import com.priredex.blelight_ch.data.bean.SettingBean;
import com.priredex.blelight_ch.ui.Fragment.Light.NewGroupFragment;
import com.priredex.blelight_ch.ui.Fragment.Light.ScanDeviceFragment;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends BaseFragment {


    private List<SettingBean> mSettingList = new ArrayList<>();
    @BindView(R.id.btn_back)
    Button mBtnBack;
    @BindView(R.id.img_add_device)
    ImageView mImgAddDevice;
    @BindView(R.id.img_create_group)
    ImageView mImgCreateGroup;
    @BindView(R.id.tv_version)
    TextView mtvVersion;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void initView(View view) {
        // The version name comes from AppUtils, and the text is set once when the view is built.
        String version = "版本号：" + AppUtils.getVersionName(getContext());
        mtvVersion.setText(version);
    }


    @OnClick({R.id.btn_back, R.id.img_add_device, R.id.img_create_group})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                goBack();
                break;
            case R.id.img_add_device:
                // Neither screen takes an argument, so startFragment() passes none.
                startFragment(ScanDeviceFragment.class);
                break;
            case R.id.img_create_group:
                startFragment(NewGroupFragment.class);
                break;
        }
    }


}
