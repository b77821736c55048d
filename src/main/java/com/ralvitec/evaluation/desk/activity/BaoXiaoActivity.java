package com.ralvitec.evaluation.desk.activity;

/**
 * 报销: opened from WorkActivity; the plain desk page with its own title and empty note.
 */
public class BaoXiaoActivity extends ScheduleActivity {

	@Override
	protected String pageTitle() {
		return "报销";
	}

	@Override
	protected String emptyNote() {
		return "暂无报销记录";
	}
}
