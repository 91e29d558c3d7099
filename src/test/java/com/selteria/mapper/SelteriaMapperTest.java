/*
 * Starts DomainConfig once for the class and keeps the context and three DAOs in static fields.
 * Before each test it reruns both schema scripts on the context's data source and inserts the five
 * users, so every test sees the same rows. The tests cover inserts with given, UUID and JDBC keys,
 * counting, the select variants, criteria operators and parse helpers, paging, version-checked and
 * optional updates, deletes, @SelteriaAutoField own methods and column mapping.
 */
package com.selteria.mapper;

import com.selteria.domain.DomainConfig;
import com.selteria.domain.OrgMember;
import com.selteria.domain.OrgMemberDao;
import com.selteria.domain.Tag;
import com.selteria.domain.TagDao;
import com.selteria.example.User;
import com.selteria.example.UserDao;
import com.selteria.myframe.SelteriaCriteria;
import com.selteria.myframe.SelteriaException;
import com.selteria.myframe.SelteriaParam;
import com.selteria.utils.SelteriaUtils;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import static org.junit.Assert.*;

/**
 * Every generic job through the example's wiring on MariaDB (settings in example.properties).
 */
public class SelteriaMapperTest {

    /**
     * Shared by all tests and closed once in stop.
     */
    private static AnnotationConfigApplicationContext context;
    private static UserDao userDao;
    private static TagDao tagDao;
    private static OrgMemberDao memberDao;

    @BeforeClass
    public static void start() {
        context = new AnnotationConfigApplicationContext(DomainConfig.class);
        userDao = context.getBean(UserDao.class);
        tagDao = context.getBean(TagDao.class);
        memberDao = context.getBean(OrgMemberDao.class);
    }

    @AfterClass
    public static void stop() {
        context.close();
    }

    /**
     * Fresh tables and five users: ann..eve with ids 1..5, ages 20..24 and flags 1..5.
     */
    @Before
    public void reset() {
        // Runs on the DataSource bean, so the database the DAOs use is the one reset.
        new ResourceDatabasePopulator(new ClassPathResource("schema.sql"), new ClassPathResource("domain-schema.sql"))
                .execute(context.getBean(DataSource.class));
        // insertList returns the number of rows written, 5 here.
        assertEquals(5, userDao.insertList(Arrays.asList(new User("ann", 20, 1), new User("bob", 21, 2),
                new User("cat", 22, 3), new User("dan", 23, 4), new User("eve", 24, 5))));
    }

    /**
     * Sorted and joined, so the result does not depend on row order, e.g. "ann,eve".
     */
    private static String names(List<User> users) {
        return users.stream().map(User::getUserName).sorted().collect(Collectors.joining(","));
    }

    private static String names(SelteriaCriteria criteria) {
        return names(userDao.selectList(criteria));
    }

    @Test
    public void insertWithGivenKeyUuidAndList() {
        // OrgMember's keys are set by the caller; the lookup passes an OrgMember with both key
        // fields set and memberName null.
        assertEquals(1, memberDao.insert(new OrgMember(7L, 1L, "ann")));
        assertEquals("ann", memberDao.selectByPrimaryKey(new OrgMember(7L, 1L, null)).memberName);
        Tag tag = new Tag();
        tag.labelText = "red";
        assertEquals(1, tagDao.insert(tag));
        // 36 is the length of a UUID in its hyphenated text form, so the generated key was written
        // back into tag.id.
        assertEquals(36, tag.id.length());
        assertEquals("red", tagDao.selectByPrimaryKey(tag.id).labelText);
        Tag blue = new Tag();
        Tag green = new Tag();
        green.labelText = "green";
        // Both list items get their own generated key, even blue, which has no label.
        assertEquals(2, tagDao.insertList(Arrays.asList(blue, green)));
        assertNotEquals(blue.id, green.id);
        assertEquals("green", tagDao.selectByPrimaryKey(green.id).labelText);
        assertEquals("ann,bob,cat,dan,eve", names(new SelteriaCriteria()));
    }

    @Test
    public void insertWithJdbcKey() {
        User fay = new User("fay", 30, 0);
        User gus = new User("gus", 31, 0);
        // Both inserts run in one transaction and take ids 6 and 7 after the five seeded rows,
        // written back onto the objects.
        new TransactionTemplate(context.getBean(PlatformTransactionManager.class)).execute(status -> {
            userDao.insert(fay);
            return userDao.insert(gus);
        });
        assertEquals(Long.valueOf(6), fay.getId());
        assertEquals(Long.valueOf(7), gus.getId());
        assertEquals("fay", userDao.selectByPrimaryKey(6L).getUserName());
        assertEquals("gus", userDao.selectByPrimaryKey(7L).getUserName());
        // A plain insert outside a transaction gets the next id, 8.
        User hal = new User("hal", 32, 0);
        userDao.insert(hal);
        assertEquals(Long.valueOf(8), hal.getId());
    }

