/*
 * Stand-in for the jupiter IM client's HTTP helper (com.talriro.jupiter.http.OkHttpUtil), outside code no
 * registry serves: it keeps the OkHttp client the push service builds.
 */
package com.talriro.jupiter.http;

import okhttp3.OkHttpClient;

public class OkHttpUtil {
    private static OkHttpClient sClient;

    public static void initClient(OkHttpClient client) {
        sClient = client;
    }

    public static OkHttpClient getClient() {
        return sClient;
    }
}
