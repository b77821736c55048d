/*
 * Groups several ClassBean lists in one groups field.
 */
package com.ralvitec.evaluation.bean.servicebean;

import java.util.List;

public class ClassGroupBean extends BaseBean {
    public List<ClassBean> groups;
}
