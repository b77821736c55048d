/*
 * Pairs an integer media_type with a media_path string for one attached media item.
 */
package com.ralvitec.evaluation.bean.sports;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;

public class SportCommitMediaBean extends BaseBean {

    public int media_type;
    public String media_path;
}
