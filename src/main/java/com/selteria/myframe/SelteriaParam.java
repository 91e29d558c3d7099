/*
 * Holds one query condition as logic connector, operator, column and value; the constants are the
 * operator codes SelteriaCriteria stores in it.
 */
package com.selteria.myframe;

import java.io.Serializable;

public class SelteriaParam implements Serializable{
	/**
	 * 空格
	 */
	public static final String SPACE=" ";
	/**
	 * 逗号
	 */
	public static final String SPLIT=",";
	/**
	 * and 逻辑
	 */
	public static final String LOGIC_AND="and";
	/**
	 * or 逻辑
	 */
	public static final String LOGIC_OR="or";
	/**
	 * =符号
	 */
	public static final String OPER_EQUAL="=";

	/**
	 * !=符号
	 */
	public static final String OPER_UNEQUAL="!=";
	
	/**
	 * like符号
	 */
	public static final String OPER_LIKE="like";
	
	/**
	 * 位与符号
	 */
	public static final String OPER_BITWISE="bitwise";
	
	/**
	 * 位与不等于0
	 */
	public static final String OPER_BITWISENEQ="bitwiseneq";
	
	/**
	 * in
	 */
	public static final String OPER_IN="in";
	
	/**
	 * not in
	 */
	public static final String OPER_NIN="not in";
	
	/**
	 * 条件
	 */
	public static final String OPER_CONDITION="condition";
	
	/**
	 * and/or
	 */
	private String logic;
	/**
	 * 符号=或者like
	 */
	private String oper;
	/**
	 * 字段
	 */
	private String column;
	
	/**
	 * 值
	 */
	private  Object val;


	/**
	 * Leaves every field null; the setters fill them one by one.
	 */
	public SelteriaParam() {}
	
	/**
	 * 
	 * @param logic and/or
	 * @param oper =或者like等符号
	 * @param column 字段名
	 * @param val 字段值
	 */
	public SelteriaParam(String logic,String oper,String column,Object val) {
		// For in or not in, a String value is split on commas: "1,2,3" becomes {"1","2","3"};
		// spaces are kept, so "1, 2" gives "1" and " 2", and trailing empty pieces are dropped.
		// Other operators and non-String values are stored as given.
		this.logic=logic;
		this.oper=oper;
		this.column=column;
		// in/not in 的逗号分割字符串拆成数组，每个值单独绑定为参数
		this.val=(OPER_IN.equals(oper)||OPER_NIN.equals(oper))&&val instanceof String?((String)val).split(SPLIT):val;
	}

	public String getLogic() {
		return logic;
	}

	public void setLogic(String logic) {
		this.logic = logic;
	}

	public String getOper() {
		return oper;
	}

	public void setOper(String oper) {
		this.oper = oper;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public Object getVal() {
		return val;
	}

	/**
	 * Unlike the constructor, this does no comma splitting, so an in value set here stays one
	 * String.
	 */
	public void setVal(Object val) {
		this.val = val;
	}
	
	
}
