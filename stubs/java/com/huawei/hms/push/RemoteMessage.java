/* Stand-in for Huawei's HMS push SDK (com.huawei.hms.push), which no registry serves: a pushed message. */
package com.huawei.hms.push;

import java.io.Serializable;

public class RemoteMessage implements Serializable {
    private final String data;
    private final Notification notification;

    /** data: the message's data payload; body: its notification text, or null for a data-only message. */
    public RemoteMessage(String data, String body) {
        this.data = data;
        this.notification = body == null ? null : new Notification(body);
    }

    public String getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification implements Serializable {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
