/*
 * Routes an intercepted mapper call to one of four per-command handlers by the SQL command type of
 * its MappedStatement, passing the statement id as msId. Any other command type falls through to
 * invocation.proceed(), so the original call runs untouched. The handlers are created once per
 * SqlHanlder and have no fields of their own, so one instance can serve each call in turn.
 */
package com.selteria.handler;

import com.selteria.myframe.SelteriaField;

import java.lang.reflect.Method;
import java.util.List;

import org.aopalliance.intercept.MethodInvocation;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlCommandType;
import org.mybatis.spring.SqlSessionTemplate;

    public class SqlHanlder{

    private SelectHanlder selectHanlder = new SelectHanlder();
    private InsertHandler inserHanlder = new InsertHandler();
    private UpdateHanlder updateHanlder = new UpdateHanlder();
    private DeleteHanlder deleteHanlder = new DeleteHanlder();

    @SuppressWarnings("ALL")
    public Object handler(
            final Object provider,
            SqlSessionTemplate sqlSession,
            Method proxyMethod,
            Object[] arguments,
            List<SelteriaField> primayKeys,
            Class entity,
            String tableName,
            Class returnType,
            MappedStatement mappedStatement,
            MethodInvocation invocation) throws Throwable {

        // MyBatis sets this from the mapper annotation, so @Select gives SELECT and @Insert gives
        // INSERT.
        SqlCommandType commandType = mappedStatement.getSqlCommandType();
        Object result = null;
        switch (commandType) {
            case SELECT :
                result = selectHanlder.hanlder(provider,sqlSession,proxyMethod,arguments,primayKeys,entity,tableName,returnType,mappedStatement.getId());
                break;
            case INSERT :
                result = inserHanlder.hanlder(provider,sqlSession,proxyMethod,arguments,primayKeys,entity,tableName,returnType,mappedStatement.getId());
                break;
            case UPDATE :
                result = updateHanlder.hanlder(provider,sqlSession,proxyMethod,arguments,primayKeys,entity,tableName,returnType,mappedStatement.getId());
                break;
            case DELETE :
                result = deleteHanlder.hanlder(provider,sqlSession,proxyMethod,arguments,primayKeys,entity,tableName,returnType,mappedStatement.getId());
                break;
            default :
                // Covers the other MyBatis command types, such as FLUSH and UNKNOWN.
                result = invocation.proceed();
                break;
        }
        return result;
    }
}
