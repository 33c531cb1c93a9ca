/*
 * Connects MainFragment to its inflated layout and later disconnects it. The constructor looks up
 * each required view in the source view and stores it in the matching field of the target
 * fragment. Seven clickable buttons also get a debouncing listener that forwards every click to
 * the fragment's single onClick(View) method. Each clickable view is kept in a private field here,
 * so that unbind() can remove its listener after the fragment's fields are nulled. unbind() must
 * run after the constructor and only once, because it clears this.target at the end.
 */
package com.priredex.blelight_ch.ui.Fragment.Light;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.priredex.blelight_ch.R;
import com.priredex.blelight_ch.ui.widget.SeekArc;

public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder {
    /**
     * Fragment whose fields are filled and whose onClick receives the clicks; it is null after
     * unbind().
     */
    protected T target;
    /**
     * Kept apart from the fragment's field so unbind() can still reach the view to remove its
     * listener; for btn_aux this is the only reference at all.
     */
    private View viewBtnLightOn;
    private View viewBtnLightOff;
    private View viewBtnTabAll;
    private View viewBtnTabGroup;
    private View viewBtnTabSetting;
    private View viewBtnVoice;
    private View viewBtnAux;

    public MainFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description string is used only in the exception message that findRequiredView
        // throws when the id is missing from the layout, so a missing button fails here at bind
        // time and not on first use.
        view = Utils.findRequiredView(source, R.id.btn_light_on, "field 'mBtnLightOn' and method 'onClick'");
        // castView throws if the found view is not a Button, and names the field in its message.
        target.mBtnLightOn = Utils.castView(view, R.id.btn_light_on, "field 'mBtnLightOn'", Button.class);
        viewBtnLightOn = view;
        // DebouncingOnClickListener ignores clicks on any debounced view until a task it posts
        // re-enables clicking, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All seven buttons share one handler, and the fragment tells them apart by
                // v.getId().
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_light_off, "field 'mBtnLightOff' and method 'onClick'");
        target.mBtnLightOff = Utils.castView(view, R.id.btn_light_off, "field 'mBtnLightOff'", Button.class);
        viewBtnLightOff = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // findRequiredViewAsType finds and casts in one step; these views get no listener, so no
        // extra reference is kept.
        target.mRecyclerLight = Utils.findRequiredViewAsType(source, R.id.recycler_light, "field 'mRecyclerLight'", EasyRecyclerView.class);
        target.mRecyclerGroup = Utils.findRequiredViewAsType(source, R.id.recycler_group, "field 'mRecyclerGroup'", EasyRecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_tab_all, "field 'mBtnTabAll' and method 'onClick'");
        target.mBtnTabAll = Utils.castView(view, R.id.btn_tab_all, "field 'mBtnTabAll'", Button.class);
        viewBtnTabAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_tab_group, "field 'mBtnTabGroup' and method 'onClick'");
        target.mBtnTabGroup = Utils.castView(view, R.id.btn_tab_group, "field 'mBtnTabGroup'", Button.class);
        viewBtnTabGroup = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_tab_setting, "field 'mBtnTabSetting' and method 'onClick'");
        target.mBtnTabSetting = Utils.castView(view, R.id.btn_tab_setting, "field 'mBtnTabSetting'", Button.class);
        viewBtnTabSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mLlTabBottom = Utils.findRequiredViewAsType(source, R.id.ll_tab_bottom, "field 'mLlTabBottom'", LinearLayout.class);
        target.mSeekLogo = Utils.findRequiredViewAsType(source, R.id.seek_logo, "field 'mSeekLogo'", SeekArc.class);
        view = Utils.findRequiredView(source, R.id.btn_voice, "field 'mBtnVoice' and method 'onClick'");
        target.mBtnVoice = Utils.castView(view, R.id.btn_voice, "field 'mBtnVoice'", Button.class);
        viewBtnVoice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // btn_aux is bound only for its click, so it is found but never cast or stored on the
        // fragment.
        view = Utils.findRequiredView(source, R.id.btn_aux, "method 'onClick'");
        viewBtnAux = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Clears the fragment's view fields first, then detaches every listener, so no view keeps a
     * listener that refers to the fragment.
     */
    public void unbind() {
        // Local copy, because this.target is cleared at the end.
        T target = this.target;

        target.mBtnLightOn = null;
        target.mBtnLightOff = null;
        target.mRecyclerLight = null;
        target.mRecyclerGroup = null;
        target.mBtnTabAll = null;
        target.mBtnTabGroup = null;
        target.mBtnTabSetting = null;
        target.mLlTabBottom = null;
        target.mSeekLogo = null;
        target.mBtnVoice = null;
        viewBtnLightOn.setOnClickListener(null);
        viewBtnLightOn = null;
        viewBtnLightOff.setOnClickListener(null);
        viewBtnLightOff = null;
        viewBtnTabAll.setOnClickListener(null);
        viewBtnTabAll = null;
        viewBtnTabGroup.setOnClickListener(null);
        viewBtnTabGroup = null;
        viewBtnTabSetting.setOnClickListener(null);
        viewBtnTabSetting = null;
        viewBtnVoice.setOnClickListener(null);
        viewBtnVoice = null;
        viewBtnAux.setOnClickListener(null);
        viewBtnAux = null;

        // After this the binding is spent; binding again needs a new instance.
        this.target = null;
    }
}
