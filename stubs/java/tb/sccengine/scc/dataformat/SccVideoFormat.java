/*
 * Stand-in for the tb.sccengine video engine (SccVideoFormat), native code no registry serves: the format of a video frame.
 */
package tb.sccengine.scc.dataformat;

public class SccVideoFormat {
    public int type;
}
