/*
 * Routes clicks on the delete, confirm, cancel, rename-confirm and rename-cancel buttons under a
 * root view to EditDialog.onViewClicked, and removes that wiring on unbind. Each id must be
 * present under source, or findRequiredView throws. Each listener is a DebouncingOnClickListener,
 * which drops clicks that arrive before its posted re-enable has run.
 */
package com.priredex.blelight_ch.ui.widget.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priredex.blelight_ch.R;

public class EditDialog_ViewBinding<T extends EditDialog> implements Unbinder {
  protected T target;

  private View btnDeleteView;

  private View btnConfirmView;

  private View btnCancelView;

  private View etConfirmView;

  private View etCancelView;

  /**
   * setOnClickListener replaces any listener already on these views. On a view tree wired by
   * initViews, clicks then go to onViewClicked instead of onClick.
   */
  public EditDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onViewClicked'");
    // Each found view is kept in a field so that unbind can detach its listener later.
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onViewClicked'");
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onViewClicked'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_confirm, "method 'onViewClicked'");
    etConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_cancel, "method 'onViewClicked'");
    etCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so a binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Removing the listeners drops the references each view holds to the dialog through its
    // anonymous listener.
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    etConfirmView.setOnClickListener(null);
    etConfirmView = null;
    etCancelView.setOnClickListener(null);
    etCancelView = null;

    this.target = null;
  }
}
