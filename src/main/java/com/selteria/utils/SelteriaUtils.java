/*
 * Maps entity classes to database names and builds MyBatis SQL fragments for a generic mapper.
 * Table and column names come from JPA annotations when present, otherwise from
 * camelCase-to-underscore conversion of class and field names. Field scans walk the class and then
 * each superclass, and the select, insert and update lists filter that scan with the Transient,
 * Id, Column and Version annotations. The complexParam family renders WHERE fragments whose
 * placeholders use the alias "p" as the parameter prefix. A static string-keyed provider registry
 * and a UUID generator are shared by every caller.
 */
package com.selteria.utils;

import com.selteria.myframe.SelteriaException;
import com.selteria.myframe.SelteriaField;
import com.selteria.myframe.SelteriaParam;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.binding.MapperProxy;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.util.CollectionUtils;
import org.springframework.util.JdkIdGenerator;

/**
 * 实体与数据库映射相关的工具方法，诸如表名，primary key，列等
 */
public class SelteriaUtils {

    /**
     * Process-wide registry shared by every caller of getProvider and addProvider; a second
     * addProvider with the same key replaces the earlier object.
     */
    private static Map<String, Object> providers = new HashMap<String, Object>();
    //where 条件中的参数别名
    public final static String alias = "p";

    public final static String sql = "executeSql";

    public final static String selteriaMapper = "com.selteria.myframe.SelteriaMapper";

    /**
     * Spring's JdkIdGenerator, which returns random UUIDs; it is created once in the static block
     * and reused by generatrUUID.
     */
    private static JdkIdGenerator idGenerator;

    static {
        idGenerator = new JdkIdGenerator();
    }

    /**
     * Returns null when nothing was registered under the key.
     */
    public static Object getProvider(String key) {
        return providers.get(key);
    }

    public static void addProvider(String key, Object provider) {
        providers.put(key, provider);
    }


    /**
     * 获取表名，有table注解取注解，没有的话将实体名由驼峰形式转为下划线形式
     *
     * @param entity
     * @return
     */
    public static String getTableName(Class entity) {
        // A non-null @Table wins even if its name is empty, in which case "" is returned.
        Table table = (Table) entity.getAnnotation(Table.class);
        String tableName = "";
        if (table != null) {
            tableName = table.name();
        } else {
            String domainName = entity.getSimpleName();
            //首字母设为小写
            String firstChar = String.valueOf(domainName.charAt(0));
            // The first letter is lowered before the loop so that a leading capital does not
            // produce a leading underscore, e.g. "OrderItem" becomes "orderItem" and then
            // "order_item".
            domainName = domainName.replaceFirst(firstChar, firstChar.toLowerCase());

            //将大写转化为小写，然后加出下划线
            String lowerString = domainName.toLowerCase();
            char[] lowerList = lowerString.toCharArray();
            char[] fieldArray = domainName.toCharArray();
            StringBuffer name = new StringBuffer();
            //通过比较大小写来添加下划线
            for (int i = 0; i < lowerList.length; i++) {
                char c = lowerList[i];
                // Wherever lowering changed the character it was uppercase, so an underscore goes
                // before its lowercase form; this assumes both arrays have equal length.
                if (c == fieldArray[i]) {
                    name.append(c);
                } else {
                    name.append("_").append(c);
                }
            }
            tableName = name.toString();
        }
        return tableName;
    }

    //拼接复杂参数
    public static String complexParams(Class entity, List<SelteriaParam> params,
                                       Map<String, Object> example) {
        StringBuffer whereSql = new StringBuffer();
        for (SelteriaParam oper : params) {
            if (!StringUtils.isEmpty(whereSql.toString())) {
                whereSql.append(" ").append(oper.getLogic());
            }
            // example.size() is read before the put on the next line, so the placeholder and the
            // stored key carry the same number.
            whereSql.append(" ").append(getColumnName(entity, oper.getColumn()))
                    .append(" ").append(oper.getOper()).append("#{" +
                    oper.getColumn() + example.size() + "}");
            example.put(oper.getColumn() + example.size(), oper.getVal());
        }

        return whereSql.toString();
    }

    /**
     * 通过类和属性名称，查询出对应的数据库列名称
     *
     * @param domain
     * @param fieldName
     * @return
     */
    public static String getColumnName(Class domain, String fieldName) {
        List<Field> fieldList = new ArrayList<Field>();
        getFieldList(domain, fieldList);
        Field target = null;
        for (Field field : fieldList) {
            // Only the requested name is trimmed; field names are compared exactly and
            // case-sensitively.
            if (field.getName().equals(fieldName.trim())) {
                target = field;
                break;
            }
        }
        if (target != null) {
            return getColumnName(target);
        }
        throw new SelteriaException(domain.getCanonicalName() + "\u6ca1\u6709\u5bf9\u5e94\u7684\u5c5e\u6027" + fieldName);
    }

