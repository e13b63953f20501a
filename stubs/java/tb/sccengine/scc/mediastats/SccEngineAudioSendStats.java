/*
 * Stand-in for the tb.sccengine video engine (SccEngineAudioSendStats), native code no registry serves: what the local microphone stream sent.
 */
package tb.sccengine.scc.mediastats;

public class SccEngineAudioSendStats {
    public int uid;
    public long bytesSent;
    public long packetsSent;
    public long packetsLost;
    public float inputLevel;
}
