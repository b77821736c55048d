package com.ralvitec.evaluation.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.ralvitec.evaluation.common.BaseApplication;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Content uris for files shared with other apps (FileProvider from Android 7.0 on) and checks of
 * typed-in account names and phone numbers.
 */
public class FileUriUtils {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    private static final Pattern LOGIN_NAME = Pattern.compile("^[A-Za-z0-9_@.\\-]{2,32}$");

    /**
     * A FileProvider uri under the app's authority from Android N on, a file:// uri before.
     */
    public static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, BaseApplication.getInstance().getAuthority(), file);
        }
        return Uri.fromFile(file);
    }

    public static Uri getUriForFile(Context context, File file) {
        return getUri(context, file);
    }

    /**
     * An 11-digit mainland mobile number starting with 1.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /**
     * A mobile number or an account name of 2 to 32 letters, digits and _ @ . -
     */
    public static boolean isValidLoginName(String loginName) {
        return loginName != null && LOGIN_NAME.matcher(loginName.trim()).matches();
    }
}
