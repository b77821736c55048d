/*
 * Base callback that stores the listener and the request tag given at construction, so subclasses
 * can tag every result they report.
 */
package com.ralvitec.evaluation.service.okhttp;

import com.lzy.okhttputils.callback.AbsCallback;

public abstract class TaggedCallback<T, F, L> extends AbsCallback<T> {
    private F tag;  // 请求时指定的 Tag, 返回时也会带上, 用于区分不同的接口
    private L listener;

    public TaggedCallback(L listener, F tag) {
        this.listener = listener;
        this.tag = tag;
    }

    public L getListener() {
        return listener;
    }

    public F getTag() {
        return tag;
    }
}
