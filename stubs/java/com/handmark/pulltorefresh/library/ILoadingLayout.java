/* Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), which no registry serves. */
package com.handmark.pulltorefresh.library;

/** The texts the pull header or footer shows. */
public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
