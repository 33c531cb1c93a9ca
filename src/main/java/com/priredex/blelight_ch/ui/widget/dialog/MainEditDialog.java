/*
 * Variant of the edit dialog whose delete button tells a short tap from a long hold. A tap leads
 * to a normal delete prompt, and holding for five seconds or more leads to a force-delete prompt.
 * The button's touch listener starts a thread running longPressTask, and codes 1000 or 1001 are
 * posted to a main-looper Handler. The Handler records the choice in pendingAction and opens the
 * confirm dialog. Its confirm button, handled in onClick, calls onDelete or onForceDelete
 * according to pendingAction and then resets it to DELETE. Renaming goes through confirmRename,
 * which validates against stored lights or groups.
 */
package com.priredex.blelight_ch.ui.widget.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

public class MainEditDialog extends Dialog implements
        View.OnClickListener {
    private Context context;
    TextView tvName;
    EditText etName;
    Button btnDelete;
    Button etCancel;
    Button etConfirm;
    /**
     * Time of the latest ACTION_DOWN in milliseconds. It is the base for both the 500 ms tap test
     * and the 5000 ms hold test.
     */
    long pressStartTime = 0;
    /**
     * Last time sampled by longPressTask during the press. ACTION_UP reads it to measure how long
     * the button was held.
     */
    long pressNow = 0;
    /**
     * volatile because the touch listener writes it on the main thread while longPressTask polls
     * it on its own thread. Setting it to false ends that loop.
     */
    volatile boolean pressing = false;

    TextView tvDelMessage;
    Button btnCancel;
    Button btnConfirm;

    public EditDialogModel model;
    private AlertDialog confirmDialog;
    private Toast toast;
    private int screenHeight;

    private MainEditCallback callback;
    private String actionName;

    /**
     * onClick calls onForceDelete only when the confirm button is pressed while pendingAction is
     * FORCE_DELETE.
     */
    public interface MainEditCallback {
        void onUpdate(EditDialogModel model);

        void onDelete(EditDialogModel model);

        void onForceDelete(EditDialogModel model);
    }


    @SuppressLint("InflateParams")
    public MainEditDialog(Context context, int theme) {
        super(context, theme);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_edit, null);
        initViews(contentView);
        this.context = context;
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.quick_option_close);
        anim.setInterpolator(new LinearInterpolator());
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView.setOnTouchListener((v, event) -> {
            return true;
        });
        super.setContentView(contentView);
    }

    public MainEditDialog(Context context, EditDialogModel model) {
        this(context, R.style.quick_option_dialog);
        Logger.info("EditDialog INIT");
        this.model = model;
        this.context = context;
    }

    /**
     * Posts through the main-looper handler, so the press thread never touches views itself.
     */
    private void sendMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    // 按住超过5秒后，在松开前持续发送长按消息
    public Runnable longPressTask = () -> {
        // Loops until pressing turns false and updates pressNow on each pass. Example: pressed at
        // 10000, the hold reaches 5000 ms at 15000 and 1001 is posted, then again about every 100
        // ms until release. Before that point the loop only samples the time.
        while (pressing) {
            pressNow = System.currentTimeMillis();
            if (pressNow - pressStartTime >= 5000) {
                sendMessage(1001);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 在主线程中弹出删除确认框
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the main thread, where the dialogs can be shown. 1000 leads to the normal
            // delete prompt and 1001 to the force-delete prompt, and this edit dialog is closed
            // after each.
            switch (msg.what) {
                case 1000:
                    confirmMessage = "确定删除" + model.getName() + " 吗?";
                    // pendingAction is set before the confirm dialog opens so the confirm click
                    // in onClick knows which callback to call.
                    pendingAction = DELETE;
                    showConfirmDialog(context, confirmMessage);
                    dismiss();
                    break;
                case 1001:
                    confirmMessage = "确定要真删除" + model.getName() + " 吗?";
                    pendingAction = FORCE_DELETE;
                    showConfirmDialog(context, confirmMessage);
                    dismiss();
                    break;
            }
        }
    };

    private void initViews(View view) {
        tvName = view.findViewById(R.id.tv_name);
        etName = view.findViewById(R.id.et_name);
        btnDelete = view.findViewById(R.id.btn_delete);
        etCancel = view.findViewById(R.id.et_cancel);
        etConfirm = view.findViewById(R.id.et_confirm);
        view.findViewById(R.id.btn_clear).setOnClickListener(this);
        // The delete button gets a touch listener rather than this click listener, so its taps
        // reach the handler instead of onClick.
        bindLongPressDelete(btnDelete);
        etCancel.setOnClickListener(this);
        etConfirm.setOnClickListener(this);
    }

    /**
     * 为删除按钮绑定长短按不同事件：
     * 短按 确定删除
     * 长按 确定真删除
     */
    private void bindLongPressDelete(Button btnDelete) {
        btnDelete.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        //重置上次state
                        pressStartTime = System.currentTimeMillis();
                        // Each press starts its own polling thread, which runs until pressing is
                        // cleared.
                        pressing = true;
                        new Thread(longPressTask).start();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        pressing = false;
                        //pressNow为按住期间最后记录的时间
                        //若时长小于0.5s，按点击处理
                        if (pressNow - pressStartTime < 500) {
                            // Example: down at 10000 with the last sample at 10300 gives 300 <
                            // 500, so 1000 is posted. A two-second hold posts nothing on release,
                            // and a hold past five seconds has already posted 1001 from the
                            // thread.
                            sendMessage(1000);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        // A cancelled gesture only stops the polling thread. No message is posted.
                        pressing = false;
                    }
                    // Returning false leaves the event to the button's own touch handling.
                    return false;
                }
        );

    }

    private void confirmRename() {
        // Same rules as the plain edit dialog. An empty trimmed name shows a toast and closes; an
        // unchanged name closes silently; a duplicate shows a toast and stays open; any other name
        // updates the model and calls onUpdate.
        String newLightName = etName.getText().toString().trim();
//        命名无重复，防重名
        if (!TextUtils.isEmpty(newLightName)) {
            //相等重名无变化
            if (newLightName.equals(model.getName())) {
                dismiss();
                return;
            }
            //灯名重复更改失败
            if (model.getTv_name().equals("灯名") && !isLightNameAvailable(newLightName) ||
                    model.getTv_name().equals("组名") && !isGroupNameAvailable(newLightName)) {
                // A 灯名 entry is checked only against lights and a 组名 entry only against groups.
                // Staying open here keeps the typed text.
                return;
            }
            model.setName(newLightName);
            callback.onUpdate(model);
        } else {
            showToast(model.getTv_name() + "不能为空，修改失败");
        }

        dismiss();
    }

    private void initConfirmViews(View view) {
        tvDelMessage = view.findViewById(R.id.tv_del_message);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    /**
     * Text of the latest confirm prompt, set just before each showConfirmDialog.
     */
    private String confirmMessage;

    /**
     * 提示确认删除
     */
    protected void showConfirmDialog(Context context, String message) {
        // Builds a new AlertDialog on every call and rebinds the confirm fields to it, so onClick
        // always sees the buttons of the newest prompt.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View customView = View.inflate(context, R.layout.dialog_confirm, null);
        builder.setView(customView);
        initConfirmViews(customView);
        confirmDialog = builder.create();
        tvDelMessage.setText(message);
        confirmDialog.show();
    }


    public void setCallback(MainEditCallback callback) {
        this.callback = callback;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void showToast(String info) {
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

    /**
     * DELETE is the resting value. Closing the confirm dialog through either of its buttons
     * resets it here.
     */
    private int pendingAction = DELETE;
    @Override
    public void onClick(View view) {
        // Serves both the edit buttons and the confirm dialog's buttons, which initConfirmViews
        // points here.
        switch (view.getId()) {
            case R.id.btn_cancel:
                confirmDialog.dismiss();
                pendingAction = DELETE;
                break;
            case R.id.btn_clear:
                etName.setText("");
                break;
            case R.id.btn_confirm:
                //确定删除
                if (callback != null && pendingAction == DELETE) {
                    callback.onDelete(model);
                } else if (callback != null && pendingAction == FORCE_DELETE) {
                    callback.onForceDelete(model);
                }
                // With no callback set, the prompt still closes and pendingAction still returns to
                // DELETE.
                confirmDialog.dismiss();
                pendingAction = DELETE;
                break;
            case R.id.btn_delete:
                //删除前提示一下
                if (TextUtils.isEmpty(actionName)) actionName = "删除";
                // actionName defaults to "删除" and the stored value sticks. This path leaves
                // pendingAction as it was.
                confirmMessage = "确定" + actionName + model.getName() + " ?";
                // Example: with actionName unset and name Lamp1, the prompt reads 确定删除Lamp1 ?.
                showConfirmDialog(context, confirmMessage);
                dismiss();
                break;
            case R.id.et_cancel:
                dismiss();
                break;
            case R.id.et_confirm:
                confirmRename();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("EditDialog onCreate");
        // model must be set before the first show. The window is pinned to the bottom at full
        // display width.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth(); //宽度与屏幕相同
        screenHeight = d.getHeight();
        getWindow().setAttributes(p);     //设置生效

        String defaultLightName = model.getName();
        Logger.info("EditDialog model==" + model.toString());
        tvName.setText(model.getTv_name() + ":");
        etName.setText(defaultLightName);
        // The cursor goes after the last character of the current name.
        etName.setSelection(defaultLightName.length());

    }



    @OnClick
    public void onViewClicked(View view) {
        // Click entry for the ButterKnife binding. Here btn_confirm always calls onDelete whatever
        // pendingAction holds, and there is no case for btn_delete or btn_clear.
        switch (view.getId()) {
            case R.id.btn_cancel:
                confirmDialog.dismiss();
                break;
            case R.id.btn_confirm:
                //确定删除
                callback.onDelete(model);
                confirmDialog.dismiss();
                break;
            case R.id.et_cancel:
                dismiss();
                break;
            case R.id.et_confirm:
                confirmRename();
                break;
        }
    }

    /**
     * Action codes held in pendingAction. They are separate from the handler's message codes:
     * 1000 for a short tap, 1001 for a long hold.
     */
    public final static int DELETE = 1;
    public final static int FORCE_DELETE = 2;
}
