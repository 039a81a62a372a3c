/*
 * Spring service that forwards each user operation unchanged to the injected UserMapper, returning
 * the mapper's results such as counts or row lists as they are.
 */
package com.renribex.service;

import com.renribex.dao.UserMapper;
import com.renribex.pojo.User;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserService {
    @Autowired
    private UserMapper userMapper;

    public int existUser(String username, String password) {
        return userMapper.existUser(username, password);
    }

    public List<User> ListUser() {
        return userMapper.ListUser();
    }

    public List<User> findByName(String username) {
        return userMapper.findUserByName(username);
    }

    /**
     * Returns the same object it was given after the insert, so any id the mapper writes into it
     * reaches the caller; the mapper's own return value is dropped.
     */
    public User insertUser(User user) {
        userMapper.insertUser(user);
        return user;
    }

    public int deleteUser(int id) {
        return userMapper.deleteUser(id);
    }

    public int UpdateUser(User user) {
        return userMapper.UpdateUser(user);
    }
}
