/*
 * Lets a refresh layout ask whether its attached list is loading more.
 */
package com.ralvitec.evaluation.framework.xrefresh;

public interface LoadingAware {

    boolean isLoading();
}
