/*
 * The wiring a user of the library writes. It builds the data source from the jdbc.* settings and
 * runs the schema script on it. It builds the MyBatis factory from UserDao.xml and scans
 * com.selteria.example for mappers. It registers SelteriaInitConfigure and has
 * BeanNameAutoProxyCreator wrap each bean whose name ends in "Dao" with the SelteriaInterceptor
 * bean. Tests import this class and replace or add single beans.
 */
package com.selteria.example;

import com.selteria.config.SelteriaInitConfigure;
import com.selteria.myframe.SelteriaInterceptor;

import javax.sql.DataSource;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.aop.framework.autoproxy.BeanNameAutoProxyCreator;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * The wiring a caller of the library writes: data source, MyBatis, SelteriaInitConfigure and the
 * SelteriaInterceptor on every "*Dao" bean.
 */
@Configuration
@PropertySource("classpath:example.properties")
@MapperScan("com.selteria.example")
public class ExampleConfig {

    @Bean
    public static SelteriaInitConfigure selteriaInitConfigure() {
        return new SelteriaInitConfigure();
    }

    @Bean
    public DataSource dataSource(Environment env) {
        // Settings come from example.properties unless system properties of the same name override
        // them.
        DataSource dataSource = new DriverManagerDataSource(env.getProperty("jdbc.url"),
                env.getProperty("jdbc.username"), env.getProperty("jdbc.password"));
        // drops and creates the example's tables
        new ResourceDatabasePopulator(new ClassPathResource(env.getProperty("jdbc.schema"))).execute(dataSource);
        return dataSource;
    }

    @Bean
    public DataSourceTransactionManager transactionManager(DataSource dataSource) {
        return new DataSourceTransactionManager(dataSource);
    }

    @Bean
    public SqlSessionFactoryBean sqlSessionFactory(DataSource dataSource) {
        SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
        factory.setDataSource(dataSource);
        // SelteriaBeanProcessor sees only the statements that exist when the factory is built
        factory.setMapperLocations(new ClassPathResource("com/selteria/example/UserDao.xml"));
        return factory;
    }

    @Bean
    public SelteriaInterceptor selteriaInterceptor() {
        return new SelteriaInterceptor();
    }

    @Bean
    public static BeanNameAutoProxyCreator daoProxyCreator() {
        BeanNameAutoProxyCreator creator = new BeanNameAutoProxyCreator();
        // Mapper beans from @MapperScan get names such as userDao and tagDao, so they match this
        // pattern.
        creator.setBeanNames("*Dao");
        // Refers to the interceptor by bean name, so it must stay equal to the selteriaInterceptor
        // method's name.
        creator.setInterceptorNames("selteriaInterceptor");
        return creator;
    }
}
