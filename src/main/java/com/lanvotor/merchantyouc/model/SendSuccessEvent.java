package com.lanvotor.merchantyouc.model;

//用户发送过来表示发成功了
public class SendSuccessEvent {
}
