/*
 * Lets the user name a new light group. On confirm, the typed name is validated, saved as a
 * LightGroup with a fresh id, and passed to AddGroupFragment, and then the soft keyboard is
 * hidden. Back and cancel both discard the typed text and return to the previous screen.
 */
package com.priredex.blelight_ch.ui.Fragment.Light;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.priredex.blelight_ch.R;
import com.priredex.blelight_ch.c.serial.SerialNumberGenerator;
import com.priredex.blelight_ch.data.bean.LightGroup;
import com.priredex.blelight_ch.ui.Fragment.BaseFragment;

public class NewGroupFragment extends BaseFragment {
    @BindView(R.id.btn_back)
    Button mBtnBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.btn_cancel)
    Button mBtnCancel;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    @BindView(R.id.tv_group_name)
    EditText mTvGroupName;
    @BindView(R.id.ll_create_group)
    LinearLayout mLlCreateGroup;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_group;
    }

    @Override
    public void initView(View rootView) {

    }

    /**
     * Back and cancel act the same way, and the text field is cleared first so the old name is not
     * shown when this screen is used again.
     */
    @OnClick({R.id.btn_back, R.id.btn_cancel, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                mTvGroupName.setText("");
                goBack();
                break;
            case R.id.btn_cancel:
                mTvGroupName.setText("");
                goBack();
                break;
            // The keyboard is hidden whether or not createGroup() saved anything.
            case R.id.btn_confirm:
                createGroup();
                hideKeyboard();
                break;
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // The fragment must be attached, since getActivity() is used directly.
        InputMethodManager imn = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View icv = getActivity().getCurrentFocus();
        // There is nothing to hide when no view has focus or the focused view has no window yet.
        if (null != icv) {
            IBinder token = icv.getWindowToken();
            if (null != token) {
                // With HIDE_NOT_ALWAYS the keyboard stays up if it was shown with SHOW_FORCED.
                imn.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void createGroup() {
        String groupName = mTvGroupName.getText().toString();
        // validateGroupName comes from BaseFragment; when it returns false nothing is saved and
        // the text stays in the field for editing.
        if (validateGroupName(groupName)) {
            //保存组到数据库
            int groupId = SerialNumberGenerator.nextGroupId();
            LightGroup group = new LightGroup(groupId, groupName);
            mGroupDao.addGroup(group);
            mTvGroupName.setText("");
            //转到添加灯泡给组的界面中
            startFragmentWithArgument(AddGroupFragment.class, group);
            showToast("创建新组成功.");
        }
    }
}
