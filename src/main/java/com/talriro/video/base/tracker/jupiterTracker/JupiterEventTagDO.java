package com.talriro.video.base.tracker.jupiterTracker;

/** Who and where a Jupiter tracking event is about: room, call model and user. */
public class JupiterEventTagDO {
    public Long roomId;
    public String model;
    public String userId;
    public long time;

    public JupiterEventTagDO(Long roomId, String model, String userId) {
        this.roomId = roomId;
        this.model = model;
        this.userId = userId;
        this.time = System.currentTimeMillis();
    }
}
