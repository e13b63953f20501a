/*
 * Shows toast messages: two plain helpers gated by a debug flag, and one that shows a custom
 * layout higher on the screen.
 */
package com.talriro.video.scc.tool;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talriro.video.scc.R;

public class WYSccToastUtils {

    /**
     * While this is false, showShort and showLong return without showing anything.
     */
    private static boolean isDebug = false ;

    public static void showShort(Context context, String text) {
        if (isDebug ) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLong(Context context, String text) {
        if (isDebug ) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    // type: Toast.LENGTH_SHORT或Toast.LENGTH_LONG;
    public static void showHighToast(Context context, String text, int type) {
        LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the gh_scc_toast layout with no parent; the text goes into its tv_toast view.
        View layout=inflater.inflate(R.layout.gh_scc_toast, null);

        TextView view = (TextView) layout.findViewById(R.id.tv_toast);
        view.setText(text);

        Toast toast = new Toast(context);
        toast.setView(layout);
        // Centers the toast and shifts it up by 800 pixels, because a negative y offset with
        // CENTER gravity moves it upward.
        toast.setGravity(Gravity.CENTER, 0, -800);
        toast.setDuration(type);
        toast.show();
    }
}
