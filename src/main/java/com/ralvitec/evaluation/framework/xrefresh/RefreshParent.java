package com.ralvitec.evaluation.framework.xrefresh;

/**
 * Holds at most one target. attach replaces it and detach clears it.
 */
public interface RefreshParent {

    /**
     * Detaches the {@link RefreshTarget} from parent.
     */
    void detach();

    /**
     * Attaches the {@link RefreshTarget} to parent.
     */
    void attach(RefreshTarget refreshable);
}
