/*
 * Stand-in for the tb.sccengine video engine (SccEngineVideoSendBweStats), native code no registry serves: bandwidth estimate of the video sent (not reported by this stand-in).
 */
package tb.sccengine.scc.mediastats;

public class SccEngineVideoSendBweStats {
    public int uid;
}
