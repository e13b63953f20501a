/*
 * Describes one participant of an audio/video session. Only uid, name, photo and role travel
 * through JSON. The streaming flags, tbUid and status exist only in memory and are carried by
 * clone. Identity is the uid alone, so two infos with the same uid count as equal in sets and maps
 * even if every other field differs.
 */
package com.talriro.video.base.entity;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WYAVUserInfo implements Serializable {

    /**
     * 用户Id
     */
    public String uid;
    /**
     * 音频推流是否开始
     */
    public boolean isAudioStart;
    /**
     * 用户名
     */

    public String name;
    /**
     * 用户头像
     */

    public String photo;
    /**
     * 用户角色
     */

    public String role;

    /**
     * tbUid
     */
    public int tbUid;

    /**
     * 用户当前的状态
     */
    public WYAVUserStatus status;

    /**
     * 视频推流是否开始
     */
    public boolean isVideoStart;


    /**
     * Reads only the four string fields; optString yields an empty string for an absent key.
     * isAudioStart, isVideoStart, tbUid and status are left as they were.
     */
    public WYAVUserInfo parseFromJSON(JSONObject jsonObject) {
        this.uid = jsonObject.optString("uid");
        this.name = jsonObject.optString("name");
        this.photo = jsonObject.optString("photo");
        this.role = jsonObject.optString("role");
        return this;
    }

    /**
     * Writes the same four keys that parseFromJSON reads, so a round trip keeps those and drops
     * the flags, tbUid and status.
     */
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", this.uid);
            jsonObject.put("name", this.name);
            jsonObject.put("photo", this.photo);
            jsonObject.put("role", this.role);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Copies every field. status is shared by reference rather than copied.
     */
    @Override
    public WYAVUserInfo clone() {
        WYAVUserInfo info = new WYAVUserInfo();
        info.uid = this.uid;
        info.name = this.name;
        info.photo = this.photo;
        info.role = this.role;
        info.isAudioStart = this.isAudioStart;
        info.tbUid = this.tbUid;
        info.status = this.status;
        info.isVideoStart = this.isVideoStart;
        return info;
    }

    @Override
    public String toString() {
        // Pairs are joined with no separator, e.g. uid "7" and name "a" give "uid:7name:a...".
        // status is not included.
        String xString = "uid:" + uid +
                "name:" + name +
                "photo:" + photo +
                "role:" + role +
                "isAudioStart:" + isAudioStart +
                "tbUid:" + tbUid +
                "isVideoStart:" + isVideoStart;
        return xString;
    }

    /**
     * Equality is by uid only. TextUtils.equals treats two null uids as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof WYAVUserInfo) {
            return TextUtils.equals(this.uid, ((WYAVUserInfo) o).uid);
        }
        return false;
    }

    /**
     * Matches equals: a null uid hashes to 0, otherwise to the uid string's hash.
     */
    @Override
    public int hashCode() {
        return uid == null ? 0 : uid.hashCode();
    }

}
