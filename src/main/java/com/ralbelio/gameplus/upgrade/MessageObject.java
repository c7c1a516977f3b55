/*
 * Plain holder for two long arguments and a description string, each with its own getter and
 * setter and no validation.
 */
package com.ralbelio.gameplus.upgrade;

public class MessageObject {
	private long arg1;
	private long arg2;
	private String strDesc;
	
	public long getArg1() {
		return arg1;
	}
	public void setArg1(long arg1) {
		this.arg1 = arg1;
	}
	public long getArg2() {
		return arg2;
	}
	public void setArg2(long arg2) {
		this.arg2 = arg2;
	}
	public String getStrDesc() {
		return strDesc;
	}
	public void setStrDesc(String strDesc) {
		this.strDesc = strDesc;
	}
	
}
