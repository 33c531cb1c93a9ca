/*
 * Binds CreateGroupFragment's annotated fields to the views of its layout and sends taps on the
 * back and add buttons to its onClick. The constructor looks up each view by id and fails at once
 * if a view is missing or has the wrong type. It keeps the two clickable views so that unbind can
 * detach their listeners. unbind clears every bound field and listener and then drops the target,
 * so a second call throws.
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

public class CreateGroupFragment_ViewBinding<T extends CreateGroupFragment> implements Unbinder {
  protected T target;

  private View viewBtnBack;

  private View viewBtnAddLight;

  public CreateGroupFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onClick'");
    target.mBtnBack = Utils.castView(view, R.id.btn_back, "field 'mBtnBack'", Button.class);
    viewBtnBack = view;
    // DebouncingOnClickListener filters out taps that come in quick succession, so a double tap
    // runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", EasyRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_light, "field 'mBtnAddLight' and method 'onClick'");
    target.mBtnAddLight = Utils.castView(view, R.id.btn_add_light, "field 'mBtnAddLight'", Button.class);
    viewBtnAddLight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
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
    // target is null only after an earlier unbind, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnBack = null;
    target.mRecycler = null;
    target.mBtnAddLight = null;
    target.mTvTitle = null;
    target.mTvNoLight = null;

    // The listeners are removed through the stored views, because the target's button fields were
    // already set to null above.
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnAddLight.setOnClickListener(null);
    viewBtnAddLight = null;

    this.target = null;
  }
}
