/*
 * Starts the example's Spring wiring under altered configurations and checks two startup outcomes.
 * With a mapper XML whose namespace is not a Java class loaded ahead of UserDao.xml, UserDao's own
 * @SelteriaAutoField methods still run and return rows. A mapper with no entity type, or one whose
 * provider class has no no-argument constructor, makes context startup throw, with a
 * SelteriaException somewhere in the cause chain. Each nested @Configuration imports ExampleConfig
 * and either replaces its SqlSessionFactoryBean or adds one mapper bean.
 */
package com.selteria.config;

import com.selteria.annotation.SelteriaAutoField;
import com.selteria.annotation.SelteriaProvider;
import com.selteria.example.ExampleConfig;
import com.selteria.example.User;
import com.selteria.example.UserDao;
import com.selteria.myframe.SelteriaException;

import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.Test;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.mapper.MapperFactoryBean;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.core.io.ClassPathResource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * Starting the example's wiring with mappers beside the generic ones.
 */
public class SelteriaStartupTest {

    /**
     * The example's factory, with a statement whose namespace is not a class read before UserDao.xml.
     */
    @Configuration
    @Import(ExampleConfig.class)
    public static class PlainNamespaceConfig {
        @Bean
        public SqlSessionFactoryBean sqlSessionFactory(DataSource dataSource) {
            // Reuses ExampleConfig's factory set-up for the data source, then replaces its mapper
            // locations; the bean method keeps the name sqlSessionFactory, so it takes the
            // imported factory's place.
            SqlSessionFactoryBean factory = new ExampleConfig().sqlSessionFactory(dataSource);
            // plain.xml is listed first so its statement is registered before UserDao.xml's.
            factory.setMapperLocations(new ClassPathResource("com/selteria/config/plain.xml"),
                    new ClassPathResource("com/selteria/example/UserDao.xml"));
            return factory;
        }
    }

    /**
     * An annotated method on a mapper with no entity type.
     */
    public interface NoEntityDao {
        /**
         * NoEntityDao extends no generic mapper, so no entity type can be taken from its type
         * arguments for the annotated method.
         */
        @SelteriaAutoField
        @Select("where 1=1")
        List<User> findAll();
    }

    @Configuration
    @Import(ExampleConfig.class)
    public static class NoEntityConfig {
        @Bean
        public SqlSessionFactoryBean sqlSessionFactory(DataSource dataSource) {
            SqlSessionFactoryBean factory = new ExampleConfig().sqlSessionFactory(dataSource);
            // A fresh MyBatis Configuration holding only NoEntityDao, added by hand; addMapper
            // parses the @Select on findAll.
            org.apache.ibatis.session.Configuration configuration = new org.apache.ibatis.session.Configuration();
            configuration.addMapper(NoEntityDao.class);
            factory.setConfiguration(configuration);
            return factory;
        }
    }

    /**
     * No no-argument constructor, so SelteriaInitConfigure cannot create it.
     */
    public static class NoDefaultProvider {
        public NoDefaultProvider(String name) {
        }
    }

    /**
     * The provider named here is the class without a no-argument constructor.
     */
    @SelteriaProvider(NoDefaultProvider.class)
    public interface NoDefaultMapper<T, P> {
    }

    /**
     * User and Long are bound as the type arguments, so the entity type is known and startup can
     * only stop at the provider.
     */
    public interface NoDefaultDao extends NoDefaultMapper<User, Long> {
    }

    @Configuration
    @Import(ExampleConfig.class)
    public static class NoDefaultProviderConfig {
        @Bean
        public MapperFactoryBean<NoDefaultDao> noDefaultDao(SqlSessionFactory factory) {
            // Registered by hand because ExampleConfig's @MapperScan covers only
            // com.selteria.example.
            MapperFactoryBean<NoDefaultDao> mapper = new MapperFactoryBean<>(NoDefaultDao.class);
            mapper.setSqlSessionFactory(factory);
            return mapper;
        }
    }

    @Test
    public void statementOutsideAClassKeepsAutoField() {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(PlainNamespaceConfig.class)) {
            UserDao userDao = context.getBean(UserDao.class);
            // One row is enough: findByAge(20) returns it, and findNames(null) with its custom
            // field list returns it as well.
            userDao.insertList(Arrays.asList(new User("ann", 20, 1)));
            assertEquals("ann", userDao.findByAge(20).get(0).getUserName());
            assertEquals("ann", userDao.findNames(null).get(0).getUserName());
        }
    }

    @Test
    public void brokenMapperStopsStartup() {
        for (Class<?> config : new Class<?>[]{NoEntityConfig.class, NoDefaultProviderConfig.class}) {
            try {
                // If startup gets this far, fail throws an AssertionError, which is not a
                // RuntimeException and so escapes the catch below.
                new AnnotationConfigApplicationContext(config).close();
                fail(config.getSimpleName());
            } catch (RuntimeException e) {
                // Walks the cause chain to a SelteriaException; if the chain ends first, cause
                // becomes null and getCause throws a NullPointerException, so the test still
                // fails.
                Throwable cause = e;
                while (!(cause instanceof SelteriaException)) {
                    cause = cause.getCause();
                }
            }
        }
    }
}
