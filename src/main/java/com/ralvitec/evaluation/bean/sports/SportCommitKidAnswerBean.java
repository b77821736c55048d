/*
 * Describes one kid's answer in a submission: identity, like_type, answer text, attached
 * SportCommitMediaBean list and klass_id.
 */
package com.ralvitec.evaluation.bean.sports;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;

import java.util.List;

public class SportCommitKidAnswerBean extends BaseBean {

    public String kid_id;
    public String kid_name;
    public int like_type;
    public String answer;
    public List<SportCommitMediaBean> medias;
    public int klass_id;


}
