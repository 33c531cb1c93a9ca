/*
 * Connects NewGroupFragment to its layout. The back, confirm and cancel buttons are found, cast to
 * Button and stored on the fragment, and each gets a debouncing listener that calls
 * onViewClicked(View). The title, the name field and the create-group container are found and cast
 * without listeners. unbind() reverses this by nulling the fragment's fields, removing the three
 * listeners and dropping the target, and it is meant to run once after construction.
 */
package com.priredex.blelight_ch.ui.Fragment.Light;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priredex.blelight_ch.R;

public class NewGroupFragment_ViewBinding<T extends NewGroupFragment> implements Unbinder {
    protected T target;
    private View viewBtnBack;
    private View viewBtnConfirm;
    private View viewBtnCancel;

    public NewGroupFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Throws at bind time if btn_back is absent from the layout; the string names the field
        // and method for that message.
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onViewClicked'");
        target.mBtnBack = Utils.castView(view, R.id.btn_back, "field 'mBtnBack'", Button.class);
        viewBtnBack = view;
        // The debounced listener forwards to onViewClicked, where the view id decides between
        // going back, cancelling and confirming.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onViewClicked'");
        target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
        viewBtnConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'onViewClicked'");
        target.mBtnCancel = Utils.castView(view, R.id.btn_cancel, "field 'mBtnCancel'", Button.class);
        viewBtnCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // A wrong widget type here, such as tv_group_name not being an EditText, fails with a cast
        // error that names the field.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'mTvGroupName'", EditText.class);
        target.mLlCreateGroup = Utils.findRequiredViewAsType(source, R.id.ll_create_group, "field 'mLlCreateGroup'", LinearLayout.class);
    }

    /**
     * Leaves the views themselves alone and only cuts the references between them and the
     * fragment.
     */
    public void unbind() {
        T target = this.target;

        target.mBtnBack = null;
        target.mBtnConfirm = null;
        target.mBtnCancel = null;
        target.mTvTitle = null;
        target.mTvGroupName = null;
        target.mLlCreateGroup = null;
        // The listeners are removed through the retained views, because the fragment's button
        // fields were just set to null.
        viewBtnBack.setOnClickListener(null);
        viewBtnBack = null;
        viewBtnConfirm.setOnClickListener(null);
        viewBtnConfirm = null;
        viewBtnCancel.setOnClickListener(null);
        viewBtnCancel = null;

        this.target = null;
    }
}
