/*
 * Holds the name and type of a guest or social login, which GaeaGameAccountLoginManager sends as
 * the name and type parameters.
 */
package com.welbetec.gaeagame.base.gaeagameaccount.dao;

/**
 * 快速登录请求：用户名和帐号类型（guest、google、facebook）
 */
public class GaeaUserEntityRq {

	private String name;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
