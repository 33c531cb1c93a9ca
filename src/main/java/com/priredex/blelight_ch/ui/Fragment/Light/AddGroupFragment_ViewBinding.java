/*
 * Connects AddGroupFragment's annotated fields to the views of its layout and sends clicks on the
 * back and add buttons to the fragment's onClick. The constructor looks up each required view by
 * id, casts it to the field's type and stores it on the target, failing with the quoted field name
 * if the view is missing or has the wrong type. The two clickable views are kept here so unbind()
 * can detach their listeners. unbind() clears the target's fields and listeners and may be called
 * once only.
 */
package com.priredex.blelight_ch.ui.Fragment.Light;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.priredex.blelight_ch.R;

public class AddGroupFragment_ViewBinding<T extends AddGroupFragment> implements Unbinder {

  /**
   * Null after unbind(); a second unbind() then throws.
   */
  protected T target;

  private View mBtnBackView;

  private View mBtnAddLightView;

  public AddGroupFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View btnBackView = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onClick'");
    target.mBtnBack = Utils.castView(btnBackView, R.id.btn_back, "field 'mBtnBack'", Button.class);
    mBtnBackView = btnBackView;
    // The debouncing listener drops a click that follows another too closely, so a double tap is
    // forwarded once.
    mBtnBackView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });


    // The recycler, title and "no light" text need no listener, so they are looked up and cast in
    // one step.
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", EasyRecyclerView.class);
    View btnAddLightView = Utils.findRequiredView(source, R.id.btn_add_light, "field 'mBtnAddLight' and method 'onClick'");
    target.mBtnAddLight = Utils.castView(btnAddLightView, R.id.btn_add_light, "field 'mBtnAddLight'", Button.class);
    mBtnAddLightView = btnAddLightView;
    mBtnAddLightView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvNoLight = Utils.findRequiredViewAsType(source, R.id.tv_no_light, "field 'mTvNoLight'", TextView.class);

  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind().
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnBack = null;
    target.mRecycler = null;
    target.mBtnAddLight = null;
    target.mTvTitle = null;
    target.mTvNoLight = null;

    // Removing the listeners stops them from calling back into a fragment whose fields are now
    // null.
    mBtnBackView.setOnClickListener(null);
    mBtnBackView = null;
    mBtnAddLightView.setOnClickListener(null);
    mBtnAddLightView = null;

    this.target = null;
  }
}
