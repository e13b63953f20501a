/*
 * Receives MiPush callbacks. It records registration, alias, account, topic and accept-time
 * results, rebroadcasts the registration id, and raises alerts for pass-through and notification
 * messages. Which alert path runs depends on whether OSUtils.getOSName() returns "other" or
 * "xiaomi". When a notification message arrives, it writes "0-0" to the message's state file under
 * files/ltshop and starts a thread that replays a sound every two seconds while the tag is 0,
 * raising the count each pass. A click writes "1-0" to that file under STATE_LOCK and so ends the
 * loop; the loop also ends on its own once the count passes 20 on "other" or 5 on "xiaomi".
 */
package com.obdelia.shop;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.obdelia.shop.common.OSUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class MiPushMessageReceiver extends PushMessageReceiver {
    /**
     * Last successful results from the command callbacks, kept per receiver instance; only mRegId
     * leaves this class, by broadcast.
     */
    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;
    /**
     * Created lazily by play, then released and set to null when a ringing loop ends, so the next
     * play builds a new one.
     */
    private MediaPlayer player;
    /**
     * Static, so every receiver instance and HmsPushService lock the same object while they read a
     * state file's tag and rewrite the file.
     */
    static final Object STATE_LOCK = new Object();

    /**
     * Reuses or creates the player, then resets it so a new source can be set even in the middle
     * of a clip; start() returns at once. Unlike playAsset, it does not close the descriptor, so
     * direct callers keep ownership of it.
     */
    public void play(AssetFileDescriptor assetFileDescriptor) {
        try {
            if (player == null) {
                player = new MediaPlayer();
            }
            player.reset();
            player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the asset as a descriptor, plays it, and closes the descriptor even if play throws. If
     * openFd fails, it throws an IOException to the caller, which the ringing loop catches.
     */
    private void playAsset(Context context, String assetPath) throws IOException {
        AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(assetPath);
        try {
            play(assetFileDescriptor);
        } finally {
            assetFileDescriptor.close();
        }
    }

    public void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    /**
     * Truncates the file and overwrites it with write_str in the platform default encoding;
     * failures are printed, not thrown.
     */
    public void writeFileSdcardFile(String fileName, String write_str) throws IOException {
        try {
            FileOutputStream fout = new FileOutputStream(fileName);
            byte[] bytes = write_str.getBytes();

            fout.write(bytes);
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the whole file as text, or "" on any failure such as a missing file; for a local
     * file, available() gives its full length.
     */
    public String readFileSdcardFile(String fileName) throws IOException {
        String res = "";
        try {
            FileInputStream fin = new FileInputStream(fileName);

            int length = fin.available();

            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = new String(buffer);

            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * Accepts fileName only if its canonical path sits directly in baseDir: "a.txt" passes,
     * "../a.txt" and "x/a.txt" do not, and an IOException counts as a refusal. As a result,
     * out_write ignores a payload fileName that contains separators or "..".
     */
    private static boolean isDirectChild(String baseDir, String fileName) {
        try {
            File base = new File(baseDir).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            return base.equals(target.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes the state text ct to saveFilePath/fileName. It checks the name, removes every other
     * entry when the folder holds two or more, creates the folder and the file if needed, then
     * overwrites the file with ct. Deleting the other files also stops any loop polling them,
     * since a missing file reads as tag 1.
     */
    void out_write(String saveFilePath, String fileName, String ct) {

        if (fileName == null || !isDirectChild(saveFilePath, fileName)) {
            return;
        }

        //==========================无论新旧消息是否已读，均会取消==================================
        File mpath = new File(saveFilePath);
        File[] subFiles = mpath.listFiles();

        if (subFiles != null && subFiles.length > 1) {
            for (File f : subFiles) {
                if (!f.getName().equals(fileName)) {
                    f.delete();
                }
            }
        }


        File file = new File(saveFilePath);
        Log.e("path", saveFilePath);
        //如果文件夹不存在则创建
        if (!file.exists() && !file.isDirectory()) {
            Boolean bool = file.mkdirs();
        }

        File file3 = new File(saveFilePath + File.separator + fileName);
        if (!file3.exists()) {
            try {
                writeFileSdcardFile(saveFilePath + File.separator + fileName, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            writeFileSdcardFile(saveFilePath + File.separator + fileName, ct);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the number before the first "-", so "0-4" gives 0. An empty or missing file keeps the
     * default 1, so the ringing loop treats it as done.
     */
    int read_tag(String fullFileName) {
        int rt = 1;
        try {
            String res = readFileSdcardFile(fullFileName);

            String tag = res.split("-")[0];

            rt = Integer.parseInt(tag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("read_tag", rt + "----");
        return rt;
    }


    /**
     * Parses the number after the first "-", so "0-4" gives 4. Text with no "-" throws on index 1
     * and yields 0.
     */
    int read_count(String fullFileName) {
        int rt = 0;
        try {

            String res = readFileSdcardFile(fullFileName);

            String count = res.split("-")[1];
            rt = Integer.parseInt(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rt;
    }


    /**
     * Pass-through messages get no state file and no sound. The topic is stored when present,
     * otherwise the alias.
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            mTopic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            mAlias = miPushMessage.getAlias();
        }

        Log.e("ssss", miPushMessage.getContent() + miPushMessage.getTitle() + miPushMessage.getDescription());

        String title = miPushMessage.getTitle();
        String content = miPushMessage.getDescription();


        // Starting an activity from a receiver's context requires FLAG_ACTIVITY_NEW_TASK, and
        // EXCLUDE_FROM_RECENTS keeps the activity out of the recents list.
        if (OSUtils.getOSName().equals("other")) {
            Intent intent = new Intent(context, VideoCallActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        if (OSUtils.getOSName().equals("xiaomi")) {
            // A fresh id per message, so each notification stays beside the ones before.
            Random random = new Random();

            int notificationId = random.nextInt(10000);

            Intent notificationIntent = new Intent(context, VideoCallActivity.class);

            // FLAG_IMMUTABLE fixes the intent's contents, and FLAG_UPDATE_CURRENT reuses any
            // pending intent with request code 0 for this activity.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The login screen creates the "chat" channel that Android 8.0 and later need.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "chat");
            // setFullScreenIntent asks the system to open VideoCallActivity directly rather than
            // only posting the notification; the system decides when that happens.
            mBuilder.setSmallIcon(R.mipmap.noti)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setFullScreenIntent(pendingIntent, true)
                    .setAutoCancel(true);
            Notification notification = mBuilder.build();
            notificationManager.notify(notificationId, notification);
        }


    }

    /**
     * Uses hh, the 12-hour clock with no AM/PM marker, so a time of 14:05:09 prints as 02:05:09
     * after the month and day.
     */
    private static String getSimpleDate() {
        return new SimpleDateFormat("MM-dd hh:mm:ss").format(new Date());
    }

    /**
     * Puts a single space before each element and one at the end: {"a","b"} gives " a b ", and an
     * empty array gives " ".
     */
    public String arrayToString(String[] strings) {
        int i;
        int length = strings.length;
        String result = " ";
        for (i = 0; i < length; ++i)
            result += strings[i] + " ";
        return result;
    }


    /**
     * Both OS branches do the same work. Each reads fileName from the JSON content, falling back
     * to "11.txt" when the content is not JSON or lacks the key. It then marks that file "1-0", so
     * its ringing loop exits at the next check, and opens BaseTabActivity in a new task. Any other
     * OS name only logs.
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Log.e("noti clicked", miPushMessage.getContent());

        String saveFilePath = context.getFilesDir().getAbsolutePath() + "/ltshop";

        if (OSUtils.getOSName().equals("other")) {
            String content = miPushMessage.getContent();

            String fileName = "11.txt";

            try {
                JSONObject obj = new JSONObject(content);
                fileName = obj.getString("fileName");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Mark the message as read so the ringing loop stops
            synchronized (STATE_LOCK) {
                out_write(saveFilePath, fileName, "1-0");
            }

            Intent intent = new Intent(context, BaseTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        if (OSUtils.getOSName().equals("xiaomi")) {
            String content = miPushMessage.getContent();

            String fileName = "11.txt";

            try {
                JSONObject obj = new JSONObject(content);
                fileName = obj.getString("fileName");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The lock makes this write wait for a loop that is between its tag check and its
            // count update, so the loop cannot overwrite "1-0" with "0-n" afterwards.
            synchronized (STATE_LOCK) {
                out_write(saveFilePath, fileName, "1-0");
            }


            Intent intent = new Intent(context, BaseTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    /**
     * Both OS branches follow the same steps and differ only in the repeat limit: above 20 for
     * "other" and above 5 for "xiaomi". Any other OS name only logs.
     */
    @Override
    public void onNotificationMessageArrived(final Context context, MiPushMessage miPushMessage) {
        Log.e("noti arrived", miPushMessage.getContent() + miPushMessage.getTitle() + miPushMessage.getDescription());

        String saveFilePath = context.getFilesDir().getAbsolutePath() + "/ltshop";

        if (OSUtils.getOSName().equals("other")) {
            String content = miPushMessage.getContent();

            // These defaults apply when the content is not JSON or a key is missing. fileName is
            // read before type, so a missing fileName also leaves type as "" and no sound plays.
            String fileName = "11.txt";
            String type = "";

            try {
                JSONObject obj = new JSONObject(content);
                fileName = obj.getString("fileName");


                type = obj.getString("type");

            } catch (Exception e) {
                e.printStackTrace();
            }


            // Writing "0-0" first makes read_tag return 0, so the loop starts. The write also
            // clears files from earlier messages, which ends their loops.
            out_write(saveFilePath, fileName, "0-0");

            // fileName and type are reassigned above, so the anonymous Runnable needs these
            // effectively final copies.
            String fileName2 = fileName;
            String type2 = type;

            // Keep ringing until the message is marked as read or the repeat limit is reached
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reads the tag from disk on every pass, so a click's "1-0" or a deleted file
                    // stops the loop at the next check.
                    while (read_tag(saveFilePath + File.separator + fileName2) == 0) {
                        try {
                            if (type2.equals("sos")) {
                                playAsset(context, "audio/didi.mp3");
                            }

                            if (type2.equals("weilan")) {
                                playAsset(context, "audio/lili.mp3");
                            }

                            if (type2.equals("amr")) {
                                playAsset(context, "audio/lili.mp3");
                            }


                            // Checks again under the shared lock, so a "1-0" written by a click
                            // since the loop test is not replaced with "0-n".
                            synchronized (STATE_LOCK) {
                                if (read_tag(saveFilePath + File.separator + fileName2) == 0) {
                                    int rt = read_count(saveFilePath + File.separator + fileName2);
                                    out_write(saveFilePath, fileName2, "0-" + (rt + 1));
                                }
                            }

                            // Worked count: the passes write 0-1 up to 0-21, and at 21 the limit
                            // is passed and "1-0" ends the loop. With two-second sleeps, the sound
                            // repeats about 21 times over roughly 42 seconds.
                            if (read_count(saveFilePath + File.separator + fileName2) > 20) {
                                out_write(saveFilePath, fileName2, "1-0");
                            }

                            // playAsset returns once playback starts, so this sleep sets the
                            // repeat interval; a clip longer than two seconds is cut off by the
                            // next reset.
                            Thread.sleep(2000);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Released once the loop ends, so the next play builds a fresh player.
                    if (player != null) {
                        player.release();
                        player = null;
                    }
                }
            }).start();


        }
        if (OSUtils.getOSName().equals("xiaomi")) {
            String content = miPushMessage.getContent();

            String fileName = "11.txt";
            String type = "";

            try {
                JSONObject obj = new JSONObject(content);
                fileName = obj.getString("fileName");

                type = obj.getString("type");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Marks the message as unread, so the loop below starts.
            out_write(saveFilePath, fileName, "0-0");

            String fileName2 = fileName;
            String type2 = type;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (read_tag(saveFilePath + File.separator + fileName2) == 0) {
                        try {
                            if (type2.equals("sos")) {
                                playAsset(context, "audio/didi.mp3");
                            }

                            if (type2.equals("weilan")) {
                                playAsset(context, "audio/lili.mp3");
                            }

                            if (type2.equals("amr")) {
                                playAsset(context, "audio/lili.mp3");
                            }


                            synchronized (STATE_LOCK) {
                                if (read_tag(saveFilePath + File.separator + fileName2) == 0) {
                                    int rt = read_count(saveFilePath + File.separator + fileName2);
                                    out_write(saveFilePath, fileName2, "0-" + (rt + 1));
                                }
                            }

                            // From "0-0", the passes write 0-1 to 0-6. Because 6 exceeds 5, "1-0"
                            // ends the loop after about six sounds, two seconds apart.
                            if (read_count(saveFilePath + File.separator + fileName2) > 5) {
                                out_write(saveFilePath, fileName2, "1-0");
                            }

                            Thread.sleep(2000);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (player != null) {
                        player.release();
                        player = null;
                    }
                }
            }).start();
        }
    }

    /**
     * Stores the argument of each command that succeeded, meaning a result code of 0, in the
     * matching field. The argument lookups return null rather than throwing when fewer arguments
     * arrive. A successful "register" also broadcasts the registration id with action
     * "xiaomi_get_token_tag" in the "token" extra.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                mRegId = cmdArg1;

                Log.e("RegId1", mRegId);

                Intent intent = new Intent();

                intent.setAction("xiaomi_get_token_tag");
                intent.putExtra("token", mRegId);
                context.sendBroadcast(intent);
            }
        } else if ("set-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("set-account".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                mAccount = cmdArg1;
            }
        } else if ("unset-account".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                mAccount = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;

            }
        } else {
            // 指令返回
            miPushCommandMessage.getReason();
        }
    }



    /**
     * Handles only the "register" result, the same way onCommandResult does, so either callback
     * can broadcast the registration id.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                mRegId = cmdArg1;

                Log.e("RegId2", mRegId);


                Intent intent = new Intent();

                intent.setAction("xiaomi_get_token_tag");
                intent.putExtra("token", mRegId);
                context.sendBroadcast(intent);
            }
        } else {
            // 指令返回
            miPushCommandMessage.getReason();
        }
    }


    /**
     * Runtime permission requests exist only from API 23 and only when the app targets 23 or
     * above; otherwise nothing happens beyond the base call. When they apply, PermissionActivity
     * starts in a new task with the permission names in the "permissions" extra, and its component
     * is named by package and class name.
     */
    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            intent.putExtra("permissions", permissions);
            intent.setComponent(new ComponentName(context.getPackageName(), PermissionActivity.class.getCanonicalName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


}
