/*
 * Holds a logged-in user's basic fields, all strings, including class id and name.
 */
package com.ralvitec.evaluation.bean.servicebean;

public class UserLogin extends BaseBean {

	public String imgurl;
	public String mobile;
	public String usertype;
	public String id;
	public String name;
	public String klass_id;
	public String klass_name;
}
