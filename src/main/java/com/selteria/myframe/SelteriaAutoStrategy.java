package com.selteria.myframe;

/**
 * Chooses which entity fields take part; CUSTOM keeps only fields whose value is non-null.
 */
public enum SelteriaAutoStrategy {
	//全部
	ALL,
	/*
	 * 自定义  即 当添加的属性字段非空时才有效
	 */
	CUSTOM;
}
