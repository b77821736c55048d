/*
 * Per-question answer list; here question_id is a String, not an int.
 */
package com.ralvitec.evaluation.bean.resultBean;

import java.util.List;

public class SaveResultBean {
    public String question_id;
    public List<Object> answer;
}
