/*
 * Stand-in for the tb.sccengine video engine, native code no registry serves; no media server is reached
 * and no camera or microphone is opened. The engines of this process share rooms by room key: an engine
 * that joins a room is given a uid and is told (on the main thread) of the users already there and of
 * those joining, leaving and starting or stopping their video and audio later. While in a room it hands
 * its observer the stats of what it sends and receives every two seconds (byte counts grow while a stream
 * runs), and it renders a stream by putting an SccVideoContainer into the view it is given.
 */
package tb.sccengine.scc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tb.sccengine.scc.core.render.SccVideoContainer;
import tb.sccengine.scc.mediastats.SccEngineAudioRecvStats;
import tb.sccengine.scc.mediastats.SccEngineAudioSendStats;
import tb.sccengine.scc.mediastats.SccEngineVideoRecvStats;
import tb.sccengine.scc.mediastats.SccEngineVideoSendStats;

public class SccEngine {
    public static final int ERR_STATE = -1;
    public static final int ERR_NO_STREAM = -2;
    static final long STATS_INTERVAL_MS = 2000;
    private static final long VIDEO_BYTES_PER_TICK = 120000;
    private static final long AUDIO_BYTES_PER_TICK = 8000;
    private static final Map<String, List<SccEngine>> ROOMS = new HashMap<>();
    private static int sNextUid = 10001;

    private final Context context;
    private final ISccEngineObserver observer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ISccEngineMediaStatsObserver statsObserver;
    private String roomKey;
    private String userId;
    private int uid = -1;
    private boolean videoOn;
    private boolean audioOn;
    private boolean muted;
    private boolean frontCamera = true;
    private long videoBytes;
    private long audioBytes;

    private final Runnable statsTick = new Runnable() {
        @Override
        public void run() {
            reportStats();
            handler.postDelayed(this, STATS_INTERVAL_MS);
        }
    };

    public SccEngine(Context context, ISccEngineObserver observer) {
        this.context = context.getApplicationContext();
        this.observer = observer;
    }

    public void setMediaStatsObserver(ISccEngineMediaStatsObserver statsObserver) {
        this.statsObserver = statsObserver;
    }

    /** Joins the room of this key as userId; the result comes through onJoinRoom. */
    public int joinRoom(String roomKey, String userId) {
        if (this.roomKey != null || roomKey == null) {
            return ERR_STATE;
        }
        this.roomKey = roomKey;
        this.userId = userId;
        this.uid = sNextUid++;
        final List<SccEngine> others = new ArrayList<>(members());
        members().add(this);
        handler.post(() -> {
            observer.onJoinRoom(0, uid);
            for (SccEngine other : others) {
                observer.onUserJoined(other.uid, other.userId);
                if (other.videoOn) {
                    observer.onUserVideoStart(other.uid, other.sourceId());
                }
                if (other.audioOn) {
                    observer.onUserAudioStart(other.uid);
                }
                other.observer.onUserJoined(uid, userId);
            }
        });
        handler.postDelayed(statsTick, STATS_INTERVAL_MS);
        return 0;
    }

    public int leaveRoom() {
        if (roomKey == null) {
            return ERR_STATE;
        }
        handler.removeCallbacks(statsTick);
        members().remove(this);
        final int leftUid = uid;
        for (final SccEngine other : members()) {
            handler.post(() -> other.observer.onUserLeft(leftUid, 0));
        }
        if (members().isEmpty()) {
            ROOMS.remove(roomKey);
        }
        roomKey = null;
        uid = -1;
        videoOn = false;
        audioOn = false;
        handler.post(observer::onLeaveRoom);
        return 0;
    }

    public int startVideo() {
        if (roomKey == null || videoOn) {
            return roomKey == null ? ERR_STATE : 0;
        }
        videoOn = true;
        for (final SccEngine other : others()) {
            handler.post(() -> other.observer.onUserVideoStart(uid, sourceId()));
        }
        return 0;
    }

    public int stopVideo() {
        if (!videoOn) {
            return 0;
        }
        videoOn = false;
        for (final SccEngine other : others()) {
            handler.post(() -> other.observer.onUserVideoStop(uid, sourceId()));
        }
        return 0;
    }

    public int startAudio() {
        if (roomKey == null || audioOn) {
            return roomKey == null ? ERR_STATE : 0;
        }
        audioOn = true;
        for (final SccEngine other : others()) {
            handler.post(() -> other.observer.onUserAudioStart(uid));
        }
        return 0;
    }

