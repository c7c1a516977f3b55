/*
 * An ORMLite entity for the "union_config" table: a generated id plus the string columns segment,
 * channel, number1, number2 and number3, each written through a setter, with no getters. ORMLite
 * needs a no-argument constructor, which the class gets by default because it declares none.
 */
package com.welbetec.gaeagame.base.android.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 国家联运参数表
 */
@DatabaseTable(tableName = "union_config")
public class GaeaGameUnionConfig {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "segment")
	private String segment;
	@DatabaseField(columnName = "channel")
	private String channel;
	@DatabaseField(columnName = "number1")
	private String number1;
	@DatabaseField(columnName = "number2")
	private String number2;
	@DatabaseField(columnName = "number3")
	private String number3;

	public void setId(int id) {
		this.id = id;
	}

	public void setSegment(String segment) {
		this.segment = segment;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setNumber1(String number1) {
		this.number1 = number1;
	}

	public void setNumber2(String number2) {
		this.number2 = number2;
	}

	public void setNumber3(String number3) {
		this.number3 = number3;
	}
}
