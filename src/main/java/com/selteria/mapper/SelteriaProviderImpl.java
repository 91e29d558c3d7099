/*
 * Builds SQL text for generic CRUD operations from a table name, the table's mapped fields and the
 * caller's arguments, then runs it through MyBatis. Each method follows the same path: it reads
 * column and property names from the FiledComplex, turns criteria or key values into a WHERE
 * clause through SelteriaUtils.complexParam, and collects the bound values in a map or object. It
 * then hands an ExcuteComplex, or a plain map in the batch insert, to the mapped statement named
 * by msId. No state is kept between calls. Paging also calls the sibling "selectList" and "count"
 * statements of the same mapper.
 */
package com.selteria.mapper;

import com.alibaba.fastjson.JSONObject;
import com.selteria.complex.ExcuteComplex;
import com.selteria.complex.FiledComplex;
import com.selteria.dialect.DialectHelper;
import com.selteria.myframe.SelteriaCriteria;
import com.selteria.myframe.SelteriaException;
import com.selteria.myframe.SelteriaField;
import com.selteria.myframe.SelteriaParam;
import com.selteria.utils.SelteriaUtils;
import com.github.pagehelper.PageInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.mybatis.spring.SqlSessionTemplate;

/**
 * SelteriaProvider实现类
 */
public class SelteriaProviderImpl {
	
	/**
	 * selectByPrimaryKey实现
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Object selectByPrimaryKey(SqlSessionTemplate sqlSession, String msId, String table, FiledComplex filedComplex, Object[] arguments) throws Exception {
		// The SELECT list uses every target column. The WHERE clause uses only primary-key
		// columns.
		ExcuteComplex complex = new ExcuteComplex();
		List<SelteriaField> targetList = filedComplex.getTargetList();
		//拼写查询语句
		List<SelteriaField> primaryList = filedComplex.getPrimaryList();
		StringBuffer sql = new StringBuffer("SELECT").append(" ");
		List<String> selectList = new ArrayList<String>();
		for(SelteriaField field : targetList){
			selectList.add(field.getColumnName());
		}
		sql.append(StringUtils.join(selectList, ",")).append(" ");
		sql.append("FROM").append(" ").append(table).append(" ");
		//拼写where条件
		Map<String, Object> params = new HashMap<String, Object>();
		// With one key column, arguments[0] is the key value itself. With several, arguments[0]
		// must be an object whose key properties are read by reflection.
		if(primaryList.size() == 1){
			SelteriaField field = primaryList.get(0);
			sql.append("WHERE ");
			sql.append(SelteriaUtils.complexParam(field.getColumnName(), field.getFieldName(), "=", arguments[0]));
			params.put(field.getFieldName(), arguments[0]);
			complex.setP(params);
		}else{
			sql.append("WHERE ");
			Object target = arguments[0];
			boolean first = true;
			for(SelteriaField field : primaryList){
			    //获取字段值
			    Field pField = target.getClass().getDeclaredField(field.getFieldName());
			    pField.setAccessible(true);
			    Object pval = pField.get(target);
			    // Key conditions are joined with "and" so all key columns must match. For keys id
			    // and type, this gives id = ... and type = ....
			    if(!first){
			        sql.append(" and ");
			    }
			    sql.append(SelteriaUtils.complexParam(field.getColumnName(), field.getFieldName(), "=", pval));
			    params.put(field.getFieldName(), pval);
			    first = false;
			}
			complex.setP(params);
		}
		complex.setExecuteSql(sql.toString());
		return sqlSession.selectOne(msId, complex);
	}

	/**
	 * Loads one row matching the criteria. Unlike count or selectList, it refuses empty criteria
	 * so the whole table is never read for a single result.
	 */
	public Object selectOne(SqlSessionTemplate sqlSession, String msId, String table, FiledComplex filedComplex, Object[] arguments) {
		/**
		 * 取出条件
		 */
		SelteriaCriteria criteria = (SelteriaCriteria) arguments[0];
		// An empty parameter list raises SelteriaException before any SQL is built.
		if(criteria.getParams().size() == 0){
			throw new SelteriaException("该方法必须传入参数!");
		}
		ExcuteComplex complex = new ExcuteComplex();
		List<SelteriaField> fieldList = filedComplex.getTargetList();
		//拼写查询语句
		StringBuffer sql = new StringBuffer("SELECT").append(" ");
		//拼写要查询字段
		String[] targetColumn = criteria.getSelectColumns();
		List<String> selectList = new ArrayList<String>();
		// The requested names are property names, not column names. They are kept in the order
		// requested, and names that match no field are dropped.
		if(targetColumn != null && targetColumn.length > 0){
			List<String> targetList = Arrays.asList(targetColumn);
			for(String target : targetList){
				for(SelteriaField field : fieldList){
					if(field.getFieldName().equals(target)){
						selectList.add(field.getColumnName());
					}
				}
			}
		}else{
			for(SelteriaField field : fieldList){
				selectList.add(field.getColumnName());
			}
		}
		sql.append(StringUtils.join(selectList, ",")).append(" ");
		sql.append("FROM").append(" ").append(table).append(" ");
		//拼写where条件
		Map<String, Object> params = new HashMap<String, Object>();
		boolean first = true;
		// WHERE is written once before the first condition. Each later condition is preceded by
		// its own logic word (e.g. and/or) taken from that parameter.
		for(SelteriaParam param : criteria.getParams()){
			if(first){
				sql.append("WHERE");
			}
			//获取该字段的数据库字段名
			String propName = param.getColumn();
			// Criteria name properties, so each one is mapped to its column through the full field
			// list.
			String columnName = SelteriaUtils.getColumnName(propName, filedComplex.getFieldList());
			if(!first){
				sql.append(" "+param.getLogic());
			}
			// The bind key is built before the put, when params.size() still equals this
			// condition's index. The first condition on "name" binds as "name0", and the second on
			// "name" binds as "name1".
			sql.append(SelteriaUtils.complexParam(columnName, propName+params.size(), param.getOper(), param.getVal()));
			// Each condition binds under its property name and position, so two conditions on the
			// same property keep their own values.
			params.put(propName+params.size(), param.getVal());
			first = false;
		}
		complex.setExecuteSql(sql.toString());
		complex.setP(params);
		return sqlSession.selectOne(msId, complex);
	}

