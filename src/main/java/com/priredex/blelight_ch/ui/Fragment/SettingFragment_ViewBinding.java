package com.priredex.blelight_ch.ui.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priredex.blelight_ch.R;

/**
 * Binds SettingFragment: each annotated view is looked up in the inflated layout and assigned to
 * its field. Clickable ones get a listener that forwards to onClick.
 */
public class SettingFragment_ViewBinding<T extends SettingFragment> implements Unbinder {

  protected T target;

  private View mBtnBackView;

  private View mImgAddDeviceView;

  private View mImgCreateGroupView;

  public SettingFragment_ViewBinding(final T target, View source) {
      this.target = target;

      // The description string names both the field and the onClick method bound to this id.
      View btnBackView = Utils.a(source, R.id.btn_back, "field 'mBtnBack' and method 'onClick'");
      target.mBtnBack = Utils.b(btnBackView, R.id.btn_back, "field 'mBtnBack'", Button.class);
      mBtnBackView = btnBackView;
      // ButterKnife's DebouncingOnClickListener filters rapid repeated clicks, so a double tap
      // does not open the same page twice.
      mBtnBackView.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View paramAnonymousView) {
              target.onClick(paramAnonymousView);
          }
      });

      View imgAddDeviceView = Utils.a(source, R.id.img_add_device, "field 'mImgAddDevice' and method 'onClick'");
      target.mImgAddDevice = Utils.b(imgAddDeviceView, R.id.img_add_device, "field 'mImgAddDevice'", ImageView.class);
      mImgAddDeviceView = imgAddDeviceView;
      mImgAddDeviceView.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View paramAnonymousView) {
              target.onClick(paramAnonymousView);
          }
      });
      View imgCreateGroupView = Utils.a(source, R.id.img_create_group, "field 'mImgCreateGroup' and method 'onClick'");
      target.mImgCreateGroup = Utils.b(imgCreateGroupView, R.id.img_create_group, "field 'mImgCreateGroup'", ImageView.class);
      mImgCreateGroupView = imgCreateGroupView;
      mImgCreateGroupView.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View paramAnonymousView) {
              target.onClick(paramAnonymousView);
          }
      });
      // tv_version has no click handler, so only the field is assigned.
      target.mtvVersion = Utils.a(source, R.id.tv_version, "field 'mtvVersion'", TextView.class);
  }


}
