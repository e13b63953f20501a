/*
 * Checks push handling for the Xiaomi, Huawei and OPPO SDKs through the app's manifest receivers
 * and services; the phone maker set with ShadowBuild chooses the route. When an SDK starts a
 * service, runStartedService builds and runs it as Android would. Tokens must reach the login
 * request and are read back from the fake server's users collection. Messages become notifications
 * and ring through a state file under files/ltshop, which state reads. Sound plays are counted by
 * a MediaPlayer provider set before each test, and every test ends by marking all files read.
 */
package com.obdelia.shop.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.mode.AppMessage;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.hms.push.SendException;
import com.obdelia.shop.BaseTabActivity;
import com.obdelia.shop.PermissionActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.RegisterLogin.denglu_ac;
import com.obdelia.shop.ShopBase;
import com.obdelia.shop.VideoCallActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Push tokens and messages from Xiaomi, Huawei and OPPO, through the receivers and services of the manifest. */
public class PushTest extends ShopBase {
    /**
     * The one application that the receivers, services, shadows and state files of every test use.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** Sounds played: the media player asks for each clip it is given. */
    private final AtomicInteger plays = new AtomicInteger();

    @Before
    public void sounds() {
        shadowOf(app).clearStartedServices(); // the video kit's IM service, started with the app
        // Counts every clip handed to a MediaPlayer. MediaInfo(100, 0) gives each clip a 100 ms
        // length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            plays.incrementAndGet();
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    /**
     * Marks every message read, as the tab screen does on a tap, so no ringing outlives its test. A ring
     * thread caught between its play and its count rewrites its file, so it is marked again once it sleeps.
     */
    @After
    public void stopRinging() throws Exception {
        for (int pass = 0; pass < 2; pass++) {
            File[] files = new File(app.getFilesDir(), "ltshop").listFiles();
            // listFiles gives null when the ltshop folder was never made, as in tests that rang
            // nothing, so the loop then runs zero times.
            for (File f : files == null ? new File[0] : files) {
                // 1-0 is the read state: tag 1, which does not ring, and count 0.
                Files.write(f.toPath(), "1-0".getBytes());
            }
            Thread.sleep(300);
        }
    }

    /**
     * Sets both manufacturer and brand so the maker reads the same whichever of the two the app
     * checks.
     */
    private void phoneBy(String maker) {
        ShadowBuild.setManufacturer(maker);
        ShadowBuild.setBrand(maker);
    }

    /** The login screen as the app starts, with the storage permissions it asks for granted. */
    private denglu_ac loginScreen() {
        // Granted before the activity is built, so its start does not stop on a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(denglu_ac.class).setup().get();
    }

    /** Runs the service a push SDK started, as Android would. */
    private Service runStartedService() throws Exception {
        // The service may be started some time after the event, so this polls until a started
        // service is recorded.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        // The class comes from the intent's component, so whichever service the SDK named is the
        // one built.
        Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        // create and then startCommand with flags 0 and start id 1 follow the order Android uses
        // for a started service.
        Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        // A wait whose condition is already true is used here to let work queued by the service
        // run before the caller asserts.
        waitFor(() -> true);
        return service;
    }

    private void hmsEvent(Intent event) throws Exception {
        // The HMS event goes to the app's message service, and the service that handling starts is
        // then run.
        HmsMessageService.deliver(app, event);
        runStartedService();
    }

    private void miPush(String kind, String content) {
        // The title and description are fixed; content carries the JSON or text under test, and
        // kind chooses arrival, click or pass-through.
        app.sendBroadcast(new Intent(MiPushClient.ACTION).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage("报警", "老人按下了SOS", content, null, null))
                .putExtra(PushMessageReceiver.EXTRA_KIND, kind));
        waitFor(() -> true);
    }

