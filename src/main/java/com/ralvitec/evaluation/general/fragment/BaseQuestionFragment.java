/*
 * Base for question fragments: subclasses report validity through isValid, submit their answer,
 * and may track answered.
 */
package com.ralvitec.evaluation.general.fragment;

import android.support.v4.app.Fragment;

/**
 * 有代表性的 问题的Fragment基类
 */
public abstract class BaseQuestionFragment extends Fragment {

    // 判断当前问题是否回答了
    protected boolean answered = false;

    public abstract boolean isValid();

    // 提交答案
    public abstract void submit();

}
