/*
 * Stand-in for the tb.sccengine video engine (SccEngineSystemStats), native code no registry serves: load of the device (not reported by this stand-in).
 */
package tb.sccengine.scc.mediastats;

public class SccEngineSystemStats {
    public int cpuUsage;
}
