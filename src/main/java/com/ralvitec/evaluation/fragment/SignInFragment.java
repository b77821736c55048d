/*
 * Logs the user in, in two requests that share one ResponseListener. submitLogin posts the trimmed
 * credentials for an OAuthBean; on success the token is saved and requestRoles fetches the role
 * list. The roles response is filtered in place to teacher and director roles, then the login and
 * the first role are saved, TokenService starts, and the user goes to the main page, the
 * kindergarten picker or the role picker. canSubmit blocks a second submit until a failure or the
 * roles response arrives. When the view is created and SessionManager reports no refresh is
 * needed, the form is skipped and the main page opens at once.
 */
package com.ralvitec.evaluation.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.MainActivity;
import com.ralvitec.evaluation.R;
import com.ralvitec.evaluation.activity.FindPasswActivity;
import com.ralvitec.evaluation.bean.servicebean.OAuthBean;
import com.ralvitec.evaluation.bean.servicebean.RoleType;
import com.ralvitec.evaluation.bean.servicebean.Roles;
import com.ralvitec.evaluation.bean.servicebean.UserRole;
import com.ralvitec.evaluation.common.BaseApplication;
import com.ralvitec.evaluation.common.util.FileUriUtils;
import com.ralvitec.evaluation.common.util.NetworkUtils;
import com.ralvitec.evaluation.common.util.PreferenceUtil;
import com.ralvitec.evaluation.framework.fragment.RalvitecFragment;
import com.ralvitec.evaluation.framework.widget.ViewUtils;
import com.ralvitec.evaluation.framework.shape.DrawableFactory;
import com.ralvitec.evaluation.helper2.UserSession;
import com.ralvitec.evaluation.service.TokenService;
import com.ralvitec.evaluation.service.config.UrlConfig;
import com.ralvitec.evaluation.service.helper.LoadingDialogManager;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.ralvitec.evaluation.service.network.request.ResponseListener;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.ralvitec.evaluation.service.util.ToastHelper;
import com.ralvitec.evaluation.service.view.PasswordEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录页面
 */