	/**
	 * Counts rows matching the criteria. With no parameters, no WHERE is written and the whole
	 * table is counted.
	 */
	public Object count(SqlSessionTemplate sqlSession, String msId, String table, FiledComplex filedComplex, Object[] arguments) {
		SelteriaCriteria criteria = (SelteriaCriteria) arguments[0];
		ExcuteComplex complex = new ExcuteComplex();
		StringBuffer sql = new StringBuffer("SELECT COUNT(1)").append(" ");
		sql.append("FROM").append(" ").append(table).append(" ");
		//拼写where条件
		Map<String, Object> params = new HashMap<String, Object>();
		boolean first = true;
		for(SelteriaParam param : criteria.getParams()){
			if(first){
				sql.append("WHERE");
			}
			//获取该字段的数据库字段名
			String propName = param.getColumn();
			String columnName = SelteriaUtils.getColumnName(propName, filedComplex.getFieldList());
			if(!first){
				sql.append(" "+param.getLogic());
			}
			sql.append(SelteriaUtils.complexParam(columnName, propName+params.size(), param.getOper(), param.getVal()));
			// The key matches the one just passed to complexParam, because the size is read before
			// the map grows.
			params.put(propName+params.size(), param.getVal());
			first = false;
		}
		complex.setExecuteSql(sql.toString());
		complex.setP(params);
		return sqlSession.selectOne(msId, complex);
	}

