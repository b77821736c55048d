package com.ralvitec.evaluation.bean.servicebean;

/**
 * Location object of a kindergarten; no member of it is read.
 */
public class LocationBean extends BaseBean {
}
