package com.ralvitec.evaluation.common.base.storage.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Handler() binds to the looper of the thread that loads this class, so first use must happen
     * on a thread that has a looper.
     */
    private static Handler handler = new Handler();
    private static Toast toast;

    private static Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
        }
    };

    public static void showToast(Context context, int strId) {
        String s = context.getResources().getString(strId);
        showToast(context, s);
    }

    public static void showToast(Context context, String msg) {
        // Each call restarts the 3-second hide timer; the single Toast is reused, and the
        // application context from the first call is kept.
        handler.removeCallbacks(hideRunnable);

        if (toast != null) {
            toast.setText(msg);
        } else {
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        }
        //以上只是为了复用而已
        handler.postDelayed(hideRunnable, 3000);//三秒后取消显示
        toast.show();
    }

}
