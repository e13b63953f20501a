/*
 * Stand-in for the tb.sccengine video engine (SccEngineVideoSendStats), native code no registry serves: what the local camera stream sent.
 */
package tb.sccengine.scc.mediastats;

public class SccEngineVideoSendStats {
    public int uid;
    public String sourceID;
    public long bytesSent;
    public long packetsSent;
    public long packetsLost;
    public int width;
    public int height;
    public int framerate;
    public int plisReceived;
}