    public int stopAudio() {
        if (!audioOn) {
            return 0;
        }
        audioOn = false;
        for (final SccEngine other : others()) {
            handler.post(() -> other.observer.onUserAudioStop(uid));
        }
        return 0;
    }

    /** A muted microphone keeps its stream but sends silence. */
    public int muteLocalAudio(boolean mute) {
        muted = mute;
        return 0;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    /** Cameras of the device, by index. */
    public String[] getVideoDevices() {
        return new String[]{"front", "back"};
    }

    /** Renders the local camera in the view. */
    public int setupLocalVideo(ViewGroup view) {
        if (view == null || uid < 0) {
            return ERR_STATE;
        }
        return render(view, uid, sourceId());
    }

    /** Renders the stream of a user in the room in the view. */
    public int setupRemoteVideo(ViewGroup view, int remoteUid, String sourceId) {
        if (view == null) {
            return ERR_STATE;
        }
        for (SccEngine other : others()) {
            if (other.uid == remoteUid && other.videoOn) {
                return render(view, remoteUid, sourceId);
            }
        }
        return ERR_NO_STREAM;
    }

    /** Takes the rendered streams out of the view. */
    public int removeVideo(ViewGroup view) {
        if (view == null) {
            return ERR_STATE;
        }
        for (int i = view.getChildCount() - 1; i >= 0; i--) {
            if (view.getChildAt(i) instanceof SccVideoContainer) {
                view.removeViewAt(i);
            }
        }
        return 0;
    }

    /** Leaves the room if still in it; the engine is not used after. */
    public void destroy() {
        if (roomKey != null) {
            leaveRoom();
        }
        handler.removeCallbacks(statsTick);
    }

    private int render(ViewGroup view, int streamUid, String sourceId) {
        removeVideo(view);
        view.addView(new SccVideoContainer(context, streamUid, sourceId), 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return 0;
    }

    private String sourceId() {
        return userId + "_camera";
    }

    private List<SccEngine> members() {
        List<SccEngine> list = ROOMS.get(roomKey);
        if (list == null) {
            list = new ArrayList<>();
            ROOMS.put(roomKey, list);
        }
        return list;
    }

    private List<SccEngine> others() {
        List<SccEngine> list = new ArrayList<>();
        if (roomKey != null) {
            for (SccEngine engine : members()) {
                if (engine != this) {
                    list.add(engine);
                }
            }
        }
        return list;
    }

    private void reportStats() {
        if (videoOn) {
            videoBytes += VIDEO_BYTES_PER_TICK;
        }
        if (audioOn) {
            audioBytes += AUDIO_BYTES_PER_TICK;
        }
        if (audioOn) {
            observer.onAudioVolume(uid, muted ? 0 : 50);
        }
        if (statsObserver == null) {
            return;
        }
        if (videoOn) {
            SccEngineVideoSendStats send = new SccEngineVideoSendStats();
            send.uid = uid;
            send.sourceID = sourceId();
            send.bytesSent = videoBytes;
            send.packetsSent = videoBytes / 1200;
            send.width = 640;
            send.height = 480;
            send.framerate = 15;
            statsObserver.onVideoSendStats(send);
        }
        if (audioOn) {
            SccEngineAudioSendStats send = new SccEngineAudioSendStats();
            send.uid = uid;
            send.bytesSent = audioBytes;
            send.packetsSent = audioBytes / 160;
            send.inputLevel = muted ? 0 : 50;
            statsObserver.onAudioSendStats(send);
        }
        for (SccEngine other : others()) {
            if (other.videoBytes > 0) {
                SccEngineVideoRecvStats recv = new SccEngineVideoRecvStats();
                recv.uid = other.uid;
                recv.sourceID = other.sourceId();
                recv.bytesReceived = other.videoBytes;
                recv.packetsReceived = other.videoBytes / 1200;
                recv.width = 640;
                recv.height = 480;
                recv.framerate = other.videoOn ? 15 : 0;
                statsObserver.onVideoRecvStats(recv);
            }
            if (other.audioBytes > 0) {
                SccEngineAudioRecvStats recv = new SccEngineAudioRecvStats();
                recv.uid = other.uid;
                recv.bytesReceived = other.audioBytes;
                recv.packetsReceived = other.audioBytes / 160;
                recv.outputLevel = other.audioOn && !other.muted ? 50 : 0;
                recv.decodingNormal = recv.packetsReceived;
                statsObserver.onAudioRecvStats(recv);
            }
            if (other.audioOn) {
                observer.onAudioVolume(other.uid, other.muted ? 0 : 50);
            }
        }
    }
}
