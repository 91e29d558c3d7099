/*
 * Entity mapped to table t_user. Its id is filled from keys the database generates, reported
 * through JDBC. Its version field is marked @Version, and remark is @Transient, so it stays out of
 * the table. toString leaves remark out and feeds Example's printed output.
 */
package com.selteria.example;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.Version;

@Table(name = "t_user")
public class User {

    @Id
    @GeneratedValue(generator = "JDBC")
    private Long id;
    private String userName;
    private Integer age;
    private Integer flags;
    @Version
    private Integer version = 0;
    @Transient
    private String remark;

    public User() {
    }

    public User(String userName, Integer age, Integer flags) {
        this.userName = userName;
        this.age = age;
        this.flags = flags;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getFlags() {
        return flags;
    }

    public void setFlags(Integer flags) {
        this.flags = flags;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        return "User{id=" + id + ", userName=" + userName + ", age=" + age + ", flags=" + flags + ", version=" + version + "}";
    }
}
