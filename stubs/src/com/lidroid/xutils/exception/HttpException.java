// Stand-in for xUtils 2 (com.lidroid.xutils): the failure a download reports.
package com.lidroid.xutils.exception;

import java.io.IOException;

public class HttpException extends IOException {
    public HttpException(String message) {
        super(message);
    }
}
