/*
 * Names the two primary key sources: keys generated through JDBC, or UUIDs.
 */
package com.selteria.myframe;

public enum IdGenerator {
	/**
	 * 使用jdbc生成的主键
	 */
	JDBC,
	/**
	 * UUID生成
	 */
	UUID;
}
