/*
 * Supplies int identifiers for three views: a default local view, a default remote view and the
 * view shown while a call is loading.
 */
package com.talriro.video.scc.manager;

/**
 * 调用更加灵活,可以通过切换返回不同View,实现视频话初始图片,或加载态显示
 */

public interface IWYSccDefaultVideoView
{
    int getDefaultLocalVideoView();
    int getDefaultRemoteVideoView();
    int getCallLoadingStatusView();
}
