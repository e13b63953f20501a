package com.obdelia.shop.common;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image-loader options with a white placeholder while loading, for an empty URI and on failure
 * (the avatars of the watch chat); cached in memory and on disk.
 */
public class ILCWhite {
    private static final ColorDrawable WHITE = new ColorDrawable(Color.WHITE);

    public static DisplayImageOptions mHallIconLoaderOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(WHITE)
            .showImageForEmptyUri(WHITE)
            .showImageOnFail(WHITE)
            .cacheInMemory(true).cacheOnDisk(true)
            .build();
}
