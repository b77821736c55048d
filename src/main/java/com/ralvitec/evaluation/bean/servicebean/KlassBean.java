/*
 * Holds one class record as Gson reads it from JSON: id, grade, names and a list of owners, each
 * owner wrapping one user plus created and updated strings.
 */
package com.ralvitec.evaluation.bean.servicebean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class KlassBean extends BaseBean {

	@SerializedName("id")
	public int id;

	@SerializedName("grade")
	public int grade;

	@SerializedName("name")
	public String name;

	@SerializedName("grade_name")
	public String grade_name;

	@SerializedName("owners")
	public ArrayList<Owners> owners;

	/**
	 * Owners and User are inner, not static, classes, so each instance is tied to an enclosing
	 * KlassBean.
	 */
	public class Owners implements Serializable {
		@SerializedName("user")
		public User user;
		@SerializedName("created")
		public String created;
		@SerializedName("updated")
		public String updated;
	}

	public class User implements Serializable {
		@SerializedName("mobile")
		public String mobile;
		@SerializedName("identifier")
		public String identifier;
		@SerializedName("nickname")
		public String nickname;
		@SerializedName("gender")
		public int gender;
	}
}
