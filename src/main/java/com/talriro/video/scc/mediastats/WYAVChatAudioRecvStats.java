/*
 * Copies the engine's audio receive statistics into a subclass whose toString prints them one per
 * line for logging. The constructor copies uid, byte and packet counts, packet loss, output level
 * and the three decoding counters.
 */
package com.talriro.video.scc.mediastats;

import tb.sccengine.scc.mediastats.SccEngineAudioRecvStats;

public class WYAVChatAudioRecvStats extends SccEngineAudioRecvStats {

    @Override
    public String toString() {
        // outputLevel is printed through an int cast, so any fractional part is dropped.
        return " SccEngineAudioRecvStats:\n  uid:" + uid + "\n" + "bytesSent:" + bytesReceived + "\n" + "packetsSent:" + packetsReceived
                + "\n" + "packetsLost:" + packetsLost + "\n" + "outputLevel:" + (int) outputLevel + "\n" + "decodingNormal:" + decodingNormal + "\n"
                + "decodingPLC:" + decodingPLC + "\n" + "decodingPLCCNG:" + decodingPLCCNG + "\n";
    }

    /**
     * Field-by-field copy; reassigning fields on the source afterwards does not change this
     * object.
     */
    public WYAVChatAudioRecvStats(SccEngineAudioRecvStats sccEngineAudioRecvStats) {
        uid = sccEngineAudioRecvStats.uid;
        bytesReceived = sccEngineAudioRecvStats.bytesReceived;
        packetsReceived = sccEngineAudioRecvStats.packetsReceived;
        packetsLost = sccEngineAudioRecvStats.packetsLost;
        outputLevel = sccEngineAudioRecvStats.outputLevel;
        decodingNormal = sccEngineAudioRecvStats.decodingNormal;
        decodingPLC = sccEngineAudioRecvStats.decodingPLC;
        decodingPLCCNG = sccEngineAudioRecvStats.decodingPLCCNG;
    }
}
