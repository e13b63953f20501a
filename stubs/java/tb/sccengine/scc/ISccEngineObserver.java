/*
 * Stand-in for the tb.sccengine video engine's event observer, native code no registry serves: told on the
 * main thread what happens in the engine's room. Each method does nothing until overridden.
 */
package tb.sccengine.scc;

public class ISccEngineObserver {
    /** The join asked for is done (result 0, with this engine's uid in the room) or failed. */
    public void onJoinRoom(int result, int uid) {
    }

    public void onLeaveRoom() {
    }

    /** Another user is in the room: its engine uid and the user id it joined with. */
    public void onUserJoined(int uid, String userId) {
    }

    public void onUserLeft(int uid, int reason) {
    }

    public void onUserVideoStart(int uid, String sourceId) {
    }

    public void onUserVideoStop(int uid, String sourceId) {
    }

    public void onUserAudioStart(int uid) {
    }

    public void onUserAudioStop(int uid) {
    }

    /** Volume (0..100) a user speaks with; the engine's own uid is the local microphone. */
    public void onAudioVolume(int uid, int volume) {
    }
}
