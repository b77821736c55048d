/*
 * Holds a question list for one age stage, each question with its id, age stage, material text and
 * cover.
 */
package com.ralvitec.evaluation.bean.servicebean;

import java.util.ArrayList;

public class TopicLibraryBean extends BaseBean {

	public Timu data; // id,age_stage,material,cover.

	public class Timu {
		public String age_stage;
		public ArrayList<Question> questions;

		public class Question extends BaseBean {
			public int question_id;
			public String age_stage;
			public String material;// 准备与提示
			public String cover;// 身片图
		}
	}
}