public class SignInFragment extends RalvitecFragment implements View.OnClickListener,
        ResponseListener {

    public final static String TAG = SignInFragment.class.getSimpleName();

    /**
     * onSuccess tells the two responses apart by matching obj.getCode() against these values.
     */
    private final int requestOauthType = 2;// 获取token
    /**
     * Despite the name, this tags the roles request sent after the token arrives.
     */
    private final int requestLoginType = 3;// 登陆

    //region Views
    private TextView loginButton;
    private TextView forgetPasswordView;

    private PasswordEditText loginNameEdit;
    private PasswordEditText passwordEdit;

    private ImageView showPasswordIcon;
    //endregion

    private boolean canSubmit = true;

    /**
     * Assigned in onAttach; enterMain asks it whether MainActivity should start.
     */
    private BackHandler callback;

    //region Network

    /**
     * 获取角色的列表
     */
    private synchronized void requestRoles() {
        // The listener is set again before each request, as in submitLogin, so both responses come
        // back to this fragment.
        requestHolder.setResponseListener(this);
        // The response is parsed as Roles and tagged with requestLoginType so onSuccess routes it
        // to the role branch.
        requestHolder.request(0,
                String.format("%s/kindergarten/api/v1/role/", UrlConfig.getMetaUrl()),
                null, null, Roles.class, requestLoginType);
    }
    //endregion

    /**
     * 进入主页面
     */
    private void enterMain() {

        // The host decides whether MainActivity starts; the host activity finishes either way.
        if (callback.shouldEnterMain()) {
            startActivity(new Intent(getActivityContext(), MainActivity.class));
        }

        getBaseActivity().finish();
    }

    /**
     * 开启{@link TokenService}
     */
    private void startTokenService() {
        Intent tokenIntent = new Intent();
        tokenIntent.setClass(getActivityContext(), TokenService.class);
        // Started after a successful login and again in onViewCreated when the session needs no
        // refresh.
        getActivityContext().startService(tokenIntent);
    }

    /**
     * 查看是否有用户名和密码
     */
    private void restoreCredentials() {

        // Read from the loginName and loginPassword preferences each time the fragment resumes.
        String userName = PreferenceUtil.getString(getApplicationContext(), "loginName", null);
        String passw = PreferenceUtil.getString(getApplicationContext(), "loginPassword", null);

        // A saved password is only restored when a login name is present; the cursor goes to the
        // end of each restored value.
        if (!TextUtils.isEmpty(userName)) {

            loginNameEdit.setText(userName);
            loginNameEdit.setSelection(userName.length());

            if (!TextUtils.isEmpty(passw)) {
                passwordEdit.setText(passw);
                passwordEdit.setSelection(passw.length());
            }
        }

        // 重置
        loginNameEdit.setRightButtonEnable(true);
        // The right buttons are disabled in initViews and before opening the forgotten-password
        // page, and are enabled again here on each resume.
        passwordEdit.setRightButtonEnable(true);
    }

    public static SignInFragment newInstance() {
        return new SignInFragment();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        loginButton = (TextView) findView(R.id.custom_btn);

        loginNameEdit = (PasswordEditText) findView(R.id.et_login_name);
        passwordEdit = (PasswordEditText) findView(R.id.et_login_passw);

        // Kept disabled until restoreCredentials runs on resume.
        loginNameEdit.setRightButtonEnable(false);
        passwordEdit.setRightButtonEnable(false);

        showPasswordIcon = (ImageView) findView(R.id.img_login_show_passw);
        forgetPasswordView = (TextView) findView(R.id.tv_forget_passw);

        loginButton.setText(getString(R.string.login));
        // The login name uses a phone keypad.
        loginNameEdit.setInputKeyboardType(InputType.TYPE_CLASS_PHONE);
        passwordEdit.setIsShowPassw(false);


        // The button background is built from the light and dark blue colours.
        ViewUtils.setBackground(loginButton, DrawableFactory.createDrawable(
                ContextCompat.getColor(getActivityContext(), R.color.color_blue_light),
                ContextCompat.getColor(getActivityContext(), R.color.color_blue_dark)));
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        loginButton.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
    }

    //region Submit Data

    /**
     * 验证输入是否有效
     */
    private boolean validateInput() {

        // Checks run in order and stop at the first failure, which toasts and focuses that field;
        // with both fields empty, only the name message appears.
        boolean validated = false;

        String loginName = loginNameEdit.getText().toString();

        if (TextUtils.isEmpty(loginName)) {

            ToastHelper.showText(getApplicationContext(), getString(R.string.name_is_null).trim());
            loginNameEdit.requestFocus();
        } else if (!FileUriUtils.isValidLoginName(loginName)) {

            ToastHelper.showText(getApplicationContext(), getString(R.string.name_is_invalid).trim());
            loginNameEdit.requestFocus();
        } else if (TextUtils.isEmpty(passwordEdit.getText().toString())) {

            ToastHelper.showText(getApplicationContext(), getString(R.string.passw_is_null).trim());
            passwordEdit.requestFocus();
        } else {

            validated = true;
        }

        return validated;
    }

    /**
     * 提交登录
     */
    private void submitLogin() {

        // canSubmit is false from here until onFailure or the roles response sets it back, so a
        // second tap only shows the duplicate-request toast.
        if (!canSubmit) {
            ToastHelper.showResource(getActivityContext(), R.string.request_depulicate);
            return;
        }

        LoadingDialogManager.show(getActivityContext());
        canSubmit = false;

        requestHolder.setResponseListener(this);

        Map<String, String> params = new HashMap<>();
        // Trimmed values are sent, while validateInput checked the text as typed.
        params.put("username", loginNameEdit.getText().toString().trim());
        params.put("password", passwordEdit.getText().toString().trim());

        requestHolder.post(String.format("%s/login/token", UrlConfig.getMetaUrl()), null, params,
                OAuthBean.class, requestOauthType);
    }
    //endregion

    //region Request Callback
    @Override
    public void onSuccess(Response2 obj) {

        // The tag holds the parsed response body; its type decides whether the step succeeded.
        Object object = obj.getTag();
        String msg = "";
        switch (obj.getCode()) {
            case requestOauthType:

                // msg is set to this step's failure text first; the success path returns, so msg
                // is only used when the body has the wrong type.
                msg = getString(R.string.request_oauth_token_failed);

                if (object instanceof OAuthBean) {
                    // Stays false while the roles request is in flight.
                    canSubmit = false;

                    UserSession.saveOAuth(getApplicationContext(), (OAuthBean) object);
                    requestRoles();
                    return;
                }
                break;
            case requestLoginType:

                msg = getString(R.string.request_login_failed);

                if (object instanceof Roles) {
                    // Switched to the no-role text, which is shown if the list is empty or no
                    // teacher or director role remains after filtering.
                    msg = getString(R.string.login_failed_role_is_null);
                    // Submitting is allowed again once the roles response has arrived.
                    canSubmit = true;

                    Roles roles = (Roles) object;
                    List<RoleType> roleTypes = roles.roles;
                    if (roleTypes != null && roleTypes.size() > 0) {

                        String userName = loginNameEdit.getText().toString();

                        // 过滤出老师和园长
                        for (int i = 0; i < roleTypes.size(); i++) {
                            RoleType roleType = roleTypes.get(i);
                            if (roleType.role_type != UserRole.TEACHER.getType()
                                    && roleType.role_type != UserRole.DIRECTOR.getType()) {
                                // Removing shifts later items left, so i-- re-checks the same
                                // index; for [teacher, parent, director], the parent at 1 is
                                // removed, i returns to 0, the next pass reads the director at 1,
                                // and roles.roles ends up filtered in place.
                                roleTypes.remove(i);
                                i--;
                            }
                        }

                        // 保存数据
                        if (roleTypes.size() > 0) {

                            // Saves the roles object, whose list has just been filtered, with the
                            // login name as typed.
                            UserSession.saveLogin(getApplicationContext(), roles, userName);

                            // The first remaining role becomes the current role.
                            UserSession.saveRoleType(getActivityContext(), roleTypes.get(0));

                            // 关闭加载框
                            LoadingDialogManager.dismiss();

                            // 开启TokenService
                            startTokenService();

                            // With one role, a null kindergarten list sets the no-kindergarten
                            // text and falls through to onFailure after the session is saved and
                            // TokenService has started; an empty but non-null list goes to the
                            // kindergarten picker.
                            if (roleTypes.size() == 1) {

                                if (roleTypes.get(0).getKindergartens() == null) {
                                    msg = getString(R.string.login_failed_kindergartin_is_null);
                                } else {

                                    if (roleTypes.get(0).getKindergartens().size() == 1) {

                                        enterMain();
                                    } else {
                                        switchFragment(SelectKindergartinFragment.TAG);
                                    }
                                    return;
                                }
                            } else {
                                // Several roles lead to the role picker.
                                switchFragment(SelectRoleFragment.TAG);
                                return;
                            }
                        }
                    }
                } // end if
                break;
        } // end switch

        // The chosen failure text is stored with setRequestId before the response goes to
        // onFailure, which toasts obj.getMessage().
        obj.setRequestId(msg);
        onFailure(obj);
    }

    @Override
    public void onFailure(Response2 obj) {

        // Every failure closes the loading dialog and allows a new submit.
        LoadingDialogManager.dismiss();
        canSubmit = true;

        // A 401 with an empty getMessage2 gets the error_sign text.
        if (obj.getKind() == 401 &&
                TextUtils.isEmpty(obj.getMessage2())) {
            obj.setRequestId(getString(R.string.error_sign));
        }

        ToastHelper.showText(getActivityContext(), obj.getMessage());
    }
    //endregion

    //region LifeCycle

    /**
     * 需要判断是否加载了所需要的接口
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement BackHandler; any other host fails at attach time.
        if (!(context instanceof BackHandler)) {
            throw new IllegalArgumentException("the context must implements " + TAG + "$Callback");
        }
        this.callback = (BackHandler) context;
    }
    //endregion

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_base_title_back:
                onFragmentBackPressed();
                break;
            case R.id.custom_btn:
                // 判断联网
                if (!NetworkUtils.isConnected(getApplicationContext())) {
                    // When offline, only a toast is shown and the input is not validated.
                    ToastHelper.showText(getActivityContext(), getString(R.string.network_unconnection)
                            .trim());
                    return;
                }
                if (validateInput()) {
                    submitLogin();
                }
                break;
            case R.id.img_login_show_passw:

                // The flag is flipped first, so the icon matches the new state: the selected eye
                // while the password is visible.
                passwordEdit.setIsShowPassw(!passwordEdit.getIsShowPassw());
                if (passwordEdit.getIsShowPassw()) {
                    showPasswordIcon.setImageResource(R.mipmap.ic_selected_eye);
                } else {
                    showPasswordIcon.setImageResource(R.mipmap.ic_normal_eye);
                }
                break;
            case R.id.tv_forget_passw:
                Intent intent = new Intent(getActivity(), FindPasswActivity.class);
                intent.putExtra("title", getString(R.string.forget_passw).trim());
                startActivity(intent);

                // The right buttons are turned off before leaving the page; restoreCredentials
                // enables them again on resume.
                loginNameEdit.setRightButtonEnable(false);
                passwordEdit.setRightButtonEnable(false);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signin, container, false);
    }

    @Override
    public boolean onFragmentBackPressed() {
        return super.onActivityBackPressed();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    /**
     * 每次页面显示到前台的时候恢复保存的用户名和密码
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // Saved credentials are restored each time the fragment comes to the front.
        restoreCredentials();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        bindListeners();

        // 记录是否显示引导界面
        PreferenceUtil.putValue(getActivityContext(), "key_show_guider_fragment"
                , false);

        // 记录当前的版本
        int currentVersion = BaseApplication.getInstance().getVersionCode();
        // Stores the current version code alongside the guide flag above.
        PreferenceUtil.putValue(getActivityContext(), "key_last_version", currentVersion);

        // When SessionManager reports no refresh is needed, TokenService starts and the main page
        // opens without showing the login form.
        if (!SessionManager.needsRefresh()) {

            // 络续保持token
            startTokenService();

            enterMain();
        }
    }

    public interface BackHandler {
        /**
         * 是否需要进入主页面
         */
        public boolean shouldEnterMain();
    }
}
