/*
 * Receives callbacks from the com.coloros.mcssdk PushService base class for its three message
 * kinds. Command messages go only to the base class, while app and SPT data messages are also
 * logged by their content; nothing is shown or stored.
 */
package com.obdelia.shop;

import android.content.Context;
import android.util.Log;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

public class OppoPushMessageService extends PushService {

    @Override
    public void processMessage(Context context, CommandMessage commandMessage) {
        super.processMessage(context, commandMessage);
    }

    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context, appMessage);

        Log.e("1111",appMessage.getContent());


    }

    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        // This is the only overload that passes the base class the application context instead of
        // the context it was given.
        super.processMessage(context.getApplicationContext(), sptDataMessage);

        Log.e("2222",sptDataMessage.getContent());


    }


}
