/*
 * Callback that receives an image as a drawable together with its source bitmap.
 */
package com.obdelia.shop.index.handler;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface IHandler {
    void refreshUI(Drawable drawable, Bitmap bitmap);
}
