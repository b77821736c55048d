/*
 * Represents a term that a popup list can show and check; two terms are equal when their pk values
 * match.
 */
package com.ralvitec.evaluation.bean.servicebean;

import android.text.TextUtils;

public class TermBean extends BaseBean implements PopupItem {

	public int pk;
	public String name;
	public boolean isChecked,isEarlyEdu;

	@Override
	public boolean equals(Object o) {
		// Compares pk only; any other type falls back to the inherited equals.
		if (o instanceof TermBean) {
			TermBean obj = (TermBean) o;
			return this.pk == obj.pk;
		} else
			return super.equals(o);
	}
	
	public int getPk() {
		return pk;
	}
	public void setPk(int pk) {
		this.pk = pk;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isEarlyEdu() {
		return isEarlyEdu;
	}
	public void setEarlyEdu(boolean isEarlyEdu) {
		this.isEarlyEdu = isEarlyEdu;
	}

	@Override
	public boolean isItemChecked() {
		return isChecked;
	}

	@Override
	public void setItemChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	@Override
	public String getItemName() {
		// Returns a fixed default label when name is null or empty; otherwise the name with every
		// space removed, so "Term A" gives "TermA".
		return TextUtils.isEmpty(name)?"学期":name.replaceAll(" ","");
	}
}
