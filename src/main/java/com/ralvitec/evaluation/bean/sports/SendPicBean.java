/*
 * Carries one public int field, resID; unlike the sibling beans it has no Gson @Expose annotation.
 */
package com.ralvitec.evaluation.bean.sports;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;

public class SendPicBean extends BaseBean {

    public int resID;
}
