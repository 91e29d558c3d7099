/*
 * Wraps a SQL fragment in a paged query for the dialect held in one static field shared by all
 * callers, which is MySQL unless setDialect changes it. hanlder switches on that field and passes
 * the fragment, the primary-key columns and the page numbers to the builder for that dialect. Both
 * builders work out a zero-based start row and an end row. They then put a SELECT of the key
 * columns in front of the fragment and add the dialect's row limit after it.
 */
package com.selteria.dialect;

import com.selteria.myframe.SelteriaException;
import com.selteria.myframe.SelteriaField;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DialectHelper {
    /**
     * Static, so a setDialect call changes paging for every later caller on every thread.
     */
    private static Dialect dialect = Dialect.MYSQL;
    public static final String PAGENUM = "pageNum";
    public static final String PAGESIZE = "pageSize";

    /**
     * The default branch throws for any constant with no case here; a null dialect set through
     * setDialect makes the switch itself throw NullPointerException.
     */
    public static StringBuffer hanlder(StringBuffer sql, List<SelteriaField> primaryList, long pageNum, long pageSize) throws Exception{
        StringBuffer result = new StringBuffer();
        switch (dialect) {
            case MYSQL :
                result = pageSql4Mysql(sql,primaryList,pageNum,pageSize);
                break;
            case ORACLE :
                result = getPageSql4Oracle(sql,primaryList,pageNum,pageSize);
                break;
            default:
                throw new SelteriaException("暂时不支持该语言!");
        }
        return result;
    }

    /**
     * 针对Mysql获取分页的信息
     * @param sql
     * @param primaryList
     * @param pageNum
     * @param pageSize
     * @return
     */
    public static StringBuffer pageSql4Mysql(StringBuffer sql,List<SelteriaField> primaryList,long pageNum,long pageSize){
        // Example: pageNum 3 and pageSize 10 give start 20 and end 30, so LIMIT 20,10 returns rows
        // 21 to 30.
        long pstart = (pageNum-1)*pageSize;
        // A pageNum of 0 or less gives a negative start, which is clamped to 0.
        pstart = pstart<0?0:pstart;
        long pend = pageNum*pageSize;
        // With pageNum 0 and pageSize 10, start clamps to 0 and end falls back to 20, giving LIMIT
        // 0,20.
        pend = pend<=0?20:pend;
        StringBuffer sqlBuilder = new StringBuffer();
        List<String> columnList = new ArrayList<>();
        for(SelteriaField  field : primaryList){
            columnList.add(field.getColumnName());
        }
        // sql is appended right after the column list, so it has to supply the rest of the
        // statement, starting with its FROM clause.
        sqlBuilder.append("SELECT "+ StringUtils.join(columnList,",")+" ");
        sqlBuilder.append(sql);
        // MySQL LIMIT takes offset and row count
        sqlBuilder.append(" LIMIT "+pstart+","+Math.max(pend-pstart,0L)+" ");
        return sqlBuilder;
    }

    /**
     * 针对Oracle获取分页的信息
     * @param sql
     * @param primaryList
     * @param pageNum
     * @param pageSize
     * @return
     */
    public static StringBuffer getPageSql4Oracle(StringBuffer sql,List<SelteriaField> primaryList, long pageNum,long pageSize){
        // Start and end are worked out the same way as in pageSql4Mysql.
        long pstart = (pageNum-1)*pageSize;
        pstart = pstart<0?0:pstart;
        long pend = pageNum*pageSize;
        pend = pend<=0?20:pend;
        StringBuffer sqlBuilder = new StringBuffer();
        List<String> columnList = new ArrayList<>();
        for(SelteriaField  field : primaryList){
            columnList.add(field.getColumnName());
        }
        // The outer select names only the key columns, which drops the ROW_ID column added by the
        // middle query.
        sqlBuilder.append("SELECT "+StringUtils.join(columnList,",")+" FROM ( ");
        // ROWNUM is numbered over the inner query's rows, so they are cut at the end row here, and
        // the outer filter then drops the first start rows through the aliased ROW_ID.
        sqlBuilder.append(" SELECT TMP_PAGE.*, ROWNUM ROW_ID FROM ( ");
        sqlBuilder.append("SELECT "+ StringUtils.join(columnList,",")+" ");
        sqlBuilder.append(sql);
        // Example: pageNum 2 and pageSize 10 keep ROWNUM up to 20, then ROW_ID above 10, which
        // returns rows 11 to 20.
        sqlBuilder.append(" ) TMP_PAGE WHERE ROWNUM <= "+pend+" ");
        sqlBuilder.append(" ) WHERE ROW_ID > "+pstart+" ");
        return sqlBuilder;
    }

    public static Dialect getDialect() {
        return dialect;
    }

    /**
     * Takes effect for all later paging calls, since the field is static.
     */
    public static void setDialect(Dialect dialect) {
        DialectHelper.dialect = dialect;
    }
}