    /**
     * 通过实体类获取带@Id注解的字段对应的列名，没有返回空列表
     *
     * @return
     */
    public static List<String> getPrimaryKey(Class domain) {
        List<String> idColumns = new ArrayList<String>();
        List<Field> fieldList = new ArrayList<Field>();
        getFieldList(domain, fieldList);
        for (Field field : fieldList) {
            if (field.getAnnotation(Id.class) != null) {
                idColumns.add(getColumnName(field));
            }
        }
        return idColumns;
    }

    /**
     * 通过实体类获取带@Id注解的字段，没有返回空列表
     *
     * @return
     */
    public static List<Field> getPrimaryField(Class domain) {
        List<Field> idColumns = new ArrayList<Field>();
        List<Field> fieldList = new ArrayList<Field>();
        getFieldList(domain, fieldList);
        for (Field field : fieldList) {
            if (field.getAnnotation(Id.class) != null) {
                idColumns.add(field);
            }
        }
        return idColumns;
    }

    public static List<SelteriaField> getPrimaryInfo(Class domain) {
        List<SelteriaField> idColumns = new ArrayList<SelteriaField>();
        List<Field> fieldList = new ArrayList<Field>();
        getFieldList(domain, fieldList);
        for (Field field : fieldList) {
            if (field.getAnnotation(Id.class) != null) {
                SelteriaField selteriaField = new SelteriaField(field.getName(), getColumnName(field), field.getType());
                idColumns.add(selteriaField);
            }
        }
        return idColumns;
    }

    public static String getPrimaryGenerator(Class domain) {
        List<Field> fieldList = new ArrayList<Field>();
        getFieldList(domain, fieldList);
        String generator = "";
        for (Field field : fieldList) {
            if (field.getAnnotation(Id.class) != null) {
                GeneratedValue generatedValue = field.getAnnotation(GeneratedValue.class);
                if (generatedValue != null) {
                    generator = generatedValue.generator();
                    break;
                }
            }
        }
        return generator;
    }

    //获取列名字，有注解取注解，没有则将属性名由驼峰形式转为下划线形式
    public static String getColumnName(Field field) {
        Column annotation = field.getAnnotation(Column.class);
        if (annotation != null && StringUtils.isNotEmpty(annotation.name())) {
            return annotation.name();
        } else {
            String fieldName = field.getName();
            String lowerString = fieldName.toLowerCase();
            char[] lowerList = lowerString.toCharArray();
            char[] fieldArray = fieldName.toCharArray();
            StringBuffer column = new StringBuffer();
            //通过比较大小写来添加下划线
            for (int i = 0; i < lowerList.length; i++) {
                char c = lowerList[i];
                if (c == fieldArray[i]) {
                    column.append(c);
                } else {
                    column.append("_").append(c);
                }
            }
            return column.toString();
        }
    }

    /**
     * Looks up an already-built SelteriaField list by property name; returns "" rather than
     * throwing when the name is absent.
     */
    public static String getColumnName(String propName, List<SelteriaField> fieldList) {
        String columnName = "";
        for (SelteriaField field : fieldList) {
            if (field.getFieldName().equals(propName)) {
                columnName = field.getColumnName();
                break;
            }
        }
        return columnName;
    }

    /**
     * 递归的将该对象及其父类的所有的属性读取出来
     *
     * @param domain
     * @param list
     * @return
     */
    private static List<Field> getFieldList(Class domain, List<Field> list) {
        if (!Object.class.equals(domain) && (domain != null)) {
            list.addAll(Arrays.asList(domain.getDeclaredFields()));
            getFieldList(domain.getSuperclass(), list);
        }
        return list;
    }

