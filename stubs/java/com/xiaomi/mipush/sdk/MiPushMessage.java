/* Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry serves: a pushed message. */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Holds only five fields; the Xiaomi SDK's MiPushMessage also carries a message id and extras.
 */
public class MiPushMessage implements Serializable {
    private final String title;
    private final String description;
    private final String content;
    private final String topic;
    private final String alias;

    public MiPushMessage(String title, String description, String content, String topic, String alias) {
        this.title = title;
        this.description = description;
        this.content = content;
        this.topic = topic;
        this.alias = alias;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }
}
