/*
 * A Response2 subclass that works out a readable error text and a status kind for a response.
 * getMessage takes the first non-empty value among message2, the request id and the parent
 * message. After those it falls to localized strings chosen by kind or exception type, then a
 * cause chain for other exceptions, and a generic unknown-error string last. getKind depends only
 * on whether a tag is set, and getBody falls back to the stored data.
 */
package com.ralvitec.evaluation.service.response;

import android.text.TextUtils;

import com.ralvitec.evaluation.service.R;
import com.ralvitec.evaluation.service.network.request.Response2;
import com.lzy.okhttputils.OkHttpUtils;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

public class ErrorResponse extends Response2<String, ErrorResponse> {
    @Override
    public String getMessage() {
        String errorMessage;

        if (!TextUtils.isEmpty(getMessage2())) {
            errorMessage = getMessage2();
        } else if (!TextUtils.isEmpty(getRequestId())) {
            errorMessage = getRequestId();
        } else if (!TextUtils.isEmpty(super.getMessage())) {
            errorMessage = super.getMessage();
        } else if (getKind() == HttpURLConnection.HTTP_FORBIDDEN) {
            errorMessage = OkHttpUtils.getContext().getString(R.string.network_forbidden);
        } else if (getKind() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            errorMessage = OkHttpUtils.getContext().getString(R.string.network_unauthorized);
        } else if (getError() instanceof SocketTimeoutException) {
            errorMessage = OkHttpUtils.getContext().getString(R.string.message_socket_timeout);
        } else if (getError() instanceof SSLHandshakeException) {
            // handshake failures have no message of their own and show the cause chain
            errorMessage = buildCauseChain((Throwable) getError());
        }
        else if (getError() != null) {
            errorMessage = buildCauseChain((Throwable) getError());
        } else {
            errorMessage = OkHttpUtils.getContext().getString(R.string.network_unknown_error);
        }
        return errorMessage;
    }

    /**
     * Writes one "Caused by Name(message)" entry per throwable, following getCause. An IOException
     * wrapping a SocketException gives index 1 after the first entry, then a separator, then the
     * second entry and index 2 with no cause left: two lines and no trailing separator. Writing
     * stops after 10 entries, which also ends a cause chain that loops back on itself.
     */
    private String buildCauseChain(Throwable e) {
        StringBuilder sb = new StringBuilder("");
        int index = 0;
        String crlf = System.getProperty("line.separator");
        Throwable cause = e;
        do {
            sb.append("Caused by ").append(cause.getClass().getSimpleName()).append("(").append(cause.getMessage()).append(")");
            cause = cause.getCause();
            index++;
            if (index <= 9 && cause != null) {
                sb.append(crlf);
            }
        } while (index <= 9 && cause != null);
        return sb.toString();
    }

    @Override
    public String getBody() {
        return super.getBody() == null ? getData() : super.getBody();
    }

    @Override
    public int getKind() {
        // 200 whenever a tag is set, -1 otherwise; MockInterceptor stores the parsed result as the
        // tag, so a failed parse reads as -1.
        return getTag() != null ?  200 : -1;
    }
}
