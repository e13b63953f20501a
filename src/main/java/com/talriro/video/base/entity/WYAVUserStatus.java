package com.talriro.video.base.entity;

/** Where a member of a call stands. */
public enum WYAVUserStatus {
    INVITED,
    JOINED,
    REFUSED,
    LEFT
}
