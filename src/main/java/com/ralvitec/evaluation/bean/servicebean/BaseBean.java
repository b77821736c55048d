/*
 * Empty root that makes every subclass Serializable.
 */
package com.ralvitec.evaluation.bean.servicebean;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
