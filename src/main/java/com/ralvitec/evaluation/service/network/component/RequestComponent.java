package com.ralvitec.evaluation.service.network.component;

import com.ralvitec.evaluation.service.network.request.ResponseListener;

/**
 * One request component of RequestClient: its listener can be set and its requests cancelled.
 */
public interface RequestComponent {
    void cancel();

    void setListener(ResponseListener listener);
}
