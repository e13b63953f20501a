/*
 * Holds the latest VideoStatus reported for two slots, Scc and Tb, in one shared instance, and
 * answers busy and free queries from them. The setters ignore null, so once a slot is set it can
 * be replaced but not cleared. A slot that was never set counts as not busy in every query.
 */
package com.talriro.video.base.tool;

import com.talriro.video.base.jupiter.VideoStatus;

public class WYAVStatusManager {

    private VideoStatus mSccVideoStatus = null;
    private VideoStatus mTbVideoStatus = null;


    public static WYAVStatusManager getInstance(){
        return WYAVChatHolder.instance;
    }

    public void addSccVideoStatus(VideoStatus videoStatus){
        synchronized (this){
            if (videoStatus != null) {
                mSccVideoStatus = videoStatus;
            }
        }
    }

    public void addTbVideoStatus(VideoStatus videoStatus){
        synchronized (this){
            if (videoStatus != null) {
                mTbVideoStatus = videoStatus;
            }
        }
    }

    public boolean isSccVideoBusy(){
        if(mSccVideoStatus == null)
            return false;
        return mSccVideoStatus.getVideoStatus();
    }

    public boolean isTbVideoBusy(){
        if(mTbVideoStatus == null)
            return false;
        return mTbVideoStatus.getVideoStatus();
    }

    public boolean isSccVoiceBusy(){
        if(mSccVideoStatus == null)
            return false;
        return mSccVideoStatus.getVoiceStatus();
    }

    public boolean isTbVoiceBusy(){
        if(mTbVideoStatus == null)
            return false;
        return mTbVideoStatus.getVoiceStatus();
    }

    public boolean isVideoBusy(String type){
        if(mSccVideoStatus == null){
            return  false;
        }
        return mSccVideoStatus.isVideoBusy(type);
    }

    /**
     * True only when neither slot reports video or voice as busy. With both slots unset, the
     * result is true.
     */
    public boolean isFree(){
        return !isTbVideoBusy() && !isTbVoiceBusy() && !isSccVideoBusy() && !isSccVoiceBusy();
    }

    /**
     * Checks only the Scc slot, through its isVideoBusy(type); the Tb slot is not consulted.
     */
    public boolean isFreeNew(String type){
        return !isVideoBusy(type);
    }


    private static class WYAVChatHolder{
        private static WYAVStatusManager instance = new WYAVStatusManager();
    }

}
