/*
 * Base for question fragments: subclasses reload data on request and report whether answering is
 * complete. The protected submitted flag starts false, and nothing here sets it.
 */
package com.ralvitec.evaluation.framework.question.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseQuestionFragment extends Fragment {

	/**
	 * 是否已经提交答案
	 */
	protected boolean submitted = false;

	/**
	 * 刷新数据
	 */
	public abstract void refreshData();

	/**
	 * 是否作答完成
	 */
	public abstract boolean hasAnswered();
	
}
