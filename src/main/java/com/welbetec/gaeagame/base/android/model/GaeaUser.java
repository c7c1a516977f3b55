/*
 * A process-wide single instance, created on the first getInstance under the class lock; callers
 * set its public fields directly.
 */
package com.welbetec.gaeagame.base.android.model;

/**
 * 当前登录的用户
 */
public class GaeaUser {

	private static GaeaUser instance;
	public String userID;
	public String userName;
	public String loginToken;
	public String accountType;
	public String is_email;
	public String email;

	public static synchronized GaeaUser getInstance() {
		if (instance == null) {
			instance = new GaeaUser();
		}
		return instance;
	}
}
