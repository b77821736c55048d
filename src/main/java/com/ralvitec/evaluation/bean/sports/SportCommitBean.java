/*
 * Top-level submit wrapper holding one SportCommitQuestionBean; its field has no @Expose mark.
 */
package com.ralvitec.evaluation.bean.sports;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;

public class SportCommitBean extends BaseBean {

    public SportCommitQuestionBean question;
}
