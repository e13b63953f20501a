package com.talriro.login;

/**
 * The partner login the doctor pages hand over (AndroidHandler.partnerLogin): tokens, the user and
 * when they were received.
 */
public class UserData {
    public String accessToken;
    public String tokenMobile;
    public String userId;
    public String refreshToken;
    public String expiresIn;
    public long tokenTime;
}
