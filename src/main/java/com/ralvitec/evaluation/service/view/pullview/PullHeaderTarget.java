/*
 * Marks a view that can act as the pull header, exposing the height it occupies.
 */
package com.ralvitec.evaluation.service.view.pullview;

public interface PullHeaderTarget extends FlingLayout.FlingLayoutCallback {
    int getTargetHeight();
}
