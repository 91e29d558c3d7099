/*
 * Passes the entity's updatable fields, primary keys and all selectable fields as a FiledComplex
 * to the provider method and returns its result.
 */
package com.selteria.handler;

import com.selteria.complex.FiledComplex;
import com.selteria.myframe.SelteriaField;
import com.selteria.utils.SelteriaUtils;

import java.lang.reflect.Method;
import java.util.List;

import org.mybatis.spring.SqlSessionTemplate;

public class UpdateHanlder {

    public Object hanlder(
            final Object provider,
            SqlSessionTemplate  sqlSession,
            Method proxyMethod,
            Object[] arguments,
            List<SelteriaField> primayKeys, Class entity, String tableName, Class returnType,String msId) throws Exception {
        List<SelteriaField> allList = SelteriaUtils.getSelectInfo(entity);
        List<SelteriaField> updateList = SelteriaUtils.getUpdateInfo(entity);
        // Unlike select and delete, the first slot holds only the updatable fields, while the full
        // selectable list goes into the third slot.
        FiledComplex filedComplex = new FiledComplex(updateList,primayKeys,allList);
        return proxyMethod.invoke(provider,sqlSession,msId,tableName,filedComplex,arguments);
    }
}
