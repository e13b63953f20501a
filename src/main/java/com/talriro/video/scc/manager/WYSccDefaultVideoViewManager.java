package com.talriro.video.scc.manager;

import com.talriro.video.scc.R;

/**
 * The layouts the participant views show while no stream is rendered (avatar and name) and while a
 * call is still ringing. The SDK's own layouts serve until the app sets its own; a layout id of 0
 * means none.
 */
public class WYSccDefaultVideoViewManager implements IWYSccDefaultVideoView {
    private static final WYSccDefaultVideoViewManager INSTANCE = new WYSccDefaultVideoViewManager();
    private IWYSccDefaultVideoView mDefaultVideoView;

    public static WYSccDefaultVideoViewManager getInstance() {
        return INSTANCE;
    }

    public void setDefaultVideoView(IWYSccDefaultVideoView defaultVideoView) {
        mDefaultVideoView = defaultVideoView;
    }

    @Override
    public int getDefaultLocalVideoView() {
        return mDefaultVideoView != null ? mDefaultVideoView.getDefaultLocalVideoView() : R.layout.gh_scc_default_local_view;
    }

    @Override
    public int getDefaultRemoteVideoView() {
        return mDefaultVideoView != null ? mDefaultVideoView.getDefaultRemoteVideoView() : R.layout.gh_scc_default_remote_view;
    }

    @Override
    public int getCallLoadingStatusView() {
        return mDefaultVideoView != null ? mDefaultVideoView.getCallLoadingStatusView() : R.layout.gh_scc_call_loading_view;
    }
}
