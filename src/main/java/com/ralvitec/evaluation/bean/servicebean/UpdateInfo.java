/*
 * Describes an available app update: download URL, checksum, version code and name, channel,
 * platform, and whether installing it is mandatory.
 */
package com.ralvitec.evaluation.bean.servicebean;

public class UpdateInfo extends BaseBean {
	
	public int id;
	
	public String updateUrl;

	public String description;

	public long createTime;

	public String md5sum;

	public String channel;

	public boolean showGuider;

	public String pkgId;

	public String platform;

	public int versionCode;

	public boolean mandatory;

	public long updateTime;

	public String versionName;

}
