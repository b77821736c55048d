/*
 * Marks a view that can act as the pull footer, exposing the height it occupies.
 */
package com.ralvitec.evaluation.service.view.pullview;

public interface PullFooterTarget extends FlingLayout.FlingLayoutCallback {
    int getTargetHeight();
}
