package com.obdelia.shop.utils;

import java.util.Map;

/**
 * Uploads as UploadUtil does (multipart, on its own thread), each upload on its own, and tells the
 * listener which one (num) is done, so that several can run at once.
 */
public class UploadNumUtil {
    public interface OnUploadProcessListener {
        void initUpload(int fileSize);

        void onUploadProcess(int uploadSize);

        void onUploadDone(int responseCode, String message, int num);
    }

    private static final UploadNumUtil INSTANCE = new UploadNumUtil();
    private OnUploadProcessListener listener;

    public static UploadNumUtil getInstance() {
        return INSTANCE;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener listener) {
        this.listener = listener;
    }

    public void uploadFile(String filePath, String fileKey, String requestURL, Map<String, String> params, final int num) {
        final OnUploadProcessListener l = listener;
        UploadUtil one = new UploadUtil();
        one.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
            @Override
            public void onUploadDone(int responseCode, String message) {
                l.onUploadDone(responseCode, message, num);
            }

            @Override
            public void onUploadProcess(int uploadSize) {
                l.onUploadProcess(uploadSize);
            }

            @Override
            public void initUpload(int fileSize) {
                l.initUpload(fileSize);
            }
        });
        one.uploadFile(filePath, fileKey, requestURL, params);
    }
}
