/* Stand-in for OPPO's ColorOS push SDK (com.coloros.mcssdk), which no registry serves: a pass-through data message. */
package com.coloros.mcssdk.mode;

import java.io.Serializable;

public class SptDataMessage implements Serializable {
    private final String content;

    public SptDataMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
