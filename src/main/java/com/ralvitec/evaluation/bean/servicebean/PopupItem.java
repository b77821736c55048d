/*
 * Lets a popup list read and toggle an item's checked state and show its name.
 */
package com.ralvitec.evaluation.bean.servicebean;

public interface PopupItem {

	boolean isItemChecked();
	void setItemChecked(boolean isChecked);
	String getItemName();

}
