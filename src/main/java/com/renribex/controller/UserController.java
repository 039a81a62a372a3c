/*
 * Handles login checks and user CRUD under /CRUD, hands each action to UserService, and turns the
 * integer results it returns into Chinese success or failure text. Login reads a JSON body, and
 * lookup and delete read query parameters. Update and insert bind User from request parameters,
 * not from a JSON body.
 */
package com.renribex.controller;

import com.renribex.pojo.User;
import com.renribex.service.UserService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/CRUD", method = { RequestMethod.GET, RequestMethod.POST})
public class UserController {
    @Autowired
    private UserService userservice;

    @CrossOrigin
    @RequestMapping(value = "/existUser")
    @ResponseBody
    public String existUser (@RequestBody User user) {
        String username = user.getUsername();
        String password = user.getPassword();
        System.out.println("user:"+username);
        // Login succeeds when the service returns 1 or more; 0 or a negative value gives the
        // failure message.
        int result = userservice.existUser(username, password);
        System.out.println("result:"+result);
        if (result>=1){
            return "登录成功";
        }else
            return "登陆失败";
    }

    @CrossOrigin
    @RequestMapping(value = "/ListUser")
    @ResponseBody
    public List<User> ListUser () {
        return userservice.ListUser();
    }
    @CrossOrigin
    @RequestMapping(value = "/findUserByname")
    @ResponseBody
    public List<User> findUserByname (String username) {
        return userservice.findByName(username);
    }


    @CrossOrigin
    @RequestMapping(value = "/delete", method=  RequestMethod.GET)
    public String delete (int id){

        // The same 1-or-more rule decides success; a missing or non-numeric id fails binding
        // before this method runs, because id is a primitive int.
        int result = userservice.deleteUser(id);
        if (result>=1){
            return "删除成功";
        }else
            return "删除失败";
    }

    @CrossOrigin
    @RequestMapping(value = "/update", method = RequestMethod.POST)
    public String update(User user) {
        // User is filled from request parameters by property name, so a JSON body sent here is not
        // read.
        int result = userservice.UpdateUser(user);
        if (result>=1){
            return "修改成功";
        }else
            return "修改失败";
    }

    @CrossOrigin
    @RequestMapping(value = "/insert", method = RequestMethod.POST)
    public User insert(User user) {
        // The User returned by the service is written back as the JSON response body.
        return userservice.insertUser(user);
    }
}
