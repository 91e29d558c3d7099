/*
 * Command-line walk-through of the generic mapper. It starts ExampleConfig and inserts five users,
 * printing each with the id it was given. Then it lists, pages, selects bob, updates his age, runs
 * the own method findByAge, deletes bob and counts what is left, printing every result.
 */
package com.selteria.example;

import com.selteria.myframe.SelteriaCriteria;
import com.github.pagehelper.PageInfo;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Starts the example's wiring and calls the generic mapper methods, printing each result.
 */
public class Example {

    public static void main(String[] args) {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ExampleConfig.class)) {
            UserDao userDao = context.getBean(UserDao.class);
            for (String name : new String[]{"ann", "bob", "cat", "dan", "eve"}) {
                // Age follows the first letter: ann gets 20 + 'a' - 'a' = 20 and eve gets 24;
                // flags is 1 for all.
                User user = new User(name, 20 + name.charAt(0) - 'a', 1);
                userDao.insert(user);
                System.out.println("insert: " + user);
            }
            System.out.println("selectList: " + userDao.selectList(new SelteriaCriteria().andLike("userName", "%a%")));
            PageInfo<User> page = userDao.selectPage(new SelteriaCriteria(), 2, 2);
            System.out.println("selectPage: " + page.getList() + ", total " + page.getTotal() + ", pages " + page.getPages());
            // selectOne needs a condition in the criteria; here it matches bob alone.
            User bob = userDao.selectOne(new SelteriaCriteria().andEqual("userName", "bob"));
            bob.setAge(40);
            // The update's row count is printed before the re-read row, which shows the new age
            // and version.
            System.out.println("update: " + userDao.update(bob) + ", now " + userDao.selectByPrimaryKey(bob.getId()));
            System.out.println("findByAge: " + userDao.findByAge(23));
            System.out.println("delete: " + userDao.delete(bob.getId()) + ", count " + userDao.count(new SelteriaCriteria()));
        }
    }
}
