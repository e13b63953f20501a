package com.obdelia.shop.utils;

/** Progress of a DownLoadApk download; called from the download thread. */
public interface IDownLoad {
    void setMax(long maxLength);

    void downLoading(int currentLength);

    void downSuccess();

    void downFail(String msg);

    void showDownHint(String msg);
}
