/*
 * Connects SelectGroupFragment to its layout. The back, cancel and confirm buttons are found,
 * cast, stored on the fragment and given debouncing listeners that call its onClick(View). The
 * radio buttons, radio group, spinner, spinner container, name field, create-group container and
 * title are stored without listeners. The radio-group and spinner listeners are set by the
 * fragment itself, not here. unbind() nulls every field it set, removes the three button listeners
 * through the views it kept, and drops the target.
 */
package com.priredex.blelight_ch.ui.Fragment.Light;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priredex.blelight_ch.R;

public class SelectGroupFragment_ViewBinding<T extends SelectGroupFragment> implements Unbinder {
    protected T target;
    private View viewBtnBack;
    private View viewBtnCancel;
    private View viewBtnConfirm;

    public SelectGroupFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, so a layout without btn_back fails at
        // binding rather than on the first click.
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onClick'");
        target.mBtnBack = Utils.castView(view, R.id.btn_back, "field 'mBtnBack'", Button.class);
        viewBtnBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These widgets get no listener here; their only binding is the field.
        target.mRbSelectExist = Utils.findRequiredViewAsType(source, R.id.rb_select_exist, "field 'mRbSelectExist'", RadioButton.class);
        target.mRbSelectCreate = Utils.findRequiredViewAsType(source, R.id.rb_select_create, "field 'mRbSelectCreate'", RadioButton.class);
        target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'mRadioGroup'", RadioGroup.class);
        target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'mSpinner'", Spinner.class);
        target.mRlSpinner = Utils.findRequiredViewAsType(source, R.id.rl_spinner, "field 'mRlSpinner'", RelativeLayout.class);
        // tv_group_name is bound to the field mEtGroupName and must be an EditText, or the cast
        // fails with that field named.
        target.mEtGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'mEtGroupName'", EditText.class);
        target.mLlCreateGroup = Utils.findRequiredViewAsType(source, R.id.ll_create_group, "field 'mLlCreateGroup'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'onClick'");
        target.mBtnCancel = Utils.castView(view, R.id.btn_cancel, "field 'mBtnCancel'", Button.class);
        viewBtnCancel = view;
        // Like back and confirm, cancel goes to onClick, where the id chooses the branch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onClick'");
        target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
        viewBtnConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    }

    /**
     * Runs once. After it, the fragment's view fields are null, so fragment code must not touch
     * them until a new binding exists.
     */
    public void unbind() {
        T target = this.target;

        target.mBtnBack = null;
        target.mRbSelectExist = null;
        target.mRbSelectCreate = null;
        target.mRadioGroup = null;
        target.mSpinner = null;
        target.mRlSpinner = null;
        target.mEtGroupName = null;
        target.mLlCreateGroup = null;
        target.mBtnCancel = null;
        target.mBtnConfirm = null;
        target.mTvTitle = null;
        // Each retained view drops its listener, so it no longer refers to the fragment.
        viewBtnBack.setOnClickListener(null);
        viewBtnBack = null;
        viewBtnCancel.setOnClickListener(null);
        viewBtnCancel = null;
        viewBtnConfirm.setOnClickListener(null);
        viewBtnConfirm = null;

        this.target = null;
    }
}
