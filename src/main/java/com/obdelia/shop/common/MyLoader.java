package com.obdelia.shop.common;

import com.obdelia.shop.utils.GlideImageLoader;

/** The home banner's image loader: its images are full URLs, loaded with Glide as GlideImageLoader does. */
public class MyLoader extends GlideImageLoader {
}
