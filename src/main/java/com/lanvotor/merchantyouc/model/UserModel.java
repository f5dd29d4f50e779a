package com.lanvotor.merchantyouc.model;

//用户登录信息的model
public class UserModel {
}
