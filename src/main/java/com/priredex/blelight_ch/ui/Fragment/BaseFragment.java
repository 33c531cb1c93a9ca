/*
 * Base class for every screen shown in MainActivity's main container. onCreate keeps a reference
 * to MainActivity and opens the light, group and serial DAOs. onCreateView inflates getLayoutId(),
 * binds annotated views, hands the view to initView() and then looks up the optional tv_msg text.
 * onResume and onPause mark the page as the activity's current fragment and start and end its
 * analytics page. Screens switch through FragmentNavigator, which passes an argument object to the
 * next screen. EventBus registration is opt-in through registerEventBus() and is undone in
 * onDestroy.
 */
package com.priredex.blelight_ch.ui.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.priredex.blelight_ch.R;
import com.priredex.blelight_ch.c.util.ToastUtil;
import com.priredex.blelight_ch.data.bean.LightGroup;
import com.priredex.blelight_ch.data.ormlite.dao.LightDao;
import com.priredex.blelight_ch.data.ormlite.dao.LightGroupDao;
import com.priredex.blelight_ch.data.ormlite.dao.LightSerialDao;
import com.priredex.blelight_ch.ui.MainActivity;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public abstract class BaseFragment extends Fragment {

    /**
     * Payload passed in by FragmentNavigator before the transaction commits; subclasses read it in
     * onResume, for example to take a LightGroup.
     */
    protected Object mArgument;

    public MainActivity mActivity;
    protected LightSerialDao mSerialDao;
    protected LightGroupDao mGroupDao;
    protected LightDao mLightDao;
    private float mDensity;
    protected TextView mTvMsg;
    private String mPageName = "";
    private Toast mToast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);
        // Binding comes before initView() so that subclasses can use their @BindView fields there.
        ButterKnife.bind(this, view);
        initView(view);
        // Looked up after initView(), so it is still null during initView(); it also stays null
        // when the layout has no tv_msg.
        mTvMsg = view.findViewById(R.id.tv_msg);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity stays null when the host is any other activity.
        if (getActivity() instanceof MainActivity) {
            mActivity = (MainActivity) getActivity();
        }
        // Each fragment builds its own DAO instances from getContext().
        mLightDao = new LightDao(getContext());
        mGroupDao = new LightGroupDao(getContext());
        mSerialDao = new LightSerialDao(getContext());
    }

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public Object getArgument() {
        return mArgument;
    }

    public void setArgument(Object mArgument) {
        this.mArgument = mArgument;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This page becomes the activity's current fragment. onPause() and onDestroy() set it
        // back to null.
        mActivity.currentFragment = this;
        // The simple class name is the analytics page name, so onPageEnd in onPause() reports the
        // same name.
        mPageName = getClass().getSimpleName();
        MobclickAgent.onPageStart(mPageName);
        if(mDensity < 0){
            mDensity = getContext().getResources().getDisplayMetrics().density;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        mActivity.currentFragment = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.currentFragment = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 启动Fragment
     */
    public void startFragment(Class<? extends BaseFragment> clazz) {
        // With a null argument, a reused instance of clazz keeps whatever argument it was given
        // before.
        FragmentNavigator.showFragment(mActivity, R.id.main_container, clazz, null);
    }

    /**
     * 启动Fragment
     */
    public void startFragmentWithArgument(Class<? extends BaseFragment> clazz, Object object) {
        FragmentNavigator.showFragment(mActivity, R.id.main_container, clazz, object);
    }

    /**
     * 模拟点击返回按钮
     */
    public void goBack() {
        // Goes through the activity's own back handling, so a screen's back button and the
        // hardware back key pop screens the same way.
        mActivity.handleBackKey();
    }

    /**
     * 注册EventBus
     */
    public void registerEventBus() {
        // The check makes repeated calls harmless, since EventBus refuses a second registration of
        // the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void showToast(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * Returns false for a null or empty name, or for a name that exactly and case-sensitively
     * equals a stored group's name; e.g. an existing "Kitchen" rejects "Kitchen" but accepts
     * "kitchen". The user is shown a toast for each rejection.
     */
    protected boolean validateGroupName(String name) {
        if (TextUtils.isEmpty(name)) {
            showToast("组名不能为空", true);
            return false;
        }
        List<LightGroup> groupList = mGroupDao.getAllGroups();
        // With no stored groups, any non-empty name is valid.
        if (groupList == null || groupList.size() < 1) {
            return true;
        }

        for (LightGroup g : groupList) {
            if (g.getName().equals(name)) {
                showToast("该组名已存在，请重试其他组名！", true);
                return false;
            }
        }
        return true;
    }

    protected void showToast(String msg, boolean isSuccess) {
        ToastUtil.show(msg, isSuccess);
    }
}
