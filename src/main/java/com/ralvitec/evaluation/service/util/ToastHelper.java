/*
 * Shows toasts through one shared Toast and changes its text on repeat calls. Each call cancels
 * the pending hide and schedules a new one 3 seconds later, so rapid calls keep it visible.
 */
package com.ralvitec.evaluation.service.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastHelper {
    private static Handler handler = new Handler();
    private static Toast toast;
    private static Runnable hideToastTask = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
        }
    };

    public static void showResource(Context context, int messageRes) {
        if (context != null) {
            showText(context, context.getResources().getString(messageRes));
        }
    }

    public static void showText(Context context, String text) {
        if (context != null) {
            handler.removeCallbacks(hideToastTask);
            if (toast != null) {
                toast.setText(text);
            } else {
                // The application context is used because the Toast is held in a static field and
                // would otherwise keep the caller alive.
                toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
            }
            handler.postDelayed(hideToastTask, 3000);
            toast.show();
        }
    }
}
