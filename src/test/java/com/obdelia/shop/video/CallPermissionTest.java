/*
 * Checks that a call started without the camera or microphone returns an error code, requests the
 * missing permission and leaves no call state behind. makeCall is tried with nothing granted, then
 * makeAudio with only the camera granted. The call manager and chat engine are then checked to be
 * idle.
 */
package com.obdelia.shop.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.obdelia.shop.ShopBase;
import com.talriro.jupiter.client.WDCallManager;
import com.talriro.video.scc.WYAVChatEngine;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import myhandler.talriro.com.bridge.scc.WYAVSccBridgeMgr;

/** Without the camera or the microphone no call is made: the code says which, and the permission is asked for. */
public class CallPermissionTest extends ShopBase {

    @Test
    public void noCameraOrMicrophoneNoCall() throws Exception {
        VideoSdk.start("U1001");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // With nothing granted, makeCall returns 1003 and asks with request code 2001.
        assertEquals(1003, WYAVSccBridgeMgr.makeCall(activity, "", "D7", "scc", "B4", "doctor", "", null, null));
        assertEquals(2001, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With only the camera granted, makeAudio still fails, returning 1004 and asking with
        // request code 2002, so each call kind has its own result and request codes.
        assertEquals(1004, WYAVSccBridgeMgr.makeAudio(activity, "", "D7", "scc", "B4", "doctor", "", null, null));
        assertEquals(2002, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The main looper is drained so that any queued call work runs before the checks. A roomId
        // of 0 means the manager holds no call for business B4.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, WDCallManager.getInstance().getCallInfo(new JSONObject().put("bizId", "B4")
                .put("bizType", "doctor").put("subBizType", "").toString()).optLong("roomId"));
        assertTrue(WYAVChatEngine.getInstance().isIdle());
    }
}
