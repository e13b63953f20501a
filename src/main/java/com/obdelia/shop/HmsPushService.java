/*
 * Handles HMS push callbacks. It rebroadcasts the token and send results inside the app, and turns
 * each data message into a notification plus a repeating alert sound. Per-message state lives in
 * one small file under the app's files directory as "tag-count" text, which out_write writes and
 * read_tag and read_count parse back. A message first writes "0-0", then a background thread plays
 * the sound for its type every five seconds while the tag reads 0, raising the count each round.
 * The loop ends when the tag becomes 1, written here once the count passes 5 or by another writer
 * of "1-0" to the same file; MiPushMessageReceiver's click handler writes it under the same
 * STATE_LOCK used here.
 */
package com.obdelia.shop;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.hms.push.SendException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import org.json.JSONObject;

public class HmsPushService extends HmsMessageService {
    /**
     * One player per service instance, created with the object and reused by play; play and stop
     * are synchronized on the service so their calls on it do not interleave.
     */
    private MediaPlayer player = new MediaPlayer();

    /**
     * Restarts the shared player on the given asset. reset() returns it to the idle state, so a
     * new source can be set even while the previous clip is still playing. prepare() is
     * synchronous and start() returns at once, so the caller does not wait for the clip to end.
     * The descriptor is closed in finally whether playback started or not, so callers hand
     * ownership of it to this method.
     */
    public synchronized void play(AssetFileDescriptor assetFileDescriptor) {
        try {
            player.reset();
            player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                assetFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops only while a clip is playing; the next play resets the player anyway.
     */
    public synchronized void stop() {
        if (player.isPlaying()) {
            player.stop();
        }
    }

    /**
     * FileOutputStream truncates first, so writing "0-3" replaces the earlier state rather than
     * appending to it; the text is encoded with the platform default charset. Any exception is
     * printed and swallowed here, so the caller's catch receives nothing from this method.
     */
    public void writeFileSdcardFile(String fileName,String write_str) throws IOException{
        try {
            FileOutputStream fout = new FileOutputStream(fileName);
            byte[] bytes = write_str.getBytes();

            fout.write(bytes);
            fout.close();
        }

        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file in one call sized by available(), which for a local file is its
     * remaining length. On any error, such as a missing file, it prints the trace and returns "",
     * which read_tag and read_count then fail to parse and fall back to their defaults.
     */
    public String readFileSdcardFile(String fileName) throws IOException{
        String res="";
        try{
            FileInputStream fin = new FileInputStream(fileName);

            int length = fin.available();

            byte [] buffer = new byte[length];
            fin.read(buffer);
            res = new String(buffer);

            fin.close();
        }

        catch(Exception e){
            e.printStackTrace();
        }
        return res;
    }


    /**
     * Resolves both paths canonically, so "." and ".." segments and symlinks are followed, then
     * accepts the name only if it lands directly inside baseDir. Example: with baseDir
     * ".../ltshop", "a.txt" passes, while "../a.txt" or "sub/a.txt" resolve to another parent and
     * fail. An IOException during resolution also counts as a rejection.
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
     * Writes the state text ct, such as "0-0" or "1-0", to saveFilePath/fileName. It first checks
     * the name, then clears the other files from the folder, creates the folder and the file when
     * missing, and finally overwrites the file so it holds only ct once the writes succeed.
     */
    void out_write(String saveFilePath, String fileName,String ct){

        if (fileName == null || !isDirectChild(saveFilePath, fileName)) {
            return;
        }

        // Remove every other message file so only the current one is tracked
        File mpath = new File(saveFilePath);
        File[] subFiles = mpath.listFiles();

        // Deletion runs only when the folder holds at least two entries, so a lone file with a
        // different name is left in place.
        if (subFiles != null && subFiles.length > 1) {
            for (File f : subFiles) {
                if (!f.getName().equals(fileName)) {
                    f.delete();
                }
            }
        }

        File file = new File(saveFilePath);
        Log.e("path",saveFilePath);
        //如果文件夹不存在则创建
        if (!file.exists() && !file.isDirectory()) {
            Boolean bool = file.mkdirs();
        }

        // The empty file created here is overwritten in full just below, so the final content is
        // ct either way.
        File file3 = new File(saveFilePath + File.separator +  fileName);
        if (!file3.exists()) {
            try {
                writeFileSdcardFile(saveFilePath + File.separator  + fileName, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            writeFileSdcardFile(saveFilePath + File.separator  + fileName, ct);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the number before the first "-", so "0-3" gives 0 and "1-0" gives 1. An unreadable
     * or missing file gives "", whose parse fails and leaves the default 1, so a missing state
     * file reads as finished and stops any loop that polls it.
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
     * Returns the number after the first "-", so "0-3" gives 3. Text without a "-", such as "",
     * makes index 1 throw; the exception is caught and the default 0 is kept.
     */
    int read_count(String fullFileName){
        int rt=0;
        try {

            String res = readFileSdcardFile(fullFileName);

            String count = res.split("-")[1];
            rt = Integer.parseInt(count);
        }catch (Exception e){
            e.printStackTrace();
        }
        return rt;
    }



    /**
     * Passes the new push token to the rest of the app as a broadcast with action
     * "huawei_get_token_tag" and the token in the "token" extra. onMessageSent and onSendError use
     * the same action but add a "method" extra, which a receiver can check to tell the three
     * apart.
     */
    @Override
    public void onNewToken(final String token) {
        super.onNewToken(token);
        Intent intent = new Intent();

        intent.setAction("huawei_get_token_tag");
        intent.putExtra("token", token);
        sendBroadcast(intent);
    }


    /**
     * Only messages with a data payload produce a notification and a sound; a message with only a
     * notification part is just logged.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        String title = "";
        String content = "";
        String fileName = "";
        String type="";


        remoteMessage.getData().length();



        if (remoteMessage.getNotification() != null) {
            Log.d("pushMsg", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        if (remoteMessage.getData().length() > 0) {
            Log.d("pushMsg1", "data payload: " + remoteMessage.getData());
            try {
                // The payload must be a JSON object string. The keys are read in order, so a
                // missing "content" throws there and leaves content, fileName and type all as "";
                // with type empty, no sound is chosen below.
                JSONObject obj = new JSONObject(remoteMessage.getData());
                title = obj.getString("title");
                content = obj.getString("content");
                fileName = obj.getString("fileName");
                type=obj.getString("type");

            }catch (Exception e){
                e.printStackTrace();
            }

            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // A fresh id per message, so each notification stays beside the ones before.
            Random random = new Random();

            int notificationId = random.nextInt(10000);

            Intent intent = new Intent(getApplicationContext(),BaseTabActivity.class);
            intent.putExtra("fileName",fileName);

            // Extras are not part of PendingIntent matching, so with request code 0,
            // FLAG_CANCEL_CURRENT drops any earlier pending intent for this activity, and the new
            // one carries this message's fileName.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            // The login screen creates the "service" channel that Android 8.0 and later need.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(),"service");
            mBuilder.setSmallIcon(R.mipmap.noti)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            Notification notification = mBuilder.build();
            notificationManager.notify(notificationId, notification);

            // All state files live in this one folder in internal storage; MiPushMessageReceiver's
            // click handler builds the same path.
            String saveFilePath = getFilesDir().getAbsolutePath() + "/ltshop";

            // Marks the message as unread with a count of 0 before the thread starts. Without this
            // write, read_tag would find no file, return 1, and the loop would never run.
            out_write(saveFilePath,fileName,"0-0");

            // fileName and type are reassigned above, so the anonymous Runnable needs these
            // copies, which never change.
            String fileName2 = fileName;
            String type2 = type;

            // Keep ringing until the message is marked as read or the repeat limit is reached
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The tag is read again from disk on each pass, so a "1-0" written by another
                    // thread or receiver ends the loop at its next check.
                    while (read_tag(saveFilePath + File.separator + fileName2) == 0) {
                        try {
                            // Only these three types pick a sound, and "weilan" and "amr" share
                            // one clip. Any other type, including "", plays nothing but still
                            // counts rounds until the limit is reached.
                            if(type2.equals("sos")) {
                                play(getAssets().openFd("audio/didi.mp3"));
                            }
                            if(type2.equals("weilan")) {
                                play(getAssets().openFd("audio/lili.mp3"));
                            }
                            if(type2.equals("amr")) {
                                play(getAssets().openFd("audio/lili.mp3"));
                            }

                            // The tag is checked again under the lock shared with the click
                            // handler, so a "1-0" written after the loop test is not replaced by
                            // "0-n".
                            synchronized (MiPushMessageReceiver.STATE_LOCK) {
                                if (read_tag(saveFilePath + File.separator + fileName2) == 0) {
                                    int rt = read_count(saveFilePath+File.separator+fileName2);
                                    out_write(saveFilePath,fileName2,"0-"+(rt+1));
                                }
                            }

                            // Worked count: starting from "0-0", the passes write 0-1 through 0-6.
                            // After the sixth pass the count of 6 exceeds 5 and "1-0" ends the
                            // loop, so the sound plays about six times, five seconds apart.
                            if(read_count(saveFilePath+File.separator+fileName2)>5){
                                out_write(saveFilePath,fileName2,"1-0");
                            }

                            // play returns as soon as playback starts, so this sleep sets the gap
                            // between repeats; a clip longer than five seconds is cut off when the
                            // next play resets the player.
                            Thread.sleep(5000);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();

        }
    }


    /**
     * Reports the message id on the token action, with "method" set to "onMessageSent".
     */
    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);

        Intent intent = new Intent();
        intent.setAction("huawei_get_token_tag");
        intent.putExtra("method", "onMessageSent");
        intent.putExtra("msg", msgId);
        sendBroadcast(intent);
    }

    /**
     * Puts the id, error code and message into one "msg" string. The cast requires the exception
     * passed in to be a SendException, since its error code is read from it.
     */
    @Override
    public void onSendError(String msgId, Exception exception) {
        super.onSendError(msgId, exception);

        Intent intent = new Intent();
        intent.setAction("huawei_get_token_tag");
        intent.putExtra("method", "onSendError");
        intent.putExtra("msg", msgId + "onSendError called, message id:" + msgId
                + " ErrCode:" + ((SendException) exception).getErrorCode() + " message:" + exception.getMessage());
        sendBroadcast(intent);
    }
}
