/*
 * Mutable holder pairing an SQL string with one Object value; both start null and change only
 * through the setters.
 */
package com.selteria.complex;

public class ExcuteComplex {

    public ExcuteComplex() {
    }

    private String executeSql;
    private Object p;

    public String getExecuteSql() {
        return executeSql;
    }

    public void setExecuteSql(String executeSql) {
        this.executeSql = executeSql;
    }

    public Object getP() {
        return p;
    }

    public void setP(Object p) {
        this.p = p;
    }
}
