/*
 * Runs the example wiring against an in-memory H2 database in Oracle compatibility mode, chosen
 * through system properties, to check paging under the oracle dialect. A second test checks that
 * an unknown dialect name leaves DialectHelper on MYSQL.
 */
package com.selteria.dialect;

import com.selteria.example.ExampleConfig;
import com.selteria.example.User;
import com.selteria.example.UserDao;
import com.selteria.myframe.SelteriaCriteria;
import com.github.pagehelper.PageInfo;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import static org.junit.Assert.assertEquals;

/**
 * The example's wiring on H2 in Oracle mode, the stand-in for Oracle.
 */
public class DialectTest {

    private static final String[] SETTINGS = {"jdbc.url", "jdbc.username", "jdbc.password", "jdbc.schema", "selteria.mapper.dialect"};

    private static AnnotationConfigApplicationContext start(String dialect) {
        // Paired by index with SETTINGS; DB_CLOSE_DELAY=-1 keeps the in-memory database alive
        // after connections close, so the tables made by the schema script survive.
        String[] values = {"jdbc:h2:mem:oracle;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "", "schema-oracle.sql", dialect};
        for (int i = 0; i < SETTINGS.length; i++) {
            System.setProperty(SETTINGS[i], values[i]);
        }
        return new AnnotationConfigApplicationContext(ExampleConfig.class);
    }

    /**
     * Clears the properties so later tests in the same JVM read example.properties again.
     */
    @After
    public void clear() {
        for (String setting : SETTINGS) {
            System.clearProperty(setting);
        }
    }

    @Test
    public void selectPageOnOracle() {
        try (AnnotationConfigApplicationContext context = start("oracle")) {
            UserDao userDao = context.getBean(UserDao.class);
            userDao.insertList(Arrays.asList(new User("ann", 20, 1), new User("bob", 21, 2),
                    new User("cat", 22, 3), new User("dan", 23, 4), new User("eve", 24, 5)));
            // Excluding bob leaves ids 1, 3, 4, 5; page 2 of size 2 holds ids 4 and 5, total 4,
            // pages 2.
            PageInfo<User> page = userDao.selectPage(new SelteriaCriteria().andNeq("userName", "bob"), 2, 2);
            assertEquals("[4, 5]", Arrays.toString(page.getList().stream().mapToLong(User::getId).sorted().toArray()));
            assertEquals(4, page.getTotal());
            assertEquals(2, page.getPages());
        }
    }

    @Test
    public void unknownDialectFallsBackToMysql() {
        // DialectHelper's state is static, so it is set to ORACLE first to show that startup
        // itself sets MYSQL.
        DialectHelper.setDialect(Dialect.ORACLE);
        start("sybase").close();
        assertEquals(Dialect.MYSQL, DialectHelper.getDialect());
    }
}
