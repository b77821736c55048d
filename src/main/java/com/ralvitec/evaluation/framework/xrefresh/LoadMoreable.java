package com.ralvitec.evaluation.framework.xrefresh;

/**
 * Can load more
 */
public interface LoadMoreable {

    /**
     * Determine if it can load more
     */
    boolean canLoadMore();

}
