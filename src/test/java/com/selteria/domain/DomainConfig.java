package com.selteria.domain;

import com.selteria.example.ExampleConfig;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * The example's wiring with the tests' own DAOs beside UserDao.
 */
@Configuration
@Import(ExampleConfig.class)
@MapperScan("com.selteria.domain")
public class DomainConfig {
}
