/*
 * Stand-in for the tb.sccengine video engine (SccEngineAudioRecvStats), native code no registry serves: what arrived of a remote audio stream.
 */
package tb.sccengine.scc.mediastats;

public class SccEngineAudioRecvStats {
    public int uid;
    public long bytesReceived;
    public long packetsReceived;
    public long packetsLost;
    public float outputLevel;
    public long decodingNormal;
    public long decodingPLC;
    public long decodingPLCCNG;
}
