package com.selteria.myframe;

import java.io.Serializable;

/**
 * One mapped entity field: property name, column name, type and whether it is the @Version field.
 */
public class SelteriaField implements Serializable{
	/**
	 * 属性名
	 */
	private String fieldName;
	/**
	 * 数据库列名
	 */
	private String columnName;
	/**
	 * 属性类型
	 */
	private Class type;
	/**
	 * 是否为版本号
	 */
	private boolean version;

	/**
	 * 
	 * @param fieldName 属性名
	 * @param columnName 列名
	 * @param type 属性类型
	 */
	public SelteriaField(String fieldName,String columnName,Class type) {
		// The version flag is not a constructor argument, so it stays false until setVersion marks
		// this field as the @Version field.
		this.fieldName=fieldName;
		this.columnName=columnName;
		this.type=type;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getColumnName() {
		return columnName;
	}

	public boolean isVersion() {
		return version;
	}

	public void setVersion(boolean version) {
		this.version = version;
	}
}
