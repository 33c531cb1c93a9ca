/*
 * Bottom-anchored, screen-wide dialog for renaming a light or group entry held in an
 * EditDialogModel, or for starting its deletion. The constructor inflates the edit layout and
 * sends its button clicks to onClick. onCreate sizes the window and fills the label and text field
 * from the model, so model must be set before the dialog is shown. Renaming goes through
 * confirmRename, which checks the new name against stored lights or groups before calling
 * EditCallback.onUpdate. Deleting opens a separate AlertDialog whose buttons also report to
 * onClick, and only its confirm button calls onDelete.
 */
package com.priredex.blelight_ch.ui.widget.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import com.priredex.blelight_ch.R;
import com.priredex.blelight_ch.c.util.Logger;
import com.priredex.blelight_ch.data.bean.EditDialogModel;
import com.priredex.blelight_ch.data.bean.Light;
import com.priredex.blelight_ch.data.bean.LightGroup;
import com.priredex.blelight_ch.data.ormlite.dao.LightDao;
import com.priredex.blelight_ch.data.ormlite.dao.LightGroupDao;

import java.util.List;

public class EditDialog extends Dialog implements
        View.OnClickListener {
    private Context context;
    TextView tvName;
    EditText etName;
    Button btnDelete;
    Button etCancel;
    Button etConfirm;

    TextView tvDelMessage;
    Button btnCancel;
    Button btnConfirm;

    /**
     * Entry being edited. It is read in onCreate and by every action, and confirmRename renames it
     * in place before onUpdate.
     */
    public EditDialogModel model;
    /**
     * Newest delete-confirmation dialog. It is replaced on each showConfirmDialog and closed by
     * its own cancel and confirm buttons.
     */
    private AlertDialog confirmDialog;
    /**
     * Created on first use and then reused, so each message replaces the view of one Toast instead
     * of stacking toasts.
     */
    private Toast toast;
    private int screenHeight;

    /**
     * Receives rename and delete results. onClick calls it without a null check, so it must be set
     * before the user can confirm anything.
     */
    private EditCallback callback;
    /**
     * Verb placed in the delete prompt. A null or empty value becomes 删除 on the first delete
     * click, and that value then stays.
     */
    private String actionName;

    public interface EditCallback {
        void onUpdate(EditDialogModel model);

        void onDelete(EditDialogModel model);
    }

    @SuppressLint("InflateParams")
    public EditDialog(Context context, int theme) {
        super(context, theme);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_edit, null);
        initViews(contentView);
        this.context = context;

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.quick_option_close);
        anim.setInterpolator(new LinearInterpolator());
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Returning true consumes touches that reach the content root itself, so they go no
        // further than this view.
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        super.setContentView(contentView);
    }

    public EditDialog(Context context, EditDialogModel model) {
        // Delegates to the theme constructor, so the views exist before model is assigned. The
        // model is first read in onCreate.
        this(context, R.style.quick_option_dialog);
        Logger.info("EditDialog INIT");
        this.model = model;
        this.context = context;
    }


    /**
     * Caches the edit layout's widgets and makes this dialog the click listener for the clear,
     * delete, cancel and confirm buttons, so all four land in onClick.
     */
    private void initViews(View view) {
        tvName = view.findViewById(R.id.tv_name);
        etName = view.findViewById(R.id.et_name);
        btnDelete = view.findViewById(R.id.btn_delete);
        etCancel = view.findViewById(R.id.et_cancel);
        etConfirm = view.findViewById(R.id.et_confirm);
        view.findViewById(R.id.btn_clear).setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        etCancel.setOnClickListener(this);
        etConfirm.setOnClickListener(this);
    }

    private void initConfirmViews(View view) {
        tvDelMessage = view.findViewById(R.id.tv_del_message);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    /**
     * 提示确认删除
     */
    protected void showConfirmDialog(Context context, String message) {
        // Each call inflates a fresh confirm layout and rebinds tvDelMessage, btnCancel and
        // btnConfirm to it. Its buttons report to this dialog's onClick even after the edit dialog
        // has been dismissed.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View customView = View.inflate(context, R.layout.dialog_confirm, null);
        builder.setView(customView);
        initConfirmViews(customView);
        confirmDialog = builder.create();
        tvDelMessage.setText(message);
        confirmDialog.show();
    }


    public void setCallback(EditCallback callback) {
        this.callback = callback;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void showToast(String info) {
        // Shows info centred on screen through the single reused toast, with a freshly inflated
        // my_toast view each time.
        Context context = getContext();
        View view = View.inflate(context, R.layout.my_toast, null);
        TextView tv = view.findViewById(R.id.tv_msg);
        tv.setSelected(true);
        tv.setText(info);
        if (toast == null) {
            toast = new Toast(context);
        }
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 判断灯名是否已存在
     */
    public boolean isLightNameAvailable(String name) {
        // Loads every stored light and compares names exactly with equals. The first match shows a
        // toast and returns false, and an empty table returns true.
        LightDao lightDao = new LightDao(context);
        List<Light> allLights = lightDao.getAllLights();
        for (Light a : allLights) {
            if (a.getName().equals(name)) {
                showToast("该灯名已存在,请再试其他名字");
                return false;
            }
        }
        return true;
    }

    public boolean isGroupNameAvailable(String name) {
        // Same scan as isLightNameAvailable, but over the stored groups and with its own
        // duplicate-name toast.
        LightGroupDao lightGroupDao = new LightGroupDao(context);
        List<LightGroup> allGroups = lightGroupDao.getAllGroups();
        for (LightGroup a : allGroups) {
            if (a.getName().equals(name)) {
                showToast("该组名已存在,请再试其他名字");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Handles both the edit dialog's buttons and the confirm dialog's buttons, which
        // initConfirmViews points here.
        switch (view.getId()) {
            case R.id.btn_cancel:
                confirmDialog.dismiss();
                break;
            case R.id.btn_clear:
                etName.setText("");
                break;
            case R.id.btn_confirm:
                //确定删除
                callback.onDelete(model);
                confirmDialog.dismiss();
                break;
            case R.id.btn_delete:
                //删除前提示一下
                if (TextUtils.isEmpty(actionName)) actionName = "删除";
                // Example: with actionName unset and model name Lamp1, the prompt reads 确定删除Lamp1
                // ?. The prompt is shown first and the edit dialog is closed afterwards, so only
                // the prompt stays on screen.
                showConfirmDialog(context, "确定" + actionName + model.getName() + " ?");
                dismiss();
                break;
            case R.id.et_cancel:
                dismiss();
                break;
            case R.id.et_confirm:
                confirmRename();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("EditDialog onCreate");
        // onCreate runs on the first show, after the constructors have run. The window is pinned
        // to the bottom and stretched to the display's full width.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth(); //宽度与屏幕相同
        screenHeight = d.getHeight();
        getWindow().setAttributes(p);     //设置生效

        // model and its name must be non-null here. The cursor goes after the last character, so
        // typing extends the current name.
        String defaultLightName = model.getName();
        Logger.debug("EditDialog model==" + model.toString());
        tvName.setText(model.getTv_name() + ":");
        etName.setText(defaultLightName);
        etName.setSelection(defaultLightName.length());

    }

    private void confirmRename() {
        // The name is trimmed, so one made only of spaces counts as empty. An empty name shows a
        // toast and closes the dialog. An unchanged name closes it with no callback. A duplicate
        // shows a toast and keeps the dialog open. Any other name renames the model and calls
        // onUpdate before closing.
        String newLightName = etName.getText().toString().trim();
        //命名无重复，防重名
        if (!TextUtils.isEmpty(newLightName)) {
            //相等重名无变化
            if (newLightName.equals(model.getName())) {
                dismiss();
                return;
            }
            //灯名重复更改失败
            if (model.getTv_name().equals("灯名") && !isLightNameAvailable(newLightName) ||
                    model.getTv_name().equals("组名") && !isGroupNameAvailable(newLightName)) {
                // && binds tighter than ||, so only a 灯名 entry is checked against lights and only
                // a 组名 entry against groups; any other label skips the check. Returning without
                // dismiss keeps the typed text for another try.
                return;
            }
            // The model is changed in place before onUpdate, so the caller receives the same
            // object carrying the new name.
            model.setName(newLightName);
            callback.onUpdate(model);
        } else {
            showToast(model.getTv_name() + "不能为空，修改失败");
        }

        dismiss();
    }

    @OnClick
    public void onViewClicked(View view) {
        // Click entry used by the ButterKnife binding. Unlike onClick, it has no clear case, and
        // its delete prompt always says 删除 whatever actionName holds.
        switch (view.getId()) {
            case R.id.btn_cancel:
                confirmDialog.dismiss();
                break;
            case R.id.btn_confirm:
                //确定删除
                callback.onDelete(model);
                confirmDialog.dismiss();
                break;
            case R.id.btn_delete:
                //删除前提示一下
                showConfirmDialog(context, "确定删除" + model.getName() + " ?");
                dismiss();
                break;
            case R.id.et_cancel:
                dismiss();
                break;
            case R.id.et_confirm:
                confirmRename();
                break;

        }
    }
}