    @Test
    public void count() {
        assertEquals(5, userDao.count(new SelteriaCriteria()));
        // "%a%" matches ann, cat and dan.
        assertEquals(3, userDao.count(new SelteriaCriteria().andLike("userName", "%a%")));
    }

    @Test
    public void selectByPrimaryKey() {
        User cat = userDao.selectByPrimaryKey(3L);
        assertEquals("cat", cat.getUserName());
        assertEquals(Integer.valueOf(22), cat.getAge());
        // Rows inserted from new User objects carry the field's initial version 0.
        assertEquals(Integer.valueOf(0), cat.getVersion());
        memberDao.insertList(Arrays.asList(new OrgMember(1L, 1L, "ann"), new OrgMember(1L, 2L, "bob"), new OrgMember(2L, 1L, "cat")));
        assertEquals("bob", memberDao.selectByPrimaryKey(new OrgMember(1L, 2L, null)).memberName);
        assertEquals("cat", memberDao.selectByPrimaryKey(new OrgMember(2L, 1L, null)).memberName);
    }

    @Test
    public void selectOneNeedsACondition() {
        assertEquals(Long.valueOf(2), userDao.selectOne(new SelteriaCriteria().andEqual("age", 21)).getId());
        try {
            // A criteria with no condition is refused; the cause chain is walked to the
            // SelteriaException to check its message.
            userDao.selectOne(new SelteriaCriteria());
            fail();
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (!(cause instanceof SelteriaException)) {
                cause = cause.getCause();
            }
            assertEquals("该方法必须传入参数!", cause.getMessage());
        }
    }

    @Test
    public void selectListColumnsAndOperators() {
        SelteriaCriteria criteria = new SelteriaCriteria().andEqual("userName", "bob");
        // Only userName is selected, so age comes back null.
        criteria.setSelectColumns("userName");
        User bob = userDao.selectList(criteria).get(0);
        assertEquals("bob", bob.getUserName());
        assertNull(bob.getAge());
        // The or joins the two: ann by name, eve by age 24.
        assertEquals("ann,eve", names(new SelteriaCriteria().andEqual("userName", "ann").orEqual("age", 24)));
        assertEquals("cat,dan", names(new SelteriaCriteria().andNeq("userName", "ann").andLike("userName", "%a%")));
        // As the expected names show, andBitwise keeps rows whose flags have bit 1 set (1, 3, 5:
        // ann, cat, eve) and andBitwiseNeq the rest (2, 4: bob, dan).
        assertEquals("ann,cat,eve", names(new SelteriaCriteria().andBitwise("flags", 1)));
        assertEquals("bob,dan", names(new SelteriaCriteria().andBitwiseNeq("flags", 1)));
        // A comma-separated string is split into the list of values.
        assertEquals("ann,bob", names(new SelteriaCriteria().andIn("userName", "ann,bob")));
        // A value holding a single quote matches no row and does not break the query, so only cat
        // is found.
        assertEquals("cat", names(new SelteriaCriteria().andIn("userName", new String[]{"cat", "o'x"})));
        assertEquals("ann,eve", names(new SelteriaCriteria().andIn("age", Arrays.asList(20, 24))));
        assertEquals("dan,eve", names(new SelteriaCriteria().andNotIn("userName", "ann,bob,cat")));
        // age 21 gives bob; ages not in 20..23 give eve.
        assertEquals("bob,eve", names(new SelteriaCriteria().andEqual("age", 21).orNotIn("age", new Integer[]{20, 21, 22, 23})));
        // Raw condition text: age > 22 gives dan and eve, age < 21 gives ann.
        assertEquals("ann,dan,eve", names(new SelteriaCriteria().andCondition("age > 22").orCondition("age < 21")));
        // A backslash in a value goes through insert and andIn unchanged.
        userDao.insert(new User("c:\\dir", 30, 0));
        assertEquals("c:\\dir", names(new SelteriaCriteria().andIn("userName", new String[]{"c:\\dir"})));
    }

    @Test
    public void complexParamsKeepsEachCondition() {
        Map<String, Object> example = new HashMap<>();
        // Each condition's placeholder gets its index as a suffix, so two conditions on age become
        // age0 and age1 in the map instead of one overwriting the other.
        String sql = SelteriaUtils.complexParams(User.class, Arrays.asList(new SelteriaParam("and", ">", "age", 20),
                new SelteriaParam("and", "<", "age", 24)), example);
        assertEquals(" age >#{age0} and age <#{age1}", sql);
        assertEquals(20, example.get("age0"));
        assertEquals(24, example.get("age1"));
    }

    @Test
    public void selectIds() {
        // Flags 1, 3 and 5 belong to ids 1, 3 and 5, returned in that order.
        assertEquals(Arrays.asList(1L, 3L, 5L), userDao.selectIds(new SelteriaCriteria().andBitwise("flags", 1)));
    }

