/*
 * One callback for each pairing of media kind and direction: video and audio, each sending and
 * receiving. Each carries its own stats type.
 */
package com.talriro.video.scc.delegate;

import com.talriro.video.scc.mediastats.WYAVChatAudioRecvStats;
import com.talriro.video.scc.mediastats.WYAVChatAudioSendStats;
import com.talriro.video.scc.mediastats.WYAVChatVideoRecvStats;
import com.talriro.video.scc.mediastats.WYAVChatVideoSendStats;

/** Told the media stats of a call. */
public interface WYAVChatMediaStatsDelegate {
    void videoRecvStats(WYAVChatVideoRecvStats stats);

    void videoSendStats(WYAVChatVideoSendStats stats);

    void audioSendStats(WYAVChatAudioSendStats stats);

    void audioRecvStats(WYAVChatAudioRecvStats stats);
}
