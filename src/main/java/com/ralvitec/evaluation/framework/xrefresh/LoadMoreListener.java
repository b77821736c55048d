/*
 * Callback that the list views here invoke when scrolling nears the last items.
 */
package com.ralvitec.evaluation.framework.xrefresh;

public interface LoadMoreListener {

    void onLoadMore();
}
