/*
 * An ORMLite entity for the "gaea_account" table, with a database-generated id and string columns
 * for type, nick, account, pwd, user id, account type and last interface. Only some fields have
 * getters; account, pwd, userId and accountLastInterface can be set but not read back here.
 * GaeaGameGaeaAccountTwice inherits these fields for its own table.
 */
package com.welbetec.gaeagame.base.android.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户帐号表：每个用户ID一条
 */
@DatabaseTable(tableName = "gaea_account")
public class GaeaGameGaeaAccount {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "type")
	private String type;
	@DatabaseField(columnName = "nick")
	private String nick;
	@DatabaseField(columnName = "account")
	private String account;
	@DatabaseField(columnName = "pwd")
	private String pwd;
	/**
	 * Column names can differ from field names: userId is stored as user_id and
	 * accountLastInterface as account_last_interface.
	 */
	@DatabaseField(columnName = "user_id")
	private String userId;
	@DatabaseField(columnName = "account_type")
	private String accountType;
	@DatabaseField(columnName = "account_last_interface")
	private String accountLastInterface;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setAccountLastInterface(String accountLastInterface) {
		this.accountLastInterface = accountLastInterface;
	}
}
