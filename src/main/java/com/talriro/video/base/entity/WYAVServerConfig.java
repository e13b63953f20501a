/*
 * Holds two server-side options for an audio/video session and converts them to and from org.json
 * objects under the keys "record" and "serverTranscoding".
 */
package com.talriro.video.base.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WYAVServerConfig implements Serializable {

    public int record;
    public boolean serverTranscoding;

    /**
     * Missing keys read as 0 and false, because optInt and optBoolean default. Fills this instance
     * in place and returns it for chaining.
     */
    public WYAVServerConfig parseFromJSON(JSONObject jsonObject) {
        this.record = jsonObject.optInt("record");
        this.serverTranscoding = jsonObject.optBoolean("serverTranscoding");
        return this;
    }

    /**
     * A JSONException is only printed, so the returned object may be partly filled.
     */
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("record", this.record);
            jsonObject.put("serverTranscoding", this.serverTranscoding);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Copies both fields into a new instance without calling Object.clone.
     */
    @Override
    public WYAVServerConfig clone() {
        WYAVServerConfig config = new WYAVServerConfig();
        config.record = this.record;
        config.serverTranscoding = this.serverTranscoding;
        return config;
    }

}
