/*
 * Describes a project with a title, description, image paths and an integer project_type, all
 * exposed to Gson.
 */
package com.ralvitec.evaluation.bean.sports;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class SportProjectBean extends BaseBean {

	@Expose
	public String title;
	@Expose
	public String description;
	@Expose
	public List<String> images_paths;
	@Expose
	public int project_type;
}
