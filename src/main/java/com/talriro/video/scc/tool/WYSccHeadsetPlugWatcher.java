/*
 * Wraps a broadcast receiver for headset plug events. startWatch registers it with the stored
 * context, stopWatch unregisters it, and each broadcast carrying a "state" extra is passed to the
 * current listener. Each instance owns its own receiver and registration flag.
 */
package com.talriro.video.scc.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.talriro.video.base.tool.VideoLog;

public class WYSccHeadsetPlugWatcher {
	
	public static interface HeadsetPlugListener {
		void HeadsetPlugState(int state);
	}

	private static final String TAG = "WYSccHeadsetPlugWatcher";
	
	class HeadsetPlugReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.hasExtra("state")) {
				// The raw "state" value is forwarded unchanged; the platform broadcast uses 0 for
				// unplugged and 1 for plugged.
				int headsetPlugMode = intent.getIntExtra("state", 0); 
				
				// The listener is read at delivery time. After removeHeadsetPlugListener the
				// receiver stays registered but its broadcasts are dropped.
				if(mListener != null) {
					mListener.HeadsetPlugState(headsetPlugMode);
				}
			}
			
		}
	}
	
	private HeadsetPlugReceiver mRecevier;
	private IntentFilter mFilter;
	private Context mContext;
	private HeadsetPlugListener mListener;
	
	/**
	 * Guards against registering twice and against unregistering a receiver that was never
	 * registered.
	 */
	private boolean mIsRegister;
	
	public WYSccHeadsetPlugWatcher(Context context) {
		mContext = context;
		mRecevier = new HeadsetPlugReceiver();
		mFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
	}
	
	public void startWatch() {
		VideoLog.d(TAG, "startWatch:" + "mIsRegister" + mIsRegister);
		if(null != mRecevier && !mIsRegister && null != mContext) {
			mIsRegister = true;
			// The headset plug broadcast is sticky, so registering also delivers the last known
			// state at once.
			mContext.registerReceiver(mRecevier, mFilter);
		}
	}
	
	public void stopWatch() {
		VideoLog.d(TAG, "stopWatch:" + "mIsRegister" + mIsRegister);
		if(null != mRecevier && mIsRegister && null != mContext) {
			// The flag is cleared before unregistering, so it reads "not registered" even if the
			// call below throws.
			mIsRegister = false;
			try {
				mContext.unregisterReceiver(mRecevier);
			}
			catch(IllegalArgumentException e) {
				VideoLog.d(TAG, "Receiver not registered");
			}
		}
	}
	
	public void setHeadsetPlugListener(HeadsetPlugListener listener) {
		VideoLog.d(TAG, "setHeadsetPlugListener");
		mListener = listener;
	}
	
	public void removeHeadsetPlugListener() {
		VideoLog.d(TAG, "removeHeadsetPlugListener");
		mListener = null;
	}
}
