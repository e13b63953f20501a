/*
 * Stand-in for the youth banner 1.x library (com.youth.banner), which no registry serves in its 1.x API:
 * how a Banner makes and fills the view of one image.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
