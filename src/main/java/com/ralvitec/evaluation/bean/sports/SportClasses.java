/*
 * Holds an exposed list of Klass entries under klasses; Gson leaves it null when the key is
 * absent.
 */
package com.ralvitec.evaluation.bean.sports;

import com.ralvitec.evaluation.bean.servicebean.BaseBean;
import com.ralvitec.evaluation.bean.servicebean.Klass;
import com.google.gson.annotations.Expose;

import java.util.List;

public class SportClasses extends BaseBean {

	@Expose
	public List<Klass> klasses;
}
