/*
 * Stand-in for the tb.sccengine video engine (SccEngineVideoRecvStats), native code no registry serves: what arrived of a remote video stream.
 */
package tb.sccengine.scc.mediastats;

public class SccEngineVideoRecvStats {
    public int uid;
    public String sourceID;
    public long bytesReceived;
    public long packetsReceived;
    public long packetsLost;
    public int width;
    public int height;
    public int framerate;
    public int plisSent;
}
