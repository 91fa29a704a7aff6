/*
 * Two enum constants, which get ordinals 0 and 1 in declaration order.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

/**
 * 几种类型的合并转发消息
 */
public enum MultipartType {

    MULTIPART, //普通的合并类型
    FAVORITE; //历史记录发起的合并

}
