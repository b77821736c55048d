/*
 * Relays one DownloadRequest's events to its listener, and drops every event once the request is
 * canceled or when it has no listener. Success and failure are the terminal events: after them the
 * request is marked finished and removed from the tracker. Start, progress and notify leave it
 * tracked.
 */
package com.ralvitec.evaluation.service.network.request;

public class DownloadCallback implements DownloadListener {
    private DownloadRequest request;

    private RequestTracker tracker;

    public DownloadCallback(RequestTracker tracker, DownloadRequest request) {
        this.tracker = tracker;
        this.request = request;
    }

    @Override
    public void onStart() {
        if (!request.isCanceled() && request.getListener() != null) {
            request.getListener().onStart();
        }
    }

    @Override
    public void onProgress(TimingConfig progress) {
        if (!request.isCanceled() && request.getListener() != null) {
            request.getListener().onProgress(progress);
        }
    }

    @Override
    public void onSuccess(Response2 response) {
        if (!request.isCanceled() && request.getListener() != null) {
            request.getListener().onSuccess(response);
        }
        // These two steps run even for a canceled request, so a canceled download still leaves the
        // tracker.
        request.finish();
        tracker.untrack(request);
    }

    @Override
    public void onFailure(Response2 response) {
        if (!request.isCanceled() && request.getListener() != null) {
            request.getListener().onFailure(response);
        }
        request.finish();
        tracker.untrack(request);
    }

    @Override
    public void onNotify(Response2 notification) {
        if (!request.isCanceled() && request.getListener() != null) {
            request.getListener().onNotify(notification);
        }
    }

}
