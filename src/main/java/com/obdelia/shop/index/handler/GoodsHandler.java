/*
 * Passes a bitmap posted with what 1 to an IHandler on this handler's thread, as a BitmapDrawable
 * along with the raw bitmap; other message codes are ignored.
 */
package com.obdelia.shop.index.handler;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

public class GoodsHandler extends Handler {
    private IHandler handler;

    public GoodsHandler(IHandler handler) {
        this.handler = handler;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Bitmap bitmap = (Bitmap) msg.obj;
                BitmapDrawable bitmapDrawable = new BitmapDrawable(null, bitmap);
                handler.refreshUI(bitmapDrawable, bitmap);
                break;
        }
    }
}
