/*
 * Full detail of one question as received: type, grade, tg_num, age_stage, month, image list, the
 * SportQuestionContentBean body, its projects, and both question_id and question_content_id. Grade
 * is a String here but an int in SportCommitQuestionBean.
 */
package com.ralvitec.evaluation.bean.sports;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.google.gson.annotations.Expose;

import java.util.List;

public class SportQuestionDetailBean extends BaseBean {

	@Expose
	public int question_type;//问题类型
	@Expose
	public String grade;
	@Expose
	public int tg_num;
	@Expose
	public int age_stage;
	@Expose
	public String month;
	@Expose
	public List<String> show_images;
	@Expose
	public SportQuestionContentBean question_content;//问题内容
	@Expose
	public List<SportProjectBean> projects;
	@Expose
	public int question_id;//问题Id
	@Expose
	public int question_content_id;
}
