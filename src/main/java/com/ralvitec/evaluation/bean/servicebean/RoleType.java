/*
 * Holds a user role: its type number, name, a list of kindergartens and one chosen kindergarten.
 * defaultKindergartenId uses the chosen one, or else the first in the list, and returns its id or
 * -1.
 */
package com.ralvitec.evaluation.bean.servicebean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class RoleType extends BaseBean {

	@Expose
	public int role_type;
	@Expose
	public String name;
	@Expose
	public List<KindergartenBean> kindergartens;
	@Expose
	public KindergartenBean kindergarten;

	public RoleType(){}

	/**
	 * Copy constructor; the list and chosen kindergarten are shared with the source, not copied,
	 * and a null source leaves every field at its default.
	 */
	public RoleType(RoleType roleType){
		if(null!=roleType){
			role_type = roleType.getRoletype();
			name = roleType.getName();
			kindergartens = roleType.getKindergartens();
			kindergarten = roleType.getKindergarten();
		}
	}

	public int getRoletype() {
		return role_type;
	}

	public void setRoletype(int roletype) {
		this.role_type = roletype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<KindergartenBean> getKindergartens() {
		return kindergartens;
	}

	public void setKindergartens(List<KindergartenBean> kindergartens) {
		this.kindergartens = kindergartens;
	}

	public KindergartenBean getKindergarten() {
		return kindergarten;
	}

	public void setKindergarten(KindergartenBean kindergarten) {
		this.kindergarten = kindergarten;
	}

	/**
	 * 获取用户默认幼儿园ID
	 * @return
	 */
	public long defaultKindergartenId(){
		long id;

		if(null!=kindergarten)
			id = kindergarten.getId();
		else if(null!=getKindergartens()&&getKindergartens().size() >0){
			// Falling back to the first list entry also stores it in kindergarten, so later calls
			// take the first branch; with no chosen one and list [k1, k2] the result is k1's id
			// and kindergarten becomes k1.
			kindergarten = getKindergartens().get(0);
			if(null!=kindergarten)
				id = kindergarten.getId();
			else
				id = -1;
		}else
			id = -1;

		return id;
	}
}
