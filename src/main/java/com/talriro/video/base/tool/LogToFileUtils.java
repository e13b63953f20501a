/*
 * Appends log lines to day-named text files under the app's internal files directory. A single
 * shared instance comes from getInstance and must get a Context through init before writing;
 * without it, print2File and print2FileNew log an error to logcat and return. Both build a file
 * path from a time, create the file and its parent directories on first use, and write a device
 * and app header into a new file. They then pass the formatted line to input2File, which appends
 * it on one background executor thread and waits until that write finishes.
 */
package com.talriro.video.base.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class LogToFileUtils {

    private static final String TAG = "LogToFileUtils";
    private static final String LOG_FILE_DIR = "WyVideo";
    /**
     * Output is always 19 characters, "MM-dd HH:mm:ss.SSS " with a trailing space. Characters 0 to
     * 4 give the "MM-dd" date, and index 6 onward gives the time prefix.
     */
    private static final Format FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS ");
    /**
     * Indexed by priority minus Log.VERBOSE: VERBOSE (2) maps to 'V', DEBUG (3) to 'D', and so on
     * up to ASSERT (7) to 'A'. A priority outside 2 to 7 falls outside the array.
     */
    private static final char[] LEVEL_CHARS = new char[]{'V', 'D', 'I', 'W', 'E', 'A'};
    private static final String FILE_SEP = System.getProperty("file.separator");
    private static final String LINE_SEP = System.getProperty("line.separator");

    private Context mContext;
    /**
     * Created lazily by input2File. Having one thread means appends run one at a time, in the
     * order they were submitted.
     */
    private ExecutorService sExecutor;

    public static LogToFileUtils getInstance() {
        return WYAVChatHolder.instance;
    }

    public void init(Context context) {
        this.mContext = context;
    }

    /**
     * Writes to <filesDir>/wyvideo/<last package segment>_MM-dd.txt. For package "a.b.demo" at
     * DEBUG, the file is demo_MM-dd.txt and the line reads "HH:mm:ss.SSS D/tag" followed directly
     * by the content, with no separator after the tag.
     */
    void print2File(int priority, String tag, String content) {
        if (mContext == null) {
            Log.e(TAG, "context is null , print2File failed!");
            return;
        }
        long curTime = System.currentTimeMillis();
        Date data = new Date(curTime);
        String logTime = FORMAT.format(data);
        String fileName = logTime.substring(0, 5);
        logTime = logTime.substring(6);
        String filePath = getCurrentAppFilePath() + FILE_SEP + "wyvideo" + FILE_SEP + spiltPackageName() + "_" + fileName + ".txt";
        if (!createOrExistsFile(filePath)) {
            Log.e(TAG, "create " + filePath + " failed!");
            return;
        }
        content = logTime + LEVEL_CHARS[priority - Log.VERBOSE] + "/" + tag + content + LINE_SEP;
        input2File(content, filePath);
    }

    /**
     * Uses the caller's timestamp rather than the clock, so that time picks the file
     * <filesDir>/WyVideo/WyVideo_yyyyMMdd. Every line is marked 'I', and two spaces separate the
     * tag from the content.
     */
    void print2FileNew(String tag, String content, long timeStamp) {
        if (mContext == null) {
            Log.e(TAG, "context is null , print2FileNew failed!");
            return;
        }
        String fileName = timestampToStringYMD(timeStamp);
        Date data = new Date(timeStamp);
        String logTime = FORMAT.format(data);
        logTime = logTime.substring(6);
        String filePath = getLogFilePath() + FILE_SEP + LOG_FILE_DIR + "_" + fileName;
        if (!createOrExistsFile(filePath)) {
            Log.e(TAG, "create " + filePath + " failed!");
            return;
        }
        content = logTime + LEVEL_CHARS[2] + "/" + tag + "  " + content + LINE_SEP;
        input2File(content, filePath);
    }

    /**
     * Returns true for an existing regular file and false when a directory holds the path. Only a
     * freshly created file gets the header, so it is written once, before the first log line.
     */
    private boolean createOrExistsFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return file.isFile();
        }
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }
        try {
            boolean isCreate = file.createNewFile();
            if (isCreate) {
                printDeviceInfo(filePath);
            }
            return isCreate;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean createOrExistsDir(File file) {
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * If the package lookup fails, the header still goes out, with an empty version name and
     * version code 0.
     */
    private void printDeviceInfo(String filePath) {
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            if (pi != null) {
                versionName = pi.versionName;
                versionCode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The date is the part of the file name after the last "_", without any ".txt" extension.
        // For "..._MM-dd.txt" that is "MM-dd", and for "..._yyyyMMdd" it is "yyyyMMdd".
        String name = filePath.substring(filePath.lastIndexOf("_") + 1);
        String time = name.endsWith(".txt") ? name.substring(0, name.length() - 4) : name;
        String head = "************* Log Head ****************" +
                "\nDate of Log        : " + time +
                "\nDevice Manufacturer: " + Build.MANUFACTURER +
                "\nDevice Model       : " + Build.MODEL +
                "\nAndroid Version    : " + Build.VERSION.RELEASE +
                "\nAndroid SDK        : " + Build.VERSION.SDK_INT +
                "\nApp VersionName    : " + versionName +
                "\nApp VersionCode    : " + versionCode +
                "\n************* Log Head ****************\n\n";
        input2File(head, filePath);
    }

    /**
     * The caller waits on Future.get until the background append completes, so each call is
     * synchronous even though it uses the executor. The FileWriter opens in append mode and is
     * closed whether or not the write succeeds.
     */
    private void input2File(final String input, final String filePath) {
        if (sExecutor == null) {
            sExecutor = Executors.newSingleThreadExecutor();
        }
        Future<Boolean> submit = sExecutor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                BufferedWriter bw = null;
                try {
                    bw = new BufferedWriter(new FileWriter(filePath, true));
                    bw.write(input);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    try {
                        if (bw != null) {
                            bw.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        try {
            if (submit.get()) {
                return;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // Reached when the write returned false or get threw; the stack trace has already been
        // printed.
        Log.e(TAG, "log to " + filePath + " failed!");
    }

    /**
     * Also creates the WyVideo directory if needed, without checking whether mkdirs succeeded.
     * Like every path built from getCurrentAppFilePath, it needs init to have run first.
     */
    public String getLogFilePath() {
        String logFilePath = getCurrentAppFilePath() + File.separator + LOG_FILE_DIR;
        File fileDir = new File(logFilePath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        Log.d(TAG, "getLogFilePath >>> " + logFilePath);

        return logFilePath;
    }

    public String getCurrentAppFilePath() {
        return mContext.getFilesDir().getAbsolutePath();
    }

    private String getDefaultDir() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() + FILE_SEP + "log" + FILE_SEP : mContext.getCacheDir() + FILE_SEP + "log" + FILE_SEP;
    }

    private String spiltPackageName() {
        String packageName = mContext.getPackageName();
        // Keeps the text after the last dot, so "a.b.demo" gives "demo". A name with no dots is
        // kept whole.
        return packageName != null ? packageName.substring(packageName.lastIndexOf(".") + 1) : "";
    }

    /**
     * Builds a new formatter on each call and formats in the default time zone, giving an
     * eight-digit year-month-day string.
     */
    public String timestampToStringYMD(long timestamp) {
        SimpleDateFormat timeSdf = new SimpleDateFormat("yyyyMMdd");
        return timeSdf.format(timestamp);
    }

    /**
     * Holder idiom: the instance is built the first time getInstance touches this class.
     */
    private static class WYAVChatHolder {
        private static LogToFileUtils instance = new LogToFileUtils();
    }
}
