/*
 * Holds the signed-in user's OAuth token, roles and role type in preferences, with an
 * ExpiringCache in front for fast reads. The getters go through readCached and fall back to
 * defaults when nothing is stored. Saving OAuth or the role type also pushes auth headers or
 * kindergarten_id into the OkHttpUtils common headers and params, so later requests carry them.
 * Subscribed functions live only in the in-memory cache, never in preferences. clearSession blanks
 * the common headers and params, the preferences and the cache.
 */
package com.ralvitec.evaluation.service.util;

import android.content.Context;
import android.text.TextUtils;

import com.ralvitec.evaluation.bean.servicebean.OAuthBean;
import com.ralvitec.evaluation.bean.servicebean.RoleType;
import com.ralvitec.evaluation.bean.servicebean.Roles;
import com.ralvitec.evaluation.bean.servicebean.SubscribedFunctions;
import com.ralvitec.evaluation.bean.servicebean.UserRole;
import com.ralvitec.evaluation.common.BaseApplication;
import com.ralvitec.evaluation.common.cache.CacheBackend;
import com.ralvitec.evaluation.common.cache.ExpiringCache;
import com.ralvitec.evaluation.common.util.PreferenceUtil;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SessionManager {
    /**
     * SECONDS.toSeconds leaves the value unchanged, so the cache is given a timeout of 10.
     */
    private static final long cacheTimeout = TimeUnit.SECONDS.toSeconds(10);
    private static final ExpiringCache cache = new ExpiringCache(new CacheBackend(), cacheTimeout, false);

    public static void clearKindergartenInfo() {
        // Removing the set makes hasKindergartenInfo and hasFunction return false until
        // addSubscribedFunctions stores a new set.
        SubscribedFunctions functions = (SubscribedFunctions) (cache.remove("bean_subscribed_functions"));
        if (functions != null) {
            functions.setHasKdInfo(false);
        }
    }

    public static boolean hasKindergartenInfo() {
        SubscribedFunctions functions = (SubscribedFunctions) (cache.get("bean_subscribed_functions"));
        return functions != null && functions.hasKdInfo();
    }

    /**
     * Overwrites the auth headers and kindergarten_id with empty strings instead of removing them,
     * and stores empty strings under the three preference keys.
     */
    public static void clearSession(Context context) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("X-TECHU-AUTH", "");
        headers.put("X-TECHU-USER", "");
        OkHttpUtils.getInstance().addCommonHeaders(headers);
        HttpParams mapQueryParams = new HttpParams();
        mapQueryParams.put("kindergarten_id", "");
        OkHttpUtils.getInstance().addCommonParams(mapQueryParams);
        PreferenceUtil.putValue(getAppContext(context), "bean_user_oauth", (Object) "");
        PreferenceUtil.putValue(getAppContext(context), "bean_user_roles", (Object) "");
        PreferenceUtil.putValue(getAppContext(context), "bean_user_role_type", (Object) "");
        cache.clear();
        clearKindergartenInfo();
    }

    /**
     * A null context falls back to the application context, which is why the no-argument getters
     * pass null.
     */
    private static Context getAppContext(Context context) {
        if (context == null) {
            return BaseApplication.getInstance().getApplicationContext();
        } else {
            return context;
        }
    }

    // Reads from the in-memory cache first; falls back to preferences when refreshing or on a miss
    private static <T> T readCached(Context context, boolean isRefreshed, String key, Class<T> clazz) {
        // A failed cache read, such as a cast exception, is printed and treated as a miss.
        T cachedBean = null;
        try {
            cachedBean = (T) cache.get(key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // isRefreshed forces a preference read. A non-null result refreshes the cache; a null
        // result leaves the cache untouched and is returned.
        if (isRefreshed || cachedBean == null) {
            cachedBean = (T) PreferenceUtil.getValue(getAppContext(context), key, clazz);
            if (cachedBean != null) {
                cache.put(key, cachedBean);
            }
        }
        return cachedBean;
    }

    // True unless the session is complete and the token stays valid for more than ten minutes
    public static boolean needsRefresh() {
        boolean result = true;
        OAuthBean bean = getOAuth();
        if (bean != null && getRoles() != null && getRoleType() != null) {
            String username = bean.UserId;
            String token = bean.getAccessToken();
            // Server timestamp plus lifetime, in seconds, converted to ms: timestamp 1000 and
            // expiresIn 3600 give 4,600,000 ms, so a refresh is needed once the clock reaches
            // 4,000,000 ms.
            long expires = TimeUnit.SECONDS.toMillis(bean.getServerTimestamp() + bean.getExpiresIn());
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(token) &&
                    expires > System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(10)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns an empty map when no OAuth is stored. The auth value is "<tokenType> <accessToken>",
     * the same format saveOAuth puts in the common headers.
     */
    public static Map<String, String> getAuthHeaders(Context context, boolean isRefreshed) {
        OAuthBean oauth = getOAuth(context, isRefreshed);
        Map<String, String> headers = new LinkedHashMap<>();
        if (oauth != null) {
            headers.put("X-TECHU-AUTH", oauth.getTokenType() + " " + oauth.getAccessToken());
            headers.put("X-TECHU-USER", oauth.getUserId());
        }
        return headers;
    }

    public static String getUserId() {
        return getUserId(null, false);
    }

    public static String getUserId(boolean isRefreshed) {
        return getUserId(null, isRefreshed);
    }

    public static String getUserId(Context context) {
        return getUserId(context, false);
    }

    public static String getUserId(Context context, boolean isRefreshed) {
        OAuthBean oauth = getOAuth(context, isRefreshed);
        // The empty string, not null, stands for no session, and callers such as fetchKlasses send
        // it as is.
        return oauth != null ? oauth.getUserId() : "";
    }

    public static String getAccessToken() {
        return getAccessToken(null, false);
    }

    public static String getAccessToken(boolean isRefreshed) {
        return getAccessToken(null, isRefreshed);
    }

    public static String getAccessToken(Context context, boolean isRefreshed) {
        OAuthBean oauth = getOAuth(context, isRefreshed);
        return oauth != null ? oauth.getAccessToken() : "";
    }

    public static Map<String, String> getKindergartenParams(Context context, boolean isRefreshed) {
        Map<String, String> params = new LinkedHashMap<>();
        // With no role type stored this becomes "-1", the fallback of getDefaultKindergartenId.
        params.put("kindergarten_id", String.valueOf(getDefaultKindergartenId(context, isRefreshed)));
        return params;
    }

    public static OAuthBean getOAuth() {
        return getOAuth(null, false);
    }

    public static OAuthBean getOAuth(Context context) {
        return getOAuth(context, false);
    }

    public static OAuthBean getOAuth(Context context, boolean isRefreshed) {
        return readCached(context, isRefreshed, "bean_user_oauth", OAuthBean.class);
    }

    public static RoleType getRoleType() {
        return getRoleType(null, false);
    }

    public static RoleType getRoleType(Context context, boolean isRefreshed) {
        return readCached(context, isRefreshed, "bean_user_role_type", RoleType.class);
    }

    public static Roles getRoles() {
        return getRoles(null, false);
    }

    public static Roles getRoles(Context context) {
        return getRoles(context, false);
    }

    public static Roles getRoles(Context context, boolean isRefreshed) {
        return readCached(context, isRefreshed, "bean_user_roles", Roles.class);
    }

    public static int getRoleTypeCode(boolean isRefreshed) {
        return getRoleTypeCode(null, isRefreshed);
    }

    public static int getRoleTypeCode(Context context) {
        return getRoleTypeCode(context, false);
    }

    public static int getRoleTypeCode() {
        return getRoleTypeCode(false);
    }

    public static int getRoleTypeCode(Context context, boolean isRefreshed) {
        RoleType type = readCached(context, isRefreshed, "bean_user_role_type", RoleType.class);
        // An unknown role counts as a teacher, so callers comparing with DIRECTOR see a
        // non-director.
        return type != null ? type.role_type : UserRole.TEACHER.getType();
    }

    /**
     * Always re-reads preferences and returns the halfway point of the token lifetime: timestamp
     * 1000 and expiresIn 3600 give 2800 s, or 2,800,000 ms. Returns 0 when no token is stored.
     */
    public static long getTokenExpireMillis(Context context) {
        OAuthBean oauth = getOAuth(context, true);
        return oauth != null ? TimeUnit.SECONDS.toMillis(oauth.getServerTimestamp() + oauth.getExpiresIn() / 2) : 0L;
    }

    public static long getDefaultKindergartenId() {
        return getDefaultKindergartenId(false);
    }

    public static long getDefaultKindergartenId(boolean isRefreshed) {
        return getDefaultKindergartenId(null, isRefreshed);
    }

    public static long getDefaultKindergartenId(Context context) {
        return getDefaultKindergartenId(context, false);
    }

    public static long getDefaultKindergartenId(Context context, boolean isRefreshed) {
        RoleType type = readCached(context, isRefreshed, "bean_user_role_type", RoleType.class);
        return type != null ? type.defaultKindergartenId() : -1L;
    }

    public static void saveOAuth(Context context, OAuthBean oauth) {
        // A null oauth is ignored, and the stored token and headers stay as they were.
        if (oauth != null) {
            saveValue(context, "bean_user_oauth", oauth);
            HttpHeaders headers = new HttpHeaders();
            headers.put("X-TECHU-AUTH", oauth.getTokenType() + " " + oauth.getAccessToken());
            headers.put("X-TECHU-USER", oauth.getUserId());
            OkHttpUtils.getInstance().addCommonHeaders(headers);
        }
    }

    public static void saveRoles(Context context, Roles roles) {
        if (roles != null) {
            saveValue(context, "bean_user_roles", roles);
        }
    }

    public static void saveRoleType(Context context, RoleType roleType) {
        if (roleType != null) {
            saveValue(context, "bean_user_role_type", roleType);
            HttpParams mapQueryParams = new HttpParams();
            long kdId = roleType.defaultKindergartenId();
            // An id of -1 or lower adds no kindergarten_id, so an empty parameter set is passed.
            if (kdId > -1) {
                mapQueryParams.put("kindergarten_id", String.valueOf(kdId));
            }
            OkHttpUtils.getInstance().addCommonParams(mapQueryParams);
        }
    }

    private static void saveValue(Context context, String key, Object obj) {
        // Writes the cache and preferences together so the next readCached hit matches what is
        // persisted.
        if (key != null && obj != null) {
            cache.put(key, obj);
            PreferenceUtil.putValue(getAppContext(context), key, obj);
        }
    }

    public static void addSubscribedFunctions(Collection<Integer> functionIds) {
        // Null or empty input returns early, so the kindergarten-info flag is not set by such a
        // call.
        if (functionIds == null) {
            return;
        }
        if (functionIds.size() == 0) {
            return;
        }
        // New ids are merged into any set still cached; the set is put back afterwards so it is
        // stored even when newly created.
        SubscribedFunctions subFunctions = (SubscribedFunctions) (cache.get("bean_subscribed_functions"));
        if (subFunctions == null) {
            subFunctions = new SubscribedFunctions();
        }
        for (Integer fnId : functionIds) {
            subFunctions.addFunction(fnId);
        }
        subFunctions.setHasKdInfo(true);
        cache.put("bean_subscribed_functions", subFunctions);
    }

    public static boolean hasFunction(int functionId) {
        // No cached set counts as not subscribed.
        SubscribedFunctions subFunctions = (SubscribedFunctions) cache.get("bean_subscribed_functions");
        if (subFunctions != null) {
            return subFunctions.hasFunction(functionId);
        }
        return false;
    }

}
