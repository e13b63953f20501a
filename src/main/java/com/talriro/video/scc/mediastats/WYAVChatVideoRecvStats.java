/*
 * Copies the engine's video receive statistics into a subclass whose toString prints them one per
 * line for logging. The copied fields are uid, sourceID, byte and packet counts, packet loss,
 * frame size, frame rate and plisSent.
 */
package com.talriro.video.scc.mediastats;

import tb.sccengine.scc.mediastats.SccEngineVideoRecvStats;

public class WYAVChatVideoRecvStats extends SccEngineVideoRecvStats {



    @Override
    public String toString() {
        return " SccEngineVideoRecvStats:\n  uid:" + uid + "\n" + "sourceID:" + sourceID + "\n" + "bytesReceived:" + bytesReceived
                + "\n" + "packetsReceived:" + packetsReceived + "\n" + "packetsLost:" + packetsLost + "\n" + "width:" + width + "\n"
                + "height:" + height + "\n" + "framerate:" + framerate + "\n" + "plisSent:" + plisSent;
    }

    /**
     * Field-by-field copy; reassigning fields on the source afterwards does not change this
     * object.
     */
    public WYAVChatVideoRecvStats(SccEngineVideoRecvStats sccEngineVideoRecvStats) {
        uid = sccEngineVideoRecvStats.uid;
        sourceID = sccEngineVideoRecvStats.sourceID;
        bytesReceived = sccEngineVideoRecvStats.bytesReceived;
        packetsReceived = sccEngineVideoRecvStats.packetsReceived;
        packetsLost = sccEngineVideoRecvStats.packetsLost;
        width = sccEngineVideoRecvStats.width;
        height = sccEngineVideoRecvStats.height;
        framerate = sccEngineVideoRecvStats.framerate;
        plisSent = sccEngineVideoRecvStats.plisSent;
    }
}
