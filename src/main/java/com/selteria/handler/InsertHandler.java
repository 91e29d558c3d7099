/*
 * Runs an insert through the provider method, first writing UUID primary keys into the rows and
 * afterwards reading a JDBC-generated key back into the entity. The argument that is an instance
 * of the entity class becomes the target. The primary keys are checked for @GeneratedValue
 * generators, and then a FiledComplex of insertable fields plus keys is built. The provider call
 * and the key read share one transaction from a DataSourceTransactionManager over the session's
 * data source; an exception in either rolls it back and is rethrown, otherwise it commits.
 */
package com.selteria.handler;

import com.selteria.complex.FiledComplex;
import com.selteria.myframe.SelteriaException;
import com.selteria.myframe.SelteriaField;
import com.selteria.myframe.IdGenerator;
import com.selteria.utils.SelteriaUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.List;

import javax.persistence.GeneratedValue;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionStatus;

public class InsertHandler{

    public Object hanlder(
            final Object provider,
            SqlSessionTemplate  sqlSession,
            Method proxyMethod,
            Object[] arguments,
            List<SelteriaField> primayKeys, Class entity, String tableName, Class returnType,String msId) throws Exception {
        List<SelteriaField> fieldList = SelteriaUtils.getSelectInfo(entity);
        List<SelteriaField> inserList = SelteriaUtils.getInsertInfo(entity);
        Field autoField = null;
        Object target = null;
        // If more than one argument is an entity, the last one wins; for a List argument, as in
        // insertList, target stays null.
        for (Object obj : arguments) {
            if(entity.isInstance(obj)){
                target = obj;
            }
        }
        for (SelteriaField prrmaryKey : primayKeys) {
            // The entity field is looked up by the key's column name.
            Field field = SelteriaUtils.getFieldByColumn(entity, prrmaryKey.getColumnName());
            if(field.isAnnotationPresent(GeneratedValue.class)){
                GeneratedValue gValue = field.getAnnotation(GeneratedValue.class);
                String generator = gValue.generator();
                // The JDBC name is matched ignoring case, while the UUID name is matched
                // case-sensitively.
                if(generator.equalsIgnoreCase(IdGenerator.JDBC.name())){
                    autoField = field;
                    // continue keeps a JDBC key out of the insert column list, so the database
                    // assigns its value.
                    continue;
                }else if(generator.equals(IdGenerator.UUID.name())) {///自动用UUID生成主键
                    // A UUID key is written into the entity, or into each row of insertList,
                    // before the insert, so the inserted values and the objects match.
                    List<?> rows = target != null ? Collections.singletonList(target)
                            : arguments[0] instanceof List ? (List<?>) arguments[0] : Collections.emptyList();
                    field.setAccessible(true);
                    for (Object row : rows) {
                        // Each row gets its own new UUID as a String, so the key field has to be
                        // String-typed or set throws.
                        field.set(row,SelteriaUtils.generatrUUID().toString());
                    }
                }
            }
            // Keys with no generator and UUID keys are appended, so they are inserted with the
            // other columns.
            inserList.add(prrmaryKey);
        }
        FiledComplex filedComplex = new FiledComplex(inserList,primayKeys,fieldList);
        // Without a transaction the session template runs each statement on a connection of its
        // own, so the insert and the key read run in one transaction (the caller's, if there is one).
        DataSourceTransactionManager transactionManager = new DataSourceTransactionManager(sqlSession.getConfiguration().getEnvironment().getDataSource());
        // A null definition means the default one: join the current transaction if there is one,
        // or start a new one.
        TransactionStatus status = transactionManager.getTransaction(null);
        Object result;
        try {
            // Reflection wraps an exception from the provider in InvocationTargetException, and
            // that wrapper is what gets rethrown.
            result = proxyMethod.invoke(provider,sqlSession,msId,tableName,filedComplex,arguments);
        } catch (Exception e) {
            transactionManager.rollback(status);
            throw e;
        }
        // The key is read back only for a single-entity insert with a JDBC key; a list insert gets
        // no ids.
        if(autoField != null && target != null){
            // Reads the new id through the session's connection, the insert's own in this
            // transaction; LAST_INSERT_ID is MySQL syntax.
            try(PreparedStatement ps = sqlSession.getConnection().prepareStatement("select LAST_INSERT_ID()")){
                try(ResultSet rs = ps.executeQuery()){
                    if(rs.next()){
                        autoField.setAccessible(true);
                        // The value goes through its string form, so one path serves all three
                        // field types.
                        String keyValue = rs.getObject(1).toString();
                        String typeName = autoField.getType().getCanonicalName();
                        // Types are compared by canonical name, so only boxed Long, String and
                        // Integer fields match; a primitive long or int field reaches the
                        // exception.
                        if(typeName.equals("java.lang.Long")){
                            autoField.set(target,Long.parseLong(keyValue));
                        }else if(typeName.equals("java.lang.String")){
                            autoField.set(target,keyValue);
                        }else if(typeName.equals("java.lang.Integer")){
                            autoField.set(target,Integer.parseInt(keyValue));
                        }else{
                            throw new SelteriaException("不兼容的主键类型,"+keyValue);
                        }
                    }

                }
            } catch (Exception e) {
               // A failed key read also undoes the insert before the error is rethrown.
               transactionManager.rollback(status);
               throw e;
            }
        }
        transactionManager.commit(status);
        return result;
    }
}
