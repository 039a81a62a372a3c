/*
 * Declares the MyBatis user queries with no SQL in this interface; insert, delete and update
 * return the int counts MyBatis reports.
 */
package com.renribex.dao;

import com.renribex.pojo.User;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface UserMapper {
    Integer existUser (String username, String password);
    List<User> findUserByName(String username);
    List<User> ListUser();
    int insertUser(User user);
    int deleteUser(int id);
    int UpdateUser(User user);
}
