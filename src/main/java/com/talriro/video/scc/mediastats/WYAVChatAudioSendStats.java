/*
 * Copies the engine's audio send statistics into a subclass whose toString prints uid, byte and
 * packet counts, loss and input level one per line.
 */
package com.talriro.video.scc.mediastats;

import tb.sccengine.scc.mediastats.SccEngineAudioSendStats;

public class WYAVChatAudioSendStats extends SccEngineAudioSendStats {

    @Override
    public String toString() {
        return " SccEngineAudioSendStats:\n  uid:" + uid + "\n" + "bytesSent:" + bytesSent + "\n" + "packetsSent:" + packetsSent
                + "\n" + "packetsLost:" + packetsLost + "\n" + "inputLevel:" + (int) inputLevel + "\n";
    }

    /**
     * Field-by-field copy; reassigning fields on the source afterwards does not change this
     * object.
     */
    public WYAVChatAudioSendStats(SccEngineAudioSendStats sccEngineAudioSendStats) {
        uid = sccEngineAudioSendStats.uid;
        bytesSent = sccEngineAudioSendStats.bytesSent;
        packetsSent = sccEngineAudioSendStats.packetsSent;
        packetsLost = sccEngineAudioSendStats.packetsLost;
        inputLevel = sccEngineAudioSendStats.inputLevel;
    }
}
