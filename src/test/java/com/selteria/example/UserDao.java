package com.selteria.example;

import com.selteria.annotation.SelteriaAutoField;
import com.selteria.mapper.SelteriaMapper;
import com.selteria.myframe.SelteriaAutoStrategy;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * The generic CRUD comes from SelteriaMapper; the two own methods are in UserDao.xml.
 */
public interface UserDao extends SelteriaMapper<User, Long> {

    /**
     * All mapped columns are selected, so age and flags come back filled.
     */
    @SelteriaAutoField(alias = "u")
    List<User> findByAge(@Param("age") int age);

    /**
     * Only id and userName are selected. Other properties stay null.
     */
    @SelteriaAutoField(strategy = SelteriaAutoStrategy.CUSTOM, fields = {"id", "userName"})
    List<User> findNames(@Param("userName") String userName);
}
