/*
 * Callback receiving the position of an item that was clicked.
 */
package com.ralvitec.evaluation.framework.listener;

public interface ItemClickListener {
	void onItemClick(int position);
}
