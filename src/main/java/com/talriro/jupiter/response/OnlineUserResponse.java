package com.talriro.jupiter.response;

/** Whether an IM user is connected. */
public class OnlineUserResponse {
    public Long userId;
    public boolean online;
}
