/*
 * Keeps login state in two stores: SessionManager and key-value preferences written through
 * PreferenceUtil. The save methods first pass data to SessionManager and then copy chosen fields
 * under string keys, and clearSession resets those keys. getHeaders and getParams copy maps from
 * SessionManager into okhttputils HttpHeaders and HttpParams for outgoing requests.
 */
package com.ralvitec.evaluation.helper2;

import android.content.Context;
import android.text.TextUtils;

import com.ralvitec.evaluation.bean.servicebean.OAuthBean;
import com.ralvitec.evaluation.bean.servicebean.RoleType;
import com.ralvitec.evaluation.bean.servicebean.Roles;
import com.ralvitec.evaluation.common.util.PreferenceUtil;
import com.ralvitec.evaluation.service.util.SessionManager;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 用户会话管理，包括登录、注销等
 */
public class UserSession {
    
    /**
     * Keys are reset to "" or 0L rather than removed, so readers get empty values. "loginName" is
     * not touched, so the last account name is still there after logout.
     */
    public static void clearSession(Context context) {
        SessionManager.clearSession(context);
        PreferenceUtil.putValue(context, "token_type", "");
        PreferenceUtil.putValue(context, "access_token", "");
        PreferenceUtil.putValue(context, "expires_in", 0L);
        PreferenceUtil.putValue(context, "refresh_token", "");
        PreferenceUtil.putValue(context,"scope", "");
        PreferenceUtil.putValue(context,"user_id", "");
        PreferenceUtil.putValue(context,"server_timestamp", 0L);
        PreferenceUtil.putValue(context,"user_username", "");
        PreferenceUtil.putValue(context,"user_mobile", "");
        PreferenceUtil.putValue(context,"groups", "");

        PreferenceUtil.putValue(context,"user_icon", "");
        PreferenceUtil.putValue(context,"user_id", "");
        PreferenceUtil.putValue(context,"user_name", "");
        PreferenceUtil.putValue(context,"user_mobile", "");
        PreferenceUtil.putValue(context,"user_type", "");

        PreferenceUtil.putValue(context,"uer_class_name", "");
        PreferenceUtil.putValue(context,"uer_class_id", "");
        PreferenceUtil.putValue(context,"loginPassword", "");
    }

    /**
     * 保存授权信息
     */
    public static void saveOAuth(Context context, OAuthBean oAuth) {
        // oAuth must be non-null, since its getters are called directly after SessionManager has
        // received it.
        SessionManager.saveOAuth(context, oAuth);

        PreferenceUtil.putValue(context, "token_type", oAuth.getTokenType());
        PreferenceUtil.putValue(context, "access_token", oAuth.getAccessToken());
        // expires_in and server_timestamp are converted from seconds to milliseconds before
        // saving; for example, 7200 is stored as 7200000.
        PreferenceUtil.putValue(context, "expires_in", TimeUnit.SECONDS.toMillis(oAuth.getExpiresIn()));
        PreferenceUtil.putValue(context, "refresh_token", oAuth.getRefreshToken());
        PreferenceUtil.putValue(context,"scope", oAuth.getScope());
        PreferenceUtil.putValue(context,"user_id", oAuth.getUserId());

        PreferenceUtil.putValue(context,"server_timestamp", TimeUnit.SECONDS.toMillis(oAuth.getServerTimestamp()));

        // Groups are stored as the collection's toString text only when present; a null group list
        // leaves any earlier value in place.
        if (oAuth.getGroups() != null) {
            PreferenceUtil.putValue(context,"groups", oAuth.getGroups().toString());
        }
        PreferenceUtil.putValue(context,"user_username", oAuth.getUserName());
        PreferenceUtil.putValue(context,"user_mobile", oAuth.getUserMobile());
        PreferenceUtil.putValue(context,"user_icon", oAuth.getUserAvatar());
        PreferenceUtil.putValue(context,"user_id", oAuth.getUserId());
        PreferenceUtil.putValue(context,"user_name", oAuth.getUserNickName());
        PreferenceUtil.putValue(context,"user_mobile", oAuth.getUserMobile());
    }
    
    public static void saveRoleType(Context context, RoleType roleType) {
        SessionManager.saveRoleType(context, roleType);
        // SessionManager gets the role type even when it is null, but user_type in preferences
        // changes only for a non-null value.
        if (roleType!= null) {
            PreferenceUtil.putValue(context, "user_type", roleType.role_type);
        }
    }

    /**
     * 保存角色，以及非空的登录账号；密码不保存
     */
    public static void saveLogin(Context context, Roles roles, String userName) {
        SessionManager.saveRoles(context, roles);

        // A null or empty userName leaves the previously stored loginName unchanged.
        if (!TextUtils.isEmpty(userName)) {
            PreferenceUtil.putValue(context, "loginName", userName);
        }
    }

    /**
     * Each call builds a fresh HttpHeaders and copies every entry of SessionManager's auth header
     * map into it.
     */
    public static HttpHeaders getHeaders(Context context) {
        HttpHeaders headers = new HttpHeaders();
        for (Map.Entry<String, String> entry: SessionManager.getAuthHeaders(context, false).entrySet()) {
            headers.put(entry.getKey(), entry.getValue());
        }

        return headers;
    }

    public static HttpParams getParams(Context context) {
        HttpParams params = new HttpParams();
        // Works the same way as getHeaders, copying SessionManager's kindergarten parameter map
        // into a fresh HttpParams.
        for (Map.Entry<String, String> entry: SessionManager.getKindergartenParams(context, false).entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }

        return params;
    }

}
