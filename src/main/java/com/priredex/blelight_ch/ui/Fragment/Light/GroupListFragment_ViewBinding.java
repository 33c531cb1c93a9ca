/*
 * Binds GroupListFragment's annotated fields to the views of its layout and sends taps on its back
 * and add buttons to onClick. Each view is looked up by id with a required-view check, which fails
 * when the view is missing or has another type. The two clickable views are stored so that unbind
 * can remove their listeners. unbind then clears the bound fields and the target, and a second
 * call throws IllegalStateException.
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

public class GroupListFragment_ViewBinding<T extends GroupListFragment> implements Unbinder {
  protected T target;

  private View viewBtnBack;

  private View viewBtnAddLight;

  public GroupListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onClick'");
    target.mBtnBack = Utils.castView(view, R.id.btn_back, "field 'mBtnBack'", Button.class);
    viewBtnBack = view;
    // Taps that come in quick succession are filtered out, so onClick runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", EasyRecyclerView.class);
    target.mTvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'mTvGroupName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_light, "field 'mBtnAddLight' and method 'onClick'");
    target.mBtnAddLight = Utils.castView(view, R.id.btn_add_light, "field 'mBtnAddLight'", Button.class);
    viewBtnAddLight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnBack = null;
    target.mRecycler = null;
    target.mTvGroupName = null;
    target.mBtnAddLight = null;

    // The listeners are detached through the stored views, because the button fields were set to
    // null just above.
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnAddLight.setOnClickListener(null);
    viewBtnAddLight = null;

    this.target = null;
  }
}
