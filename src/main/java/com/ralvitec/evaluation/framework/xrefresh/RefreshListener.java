/*
 * Single-method callback: implementers receive onRefresh, with no arguments or result.
 */
package com.ralvitec.evaluation.framework.xrefresh;

public interface RefreshListener {

    void onRefresh();

}
