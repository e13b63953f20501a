/*
 * Writes a multipart body by hand on a new thread, reports every stage to the listener that was
 * set when uploadFile was called, and reads the whole reply before the last callback. getInstance
 * shares one listener among all its callers, while UploadNumUtil makes a fresh instance for each
 * upload.
 */
package com.obdelia.shop.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads one file with form fields as multipart/form-data, on its own thread, where the listener is told the
 * size, the progress and, at the end, UPLOAD_SUCCESS_CODE with the server's reply, or another code with why.
 */
public class UploadUtil {
    public static final int UPLOAD_SUCCESS_CODE = 1;
    public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
    public static final int UPLOAD_SERVER_ERROR_CODE = 3;

    public interface OnUploadProcessListener {
        void onUploadDone(int responseCode, String message);

        void onUploadProcess(int uploadSize);

        void initUpload(int fileSize);
    }

    private static final UploadUtil INSTANCE = new UploadUtil();
    /**
     * Written by upload threads and read elsewhere, hence volatile. Only a finished reply updates
     * it; a failure leaves the last value in place.
     */
    private static volatile long requestTime;
    private OnUploadProcessListener listener;

    public static UploadUtil getInstance() {
        return INSTANCE;
    }

    /** Seconds the last upload took, until its reply. */
    public static long getRequestTime() {
        return requestTime;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener listener) {
        this.listener = listener;
    }

    public void uploadFile(final String filePath, final String fileKey, final String requestURL,
                           final Map<String, String> params) {
        // The listener is taken now, so setting another one later does not redirect this upload.
        // It has to be set before the call, since every path calls it.
        final OnUploadProcessListener l = listener;
        final File file = filePath == null ? null : new File(filePath);
        new Thread(() -> {
            // A null path or a missing file ends at once with UPLOAD_FILE_NOT_EXISTS_CODE, on the
            // new thread like every other outcome.
            if (file == null || !file.exists()) {
                l.onUploadDone(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
                return;
            }
            long start = System.currentTimeMillis();
            // A random UUID serves as the boundary, so the separator is unlikely to occur inside
            // the fields or the file.
            String boundary = UUID.randomUUID().toString();
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
                    // Each form field becomes a part of its own, and the file part's header
                    // follows them; the file's bytes come after that header, unencoded.
                    StringBuilder head = new StringBuilder();
                    if (params != null) {
                        for (Map.Entry<String, String> e : params.entrySet()) {
                            head.append("--").append(boundary).append("\r\n")
                                    .append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"\r\n\r\n")
                                    .append(e.getValue()).append("\r\n");
                        }
                    }
                    head.append("--").append(boundary).append("\r\n")
                            .append("Content-Disposition: form-data; name=\"").append(fileKey)
                            .append("\"; filename=\"").append(file.getName()).append("\"\r\n")
                            .append("Content-Type: application/octet-stream\r\n\r\n");
                    out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                    // initUpload gets the file size in bytes, and only after the headers are
                    // written.
                    l.initUpload((int) file.length());
                    try (InputStream in = new FileInputStream(file)) {
                        byte[] buf = new byte[8192];
                        int n, done = 0;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            done += n;
                            // This is a running total: a 20000-byte file reports 8192, 16384 and
                            // 20000.
                            l.onUploadProcess(done);
                        }
                    }
                    // The leading CRLF ends the file part and the trailing -- closes the body. The
                    // try block then closes the output stream, so the request is sent before the
                    // status is read.
                    out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                }
                int code = conn.getResponseCode();
                // On a non-200 status the error stream is read instead; it may be null, hence the
                // checks.
                InputStream in = code == 200 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                try {
                    if (in != null) {
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            reply.write(buf, 0, n);
                        }
                    }
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    conn.disconnect();
                }
                String message = reply.toString("UTF-8");
                // Whole seconds by integer division: 2900 ms counts as 2.
                requestTime = (System.currentTimeMillis() - start) / 1000;
                l.onUploadDone(code == 200 ? UPLOAD_SUCCESS_CODE : UPLOAD_SERVER_ERROR_CODE,
                        code == 200 ? message : "上传失败：code=" + code);
            } catch (Exception e) {
                // Any exception from connecting, writing or reading ends with
                // UPLOAD_SERVER_ERROR_CODE and the exception's message.
                l.onUploadDone(UPLOAD_SERVER_ERROR_CODE, "上传失败：" + e.getMessage());
            }
        }).start();
    }
}