    /**
     * 扫描出该对象中所有的列，没有使用@Column的列也在其中，列名由属性名转为下划线形式；
     * 指定了targetArray时只保留其中列出的属性
     *
     * @param domain 实体
     * @return 数据库列
     */
    public static String[] getSelectColumn(Class domain, String[] targetArray) {
        List<Field> fieldList = new ArrayList<Field>();
        getFieldList(domain, fieldList); //扫描出所有属性
        List<String> targetList = new ArrayList<String>();
        if (targetArray != null && targetArray.length > 0) {
            targetList = Arrays.asList(targetArray);
        }
        List<String> columns = new ArrayList<String>();
        for (Field field : fieldList) {
            // Primitive-typed fields are dropped unless they carry @Column, so an unannotated int
            // id is never selected while an Integer one is.
            if (field.isAnnotationPresent(Transient.class)) {//忽略掉注解为Transient的列
                continue;
            } else if (field.getType().isPrimitive()) { //基本类型忽略
                if (!field.isAnnotationPresent(Column.class)) { //除非能够通过Column注解映射
                    continue;
                }
            }
            if (!CollectionUtils.isEmpty(targetList)) {
                if (!targetList.contains(field.getName())) {
                    continue;
                }
            }
            columns.add(getColumnName(field));
        }
        return columns.toArray(new String[columns.size()]);
    }

    /**
     * Same filter as getSelectColumn without a target list, returning full field info so callers
     * can map columns back to properties and types.
     */
    public static List<SelteriaField> getSelectInfo(Class domain) {
        List<Field> fieldList = new ArrayList<Field>();
        getFieldList(domain, fieldList); //扫描出所有属性
        List<SelteriaField> columns = new ArrayList<SelteriaField>();
        for (Field field : fieldList) {
            if (field.isAnnotationPresent(Transient.class)) {//忽略掉注解为Transient的列
                continue;
            } else if (field.getType().isPrimitive()) { //基本类型忽略
                if (!field.isAnnotationPresent(Column.class)) { //除非能够通过Column注解映射
                    continue;
                }
            }
            String columnName = getColumnName(field);
            SelteriaField selteriaField = new SelteriaField(field.getName(), columnName, field.getType());
            columns.add(selteriaField);
        }
        return columns;
    }

    public static List<SelteriaField> getInsertInfo(Class domain) {
        List<Field> fieldList = new ArrayList<Field>();
        getFieldList(domain, fieldList); //扫描出所有属性
        List<SelteriaField> columns = new ArrayList<SelteriaField>();
        for (Field field : fieldList) {
            if (field.isAnnotationPresent(Transient.class)) {//忽略掉注解为Transient的列
                continue;
            } else if (field.isAnnotationPresent(Id.class)) {//忽略主键
                continue;
            } else if (field.getType().isPrimitive()) { //基本类型忽略
                if (!field.isAnnotationPresent(Column.class)) { //除非能够通过Column注解映射
                    continue;
                }
            }
            boolean canAdd = true;
            String columnName = getColumnName(field);
            if (field.isAnnotationPresent(Column.class)) {
                Column column = field.getAnnotation(Column.class);
                canAdd = column.insertable();
            }
            if (canAdd) {
                SelteriaField selteriaField = new SelteriaField(field.getName(), columnName, field.getType());
                columns.add(selteriaField);
            }
        }
        return columns;
    }

    public static List<SelteriaField> getUpdateInfo(Class domain) {
        List<Field> fieldList = new ArrayList<Field>();
        getFieldList(domain, fieldList); //扫描出所有属性
        List<SelteriaField> columns = new ArrayList<SelteriaField>();
        for (Field field : fieldList) {
            if (field.isAnnotationPresent(Transient.class)) {//忽略掉注解为Transient的列
                continue;
            } else if (field.isAnnotationPresent(Id.class)) {//忽略主键
                continue;
            } else if (field.getType().isPrimitive()) { //基本类型忽略
                if (!field.isAnnotationPresent(Column.class)) { //除非能够通过Column注解映射
                    continue;
                }
            }
            boolean canUpdate = true;
            String columnName = getColumnName(field);
            if (field.isAnnotationPresent(Column.class)) {
                Column column = field.getAnnotation(Column.class);
                canUpdate = column.updatable();
            }
            if (canUpdate) {
                SelteriaField selteriaField = new SelteriaField(field.getName(), columnName, field.getType());
                if (field.isAnnotationPresent(Version.class)) {
                    selteriaField.setVersion(true);
                }
                columns.add(selteriaField);
            }
        }
        return columns;
    }

    /**
     * 根据代理获得Dao类全名称
     *
     * @param proxy
     * @return
     */
    public static String getDaoName(Proxy proxy) throws Exception {
        MapperProxy mapperProxy = (MapperProxy) Proxy.getInvocationHandler(proxy);
        Field mapperInterfaceField = mapperProxy.getClass().getDeclaredField("mapperInterface");
        mapperInterfaceField.setAccessible(true);
        Class<?> mapperInterface = (Class<?>) mapperInterfaceField.get(mapperProxy);
        return mapperInterface.getCanonicalName();
    }

