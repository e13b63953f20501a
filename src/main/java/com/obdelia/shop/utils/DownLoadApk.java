/*
 * Streams an HTTP response into a fixed file on a new thread, reporting through IDownLoad as it
 * goes, so every callback runs off the main thread.
 */
package com.obdelia.shop.utils;

import android.content.Context;
import android.os.Environment;

import com.obdelia.shop.common.MyCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads the app's update to external storage as ltshop.apk, the file the install step opens. */
public class DownLoadApk {

    public static String getVersion(Context context) {
        return MyCommon.getVersionName(context);
    }

    public static void downLoad(final String url, final IDownLoad callback) {
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Any status other than 200 ends the download, with the code in the message,
                // before any file is opened.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    callback.downFail("下载失败：" + conn.getResponseCode());
                    return;
                }
                // getContentLengthLong gives -1 when the server sends no length.
                callback.setMax(conn.getContentLengthLong());
                File apk = new File(Environment.getExternalStorageDirectory(), "ltshop.apk");
                // The stream writes over any ltshop.apk already there. Both streams are closed
                // before downSuccess, so the file is complete when success is reported.
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buf = new byte[8192];
                    int n, done = 0;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        // Progress is the running byte total, not the size of the chunk.
                        callback.downLoading(done);
                    }
                }
                callback.downSuccess();
            } catch (Exception e) {
                callback.downFail("下载失败：" + e.getMessage());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }).start();
    }
}
