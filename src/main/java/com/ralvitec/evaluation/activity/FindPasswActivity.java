/*
 * Runs the password-reset screen. The user enters a phone number, requests a verification code,
 * then submits that code with a new password. requestCheckCode posts the phone number; on a 200
 * reply, sendCodeCallback starts a Timer whose ticks go to countdownHandler, which relabels the
 * code button each second until resetCountdown stops it. While countdown is non-negative, further
 * code requests are ignored. resetPassword posts phone, code and new password, and
 * resetPasswordCallback finishes the activity only on a 200 reply. Both requests share the logTag
 * cancel tag and the isRequesting flag.
 */
package com.ralvitec.evaluation.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.common.base.storage.util.ToastUtils;
import com.ralvitec.evaluation.common.util.FileUriUtils;
import com.ralvitec.evaluation.common.util.PreferenceUtil;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.helper.TitleBar;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.RequestManager;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.ralvitec.evaluation.service.view.PasswordEditText;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswActivity extends Activity {
    private TitleBar titleBar;
    private PasswordEditText phoneEdit; /*手机号*/
    private PasswordEditText checkCodeEdit; /*验证码*/
    private PasswordEditText passwordEdit; /*密码输入框*/
    private Button getCodeButton;
    private ImageView showPasswordIcon; /*显示密码的图标*/
    private TextView submitView;/*提交按钮*/
    //倒计时
    private Timer timer = null;
    /**
     * The Timer and its task are reset together: resetCountdown cancels and nulls both, so
     * startCountdown always schedules a fresh TimerTask, since java.util.Timer refuses a task that
     * was already scheduled or cancelled.
     */
    private TimerTask timerTask = null;
    /**
     * Seconds left to show on the code button. -1, or -2 right after the final tick, means no
     * countdown is running, which is what getCodeClickListener tests with countdown < 0.
     */
    private long countdown = -1;
    private final String logTag = "FindPasswActivityTag";
    /**
     * Set when either request is sent and cleared in both callbacks' onSuccess and onFailure;
     * onBackPressed ignores the back key while it is true.
     */
    private boolean isRequesting = false;/*是否正在请求*/
    /**
     * Countdown length for the next code request. It keeps the last value parsed from the server
     * between requests and starts at 59, the 60-second fallback minus one.
     */
    private long countdownSeconds = 60 - 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_passw);
        initViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        // Cancels any request still pending under logTag, the tag both postJson calls use;
        // resetCountdown then cancels the Timer so no more ticks are posted to the handler.
        RequestManager.getInstance().cancel(logTag);
        super.onDestroy();
        resetCountdown();
    }

    private void initViews() {
        titleBar = new TitleBar(this);
        titleBar.setTitle(getIntent().getStringExtra("title"));
        phoneEdit = (PasswordEditText) findViewById(R.id.et_phone_name);
        showPasswordIcon = (ImageView) findViewById(R.id.img_reset_show_passw);

        passwordEdit = (PasswordEditText) findViewById(R.id.et_reset_passw);
        checkCodeEdit = (PasswordEditText) findViewById(R.id.et_check_code);
        getCodeButton = (Button)findViewById(R.id.btn_gain_check_code);
        submitView=(TextView)findViewById(R.id.custom_btn);
        submitView.setText(getString(R.string.finish).trim());
        getCodeButton.setText(getString(R.string.gain_check_code).trim());
        phoneEdit.setInputKeyboardType(2);
        checkCodeEdit.setInputKeyboardType(2);

        passwordEdit.setIsShowPassw(false);

        // When SessionManager.needsRefresh() returns false, the phone field is greyed, disabled
        // and filled from the saved "loginName" preference (empty if none), so both requests use
        // that stored number.
        if(SessionManager.needsRefresh()==false){
            phoneEdit.setTextColor(getResources().getColor(R.color.color_service_gray));
            phoneEdit.setEnabled(false);
            phoneEdit.setRightButtonEnable(false);

            String loginName= PreferenceUtil.getString(getApplicationContext(), "loginName","");
            phoneEdit.setText(loginName.trim());
        }
    }

    private void setListeners() {
        titleBar.setBackClickListener(backClickListener);

        submitView.setOnClickListener(submitClickListener);
        getCodeButton.setOnClickListener(getCodeClickListener);

        showPasswordIcon.setOnClickListener(eyeClickListener);
    }
    private void requestCheckCode(String phone) {

        // Shows the loading dialog and sets isRequesting before posting; sendCodeCallback undoes
        // both whatever the reply. The body carries only "mobile", and the URL is built on
        // UrlConfig.getBaseUrl(), unlike the reset endpoint.
        LoadingDialogManager.show(FindPasswActivity.this);
        isRequesting = true;
        JSONObject jsonParam = null;
        try {
            jsonParam = new JSONObject();
            jsonParam.put("mobile", phone);
        } catch (Exception jSONException) {
            jSONException.printStackTrace();
        }
        RequestManager.getInstance().postJson(String.format("%s/us/accounts/api/v1/mobile_code/", UrlConfig.getBaseUrl()), null, jsonParam, 0, logTag, null, sendCodeCallback);
    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The && chain stops at the first failing check, so only one toast appears and focus
            // moves to the first bad field, in phone, code, password order.
            if (validatePhone() && validateCheckCode() && validatePassword()) {
                resetPassword();
            }
        }
    };
    /**
     * 获取验证码的点击事件
     */
    private View.OnClickListener getCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A code is requested only for a valid phone number and only while no countdown is
            // running, so taps during the countdown do nothing.
            if (validatePhone() && countdown < 0) {
                requestCheckCode(phoneEdit.getText().toString().trim());
            }
        }
    };
    /**
     * Created as a field while the activity is constructed on the main thread, so the no-argument
     * Handler handles messages on the main looper. The TimerTask runs on the Timer's own thread
     * and posts here instead of touching the button.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Example: countdown 59 shows 59 on the first tick and is decremented to 58. The tick
            // that finds 0 calls resetCountdown, which sets -1, and the decrement below then
            // leaves -2, still below zero, so the code button works again.
            if (countdown > 0) {
                getCodeButton.setText(String.format(getString(R.string.again_check_code), countdown));
            } else {
                resetCountdown();
            }
            countdown--;
            super.handleMessage(msg);
        }
    };

    /**
     * Can be called when no countdown is running, since both references are null-checked. It also
     * restores the blue background and the R.string.again_gain label.
     */
    private void resetCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        getCodeButton.setBackgroundResource(R.drawable.shape_corner_r_blue);
        getCodeButton.setText(getString(R.string.again_gain).trim());
        countdown = -1;
    }

    /**
     * Fires the first tick at once and then every 1000 ms, so the first label appears immediately.
     * Callers must set countdown before calling, as sendCodeCallback does.
     */
    private void startCountdown() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            createTimerTask();
        }
        timer.schedule(timerTask, 0, 1000);
        getCodeButton.setBackgroundResource(R.drawable.shape_corner_r_gray);
    }

    private void createTimerTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Each tick sends an empty Message; the handler reads the countdown field rather
                // than anything carried in the message.
                Message message = new Message();
                countdownHandler.sendMessage(message);
            }
        };
    }
    /**
     * 返回的事件
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FindPasswActivity.this.finish();
        }
    };
    /**
     * 眼睛显示隐藏密码的事件
     */
    private View.OnClickListener eyeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            passwordEdit.setIsShowPassw(!passwordEdit.getIsShowPassw());
            if (passwordEdit.getIsShowPassw()) {
                showPasswordIcon.setImageResource(R.mipmap.ic_selected_eye);
            }else {
                showPasswordIcon.setImageResource(R.mipmap.ic_normal_eye);
            }
        }
    };
    @Override
    public void onBackPressed() {
        // While isRequesting is true the back key does nothing; the title-bar back button still
        // calls finish() regardless.
        if (!isRequesting) {
            super.onBackPressed();
        }
    }
    private boolean validateCheckCode(){
        String code=checkCodeEdit.getText().toString();
        // An all-space entry passes this emptiness test but fails the trimmed length check, so "
        // " gets the R.string.inupt_right_check_code message. The code must be exactly 6
        // characters after trimming.
        if (TextUtils.isEmpty(code)){
            ToastUtils.showToast(FindPasswActivity.this, getString(R.string.inupt_check_code).trim());
            checkCodeEdit.requestFocus();
            return false;
        }else if(code.trim().length()!=6) {
            ToastUtils.showToast(FindPasswActivity.this, getString(R.string.inupt_right_check_code).trim());
            checkCodeEdit.requestFocus();
            return false;
        }
        return true;
    }
    private boolean validatePhone() {
        String phone=phoneEdit.getText().toString();
        // Emptiness is tested on the raw text, and FileUriUtils.isValidPhone also receives the
        // untrimmed string, while the request methods send the trimmed value.
        if (TextUtils.isEmpty(phone)){
            ToastUtils.showToast(FindPasswActivity.this, getString(R.string.input_phone).trim());
            phoneEdit.requestFocus();
            return false;
        }else if(!FileUriUtils.isValidPhone(phone)){
            ToastUtils.showToast(FindPasswActivity.this, getString(R.string.inupt_right_phone).trim());
            phoneEdit.requestFocus();
            return false;
        }
        return true;
    }
    private boolean validatePassword(){
        String password=passwordEdit.getText().toString();
        // The password must be at least 8 characters after trimming. resetPassword also sends it
        // trimmed, so leading and trailing spaces never reach the server.
        if (TextUtils.isEmpty(password)){
            ToastUtils.showToast(FindPasswActivity.this, getString(R.string.input_new_passw).trim());
            passwordEdit.requestFocus();
            return false;
        }else if(password.trim().length()<8) {
            ToastUtils.showToast(FindPasswActivity.this, getString(R.string.passw_format_notify).trim());
            passwordEdit.requestFocus();
            return false;
        }
        return true;
    }
    /**
     * 联网验证重置密码的结果
     */
    private void resetPassword(){
        LoadingDialogManager.show(FindPasswActivity.this);
        isRequesting = true;
        JSONObject jsonParam = null;
        try {
            jsonParam = new JSONObject();
            jsonParam.put("mobile", phoneEdit.getText().toString().trim());
            jsonParam.put("code", checkCodeEdit.getText().toString().trim());
            jsonParam.put("new_password", passwordEdit.getText().toString().trim());
        } catch (Exception jSONException) {
            jSONException.printStackTrace();
        }
        // The reset endpoint is built on UrlConfig.getMetaUrl(), a different base from the code
        // request, and the body carries "mobile", "code" and "new_password".
        String reset_passw = String.format("%s/user/reset_password", UrlConfig.getMetaUrl());
        RequestManager.getInstance().postJson(reset_passw, null, jsonParam, 0, logTag, null, resetPasswordCallback);
    }

    private ResponseListener resetPasswordCallback = new ResponseListener() {
        @Override
        public void onSuccess(Response2 response) {
            LoadingDialogManager.dismiss();
            isRequesting = false;
            // Only 200 counts as success: it shows R.string.alert_success and finishes the
            // activity. 400, 403 and 404 each map to their own message, and any other kind falls
            // back to the same message as 403.
            switch (response.getKind()) {
                case 200:
                    ToastUtils.showToast(FindPasswActivity.this, getString(R.string.alert_success).trim());
                    finish();
                    break;
                case 400:
                    ToastUtils.showToast(FindPasswActivity.this, getString(R.string.parent_go_wexin).trim());
                    break;
                case 403:
                    ToastUtils.showToast(FindPasswActivity.this, getString(R.string.phone_code_error).trim());
                    break;
                case 404:
                    ToastUtils.showToast(FindPasswActivity.this, getString(R.string.inupt_right_phone).trim());
                    break;
                default:
                    ToastUtils.showToast(FindPasswActivity.this, getString(R.string.phone_code_error).trim());
                    break;
            }
        }

        @Override
        public void onFailure(Response2 response) {
            LoadingDialogManager.dismiss();
            isRequesting = false;
            // Mirrors onSuccess without the 200 branch, so a failure never finishes the activity.
            switch (response.getKind()) {
                case 400:
                    ToastUtils.showToast(FindPasswActivity.this, getString(R.string.parent_go_wexin).trim());
                    break;
                case 403:
                    ToastUtils.showToast(FindPasswActivity.this, getString(R.string.phone_code_error).trim());
                    break;
                case 404:
                    ToastUtils.showToast(FindPasswActivity.this, getString(R.string.inupt_right_phone).trim());
                    break;
                default:
                    ToastUtils.showToast(FindPasswActivity.this, getString(R.string.phone_code_error).trim());
                    break;
            }
        }
    };
    private ResponseListener sendCodeCallback = new ResponseListener() {
        @Override
        public void onSuccess(Response2 response) {
            LoadingDialogManager.dismiss();
            isRequesting = false;
            // Any kind other than 200 shows the same phone message and moves focus to the code
            // field. No countdown starts, so the user can request again at once.
            if (response.getKind() == 400) {
                ToastUtils.showToast(FindPasswActivity.this, getString(R.string.inupt_right_phone).trim());
                checkCodeEdit.requestFocus();
            } else if (response.getKind() != 200) {
                ToastUtils.showToast(FindPasswActivity.this, getString(R.string.inupt_right_phone).trim());
                checkCodeEdit.requestFocus();
            } else {
                try {
                    // The reply tag is parsed as a JSON object with an integer "countdown". If the
                    // tag is empty, or parsing or the key lookup throws JSONException,
                    // countdownSeconds keeps its earlier value. Example: "countdown": 60 gives 59,
                    // so the labels run 59 down to 1.
                    if (response != null && response.getTag() != null && !TextUtils.isEmpty(response.getTag().toString())) {
                        JSONObject jsonObject = new JSONObject(response.getTag().toString());
                        countdownSeconds = jsonObject.getInt("countdown");
                        countdownSeconds--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A server value of 0 or less becomes -1 or lower after the decrement, so it is
                // replaced by the 59 default. Otherwise the first tick would find countdown not
                // above 0 and reset at once.
                if (countdownSeconds < 0) {
                    countdownSeconds = 60 - 1;
                }
                countdown = countdownSeconds;
                startCountdown();
            }
        }

        @Override
        public void onFailure(Response2 response) {
            LoadingDialogManager.dismiss();
            isRequesting = false;
            if (response.getKind() == 400) {
                ToastUtils.showToast(FindPasswActivity.this, getString(R.string.inupt_right_phone).trim());
            } else if (response.getKind() != 200) {
                ToastUtils.showToast(FindPasswActivity.this, getString(R.string.inupt_right_phone).trim());
            }
            // Focus goes to the code field on every failure, including a 200 kind, which shows no
            // toast.
            checkCodeEdit.requestFocus();
        }
    };


}
