/*
 * Only the SqlSessionFactory bean is changed, and in place, so every later use of its
 * Configuration sees the edits. Each mapped statement id is split into a class name and a method
 * name, the method is found on that class by reflection, and the class's generic interface gives
 * the domain class. For a method carrying SelteriaAutoField, initAutoField builds the column list
 * through SelteriaUtils and splices a select clause into the statement's SQL source by writing
 * private MyBatis fields. The statements must be edited before any of them runs, which holds
 * because this happens while the factory bean is still being initialised.
 */
package com.selteria.config;

import com.selteria.annotation.SelteriaAutoField;
import com.selteria.myframe.SelteriaAutoStrategy;
import com.selteria.myframe.SelteriaException;
import com.selteria.utils.SelteriaUtils;
import com.github.pagehelper.PageInterceptor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.ibatis.builder.StaticSqlSource;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.scripting.defaults.RawSqlSource;
import org.apache.ibatis.scripting.xmltags.DynamicSqlSource;
import org.apache.ibatis.scripting.xmltags.MixedSqlNode;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.scripting.xmltags.StaticTextSqlNode;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.util.ClassUtils;

/**
 * When the SqlSessionFactory bean is initialised, this configures it and prepends a generated
 * select clause to every mapper statement whose method carries SelteriaAutoField.
 */
public class SelteriaBeanProcessor implements BeanPostProcessor {

