/*
 * Gets every selectable field of the entity and passes it, with the primary keys, as a
 * FiledComplex to the provider method, whose result is returned unchanged.
 */
package com.selteria.handler;

import com.selteria.complex.FiledComplex;
import com.selteria.myframe.SelteriaField;
import com.selteria.utils.SelteriaUtils;

import java.lang.reflect.Method;
import java.util.List;

import org.mybatis.spring.SqlSessionTemplate;

public class DeleteHanlder{

    public Object hanlder(
            final Object provider,
            SqlSessionTemplate  sqlSession,
            Method proxyMethod,
            Object[] arguments,
            List<SelteriaField> primayKeys, Class entity, String tableName, Class returnType,String msId) throws Exception {
        List<SelteriaField> allList = SelteriaUtils.getSelectInfo(entity);
        // The one field list fills both the first and the third slot.
        FiledComplex filedComplex = new FiledComplex(allList,primayKeys,allList);
        // The provider is the target, and the five values must match the provider method's
        // parameter order.
        return proxyMethod.invoke(provider,sqlSession,msId,tableName,filedComplex,arguments);
    }
}