	/**
	 * Same column selection and WHERE building as selectOne, but empty criteria are allowed and
	 * every matching row is returned.
	 */
	public Object selectList(SqlSessionTemplate sqlSession, String msId, String table, FiledComplex filedComplex, Object[] arguments) {
		SelteriaCriteria criteria = (SelteriaCriteria) arguments[0];
		ExcuteComplex complex = new ExcuteComplex();
		List<SelteriaField> fieldList = filedComplex.getTargetList();
		//拼写查询语句
		StringBuffer sql = new StringBuffer("SELECT").append(" ");
		//拼写要查询字段
		String[] targetColumn = criteria.getSelectColumns();
		List<String> selectList = new ArrayList<String>();
		if(targetColumn != null && targetColumn.length > 0){
			List<String> targetList = Arrays.asList(targetColumn);
			for(String target : targetList){
				for(SelteriaField field : fieldList){
					if(field.getFieldName().equals(target)){
						selectList.add(field.getColumnName());
					}
				}
			}
		}else{
			for(SelteriaField field : fieldList){
				selectList.add(field.getColumnName());
			}
		}
		sql.append(StringUtils.join(selectList, ",")).append(" ");
		sql.append("FROM").append(" ").append(table).append(" ");
		//拼写where条件
		Map<String, Object> params = new HashMap<String, Object>();
		boolean first = true;
		for(SelteriaParam param : criteria.getParams()){
			if(first){
				sql.append("WHERE");
			}
			//获取该字段的数据库字段名
			String propName = param.getColumn();
			String columnName = SelteriaUtils.getColumnName(propName, filedComplex.getFieldList());
			if(!first){
				sql.append(" "+param.getLogic());
			}
			sql.append(SelteriaUtils.complexParam(columnName, propName+params.size(), param.getOper(), param.getVal()));
			params.put(propName+params.size(), param.getVal());
			first = false;
		}
		complex.setExecuteSql(sql.toString());
		complex.setP(params);
		return sqlSession.selectList(msId, complex);
	}