    public static List<Object> daoList=new ArrayList<>();

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        return BeanPostProcessor.super.postProcessBeforeInitialization(bean, beanName);
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        // The default returns the bean unchanged, so the same factory object that was configured
        // below is handed back to Spring.
        Object beanInfo=BeanPostProcessor.super.postProcessAfterInitialization(bean, beanName);
        if(bean instanceof SqlSessionFactory){
            SqlSessionFactory sqlSessionFactory=(SqlSessionFactory)bean;
            Configuration configuration=sqlSessionFactory.getConfiguration();
            // With this on, a column such as user_name fills a property named userName, which lets
            // the generated select list use plain column names.
            configuration.setMapUnderscoreToCamelCase(true);
            PageInterceptor pageInter=new PageInterceptor();
            Properties properties=new Properties();
            // The PageHelper dialect is fixed to mysql here, independently of the
            // selteria.mapper.dialect property read by SelteriaConfig.
            properties.setProperty("helperDialect","mysql");
            pageInter.setProperties(properties);
            configuration.addInterceptor(pageInter);
            // An exception stops the startup, so no annotated statement is left without its select
            // clause.
            try {
                // MyBatis can hold one MappedStatement under both its full id and its short name,
                // so the same statement may come up twice here; both carry the same full id.
                Collection<MappedStatement> mappedList=configuration.getMappedStatements();
                List<String> initList = new ArrayList<>();
                Iterator<MappedStatement> iterator = mappedList.iterator();
                while (iterator.hasNext()) {
                    Object obj=iterator.next();
                    if(obj instanceof  MappedStatement ) {
                        MappedStatement mappedStatement = (MappedStatement) obj;
                        String msId = mappedStatement.getId();
                        // The id is split at its last dot, so "a.b.UserDao.findAll" gives class
                        // "a.b.UserDao" and method "findAll". A namespace that names no class has
                        // no annotated method, so its statements are skipped.
                        String methodName = msId.substring(msId.lastIndexOf(".") + 1);
                        String className = msId.substring(0, msId.lastIndexOf("."));
                        if (!ClassUtils.isPresent(className, SelteriaBeanProcessor.class.getClassLoader())) {
                            continue;
                        }
                        // ClassUtils.isPresent above used this class's loader, and forName uses
                        // the same one, so the lookup here finds the class it confirmed.
                        Class daoClass = Class.forName(className);
                        Type[] typeArray = daoClass.getGenericInterfaces();
                        // Stays null when the dao has no parameterized interface.
                        Class domain = null;
                        // the domain class is the first type argument of the dao's generic interface
                        if (typeArray != null && typeArray.length > 0) {
                            for (Type type : typeArray) {
                                if (type instanceof ParameterizedType) {
                                    // Only the first type argument is used, so a dao extending
                                    // BaseDao<User, Long> gives User as its domain.
                                    Type actualType = ((ParameterizedType) type).getActualTypeArguments()[0];
                                    domain= Class.forName(actualType.getTypeName());
                                    break;
                                }
                            }
                        }
                        // getDeclaredMethods lists only methods declared on the dao itself, so an
                        // annotation on a method inherited from a parent interface is not seen
                        // here.
                        List<Method> methodList = Arrays.asList(daoClass.getDeclaredMethods());
                        Method target = null;
                        for (Method method : methodList) {
                            if (method.getName().equals(methodName)) {
                                target = method;
                                break;
                            }
                        }
                        if (target != null) {
                            SelteriaAutoField strategy=target.getAnnotation(SelteriaAutoField.class);
                            if(strategy!=null){
                                // Without this check, a statement seen a second time under its
                                // other key would get the select clause prepended twice.
                                if(initList.contains(msId)){
                                    continue;
                                }
                                initAutoField(mappedStatement,strategy,domain);
                            }
                        }
                        // Every resolved id is recorded, annotated or not.
                        initList.add(msId);
                    }
                }
            } catch (Exception e) {
                // Checked reflection and class-loading exceptions are wrapped so they can leave a
                // BeanPostProcessor method.
                throw new SelteriaException(e);
            }
        }
        return beanInfo;
    }

    private void initAutoField(MappedStatement mappedStatement,SelteriaAutoField strategy,Class domain) throws Exception{
        SqlSource sqlSource=mappedStatement.getSqlSource();
        String[] columns=SelteriaUtils.getSelectColumn(domain,null);
        String executeTable=SelteriaUtils.getTableName(domain);
        String selectSql="";
        // An alias of "u" gives the prefix "u.", so each column becomes u.id, u.name and so on; an
        // empty alias adds no prefix.
        String alias=strategy.alias().equals("")?"":strategy.alias()+".";
        if(strategy.strategy()== SelteriaAutoStrategy.ALL){
            for(String column:columns){
                selectSql=selectSql+","+alias+column;
            }
        }else {
            List<String> selectList=new ArrayList<>();
            // The names in fields are mapped to columns through SelteriaUtils.getColumnName, and
            // their order is kept in the select list.
            for(String fieldName:strategy.fields()){
                selectList.add(SelteriaUtils.getColumnName(domain,fieldName));
            }
            // A non-ALL strategy with no fields would leave the select list empty, so the startup
            // stops here with the statement id in the message.
            if(selectList.isEmpty()){
                throw new SelteriaException("请配置"+mappedStatement.getId()+"的fields参数!");
            }
            for(String column:selectList){
                selectSql=selectSql+","+alias+column;
            }
        }
        // Strips the leading comma. If the ALL branch received an empty column array, selectSql is
        // still empty and substring(1) throws, which the caller wraps in SelteriaException.
        selectSql=selectSql.substring(1);
        // For columns id and name, alias u and table t_user this gives "select u.id,u.name from
        // t_user u "; the trailing space keeps the statement's own SQL apart, so that SQL should
        // hold only what follows, such as "where id = #{id}".
        selectSql="select "+selectSql+" from "+executeTable+" "+strategy.alias()+" ";

        // prepend the generated select clause to the statement's existing SQL
        if(sqlSource instanceof DynamicSqlSource){
            // A dynamic source keeps its parsed nodes in rootSqlNode, which is cast to a
            // MixedSqlNode. A StaticTextSqlNode inserted at index 0 of its contents is rendered
            // before the existing nodes on every call.
            DynamicSqlSource dss=(DynamicSqlSource)sqlSource;
            Field sqlNodeField=dss.getClass().getDeclaredField("rootSqlNode");
            sqlNodeField.setAccessible(true);
            MixedSqlNode sqlNode=(MixedSqlNode)sqlNodeField.get(dss);
            Field contentsField=sqlNode.getClass().getDeclaredField("contents");
            contentsField.setAccessible(true);
            List<SqlNode> contens=(List<SqlNode>)contentsField.get(sqlNode);
            contens.add(0,new StaticTextSqlNode(selectSql));
            // The list was changed in place, so writing it back stores the same object.
            contentsField.set(sqlNode,contens);
        }else if(sqlSource instanceof RawSqlSource){
            // A raw source holds a StaticSqlSource whose sql is already parsed, with #{}
            // placeholders turned into ?, so the generated clause is simply prefixed to that
            // string. Any other SqlSource type is left unchanged.
            RawSqlSource rss=(RawSqlSource)sqlSource;
            Field staticField=rss.getClass().getDeclaredField("sqlSource");
            staticField.setAccessible(true);
            StaticSqlSource staticSqlSource=(StaticSqlSource) staticField.get(rss);
            Field sqlField=staticSqlSource.getClass().getDeclaredField("sql");
            sqlField.setAccessible(true);
            String sql=(String) sqlField.get(staticSqlSource);
            sql=selectSql+sql;
            sqlField.set(staticSqlSource,sql);
        }
    }
}
