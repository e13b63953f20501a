package com.talriro.video.base.entity;

/** A member invited to a call. */
public class CallMemberDO {
    public String uid;
    public String name;
    public String photo;
    public String role;
}
