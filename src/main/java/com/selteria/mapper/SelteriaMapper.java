/*
 * Declares the generic CRUD operations that a mapper interface inherits, with T as the entity type
 * and P as its primary-key type. Every method has the same annotation text, so the SQL that runs
 * comes from the executeSql value at run time; @SelteriaProvider points at SelteriaProviderImpl.
 */
package com.selteria.mapper;

import com.selteria.annotation.SelteriaProvider;
import com.selteria.myframe.SelteriaCriteria;
import com.github.pagehelper.PageInfo;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

@SelteriaProvider(SelteriaProviderImpl.class)
public interface SelteriaMapper<T, P> {
    /**
     * In MyBatis, ${} is plain text substitution, not a bound parameter.
     */
    String EXECUTESQL = "${executeSql}";
    @Insert(EXECUTESQL)
    int insert(T record);

    @Insert(EXECUTESQL)
    int insertList(List<T> records);

    @Select(EXECUTESQL)
    long count(SelteriaCriteria criteria);
    @Select(EXECUTESQL)
    T selectByPrimaryKey(P primaryKey);
    @Select(EXECUTESQL)
    T selectOne(SelteriaCriteria criteria);
    @Select(EXECUTESQL)
    List<T> selectList(SelteriaCriteria criteria);
    @Select(EXECUTESQL)
    List<P> selectIds(SelteriaCriteria criteria);
    /**
     * Its command type is SELECT, so SqlHanlder sends it to the select handler like the other
     * select methods.
     */
    @Select(EXECUTESQL)
    PageInfo<T> selectPage(SelteriaCriteria criteria, int pageNum, int pageSize);

    @Update(EXECUTESQL)
    int update(T record);

    @Update(EXECUTESQL)
    int updateOptional(T record,String[] selectiveColumns);

    @Delete(EXECUTESQL)
    int delete(P primaryKey);

    @Delete(EXECUTESQL)
    int deleteByCriteria(SelteriaCriteria criteria);

}
