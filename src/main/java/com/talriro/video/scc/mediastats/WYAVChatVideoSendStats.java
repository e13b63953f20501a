/*
 * Copies the engine's video send statistics into a subclass whose toString prints them one per
 * line for logging. The copied fields are uid, sourceID, byte and packet counts, packet loss,
 * frame size, frame rate and plisReceived.
 */
package com.talriro.video.scc.mediastats;

import tb.sccengine.scc.mediastats.SccEngineVideoSendStats;

public class WYAVChatVideoSendStats extends SccEngineVideoSendStats {

    @Override
    public String toString() {
        // The last field ends without a newline, unlike the audio classes' strings.
        return " SccEngineVideoSendStats:\n  uid:" + uid + "\n" + "sourceID:" + sourceID + "\n" + "bytesSent:" + bytesSent + "\n"
                + "packetsSent:" + packetsSent + "\n" + "packetsLost:" + packetsLost + "\n" + "width:" + width + "\n" + "height:" + height
                + "\n" + "framerate:" + framerate + "\n" + "plisReceived:" + plisReceived;
    }

    /**
     * Field-by-field copy; reassigning fields on the source afterwards does not change this
     * object.
     */
    public WYAVChatVideoSendStats(SccEngineVideoSendStats sccEngineVideoSendStats) {
        uid = sccEngineVideoSendStats.uid;
        sourceID = sccEngineVideoSendStats.sourceID;
        bytesSent = sccEngineVideoSendStats.bytesSent;
        packetsSent = sccEngineVideoSendStats.packetsSent;
        packetsLost = sccEngineVideoSendStats.packetsLost;
        width = sccEngineVideoSendStats.width;
        height = sccEngineVideoSendStats.height;
        framerate = sccEngineVideoSendStats.framerate;
        plisReceived = sccEngineVideoSendStats.plisReceived;
    }
}
