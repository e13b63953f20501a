/*
 * Stand-in for the tb.sccengine video engine (ISccEngineMediaStatsObserver), native code no registry serves: receives the media stats the engine reports while in a room; each method does nothing until overridden.
 */
package tb.sccengine.scc;

import tb.sccengine.scc.mediastats.SccEngineAudioRecvStats;
import tb.sccengine.scc.mediastats.SccEngineAudioSendStats;
import tb.sccengine.scc.mediastats.SccEngineSystemStats;
import tb.sccengine.scc.mediastats.SccEngineVideoRecvStats;
import tb.sccengine.scc.mediastats.SccEngineVideoSendBweStats;
import tb.sccengine.scc.mediastats.SccEngineVideoSendStats;

public class ISccEngineMediaStatsObserver {
    public void onVideoSendStats(SccEngineVideoSendStats stats) {
    }

    public void onVideoRecvStats(SccEngineVideoRecvStats stats) {
    }

    public void onAudioSendStats(SccEngineAudioSendStats stats) {
    }

    public void onAudioRecvStats(SccEngineAudioRecvStats stats) {
    }

    public void onVideoSendBweStats(SccEngineVideoSendBweStats stats) {
    }

    public void onSystemStats(SccEngineSystemStats stats) {
    }
}