    /**
     * 根据代理获得sqlSessionTemplate
     *
     * @param proxy
     * @return
     * @throws Exception
     */
    public static SqlSessionTemplate getSqlSessionTemplate(Proxy proxy) throws Exception {
        // Reads the private "sqlSession" field from the MapperProxy; the cast assumes the mapper
        // was built with Spring's SqlSessionTemplate.
        MapperProxy mapperProxy = (MapperProxy) Proxy.getInvocationHandler(proxy);
        Field sqlSessionField = mapperProxy.getClass().getDeclaredField("sqlSession");
        sqlSessionField.setAccessible(true);
        return (SqlSessionTemplate) sqlSessionField.get(mapperProxy);
    }

    /**
     * Reverse lookup: derives each field's column name with getColumnName(Field) and compares
     * exactly; returns null when no field maps to columnName.
     */
    public static Field getFieldByColumn(Class domain, String columnName) {
        List<Field> list = new ArrayList<Field>();
        Field target = null;
        getFieldList(domain, list);
        for (Field field : list) {
            if (columnName.equals(getColumnName(field))) {
                target = field;
                break;
            }
        }
        return target;
    }

    public static UUID generatrUUID() {
        return idGenerator.generateId();
    }


    /**
     * Builds one WHERE fragment with a leading space. For column "status" and param "flag",
     * "bitwise" gives " #{p.flag}=status & #{p.flag}", and any other operator such as "=" gives "
     * status = #{p.flag}". "in" and "not in" expand val through getListSql, and "condition" places
     * val's text in parentheses and ignores columnName and paramName.
     */
    public static String complexParam(String columnName, String paramName, String operator, Object val) {
        // Operator names are compared exactly and case-sensitively; an unknown operator falls
        // through to the generic branch and is emitted verbatim.
        if (operator.equals("bitwise")) {// 按位&的时候
            return new StringBuilder().append(" #{").append(alias)
                    .append(".").append(paramName).append("}=")
                    .append(columnName).append(" ").append("&")
                    .append(" ").append("#{").append(alias)
                    .append(".").append(paramName).append("}")
                    .toString();
        } else if (operator.equals("bitwiseneq")) {
            return new StringBuilder().append(" #{").append(alias)
                    .append(".").append(paramName).append("}!=")
                    .append(columnName).append(" ").append("&")
                    .append(" ").append("#{").append(alias)
                    .append(".").append(paramName).append("}")
                    .toString();
        } else if (operator.equals("in")) {
            return " " + columnName + " in(" + getListSql(paramName, val) + ")";
        } else if (operator.equals("not in")) {
            return " " + columnName + " not in(" + getListSql(paramName, val) + ")";
        } else if (operator.equals("condition")) {  // 区别于正常的 字段  表达式  字段值   现在这个只用 表达式来进行where条件sql的拼写
            return  " (" + val + ")";
        }
        else {
            return new StringBuilder().append(" ").append(columnName).append(" ").append(operator).append(" ")
                    .append("#{").append(alias)
                    .append(".").append(paramName).append("}").toString();
        }
    }


    //每个值绑定为参数paramName[i]，调用方的列表不变
    public static String getListSql(String paramName, Object val) {
        String inSql = "";
        if (List.class.isInstance(val)) {
            // Copying first lets set() overwrite each slot with a placeholder without touching the
            // caller's list.
            List list = new ArrayList((List) val);
            for (int i = 0; i < list.size(); i++) {
                list.set(i, complexParam(paramName + "[" + i + "]"));
            }
            inSql = StringUtils.join(list, ",");
        } else if (val.getClass().isArray()) {
            // java.lang.reflect.Array handles primitive arrays too, where a cast to Object[] would
            // fail.
            int length = Array.getLength(val);
            List list = new ArrayList();
            for (int i = 0; i < length; i++) {
                list.add(complexParam(paramName + "[" + i + "]"));
            }
            inSql = StringUtils.join(list, ",");
        }
        return inSql;
    }

    /**
     * Single-parameter placeholder under the shared alias, e.g. "id" gives "#{p.id}".
     */
    public static String complexParam(String paramName) {
        return "#{" + alias + "." + paramName + "}";

    }

    /**
     * The index is joined to the alias, so index 0 and "name" give "#{p0.name}" for callers that
     * bind several parameter objects.
     */
    public static String complexParam(String paramName, int index) {
        return "#{" + alias + index + "." + paramName + "}";

    }


}
