/*
 * Keeps one shared handler that turns error responses into long toasts. init must run first to
 * supply a context, held only weakly, and a class. handleError then checks the response kind
 * against 403, 401 and -1. When the context is still alive it shows the response message and
 * returns true; otherwise it falls to a final check that also needs the class.
 */
package com.ralvitec.evaluation.service.errors;

import android.content.Context;
import android.widget.Toast;

import com.ralvitec.evaluation.service.network.request.Response2;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

public class ErrorHandler {
    private static ErrorHandler instance;
    /**
     * Weak so the handler never keeps the context alive; once the context is collected, every
     * branch in handleError skips the toast.
     */
    private WeakReference<Context> contextRef;
    private Class loginClass;

    private ErrorHandler() {}

    /**
     * Synchronized so two first callers on different threads cannot each create their own
     * instance.
     */
    public synchronized static ErrorHandler getInstance() {
        if (instance == null) {
            instance = new ErrorHandler();
        }
        return instance;
    }

    /**
     * Until this runs contextRef is null, so handleError shows nothing and reaches only its last
     * expression.
     */
    public void init(Context context, Class loginClass) {
        this.contextRef = new WeakReference<>(context);
        this.loginClass = loginClass;
    }

    public boolean handleError(Response2 response) {
        if (response.getKind() == HttpURLConnection.HTTP_FORBIDDEN && contextRef != null) {
            Context context = contextRef.get();
            if (context != null) {
                Toast.makeText(context, response.getMessage(), Toast.LENGTH_LONG).show();
                return true;
            }
        }

        if (response.getKind() == HttpURLConnection.HTTP_UNAUTHORIZED && contextRef != null) {
            Context context = contextRef.get();
            if (context != null) {
                Toast.makeText(context, response.getMessage(), Toast.LENGTH_LONG).show();
                return true;
            }
        }

        // -1 is the kind ErrorResponse reports when it carries no parsed result, as after a failed
        // mock parse.
        if (response.getKind() == -1 && contextRef != null){
            Context context = contextRef.get();
            if (context != null){
                Toast.makeText(context, response.getMessage(),Toast.LENGTH_LONG).show();
                return true;
            }
        }

        return response.getKind() == HttpURLConnection.HTTP_FORBIDDEN
                && contextRef != null
                && contextRef.get() != null
                && loginClass != null;
    }
}