    /** The message's state file ("tag-count"; tag 0 rings), or "" while it is being rewritten or absent. */
    private String state(String fileName) {
        try {
            File f = new File(new File(app.getFilesDir(), "ltshop"), fileName);
            // Any failure, such as a missing file or one caught mid-rewrite, falls to the empty
            // string, so waits that poll this simply keep waiting.
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void logIn(denglu_ac login) {
        ((EditText) login.findViewById(R.id.edit_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edit_pwd)).setText("123456");
        // The checkbox is ticked before the login button is pressed.
        login.findViewById(R.id.checkbox).performClick();
        login.findViewById(R.id.btn_login).performClick();
        // Login has finished once it starts its next activity, so by then the token has been sent
        // with it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    private String savedRegId() throws Exception {
        // Reads under the server's lock so the lookup does not overlap other work done under the
        // same lock.
        synchronized (server) {
            // optString gives an empty string when no regId was saved, so a missing token fails
            // the equality below.
            return server.find("users", "phone", "13800000001").optString("regId");
        }
    }

    @Test
    public void theXiaomiTokenIsSentWithTheLogin() throws Exception {
        phoneBy("Xiaomi");
        denglu_ac login = loginScreen();
        // The Xiaomi token must already be stored when the login screen is up, or the comparison
        // after login would prove nothing.
        String token = app.getSharedPreferences("mipush_stand_in", 0).getString("regId", "");
        assertFalse(token.isEmpty());
        logIn(login);
        assertEquals(token, savedRegId());
    }

    @Test
    public void theHuaweiTokenOutlivesASendCallback() throws Exception {
        phoneBy("HUAWEI");
        denglu_ac login = loginScreen();
        // This first service carries the new token, and it must run before the send-error event.
        runStartedService(); // onNewToken broadcasts the token
        // A send error for message m1 arrives before login. The token saved afterwards must still
        // equal the one getToken gives, so the error path must not replace it.
        hmsEvent(new Intent().putExtra(HmsMessageService.EXTRA_MSG_ID, "m1")
                .putExtra(HmsMessageService.EXTRA_SEND_ERROR, new SendException(907122, "no route")));
        logIn(login);
        assertEquals(HmsInstanceId.getInstance(app).getToken("YOUR_HUAWEI_APP_ID", "HCM"), savedRegId());
    }

    @Test
    public void anHmsMessageBecomesANotificationThatRingsAndOpensTheTabs() throws Exception {
        loginScreen();
        hmsEvent(new Intent().putExtra(HmsMessageService.EXTRA_MESSAGE, new RemoteMessage(
                "{\"title\":\"SOS报警\",\"content\":\"老人按下了SOS\",\"fileName\":\"m1.txt\",\"type\":\"sos\"}", null)));

        // The first notification must be on the service channel, and that channel must exist in
        // the manager.
        Notification n = notifications().get(0);
        assertEquals("service", n.getChannelId());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("service"));
        assertEquals("SOS报警", n.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent behind a tap must open the tab screen and carry fileName m1.txt.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(BaseTabActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("m1.txt", tap.getStringExtra("fileName"));
        // The sound must have played, and m1.txt must hold tag 0, the ringing state.
        waitFor(() -> plays.get() >= 1 && state("m1.txt").startsWith("0-"));
    }

    @Test
    public void anHmsFileNameOutsideLtshopRingsNothing() throws Exception {
        // This file name climbs out of ltshop into shared_prefs.
        hmsEvent(new Intent().putExtra(HmsMessageService.EXTRA_MESSAGE, new RemoteMessage(
                "{\"title\":\"SOS报警\",\"content\":\"x\",\"fileName\":\"../shared_prefs/x.txt\",\"type\":\"sos\"}", null)));
        // The notification is still posted, but after 200 ms no clip has played and nothing exists
        // at the climbed path.
        assertEquals(1, notifications().size());
        Thread.sleep(200);
        assertEquals(0, plays.get());
        assertFalse(new File(app.getFilesDir(), "shared_prefs/x.txt").exists());
        assertEquals("", state("../shared_prefs/x.txt"));
    }

    @Test
    public void aXiaomiAlarmRingsUntilItsNotificationIsTapped() throws Exception {
        phoneBy("Xiaomi");
        miPush(PushMessageReceiver.KIND_ARRIVED, "{\"fileName\":\"a7.txt\",\"type\":\"amr\"}");
        waitFor(() -> plays.get() >= 1 && state("a7.txt").equals("0-1")); // played once, now sleeping

        // A click for the same file must mark it 1-0 at once and open the tab screen.
        miPush(PushMessageReceiver.KIND_CLICKED, "{\"fileName\":\"a7.txt\",\"type\":\"amr\"}");
        assertEquals("1-0", state("a7.txt"));
        Intent tabs = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseTabActivity.class.getName(), tabs.getComponent().getClassName());
        int played = plays.get();
        Thread.sleep(2500); // past the next ring
        // The play count taken before the sleep must not grow, which shows the ring loop stopped
        // with the click.
        assertEquals(played, plays.get());
        assertEquals("1-0", state("a7.txt"));
    }

    @Test
    public void aTapOnContentThatIsNotJsonMarksTheDefaultFile() throws Exception {
        // Content that is not JSON has no fileName, so the click marks the default file 11.txt
        // instead.
        miPush(PushMessageReceiver.KIND_CLICKED, "老人按下了SOS");
        assertEquals("1-0", state("11.txt"));
        assertEquals(BaseTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPassThroughMessageOpensTheVideoCall() throws Exception {
        // With no maker set, a pass-through message starts the call screen at once.
        // FLAG_ACTIVITY_NEW_TASK is needed because it starts from a context that is not an
        // activity.
        miPush(PushMessageReceiver.KIND_PASS_THROUGH, "call");
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());
        assertTrue((call.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        VideoCallActivity screen = Robolectric.buildActivity(VideoCallActivity.class, call).setup().get();
        assertTrue(texts(screen.getWindow().getDecorView()).contains("视频来电"));
        screen.findViewById(R.id.hang_up).performClick();
        // Hanging up finishes the call screen.
        assertTrue(screen.isFinishing());

        // on a Xiaomi phone it comes as a full-screen notification on the "chat" channel
        loginScreen();
        phoneBy("Xiaomi");
        miPush(PushMessageReceiver.KIND_PASS_THROUGH, "call");
        Notification n = notifications().get(0);
        assertEquals("chat", n.getChannelId());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("chat"));
        assertEquals(VideoCallActivity.class.getName(),
                shadowOf(n.fullScreenIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void permissionsThePushSdkNeedsAreAskedForThenPushRegistersAgain() {
        // READ_PHONE_STATE is the permission the broadcast reports as missing.
        String[] wanted = {Manifest.permission.READ_PHONE_STATE};
        app.sendBroadcast(new Intent(MiPushClient.ACTION).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_PERMISSIONS, wanted));
        waitFor(() -> true);
        // The receiver must answer by starting PermissionActivity with the permissions to ask for.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());

        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        assertEquals(wanted[0], shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Granted in the shadow before the result is fed back, so any later check finds it. Result
        // 0 is PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(wanted);
        screen.onRequestPermissionsResult(1, wanted, new int[]{0});
        assertTrue(screen.isFinishing());
        waitFor(() -> true);
        // After the grant, push must register again and broadcast xiaomi_get_token_tag carrying a
        // token.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "xiaomi_get_token_tag".equals(i.getAction()) && i.getStringExtra("token") != null));
    }

    @Test
    public void oppoPushIsRegisteredAndItsMessagesReachItsService() throws Exception {
        phoneBy("OPPO");
        loginScreen();
        runStartedService(); // the register result
        // The OPPO message is delivered and the service it starts is run. That service logs the
        // content under tag 1111, which is how its arrival is checked.
        PushManager.deliver(app, new AppMessage("{\"fileName\":\"o1.txt\",\"type\":\"sos\"}"));
        runStartedService();
        assertEquals("{\"fileName\":\"o1.txt\",\"type\":\"sos\"}", ShadowLog.getLogsForTag("1111").get(0).msg);
    }
}
