/*
 * Holds three int values, logoName, resourceId and textResId, which are fixed in the constructor
 * and read through getters only.
 */
package com.welbetec.gaeagame.base.android.model;

/**
 * 登录页面的一个图标：登录方式、图片、文字
 */
public class GaeaLogoImage {

	private int logoName;
	private int resourceId;
	private int textResId;

	public GaeaLogoImage(int logoName, int resourceId, int textResId) {
		this.logoName = logoName;
		this.resourceId = resourceId;
		this.textResId = textResId;
	}

	public int getLogoName() {
		return logoName;
	}

	public int getResourceId() {
		return resourceId;
	}

	public int getTextResId() {
		return textResId;
	}
}
