/*
 * An ORMLite entity for the "account" table: the database generates id on insert, and the three
 * string columns are set through setters only. ORMLite's required no-argument constructor is the
 * default one.
 */
package com.welbetec.gaeagame.base.android.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 帐号表
 */
@DatabaseTable(tableName = "account")
public class GaeaGameAccount {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "type")
	private String type;
	@DatabaseField(columnName = "account")
	private String account;
	@DatabaseField(columnName = "pwd")
	private String pwd;

	public void setType(String type) {
		this.type = type;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
