/*
 * Lists the lights that the light DAO returns for group id 0 and lets the user pick one of them to
 * put into a group. Each resume reloads that list, asks the base class to select its first row and
 * then shows either the list with its add button or the no-light text. The add button opens
 * SelectGroupFragment with the selected light as its argument, or shows a toast when no light is
 * selected.
 */
package com.priredex.blelight_ch.ui.Fragment.Light;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.priredex.blelight_ch.R;
import com.priredex.blelight_ch.ui.adapter.LightListAdapter;

public class CreateGroupFragment extends BaseLightFragment {


    @BindView(R.id.btn_back)
    Button mBtnBack;
    @BindView(R.id.recycler)
    EasyRecyclerView mRecycler;

    @BindView(R.id.btn_add_light)
    Button mBtnAddLight;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_no_light)
    TextView mTvNoLight;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_group;
    }

    @Override
    public void initView(View view) {
        setupLightRecycler(mRecycler, new LightListAdapter(getActivity()));
        mTvTitle.setText(getString(R.string.add_group));
    }

    private void loadUngroupedLights() {
        // Group id 0 is passed as it stands. The result replaces the adapter data before selection
        // and visibility run, so both of them see the new row count.
        mAdapter.setData(mActivity.lightDao.getLightsByGroup(0));
        selectLight(0);
        updateVisibility();
    }


    private void updateVisibility() {
        // A value above zero from mAdapter.getCount() shows the list and the add button. Otherwise only
        // the no-light text is shown.
        boolean hasLights = mAdapter.getCount() > 0;
        mTvNoLight.setVisibility(hasLights ? View.GONE : View.VISIBLE);
        mRecycler.setVisibility(hasLights ? View.VISIBLE : View.GONE);
        mBtnAddLight.setVisibility(hasLights ? View.VISIBLE : View.GONE);
    }


    @OnClick({R.id.btn_back, R.id.btn_add_light})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                goBack();
                break;
            case R.id.btn_add_light:
                // mSelectedLight is held by the base class. Only a non-null light is passed on to
                // the next fragment.
                if (mSelectedLight != null) {
                    startFragmentWithArgument(SelectGroupFragment.class, mSelectedLight);
                } else {
                    showToast(getString(R.string.cant_not_group));
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume(), so every call reloads the list from the database.
        loadUngroupedLights();
    }
}
