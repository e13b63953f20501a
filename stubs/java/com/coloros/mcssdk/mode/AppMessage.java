/* Stand-in for OPPO's ColorOS push SDK (com.coloros.mcssdk), which no registry serves: a notification message. */
package com.coloros.mcssdk.mode;

import java.io.Serializable;

public class AppMessage implements Serializable {
    private final String content;

    public AppMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
