package com.ralvitec.evaluation.desk.activity;

/**
 * 业绩: opened from WorkActivity; the plain desk page with its own title and empty note.
 */
public class ScoreActivity extends ScheduleActivity {

	@Override
	protected String pageTitle() {
		return "业绩";
	}

	@Override
	protected String emptyNote() {
		return "暂无业绩记录";
	}
}
