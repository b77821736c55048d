/*
 * Makes a window draw under the status bar with dark status bar icons, then gives a placeholder
 * view the status bar's height. setTranslucent requests a window feature, so it must run before
 * the content view is set. The padding methods run after the layout exists. Dark icons are tried
 * through three reflection-based vendor methods in order, then through platform flags. The
 * measured bar height is cached in one static field shared by every activity and fragment.
 */
package com.ralvitec.evaluation.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Each activity or fragment layout should contain a view with the id "status_bar_holder";
 * its height is set to the status bar height.
 */

public class StatusBarUtil {
    /**
     * Pixels; 0 means not yet measured.
     */
    private static int statusBarHeight = 0;
    private static final int translucentColor = Color.parseColor("#66000000");

    public static void setTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // On API 23+ setStatusBarDarkMode always returns true, so the translucentColor
            // fallback below can only apply on API 21–22 when every other dark-icon method fails.
            boolean result = setStatusBarDarkMode(window, true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (!result) {
                    window.setStatusBarColor(translucentColor);
                }
                // LAYOUT_FULLSCREEN lets content extend under the status bar, which is why the
                // holder view must take up the bar's height.
                window.getDecorView()
                        .setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * Both callers pass false, so the first successful measurement is kept for the process's
     * lifetime. The visible frame's top is 0 before the window is laid out, so the platform
     * "status_bar_height" dimension is used instead. If that is also missing, the old value (0 at
     * first) stays.
     */
    private static void updateStatusBarHeight(Activity context, boolean forceRefresh) {
        if (forceRefresh || statusBarHeight <= 0) {
            Rect frame = new Rect();
            context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            if (frame.top > 0) {
                statusBarHeight = frame.top;
            } else {
                int resourceId = context.getResources()
                        .getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
                }
            }
        }
    }

    /**
     * Show when the root view is a fragment
     */
    public static void applyFragmentPadding(Fragment container) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || container.getActivity() == null
                || container.getView() == null) {
            return;
        }
        final View holder = container.getView()
                .findViewById(ResUtil.getId(container.getActivity(), "status_bar_holder"));
        if (holder != null && holder.getLayoutParams() != null) {
            updateStatusBarHeight(container.getActivity(), false);
            holder.getLayoutParams().height = statusBarHeight;
            // Below API 21 the holder itself is painted with translucentColor, since no status bar
            // color is set there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                holder.setBackgroundColor(translucentColor);
            }
        }
    }

    /**
     * 设置状态栏字体图标为深色
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    private static boolean setStatusBarDarkMode(Window window, boolean dark) {
        // The short-circuit stops at the first vendor method that succeeds. setDefaultDarkMode
        // runs only on API 25 and below, and it always returns false, so it changes flags without
        // counting as success. For example, on API 24 with no vendor support, the default flag is
        // applied, then the M branch sets LIGHT_STATUS_BAR and reports true.
        boolean result = false;
        if (setColorOsDarkMode(window, dark) || setMeizuDarkMode(window, dark) || setMiuiDarkMode(window, dark)
                || (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && setDefaultDarkMode(window, dark))) {
            result = true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flag = window.getDecorView().getSystemUiVisibility();
            if (dark) {
                flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flag &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flag);
            result = true;
        }
        return result;

    }


    /**
     * Must run after setContentView so the holder view can be found; a null activity is ignored.
     */
    public static void applyActivityPadding(Activity container) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Log.i("TTTTTTTT", Build.VERSION.SDK_INT + ".....19");
            return;
        } else {
            Log.i("TTTTTTTT", Build.VERSION.SDK_INT + "..9999...19");
        }
        if (container != null) {
            final View holder = container.findViewById(ResUtil.getId(container, "status_bar_holder"));
            if (holder != null && holder.getLayoutParams() != null) {
                updateStatusBarHeight(container, false);
                holder.getLayoutParams().height = statusBarHeight;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    holder.setBackgroundColor(translucentColor);
                }
            }
        }
    }

    /**
     * 开启 flyme 状态栏 dark Icon 模式
     *
     * @param dark true -> dark , false -> white
     */
    private static boolean setMeizuDarkMode(Window window, boolean dark) {
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 开启小米状态栏黑色模式
     *
     * @param window window
     * @param dark true -> dark , false -> white
     */
    private static boolean setMiuiDarkMode(Window window, boolean dark) {
        if (window != null) {
            // setExtraFlags takes a value and a mask. Passing the flag as both sets it, while
            // passing 0 with the flag as mask clears it.
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // For a static field the object argument to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    //状态栏透明且黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //清除黑色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 更改 ColorOS 状态栏图标、文字颜色
     *
     * @param window   需要设置的窗口
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    private static boolean setColorOsDarkMode(Window window, boolean dark) {
        boolean ret = false;
        try {
            Class pCls = Class.forName("com.color.os.ColorBuild");
            Method getColorOSVERSION = pCls.getDeclaredMethod("getColorOSVERSION");
            getColorOSVERSION.setAccessible(true);
            int version = (Integer) getColorOSVERSION.invoke(null);
            if (version >= 6 && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                setDefaultDarkMode(window, dark);
                ret = true;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Sets or clears bit 0x10 in the decor view's system UI flags, keeping all other bits. It
     * returns false on every path.
     */
    private static boolean setDefaultDarkMode(Window window, boolean dark) {
        int flag = window.getDecorView().getSystemUiVisibility();
        // 状态栏深色图标标志位
        if (dark) {
            flag |= 0x10;
        } else {
            flag &= ~0x10;
        }
        window.getDecorView().setSystemUiVisibility(flag);
        return false;
    }
}
