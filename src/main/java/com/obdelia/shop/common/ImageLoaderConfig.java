/*
 * Holds one shared, static set of Universal Image Loader display options.
 */
package com.obdelia.shop.common;

import android.graphics.Bitmap;

import com.obdelia.shop.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * @类说明：  图像加载器配置
 */
public class ImageLoaderConfig {
    /**
     * A missing URI, a pending load and a failed load all show def_none. RGB_565 uses 2 bytes per
     * pixel instead of 4. Images are cached on disk but not in memory, and decoding subsamples by
     * an integer factor.
     */
    public static DisplayImageOptions mHallIconLoaderOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.def_none)
            .showImageOnLoading(R.mipmap.def_none)
            .showImageOnFail(R.mipmap.def_none)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(false).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

}
