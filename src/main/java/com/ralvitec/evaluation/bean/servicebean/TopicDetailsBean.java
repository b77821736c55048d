/*
 * Holds one question's details under data: type, id, sequence, media links and texts, with context
 * holding a title, unit and a list of scored options.
 */
package com.ralvitec.evaluation.bean.servicebean;

import java.util.ArrayList;

public class TopicDetailsBean extends BaseBean {

	public TopicDetails data;

	/**
	 * Inner, non-static classes, so each instance belongs to an enclosing TopicDetailsBean.
	 */
	public class TopicDetails extends BaseBean {
		public int question_type;
		public int question_id;
		public int seq;
		public Content context;
		/**
		 * material and notice start empty rather than null.
		 */
		public String material = "";
		public String notice = "";

		public String video;
		public String music;
		

		/** 有声绘本，cover status 没用，cover标准为身片图 */
		public String cover;

		/** 认知 等级对应的文字 */
		public String ability;
		
		/** 题库需求 发育问题知识 */
		public String knowledge;
		
	}

	public class Content extends BaseBean {

		public String title;

		/** 不要美工 兼容题目信息 */
		public ArrayList<OptionsContent> options;

		/** 单位 */
		public String unit;

		public String context = "";

	}

	public class OptionsContent extends BaseBean {

		public String seq;
		public String context;
		public int score;

		/**
		 * advice = "我爱我家是我喜欢唱的一首歌"+"\n"+"非常好，你怎么知道的"
		 * 回复拼接：第一条为标题（加粗显示），跟一个空格，其余为正常显示
		 *  第一条（根据"\n"分割，第一条为标题，其余为正常显示内容，跟一个空格）为标题，其余用回车间隔
		 **/
		public String advice;
	}

}