    @Test
    public void selectPageOnMysql() {
        // Nothing is excluded; page 2 of size 2 holds cat and dan, and 5 rows give 3 pages.
        PageInfo<User> page = userDao.selectPage(new SelteriaCriteria().andNeq("userName", "zed"), 2, 2);
        assertEquals("cat,dan", names(page.getList()));
        assertEquals(5, page.getTotal());
        assertEquals(3, page.getPages());
        // Page number and size 0 fall back to page 1 of size 20, so all five rows fit in one page.
        page = userDao.selectPage(new SelteriaCriteria(), 0, 0);
        assertEquals(1, page.getPageNum());
        assertEquals(20, page.getPageSize());
        assertEquals(5, page.getList().size());
        assertEquals(1, page.getPages());
    }

    @Test
    public void updateWithVersionAndOptional() {
        User ann = userDao.selectByPrimaryKey(1L);
        ann.setAge(30);
        // The first update matches version 0 and writes one row; the second, from the same object,
        // matches nothing and returns 0.
        assertEquals(1, userDao.update(ann));
        assertEquals(0, userDao.update(ann));
        User fresh = userDao.selectByPrimaryKey(1L);
        assertEquals(Integer.valueOf(30), fresh.getAge());
        assertEquals(Integer.valueOf(1), fresh.getVersion());
        fresh.setUserName("zoe");
        fresh.setAge(99);
        // Only userName is written, so age stays 30 while the version still rises to 2.
        assertEquals(1, userDao.updateOptional(fresh, new String[]{"userName"}));
        fresh = userDao.selectByPrimaryKey(1L);
        assertEquals("zoe", fresh.getUserName());
        assertEquals(Integer.valueOf(30), fresh.getAge());
        assertEquals(Integer.valueOf(2), fresh.getVersion());
    }

    @Test
    public void deleteByKeyCompositeKeyAndCriteria() {
        assertEquals(1, userDao.delete(1L));
        assertNull(userDao.selectByPrimaryKey(1L));
        // bob and cat match, so two rows go.
        assertEquals(2, userDao.deleteByCriteria(new SelteriaCriteria().andIn("userName", "bob,cat")));
        assertEquals("dan,eve", names(new SelteriaCriteria()));
        memberDao.insertList(Arrays.asList(new OrgMember(1L, 1L, "ann"), new OrgMember(1L, 2L, "bob")));
        // The composite key must match both fields: (1,2) is removed and (1,1) stays.
        assertEquals(1, memberDao.delete(new OrgMember(1L, 2L, null)));
        assertNull(memberDao.selectByPrimaryKey(new OrgMember(1L, 2L, null)));
        assertNotNull(memberDao.selectByPrimaryKey(new OrgMember(1L, 1L, null)));
    }

    @Test
    public void parseTakesBeanPropertyAndSkipsNull() {
        // The parse helpers read the named property from the probe: userName like "%a%" gives ann,
        // cat and dan; age is null and adds no condition; or flags = 5 adds eve.
        User probe = new User("%a%", null, 5);
        assertEquals("ann,cat,dan,eve", names(new SelteriaCriteria().andLikeParse("userName", probe)
                .andEqualParse("age", probe).orEqualParse("flags", probe)));
    }

    @Test
    public void autoFieldOnOwnMethods() {
        // findByAge(23) returns dan and eve; eve's age and flags are filled, since the auto field
        // selects every column.
        List<User> users = userDao.findByAge(23);
        assertEquals("dan,eve", names(users));
        assertEquals(Integer.valueOf(24), users.get(1).getAge());
        assertEquals(Integer.valueOf(5), users.get(1).getFlags());
        // The custom field list holds only id and userName, so age is null; findNames(null)
        // returns all five rows.
        User bob = userDao.findNames("bob").get(0);
        assertEquals(Long.valueOf(2), bob.getId());
        assertEquals("bob", bob.getUserName());
        assertNull(bob.getAge());
        assertEquals(5, userDao.findNames(null).size());
    }

    @Test
    public void pageHelperPagesOwnMethod() {
        // PageHelper pages the next query, an own method too: findByAge(0) matches everyone, and
        // page 2 of size 2 is cat and dan with total 5.
        PageHelper.startPage(2, 2);
        Page<User> page = (Page<User>) userDao.findByAge(0);
        assertEquals("cat,dan", names(page));
        assertEquals(5, page.getTotal());
    }

    @Test
    public void columnMapping() {
        Tag tag = new Tag();
        tag.labelText = "red";
        tag.createdBy = "ann";
        tag.score = 7;
        tagDao.insert(tag);
        Tag stored = tagDao.selectByPrimaryKey(tag.id);
        assertEquals("red", stored.labelText);
        assertEquals("ann", stored.createdBy);
        assertEquals(7, stored.score);
        tag.labelText = "blue";
        tag.createdBy = "bob";
        tag.score = 9;
        // createdBy is not updatable, so it keeps "ann" while label and score change.
        assertEquals(1, tagDao.update(tag));
        // Criteria name the property labelText, not the label_text column.
        stored = tagDao.selectList(new SelteriaCriteria().andEqual("labelText", "blue").andEqual("score", 9)).get(0);
        assertEquals("blue", stored.labelText);
        assertEquals("ann", stored.createdBy);
        assertEquals(9, stored.score);
    }
}
