/*
 * Carries an OAuth token response and the user profile returned with it, mapped from JSON by Gson.
 * The static string constants are the JSON keys and are reused in the SerializedName annotations,
 * so each field and its key are defined together. Token type, access token, refresh token, scope
 * and user id start as empty strings, while groups, username, nickname, avatar and mobile start
 * null until filled. Getters and setters read and write the public fields directly.
 */
package com.ralvitec.evaluation.bean.servicebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so a whole instance can be passed or stored; the groups list must also be
 * serializable for that to succeed.
 */
public class OAuthBean implements Serializable {

    /**
     * Public, so code outside the class can refer to the same JSON keys the annotations use.
     */
    public final static String AUTH_TOKEN = "access_token";
    public final static String AUTH_EXPIRES_IN = "expires_in";
    public final static String AUTH_REFRESH_TOKEN = "refresh_token";
    public final static String AUTH_TOKEN_TYPE = "token_type";
    public final static String AUTH_SCOPE = "scope";
    public final static String AUTH_SERVER_TS = "server_timestamp";
    public final static String AUTH_USER_ID = "user_id";
    public final static String AUTH_GROUPS = "groups";
    public final static String AUTH_USER_USERNAME = "user_username";
    public final static String AUTH_USER_NICKNAME = "user_nickname";
    public final static String AUTH_USER_GENDER = "user_gender";
    public final static String AUTH_USER_AVATAR = "user_avatar";
    public final static String AUTH_USER_MOBILE = "user_mobile";

    @Expose
    @SerializedName(AUTH_TOKEN_TYPE)
    public String mTokenType = "";
    @Expose
    @SerializedName(AUTH_TOKEN)
    public String mAccessToken = "";
    /**
     * Expiry as a long; stays 0 if the response omits it.
     */
    @Expose
    @SerializedName(AUTH_EXPIRES_IN)
    public long mExpiresIn = 0;
    @Expose
    @SerializedName(AUTH_REFRESH_TOKEN)
    public String mRefreshToken = "";
    @Expose
    @SerializedName(AUTH_SCOPE)
    public String mScope = "";
    /**
     * Kept as a string that defaults to empty, not null; accessed through getUserId and setUserId.
     */
    @Expose
    @SerializedName(AUTH_USER_ID)
    public String UserId = "";

    /**
     * No initializer, so it is null until set and callers must check before iterating.
     */
    @Expose
    @SerializedName(AUTH_GROUPS)
    public List<String> mGroups;
    /**
     * Defaults to 0 since no initializer is given.
     */
    @Expose
    @SerializedName(AUTH_SERVER_TS)
    public long mServerTimestamp;

    @Expose
    @SerializedName(AUTH_USER_USERNAME)
    public String mUserName;
    @Expose
    @SerializedName(AUTH_USER_NICKNAME)
    public String mUserNickName;
    /**
     * Gender as an int, 0 when the key is absent.
     */
    @Expose
    @SerializedName(AUTH_USER_GENDER)
    public int mUserGender;
    @Expose
    @SerializedName(AUTH_USER_AVATAR)
    public String mUserAvatar;
    @Expose
    @SerializedName(AUTH_USER_MOBILE)
    public String mUserMobile;

    /**
     * With this no-argument constructor Gson can build the object normally, so the field
     * initializers run and any key absent from the JSON keeps its default, an empty string or 0.
     */
    public OAuthBean() {
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public long getExpiresIn() {
        return mExpiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        mExpiresIn = expiresIn;
    }

    public List<String> getGroups() {
        return mGroups;
    }

    public void setGroups(List<String> groups) {
        mGroups = groups;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    public String getScope() {
        return mScope;
    }

    public void setScope(String scope) {
        mScope = scope;
    }

    public long getServerTimestamp() {
        return mServerTimestamp;
    }

    public void setServerTimestamp(long serverTimestamp) {
        mServerTimestamp = serverTimestamp;
    }

    public String getTokenType() {
        return mTokenType;
    }

    public void setTokenType(String tokenType) {
        mTokenType = tokenType;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getUserNickName() {
        return mUserNickName;
    }

    public void setUserNickName(String userNickName) {
        mUserNickName = userNickName;
    }

    public int getUserGender() {
        return mUserGender;
    }

    public void setUserGender(int userGender) {
        mUserGender = userGender;
    }

    public String getUserAvatar() {
        return mUserAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        mUserAvatar = userAvatar;
    }

    public String getUserMobile() {
        return mUserMobile;
    }

    public void setUserMobile(String userMobile) {
        mUserMobile = userMobile;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }
}
