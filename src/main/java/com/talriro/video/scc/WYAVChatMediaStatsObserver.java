/*
 * Receives periodic media statistics from the SCC engine, wraps each audio or video send and
 * receive report in the program's own stats type, forwards it to the WYAVChatEngineHelper
 * singleton and logs it. The receive callbacks also detect stalled streams. They remember the last
 * bytesReceived per uid. When a report shows the same count as the previous one, they ask
 * WYMediaReceiverErrorWatcher to start media error handling for that uid; otherwise they record
 * the new count and tell it to stop. Bandwidth estimate and system stats are passed only to the
 * superclass.
 */
package com.talriro.video.scc;

import com.talriro.video.base.tool.VideoLog;
import com.talriro.video.scc.mediastats.WYAVChatAudioRecvStats;
import com.talriro.video.scc.mediastats.WYAVChatAudioSendStats;
import com.talriro.video.scc.mediastats.WYAVChatVideoRecvStats;
import com.talriro.video.scc.mediastats.WYAVChatVideoSendStats;
import com.talriro.video.scc.tool.WYMediaReceiverErrorWatcher;

import java.util.HashMap;
import java.util.Map;

import tb.sccengine.scc.ISccEngineMediaStatsObserver;
import tb.sccengine.scc.mediastats.SccEngineAudioRecvStats;
import tb.sccengine.scc.mediastats.SccEngineAudioSendStats;
import tb.sccengine.scc.mediastats.SccEngineSystemStats;
import tb.sccengine.scc.mediastats.SccEngineVideoRecvStats;
import tb.sccengine.scc.mediastats.SccEngineVideoSendBweStats;
import tb.sccengine.scc.mediastats.SccEngineVideoSendStats;

public class WYAVChatMediaStatsObserver extends ISccEngineMediaStatsObserver {
    private static final String TAG = "WYAVChatMediaStatsObserver";
    /**
     * Public log tag for the stall-detection lines, kept apart from TAG so those lines can be
     * filtered separately from the general stats log.
     */
    public static final String MEDIA_ERROR = "MEDIA_ERROR_RECV";
    /**
     * Last bytesReceived seen per uid for video; audio has its own map, so the two streams of one
     * participant are compared independently.
     */
    private Map<Integer, Long> mVideoRecDataMap = new HashMap<>();
    private Map<Integer, Long> mAudioRecDataMap = new HashMap<>();

    @Override
    public void onVideoSendStats(SccEngineVideoSendStats stats) {
        super.onVideoSendStats(stats);
        WYAVChatVideoSendStats state = new WYAVChatVideoSendStats(stats);
        WYAVChatEngineHelper.getInstance().notifyVideoSendStats(state);
        VideoLog.d(TAG, state.toString());
    }

    @Override
    public void onVideoRecvStats(SccEngineVideoRecvStats stats) {
        super.onVideoRecvStats(stats);
        WYAVChatVideoRecvStats state = new WYAVChatVideoRecvStats(stats);
        WYAVChatEngineHelper.getInstance().notifyVideoRecvStats(state);
        VideoLog.d(TAG, state.toString());
        VideoLog.d(MEDIA_ERROR, "videoRecv uid :" + stats.uid + " bytesReceived :" + stats.bytesReceived);
        // Matching counts mean no video bytes arrived since the previous report; for example, uid
        // 7 reporting 5000 twice calls startMediaDataError(7). A uid's first report finds no entry
        // and takes the else branch.
        if (mVideoRecDataMap.get(stats.uid) != null && mVideoRecDataMap.get(stats.uid) == stats.bytesReceived) {
            VideoLog.d(MEDIA_ERROR , " startMediaDataError ");
            WYMediaReceiverErrorWatcher.getInstance().startMediaDataError(stats.uid);
        } else {
            VideoLog.d(MEDIA_ERROR , " stopMediaDataError ");
            // Only this branch stores, so during a stall the stored count stays at the old value
            // and each further equal report calls startMediaDataError again; once 5200 arrives the
            // map updates and stopMediaDataError(7) runs.
            mVideoRecDataMap.put(stats.uid, stats.bytesReceived);
            WYMediaReceiverErrorWatcher.getInstance().stopMediaDataError(stats.uid);
        }
    }

    @Override
    public void onAudioSendStats(SccEngineAudioSendStats stats) {
        super.onAudioSendStats(stats);
        WYAVChatAudioSendStats state = new WYAVChatAudioSendStats(stats);
        WYAVChatEngineHelper.getInstance().notifyAudioSendStats(state);
        VideoLog.d(TAG, state.toString());
    }

    @Override
    public void onAudioRecvStats(SccEngineAudioRecvStats stats) {
        super.onAudioRecvStats(stats);
        WYAVChatAudioRecvStats state = new WYAVChatAudioRecvStats(stats);
        WYAVChatEngineHelper.getInstance().notifyAudioRecvStats(state);
        VideoLog.d(TAG, state.toString());
        VideoLog.d(MEDIA_ERROR, "audioRecv uid :" + stats.uid + " bytesReceived :" + stats.bytesReceived);
        // Same check as for video, but audio and video both report to one watcher keyed only by
        // uid, so a stalled audio stream and a flowing video stream for the same uid send it both
        // start and stop calls.
        if (mAudioRecDataMap.get(stats.uid) != null && mAudioRecDataMap.get(stats.uid) == stats.bytesReceived) {
            WYMediaReceiverErrorWatcher.getInstance().startMediaDataError(stats.uid);
            VideoLog.d(MEDIA_ERROR , " startMediaDataError ");
        } else {
            mAudioRecDataMap.put(stats.uid, stats.bytesReceived);
            WYMediaReceiverErrorWatcher.getInstance().stopMediaDataError(stats.uid);
            VideoLog.d(MEDIA_ERROR , " stopMediaDataError ");
        }
    }

    /**
     * Only the superclass handler runs; these reports are neither forwarded nor logged.
     */
    @Override
    public void onVideoSendBweStats(SccEngineVideoSendBweStats stats) {
        super.onVideoSendBweStats(stats);
    }

    @Override
    public void onSystemStats(SccEngineSystemStats stats) {
        super.onSystemStats(stats);
    }
}