	/**
	 * Returns only the primary-key columns of matching rows. With a composite key, each result
	 * holds every key column.
	 */
	public Object selectIds(SqlSessionTemplate sqlSession, String msId, String table, FiledComplex filedComplex, Object[] arguments) {
		SelteriaCriteria criteria = (SelteriaCriteria) arguments[0];
		ExcuteComplex complex = new ExcuteComplex();
		//拼写主键
		StringBuffer sql = new StringBuffer("SELECT").append(" ");
		List<String> selectList = new ArrayList<String>();
		for(SelteriaField field : filedComplex.getPrimaryList()){
			selectList.add(field.getColumnName());
		}
		sql.append(StringUtils.join(selectList, ",")).append(" ");
		sql.append("FROM").append(" ").append(table).append(" ");
		//拼写where条件
		Map<String, Object> params = new HashMap<String, Object>();
		boolean first = true;
		for(SelteriaParam param : criteria.getParams()){
			if(first){
				sql.append("WHERE");
			}
			//获取该字段的数据库字段名
			String propName = param.getColumn();
			String columnName = SelteriaUtils.getColumnName(propName, filedComplex.getFieldList());
			if(!first){
				sql.append(" "+param.getLogic());
			}
			sql.append(SelteriaUtils.complexParam(columnName, propName+params.size(), param.getOper(), param.getVal()));
			params.put(propName+params.size(), param.getVal());
			first = false;
		}
		complex.setExecuteSql(sql.toString());
		complex.setP(params);
		return sqlSession.selectList(msId, complex);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Object selectPage(SqlSessionTemplate sqlSession, String msId, String table, FiledComplex filedComplex, Object[] arguments) throws Exception {
		/**
		 * 取出条件
		 */
		SelteriaCriteria criteria = (SelteriaCriteria) arguments[0];
		//声明分页数据载体
		PageInfo pageInfo = new PageInfo();
		// arguments[1] and arguments[2] are the page number and page size. A zero falls back to
		// page 1 and size 20.
		int page = (int) arguments[1];
		page = page == 0 ? 1 : page;
		int pageSize = (int) arguments[2];
		pageSize = pageSize == 0 ? 20 : pageSize;
		pageInfo.setPageNum(page);
		pageInfo.setPageSize(pageSize);
		//左右别名
		String lAlias = "a";
		String rAlias = "b";
		ExcuteComplex complex = new ExcuteComplex();
		List<SelteriaField> primaryList = filedComplex.getPrimaryList();
		List<SelteriaField> fieldList = filedComplex.getTargetList();
		//拼写where条件
		StringBuffer sql = new StringBuffer();
		// This FROM/WHERE fragment is shared by the count query and the paged key subquery, so
		// both see the same filter and the same params.
		sql.append("FROM").append(" ").append(table).append(" ");
		//params
		Map<String, Object> params = new HashMap<String, Object>();
		//idSql
		boolean first = true;
		for(SelteriaParam param : criteria.getParams()){
			if(first){
				sql.append("WHERE");
			}
			//获取该字段的数据库字段名
			String propName = param.getColumn();
			String columnName = SelteriaUtils.getColumnName(propName, filedComplex.getFieldList());
			if(!first){
				sql.append(" "+param.getLogic());
			}
			sql.append(SelteriaUtils.complexParam(columnName, propName+params.size(), param.getOper(), param.getVal()));
			params.put(propName+params.size(), param.getVal());
			first = false;
		}
		// Total count uses the unpaged fragment, e.g. "SELECT COUNT(0) FROM t WHERE ...".
		String countSql = "SELECT COUNT(0) "+sql.toString();
		// DialectHelper builds the paged subquery from the shared fragment, the key columns, the
		// page and the size. Its text becomes derived table b below.
		StringBuffer rSql = DialectHelper.hanlder(sql, primaryList, page, pageSize);
		StringBuffer lSql = new StringBuffer("SELECT").append(" ");
		//拼写要查询字段
		String[] targetColumn = criteria.getSelectColumns();
		List<String> selectList = new ArrayList<String>();
		if(targetColumn != null && targetColumn.length > 0){
			List<String> targetList = Arrays.asList(targetColumn);
			for(String target : targetList){
				for(SelteriaField field : fieldList){
					if(field.getFieldName().equals(target)){
						selectList.add(field.getColumnName());
					}
				}
			}
		}else{
			for(SelteriaField field : fieldList){
				selectList.add(field.getColumnName());
			}
		}
		//字符串拼接器
		String selectSql = "";
		String whereSql = "";
		//拼接where
		first = true;
		// ON condition matching each key column across aliases, e.g. a.id=b.id, or a.id=b.id and
		// a.type=b.type for two keys.
		for(SelteriaField field : primaryList){
			if(!first){
				whereSql+=" and ";
			}
			whereSql+=lAlias+"."+field.getColumnName()+"="+rAlias+"."+field.getColumnName();
			first = false;
		}
		//拼接数据
		first = true;
		// Selected columns are all prefixed with the outer alias, e.g. a.id,a.name.
		for(String column : selectList){
			if(!first){
				selectSql+=",";
			}
			selectSql+=lAlias+"."+column;
			first = false;
		}
		lSql.append(selectSql).append(" ");
		// Final shape: SELECT a.cols FROM table a join (subquery) b on (a.key=b.key).
		lSql.append("FROM").append(" ").append(table).append(" "+lAlias).append(" ");
		lSql.append("join ("+rSql.toString()+") "+rAlias+" on (");
		lSql.append(whereSql).append(")");
		//设置执行sql
		complex.setExecuteSql(lSql.toString());
		//设置参数
		complex.setP(params);
		// The statement id's last segment is swapped, so "x.UserMapper.selectPage" runs
		// "x.UserMapper.selectList". The same complex is then reused for the count with only its
		// SQL replaced.
		List data = sqlSession.selectList(msId.substring(0, msId.lastIndexOf(".")+1)+"selectList", complex);
		pageInfo.setList(data);
		//设置执行sql
		complex.setExecuteSql(countSql);
		long total = (long) sqlSession.selectOne(msId.substring(0, msId.lastIndexOf(".")+1)+"count", complex);
		pageInfo.setTotal(total);
		//计算总页数
		int pages = 0;
		// Pages round up. A total of 45 with size 20 gives 45/20+1 = 3, and a total of 40 gives
		// exactly 2.
		if(pageInfo.getTotal()%pageSize==0){
			pages = (int) (pageInfo.getTotal()/pageSize);
		}else{
			pages = (int) (pageInfo.getTotal()/pageSize+1);
		}
		pageInfo.setPages(pages);
		return pageInfo;
	}

	/**
	 * Inserts one object. The column list and value placeholders come from the same field list in
	 * the same order, so position n of each refers to the same property.
	 */
	public Object insert(SqlSessionTemplate sqlSession, String msId, String table, FiledComplex filedComplex, Object[] arguments) {
		ExcuteComplex complex = new ExcuteComplex();
		//拼写插入字段
		List<SelteriaField> insertFields = filedComplex.getTargetList();
		List<String> columnSql = new ArrayList<String>();
		List<String> fieldSql = new ArrayList<String>();
		for(SelteriaField field : insertFields){
			columnSql.add(field.getColumnName());
			fieldSql.add(SelteriaUtils.complexParam(field.getFieldName()));
		}
		//拼写sql
		StringBuffer sql = new StringBuffer("INSERT INTO ");
		sql.append(table).append("(" + StringUtils.join(columnSql, ",") + ")");
		sql.append(" values(").append(StringUtils.join(fieldSql, ",")).append(")");
		//设置执行sql
		complex.setExecuteSql(sql.toString());
		//设置参数
		complex.setP(arguments[0]);
		return sqlSession.insert(msId, complex);
	}
	
	/**
	 * Multi-row insert built as one statement: INSERT INTO t(c1,c2) values (row1),(row2),....
	 */
	public Object insertList(SqlSessionTemplate sqlSession, String msId, String table, FiledComplex filedComplex, Object[] arguments) {
		//拼写插入字段
		List<SelteriaField> insertFields = filedComplex.getTargetList();
		List<String> columnSql = new ArrayList<String>();
		List dataList = (List) arguments[0];
		// An empty list returns 0 without contacting the database.
		if(dataList.isEmpty()){
			return 0;
		}
		// A plain map carries both the rows and the SQL here. Rows sit under p1..pN and the
		// statement text under "executeSql".
		Map<String, Object> complex = new HashMap<String, Object>();
		for(SelteriaField field : insertFields){
			columnSql.add(field.getColumnName());
		}		
		List<String> valList = new ArrayList<String>();
		// Rows are numbered from 1 so each row's placeholders and map key ("p1", "p2", ...) line
		// up.
		for(int i = 1;i<=dataList.size();i++){
			Object data = dataList.get(i-1);
			//插入字段表达式
			List<String> fieldSql = new ArrayList<String>();
			for(SelteriaField field : insertFields){
				// The row index is passed to complexParam so each row's placeholders point at its
				// own "p"+i entry.
				fieldSql.add(SelteriaUtils.complexParam(field.getFieldName(), i));
			}
			valList.add("("+StringUtils.join(fieldSql, ",")+")");
			complex.put("p"+i,data);
		}
		//拼写sql
		StringBuffer sql = new StringBuffer("INSERT INTO ");
		sql.append(table).append("(" + StringUtils.join(columnSql, ",") + ")");
		sql.append(" values ").append(StringUtils.join(valList, ","));
		//设置执行sql
		complex.put("executeSql", sql.toString());
		return sqlSession.insert(msId, complex);
	}

	/**
	 * Updates every target column of one row, matched by primary key. The entity in arguments[0]
	 * supplies both the new values and the key values.
	 */
	public Object update(SqlSessionTemplate sqlSession, String msId, String table, FiledComplex filedComplex, Object[] arguments) {
		ExcuteComplex complex = new ExcuteComplex();
		//拼写修改字段
		List<SelteriaField> updateFields = filedComplex.getTargetList();
		List<SelteriaField> primaryList = filedComplex.getPrimaryList();
		StringBuffer sql = new StringBuffer("update "+table+" set ");
		boolean first = true;
		for(SelteriaField field : updateFields){
			if(!first){sql.append(",");}
			// A version field is not set from the entity. It is incremented in SQL and also added
			// to the WHERE list, so the row only changes while its stored version equals the
			// entity's.
			if(!field.isVersion()){
				sql.append(SelteriaUtils.complexParam(field.getColumnName(), field.getFieldName(), "=", null));
			}else{
				primaryList.add(field);
				sql.append(" "+field.getColumnName()+"="+field.getColumnName()+"+1");
			}
			first = false;
		}
		//拼写where条件并修改
		sql.append(" where");
		first = true;
		for(SelteriaField primary : primaryList){
			if(!first){sql.append(" and");}
			sql.append(SelteriaUtils.complexParam(primary.getColumnName(), primary.getFieldName(), "=", null));
			first = false;
		}
		//设置执行sql
		complex.setExecuteSql(sql.toString());
		//设置参数
		complex.setP(arguments[0]);
		return sqlSession.update(msId, complex);
	}
	
	/**
	 * Like update, but arguments[1] lists the property names to change. Other fields are left out
	 * of SET.
	 */
	public Object updateOptional(SqlSessionTemplate sqlSession, String msId, String table, FiledComplex filedComplex, Object[] arguments) {
		ExcuteComplex complex = new ExcuteComplex();
		//拼写修改字段
		List<SelteriaField> updateFields = filedComplex.getTargetList();
		List<SelteriaField> primaryList = filedComplex.getPrimaryList();
		//获取修改字段
		String[] targetArra = (String[]) arguments[1];
		List<String> targetList = Arrays.asList(targetArra);
		StringBuffer sql = new StringBuffer("update "+table+" set ");
		boolean first = true;
		for(SelteriaField field : updateFields){
			//如果修改字段不存在该字段且不是版本号，则跳过
			if(!targetList.contains(field.getFieldName()) && !field.isVersion()){
				continue;
			}
			if(!first){sql.append(",");}
			if(!field.isVersion()){
				sql.append(SelteriaUtils.complexParam(field.getColumnName(), field.getFieldName(), "=", null));
			}else{
				primaryList.add(field);
				sql.append(" "+field.getColumnName()+"="+field.getColumnName()+"+1");
			}
			first = false;
		}
		//拼写where条件并修改
		sql.append(" where");
		first = true;
		for(SelteriaField primary : primaryList){
			if(!first){sql.append(" and");}
			sql.append(SelteriaUtils.complexParam(primary.getColumnName(), primary.getFieldName(), "=", null));
			first = false;
		}
		//设置执行sql
		complex.setExecuteSql(sql.toString());
		//设置参数
		complex.setP(arguments[0]);
		return sqlSession.update(msId, complex);
	}

	@SuppressWarnings("unchecked")
	public Object delete(SqlSessionTemplate sqlSession, String msId, String table, FiledComplex filedComplex, Object[] arguments) {
		ExcuteComplex complex = new ExcuteComplex();
		List<SelteriaField> primaryList = filedComplex.getPrimaryList();
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuffer sql = new StringBuffer("delete from "+table+" where");
		if(primaryList.size() == 1){
			SelteriaField primary = primaryList.get(0);
			sql.append(SelteriaUtils.complexParam(primary.getColumnName(), primary.getFieldName(), "=", null));
			params.put(primary.getFieldName(), arguments[0]);
		}else{
			boolean first = true;
			for(SelteriaField primary : primaryList){
				if(!first){sql.append(" and ");}
				sql.append(SelteriaUtils.complexParam(primary.getColumnName(), primary.getFieldName(), "=", null));
				first = false;
			}
			// With a composite key, the argument object is converted to JSON and read back as a
			// HashMap. Its property names become the bind keys the placeholders refer to.
			params = JSONObject.parseObject(JSONObject.toJSONString(arguments[0]), HashMap.class);
		}
		//设置执行sql
		complex.setExecuteSql(sql.toString());
		//设置参数
		complex.setP(params);
		return sqlSession.delete(msId, complex);
	}
	
	/**
	 * Deletes rows matching the criteria. With no parameters, no WHERE is appended.
	 */
	public Object deleteByCriteria(SqlSessionTemplate sqlSession, String msId, String table, FiledComplex filedComplex, Object[] arguments) {
		ExcuteComplex complex = new ExcuteComplex();
		SelteriaCriteria criteria = (SelteriaCriteria) arguments[0];
		List<SelteriaField> fieldList = filedComplex.getFieldList();
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuffer sql = new StringBuffer("delete from "+table);
		boolean first = true;
		for(SelteriaParam param : criteria.getParams()){
			if(first){
				sql.append(" where");
			}
			//获取该字段的数据库字段名
			String propName = param.getColumn();
			if(!first){
				sql.append(" "+param.getLogic());
			}
			// The bind key is computed before the put while params.size() still equals this
			// condition's index. Setting first just before the put does not affect it.
			sql.append(SelteriaUtils.complexParam(SelteriaUtils.getColumnName(propName, fieldList), propName+params.size(), param.getOper(), param.getVal()));
			first = false;
			params.put(propName+params.size(), param.getVal());
		}
		//设置执行sql
		complex.setExecuteSql(sql.toString());
		//设置参数
		complex.setP(params);
		return sqlSession.delete(msId, complex);
	}
}
