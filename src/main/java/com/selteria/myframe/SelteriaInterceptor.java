/*
 * Intercepts DAO method calls and, for interfaces carrying SelteriaProvider, assembles what SQL
 * execution needs before delegating to SqlHanlder. It loads the provider object and the provider
 * method sharing the DAO method's name, reads the entity type from the DAO's generic interface,
 * and gathers the session, mapped statement, table name and primary keys. Calls on unannotated
 * interfaces proceed untouched.
 */
package com.selteria.myframe;

import com.selteria.annotation.SelteriaProvider;
import com.selteria.complex.FiledComplex;
import com.selteria.handler.SqlHanlder;
import com.selteria.utils.SelteriaUtils;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.List;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.ibatis.mapping.MappedStatement;
import org.mybatis.spring.SqlSessionTemplate;

/**
 * Routes calls on DAO interfaces annotated with SelteriaProvider to the generated SQL handler; any
 * other call proceeds untouched.
 */
public class SelteriaInterceptor implements MethodInterceptor {

	//默认handler
	private SqlHanlder sqlHanlder=new SqlHanlder();
	
    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
    	// The declaring interface is checked, so a method inherited from an interface without the
    	// annotation proceeds normally even on an annotated DAO.
    	Class clazz=invocation.getMethod().getDeclaringClass();
    	//判断是否被ciferProvider注解
    	if(!clazz.isAnnotationPresent(SelteriaProvider.class)){
    		return invocation.proceed();
    	}
        Method method=invocation.getMethod();
        String methodName=method.getName();
        //返回类型
        Class returnType=method.getReturnType();
        //获取dao上的文件语句类
        SelteriaProvider providerAnno=(SelteriaProvider)clazz.getAnnotation(SelteriaProvider.class);
        Class providerType=providerAnno.value();
        if(providerType==null){
        	return invocation.proceed();
        }
        //获取语句
        Object provider=SelteriaUtils.getProvider(providerType.getCanonicalName());
        //获取语句文件类的方法 用于获取执行的语句参数
        Method proxyMethod=provider.getClass().getDeclaredMethod(methodName, SqlSessionTemplate.class,
        		String.class,String.class,FiledComplex.class,Object[].class);
        
        
        //获取dao名
        Proxy proxy=(Proxy)invocation.getThis();
        // The DAO name also forms the mapped statement id: DAO x.UserDao with method find looks up
        // x.UserDao.find.
        String daoName=SelteriaUtils.getDaoName(proxy);
        
        //获取dao接口上的泛型实体类
        Class daoClass=Class.forName(daoName);
        // Only the first type argument of the first parameterized super-interface counts: for
        // BaseDao<User, Long> the entity is User; with none, entity stays null.
        Class entity = null;
        Type[] typeArray = daoClass.getGenericInterfaces();
        if (typeArray != null && typeArray.length > 0) {
            for (Type type : typeArray) {
                if (type instanceof ParameterizedType) {
                    Type actualType = ((ParameterizedType) type).getActualTypeArguments()[0];
                    entity = Class.forName(actualType.getTypeName());
                    break;
                }
            }
        }

        //获取sqlSession
        SqlSessionTemplate sqlSession=SelteriaUtils.getSqlSessionTemplate(proxy);
        //获取mappedStatement
        MappedStatement mappedStatement=sqlSession.getConfiguration().getMappedStatement(daoName+"."+methodName);
        // Table name and primary key fields both come from the entity class, so they depend on the
        // generic lookup above.
        String tableName=SelteriaUtils.getTableName(entity);
        List<SelteriaField> primayKeys=SelteriaUtils.getPrimaryInfo(entity);
        //实际参数
        Object[] arguments=invocation.getArguments();
        // The original invocation is passed along too, so the handler can still fall back to
        // proceeding it.
        return sqlHanlder.handler(provider, sqlSession, proxyMethod, arguments, primayKeys, entity, tableName, returnType, mappedStatement, invocation);
       
    }

}
