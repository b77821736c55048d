/*
 * Reply model for one page of questions: a message, a total count and the question list for that
 * page.
 */
package ralvitec.evaluation.question.activity.bean;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;

import java.util.ArrayList;

public class QuestionBean extends BaseBean {
	public String msg;
	public QuestionData data;

	public class QuestionData extends BaseBean {
		public int count;
		/**
		 * BaseQuestionListView swaps this for its accumulated list, so the adapter sees every page
		 * loaded so far.
		 */
		public ArrayList<ListData> list;

		public class ListData extends BaseBean {
			public int id;
			public String title; // 题目
			public int roleId; // 类型
			public int qcType; // 问题类型
			public String qcStem; // 问题标题
		}
	}
}
