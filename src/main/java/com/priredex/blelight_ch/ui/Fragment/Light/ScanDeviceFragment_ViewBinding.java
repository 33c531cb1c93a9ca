/*
 * Connects ScanDeviceFragment to its layout. The progress bar, loading text, scan container,
 * recycler, title and no-light text are found and cast straight onto the fragment. The add and
 * back buttons also get debouncing listeners that call the fragment's onClick(View). Both button
 * views are kept here, so unbind() can remove their listeners after it has nulled the fragment's
 * fields and before it drops the target.
 */
package com.priredex.blelight_ch.ui.Fragment.Light;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.priredex.blelight_ch.R;

public class ScanDeviceFragment_ViewBinding<T extends ScanDeviceFragment> implements Unbinder {
    protected T target;
    private View viewBtnAddLight;
    private View viewBtnBack;

    public ScanDeviceFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each of these throws at bind time if the id is missing or the view has another type, and
        // the field name in the string appears in that message.
        target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mPbLoading'", ProgressBar.class);
        target.mTvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'mTvLoading'", TextView.class);
        target.mLlScanLight = Utils.findRequiredViewAsType(source, R.id.ll_scan_light, "field 'mLlScanLight'", LinearLayout.class);
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", EasyRecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_add_light, "field 'mBtnAddLight' and method 'onClick'");
        target.mBtnAddLight = Utils.castView(view, R.id.btn_add_light, "field 'mBtnAddLight'", Button.class);
        viewBtnAddLight = view;
        // Clicks go to onClick, which checks the id to tell add from back.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onClick'");
        target.mBtnBack = Utils.castView(view, R.id.btn_back, "field 'mBtnBack'", Button.class);
        viewBtnBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvNoLight = Utils.findRequiredViewAsType(source, R.id.tv_no_light, "field 'mTvNoLight'", TextView.class);
    }

    /**
     * Must follow the constructor and run only once, since it ends by clearing this.target.
     */
    public void unbind() {
        T target = this.target;

        target.mPbLoading = null;
        target.mTvLoading = null;
        target.mLlScanLight = null;
        target.mRecycler = null;
        target.mBtnAddLight = null;
        target.mBtnBack = null;
        target.mTvTitle = null;
        target.mTvNoLight = null;
        // The retained views are used here because target.mBtnAddLight and target.mBtnBack are
        // already null.
        viewBtnAddLight.setOnClickListener(null);
        viewBtnAddLight = null;
        viewBtnBack.setOnClickListener(null);
        viewBtnBack = null;

        this.target = null;
    }
}
