/*
 * Adds no fields to BaseBean; it only gives this response its own type.
 */
package com.ralvitec.evaluation.bean.servicebean;

public class SaveAnswer extends BaseBean {

}
