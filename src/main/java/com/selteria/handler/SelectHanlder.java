/*
 * Builds a FiledComplex from the entity's selectable fields and primary keys for a select, and
 * returns the provider method's result as it is.
 */
package com.selteria.handler;

import com.selteria.complex.FiledComplex;
import com.selteria.myframe.SelteriaField;
import com.selteria.utils.SelteriaUtils;

import java.lang.reflect.Method;
import java.util.List;

import org.mybatis.spring.SqlSessionTemplate;

public class SelectHanlder {

    public Object hanlder(
            final Object provider,
            SqlSessionTemplate  sqlSession,
            Method proxyMethod,
            Object[] arguments,
            List<SelteriaField> primayKeys, Class entity, String tableName, Class returnType,String msId) throws Exception {
        List<SelteriaField>  selectList = SelteriaUtils.getSelectInfo(entity);
        // The selectable field list goes into both the first and the third slot, as in the delete
        // handler.
        FiledComplex filedComplex = new FiledComplex(selectList,primayKeys,selectList);
        return proxyMethod.invoke(provider,sqlSession,msId,tableName,filedComplex,arguments);
    }
}
