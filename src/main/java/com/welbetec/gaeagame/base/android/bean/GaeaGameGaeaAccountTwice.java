package com.welbetec.gaeagame.base.android.bean;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 账户密码表：只存最后登录的一个帐号
 */
@DatabaseTable(tableName = "gaea_account_twice")
public class GaeaGameGaeaAccountTwice extends GaeaGameGaeaAccount {
}
