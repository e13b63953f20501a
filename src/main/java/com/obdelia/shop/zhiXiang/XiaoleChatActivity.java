/*
 * Runs a voice chat screen: holding a button records an AMR clip through RecordUtil, and releasing
 * it stops the recording and uploads the file through UploadUtil. The server's chat list appears
 * as rows that play each clip when tapped. onCreate loads the list once with request code 1, then
 * a background thread requests it again with code 2 every 4 seconds until onDestroy sets tag_run
 * to 1. While recording, mPollTask reposts itself every 100 ms to show volume and a countdown, and
 * forces a stop at 10 seconds. Upload callbacks become Messages for handler, which reloads the
 * list after a successful reply.
 */
package com.obdelia.shop.zhiXiang;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdelia.shop.BaseActivity;
import com.obdelia.shop.R;
import com.obdelia.shop.common.ILCWhite;
import com.obdelia.shop.common.MyCommon;
import com.obdelia.shop.common.RecordUtil;
import com.obdelia.shop.myApplication.MyApplication;
import com.obdelia.shop.utils.UploadUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class XiaoleChatActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener {

	public static final int		TO_SELECT_PHOTO		= 3;
	protected static final int	TO_UPLOAD_FILE		= 1;	// 上传文件

	protected static final int	UPLOAD_FILE_DONE	= 2;	// 文件上传成功

	private Adapter_One			adapter_one;

	private Button				btn_sound;

	/**
	 * Wall-clock time in ms of the last ACTION_DOWN, used both for the too-short check and for the
	 * countdown.
	 */
	long						currentTime;

	private ImageView			iv_volume;

	private LinearLayout		ll_record;

	private ListView			lv_main;

	RecordUtil					mRecordUtil;

	private TextView			tv_info;

	private TextView			tv_title;

	private static final int	UPLOAD_INIT_PROCESS	= 4;	// 初始化进度条
	private static final int	UPLOAD_IN_PROCESS	= 5;	// 正在上传

	private ImageLoader			imageLoader			= ImageLoader.getInstance();

	/**
	 * Avatar sources: img_client for left rows, img for right rows.
	 */
	private String				img					= "", img_client = "";

	/**
	 * 1 while the button is held and 2 once myRecording has run. The poll stops reposting when
	 * this is not 1, and myRecording returns early when it is already 2, so a forced stop at 10 s
	 * followed by the finger release stops and uploads only once.
	 */
	int							tag_is_recording	= 0;

	/**
	 * Whole seconds elapsed since the press, written by updateVolume and myRecording.
	 */
	int							time;

	/**
	 * The same list object is handed to the adapter, so receive_data_json rebuilds it in place.
	 */
	private List<Map<String, Object>>	dataList			= new ArrayList<Map<String, Object>>();
	/**
	 * Text of the last received array, so a poll returning an identical list skips the rebuild and
	 * the scroll to the bottom.
	 */
	private String				arr_str				= "";
	/**
	 * Volatile because onDestroy writes it on the main thread while the polling thread reads it.
	 */
	private volatile int		tag_run				= 0;

	// 开启一个handler定时的调用runnable里面的方法（开启线程循环）

	/**
	 * 开启轮询任务
	 */
	private Handler				mHandler			= new Handler() {

														@Override
														public void handleMessage(Message msg) {
															int what = msg.what;

														}
													};

	/**
	 * Reads the recorder volume and refreshes the overlay. It runs on mHandler, not on a worker
	 * thread, because it touches views.
	 */
	private Runnable			mPollTask			= new Runnable() {

														@Override
														public void run() {
															int amp = mRecordUtil.getVolume();

															Log.d("volume", amp + "");
															updateVolume(amp);
															// Reposting only while the flag is 1 ends the loop
															// once myRecording sets it to 2, and removeCallbacks
															// there drops any post still pending.
															if (tag_is_recording == 1)
																mHandler.postDelayed(mPollTask, 100);
														}
													};
	/**
	 * Receives the Messages built by the UploadUtil listener methods, so their handling runs on
	 * the thread that created this handler.
	 */
	private Handler				handler				= new Handler() {

														public void handleMessage(android.os.Message msg) {
															switch (msg.what) {
															case UPLOAD_FILE_DONE: // 上传结束
																Log.e("result", "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj + "\n耗时："
																		+ UploadUtil.getRequestTime() + "秒");
																// arg1 == 1 is taken as a successful response;
																// otherwise nothing beyond the log happens.
																if (msg.arg1 == 1)// 响应成功
																{

																	try {
																		JSONObject jObject = new JSONObject(msg.obj.toString());

																		// On Error "0" the first Data entry's path is read
																		// but not kept, and the list is reloaded so the new
																		// clip shows up.
																		if (jObject.getString("Error").equals("0")) {
																			JSONArray jsonarray = jObject.getJSONArray("Data");
																			jObject = jsonarray.getJSONObject(0);
																			jObject.getString("path");

																			loadDataInitNotify();
																		}
																	} catch (Exception e) {
																		e.printStackTrace();
																	}

																}

																break;

															case UPLOAD_INIT_PROCESS:
																break;
															case UPLOAD_IN_PROCESS:

																break;
															}

															super.handleMessage(msg);
														}
													};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaole_chat);
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				XiaoleChatActivity.this.finish();
			}
		});
		mRecordUtil = new RecordUtil(mContext);

		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_record = (LinearLayout) findViewById(R.id.ll_record);
		tv_info = (TextView) findViewById(R.id.tv_info);
		iv_volume = (ImageView) findViewById(R.id.iv_volume);
		lv_main = (ListView) findViewById(R.id.lv_main);
		btn_sound = (Button) findViewById(R.id.btn_sound);
		// Returns true for every event so the button keeps receiving ACTION_UP and ACTION_CANCEL
		// after ACTION_DOWN.
		btn_sound.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:// 按下
					tag_is_recording = 1;
					currentTime = System.currentTimeMillis();

					mRecordUtil.startRecord();

					// The overlay and volume polling start only if the recorder reports that it
					// actually started.
					if (mRecordUtil.isRecording()) {
						ll_record.setVisibility(View.VISIBLE);
						// 轮询在主线程上运行，因为它会更新界面
						mHandler.post(mPollTask);
					}

					break;
				case MotionEvent.ACTION_UP: // 松开
					myRecording(currentTime);
					break;

				// A cancelled gesture ends the recording exactly like a release, so the recorder
				// is not left running.
				case MotionEvent.ACTION_CANCEL:
					myRecording(currentTime);
					break;
				default:
					break;
				}
				return true;
			}

		});

		adapter_one = new Adapter_One(mContext, this.dataList);
		lv_main.setAdapter(adapter_one);

		// The first load uses request code 1, which also sets the title; run() then starts the
		// silent refreshes with code 2.
		loadDataInit();
		run();
	}

	private void run() {

		// Each cycle checks tag_run, sleeps 4 s, then requests the list; the flag is checked only
		// once per cycle, before the sleep.
		new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						if (tag_run == 1) break;
						Thread.sleep(4000);
						loadDataInitNotify();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tag_run = 1;
	}

	@Override
	protected void receive_data_json(JSONArray jsonarray, int request_code) {

		if (request_code == 1) {
			try {
				JSONObject jObject = jsonarray.getJSONObject(0);
				JSONArray i_jsonarray = jObject.getJSONArray("arrayList");
				// Example: if two polls both return the same array text, the second one leaves
				// dataList and the list position untouched.
				if (!this.arr_str.equals(i_jsonarray.toString())) {
					this.arr_str = i_jsonarray.toString();
					tv_title.setText("微聊");
					if (this.dataList.size() > 0) this.dataList.clear();
					for (int i = 0; i < i_jsonarray.length(); i++) {
						String t_amr = i_jsonarray.getString(i);
						Map<String, Object> obj = new HashMap<String, Object>();
						obj.put("armPath", t_amr);
						this.dataList.add(obj);
					}
					adapter_one.updateListView(this.dataList);
				}

			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (request_code == 2) {
			try {
				JSONObject jObject = jsonarray.getJSONObject(0);
				JSONArray i_jsonarray = jObject.getJSONArray("arrayList");
				if (!this.arr_str.equals(i_jsonarray.toString())) {
					this.arr_str = i_jsonarray.toString();
					if (this.dataList.size() > 0) this.dataList.clear();
					for (int i = 0; i < i_jsonarray.length(); i++) {
						String t_amr = i_jsonarray.getString(i);
						Map<String, Object> obj = new HashMap<String, Object>();
						obj.put("armPath", t_amr);
						this.dataList.add(obj);
					}
					adapter_one.updateListView(this.dataList);
				}

			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

	}



	/**
	* 他人发送过来的文件列表
	*/
	private void loadDataInit() {
		// Builds the signed body (timestr, sign, phone). Reply routing depends only on the request
		// code passed to the base-class post.
		String phone = ((MyApplication) getApplication()).getLoginnum();
		String timestr = MyCommon.getTimestr();
		String sign = MyCommon.getSignOld(timestr);
		JSONObject jo = new JSONObject();
		try {
			jo.put("timestr", timestr);
			jo.put("sign", sign);
			jo.put("phone", phone);
		}
		catch (Exception o) {
			o.printStackTrace();
		}

		String url = MyCommon.getHttpUrlOld("api/ToGWatch/GetChatListByPhone");

		this.com_post_data_json_old(url, jo, 1);
	}

	/**
	* 他人发送过来的文件列表
	*/
	private void loadDataInitNotify() {

		String timestr = MyCommon.getTimestr();
		String sign = MyCommon.getSignOld(timestr);
		JSONObject jo = new JSONObject();
		try {
			jo.put("timestr", timestr);
			jo.put("sign", sign);
			jo.put("phone", ((MyApplication) getApplication()).getLoginnum());
		}
		catch (Exception o) {
			o.printStackTrace();
		}

		String url = MyCommon.getHttpUrlOld("api/ToGWatch/GetChatListByPhone");

		// Same body and endpoint as loadDataInit, but sent through the hidden post with code 2, so
		// receive_data_json does not reset the title.
		this.com_post_data_json_hidden(url, jo, 2);
	}

	/**
	 * Example: pressed at t=0 and released at 800 ms gives time 800 < 1000, so the clip is stopped
	 * and discarded with a message. Released at 3500 ms, the clip is stopped and uploaded, and
	 * this.time becomes 3.
	 */
	private void myRecording(long DownTime) {

		long time = System.currentTimeMillis() - DownTime;
		this.time = (int) (time / 1000);
		// Runs the stop logic only once per press, whichever of release, cancel or the 10 s limit
		// comes first.
		if (tag_is_recording == 2) return;
		tag_is_recording = 2;
		ll_record.setVisibility(View.GONE);
		if (time < 1000) {
			show_msg("录音时间太短");
			mRecordUtil.stopRecord();
			mHandler.removeCallbacks(mPollTask);
			return;
		}

		mRecordUtil.stopRecord();
		mHandler.removeCallbacks(mPollTask);
		String aMRFileName = mRecordUtil.getmName();
		// The upload path is RecordUtil.AUDIO_DIR, the recorder's current name and the ".amr"
		// extension.
		aMRFileName = RecordUtil.AUDIO_DIR + "/" + aMRFileName + ".amr";

		this.uploadAmr(aMRFileName);

	}

	/**
	 * 更新话筒状态
	 */
	private void updateVolume(int volume) {
		Log.e("1111", "3333");

		// Example: at 4.3 s, time is 4 and the label shows 剩余:6秒. At 10.0 s, time is 10 > 9, so
		// myRecording stops and uploads the clip.
		time = (int) ((System.currentTimeMillis() - currentTime) / 1000);
		tv_info.setText("剩余:" + (10 - time) + "秒");
		if (time > 9) {
			myRecording(currentTime);
		}

		// Levels 1–7 map to the matching mipmap. 0 or any other value leaves the previous image.
		switch (volume) {
		case 0:
			break;
		case 1:
			iv_volume.setImageResource(R.mipmap.luyin_1);
			break;
		case 2:
			iv_volume.setImageResource(R.mipmap.luyin_2);
			break;
		case 3:
			iv_volume.setImageResource(R.mipmap.luyin_3);
			break;
		case 4:
			iv_volume.setImageResource(R.mipmap.luyin_4);
			break;
		case 5:
			iv_volume.setImageResource(R.mipmap.luyin_5);
			break;
		case 6:
			iv_volume.setImageResource(R.mipmap.luyin_6);
			break;
		case 7:
			iv_volume.setImageResource(R.mipmap.luyin_7);
			break;
		}
	}

	/**
	 * 向服务器上传amr文件，以供发送给手表。
	 */
	private void uploadAmr(String FilePath) {
		try {
			// Sends the file as the multipart field "FileData" with the phone as a parameter.
			// Registering this activity as the listener routes the progress and done callbacks
			// back here.
			String apihost = MyCommon.getApiHostOld + "api/ToGWatch/ReceiveAMRNew";
			String phone = ((MyApplication) getApplication()).getLoginnum();
			UploadUtil uploadUtil = UploadUtil.getInstance();
			uploadUtil.setOnUploadProcessListener(this);
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			uploadUtil.uploadFile(FilePath, "FileData", apihost, params);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shows clips as two row types that share one click-to-play behaviour.
	 */
	public class Adapter_One extends BaseAdapter {
		private LayoutInflater		mInflater;
		final int					VIEW_TYPE	= 2;
		final int					TYPE_1		= 0;
		final int					TYPE_2		= 1;

		private List<Map<String, Object>>	mData;

		public Adapter_One(Context context, List<Map<String, Object>> data) {
			mInflater = LayoutInflater.from(context);
			mData = data;
		}

		@Override
		public int getItemViewType(int position) {
			String t_amr = mData.get(position).get("armPath").toString();

			// Paths containing "phone2watch" become right rows (TYPE_2); all others become left
			// rows (TYPE_1).
			if (t_amr.indexOf("phone2watch") != -1) return TYPE_2;
			else return TYPE_1;

		}

		@Override
		public int getViewTypeCount() {
			// Declaring two view types makes the ListView recycle only views of the same type, so
			// the getTag cast below matches the holder class.
			return VIEW_TYPE;
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData == null ? null : mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder_left holder_left = null;
			ViewHolder_right holder_right = null;

			int type = getItemViewType(position);
			if (convertView == null) {
				switch (type) {
				case TYPE_1:
					convertView = mInflater.inflate(R.layout.activity_xiaole_lv_item_left, null);
					holder_left = new ViewHolder_left();
					holder_left.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);

					holder_left.iv_headimg = (ImageView) convertView.findViewById(R.id.iv_headimg);

					convertView.setTag(holder_left);

					break;

				case TYPE_2:
					convertView = mInflater.inflate(R.layout.activity_xiaole_lv_item_right, null);
					holder_right = new ViewHolder_right();
					holder_right.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);

					holder_right.iv_headimg = (ImageView) convertView.findViewById(R.id.iv_headimg);

					convertView.setTag(holder_right);
					break;
				}

			} else {
				switch (type) {
				case TYPE_1:
					holder_left = (ViewHolder_left) convertView.getTag();
					break;
				case TYPE_2:
					holder_right = (ViewHolder_right) convertView.getTag();
					break;
				}
			}

			switch (type) {
			case TYPE_1:
				// 初始化数据
				final String msg = mData.get(position).get("armPath").toString();

				// The label is fixed; the clip path goes only to startPlayWeb when the row is
				// tapped.
				holder_left.tv_msg.setText("amr文件");
				holder_left.tv_msg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mRecordUtil.startPlayWeb(msg, false);
					}
				});
				imageLoader.displayImage(img_client, holder_left.iv_headimg, ILCWhite.mHallIconLoaderOptions);

				break;
			case TYPE_2:

				final String msg_2 = mData.get(position).get("armPath").toString();

				holder_right.tv_msg.setText("amr文件");
				holder_right.tv_msg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mRecordUtil.startPlayWeb(msg_2, false);
					}
				});
				imageLoader.displayImage(img, holder_right.iv_headimg, ILCWhite.mHallIconLoaderOptions);

				break;
			}
			return convertView;
		}

		public class ViewHolder_left {
			public TextView		tv_msg;
			public ImageView	iv_headimg;

		}

		public class ViewHolder_right {
			public TextView		tv_msg;
			public ImageView	iv_headimg;

		}

		/**
		 * A null list is replaced by an empty one. After notifying, the list scrolls to the last
		 * row so the newest clip is visible.
		 */
		public void updateListView(List<Map<String, Object>> l) {
			if (l == null) {
				mData = new ArrayList<Map<String, Object>>();
			} else {
				mData = l;

			}
			this.notifyDataSetChanged();
			lv_main.setSelection(getCount() - 1);
		}
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_FILE_DONE;
		msg.arg1 = responseCode;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	@Override
	public void onUploadProcess(int uploadSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_IN_PROCESS;
		msg.arg1 = uploadSize;
		handler.sendMessage(msg);
	}

	@Override
	public void initUpload(int fileSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_INIT_PROCESS;
		msg.arg1 = fileSize;
		handler.sendMessage(msg);

	}
}
