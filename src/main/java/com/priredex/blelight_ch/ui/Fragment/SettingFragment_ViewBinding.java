/*
 * Connects SettingFragment's annotated fields to its layout and sends taps on the back, add-device
 * and create-group views to the fragment's onClick. Each clickable view is found by id, cast to
 * its field type, stored on the fragment and kept here so its listener can be detached later; the
 * version text is looked up and cast in one step. A missing or wrongly typed view fails at once,
 * naming the field. unbind() clears the four fields and the three listeners and may be called once
 * only.
 */
package com.priredex.blelight_ch.ui.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priredex.blelight_ch.R;

public class SettingFragment_ViewBinding<T extends SettingFragment> implements Unbinder {

  /**
   * Cleared by unbind(), which is how a second call is detected.
   */
  protected T target;

  private View mBtnBackView;

  private View mImgAddDeviceView;

  private View mImgCreateGroupView;

  public SettingFragment_ViewBinding(final T target, View source) {
      this.target = target;

      View btnBackView = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onClick'");
      target.mBtnBack = Utils.castView(btnBackView, R.id.btn_back, "field 'mBtnBack'", Button.class);
      mBtnBackView = btnBackView;
      // The debouncing listener drops a click that follows another too closely, so a double tap
      // does not open a screen twice.
      mBtnBackView.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
              target.onClick(v);
          }
      });

      View imgAddDeviceView = Utils.findRequiredView(source, R.id.img_add_device, "field 'mImgAddDevice' and method 'onClick'");
      target.mImgAddDevice = Utils.castView(imgAddDeviceView, R.id.img_add_device, "field 'mImgAddDevice'", ImageView.class);
      mImgAddDeviceView = imgAddDeviceView;
      // Both image views are bound as clickable ImageViews; their clicks reach the same onClick
      // switch on the view id.
      mImgAddDeviceView.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
              target.onClick(v);
          }
      });
      View imgCreateGroupView = Utils.findRequiredView(source, R.id.img_create_group, "field 'mImgCreateGroup' and method 'onClick'");
      target.mImgCreateGroup = Utils.castView(imgCreateGroupView, R.id.img_create_group, "field 'mImgCreateGroup'", ImageView.class);
      mImgCreateGroupView = imgCreateGroupView;
      mImgCreateGroupView.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
              target.onClick(v);
          }
      });
      // The version text has no click handler, so only the field is set.
      target.mtvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mtvVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() fails here instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnBack = null;
    target.mImgAddDevice = null;
    target.mImgCreateGroup = null;
    target.mtvVersion = null;

    // Listeners are removed so the views no longer call into the fragment after its fields are
    // nulled.
    mBtnBackView.setOnClickListener(null);
    mBtnBackView = null;
    mImgAddDeviceView.setOnClickListener(null);
    mImgAddDeviceView = null;
    mImgCreateGroupView.setOnClickListener(null);
    mImgCreateGroupView = null;

    this.target = null;
  }
}
