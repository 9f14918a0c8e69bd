/*
 * Serializable message holder; isRead alone has a setter, so a message can be marked read locally,
 * e.g. setIsRead("1"), without touching the other fields.
 */
package com.dranonix.xiong.yuexi.model;

import java.io.Serializable;

/**
 * 站内消息，来自 user/msg/list 的 result[i]（keys: id, content, createTime, isRead；isRead "1" 为已读）。
 */
public class MessageBean implements Serializable {

    private String id;
    private String content;
    private String createTime;
    private String isRead;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
