/*
 * Shows one call-service request as a list of up to three steps, with a header holding the room
 * name and any text and voice remarks, and lets the user receive or complete the request. onCreate
 * builds the views, then initData works out the request id and calls loadData("2102"). That
 * success handler fills the header, sets size to 2 or 3 and attaches a new MyAdapter, which draws
 * each row from server_data and the record statuses. Receiving goes through loadData("2103") and
 * completing through completeServe; both end in refresh, which clears server_data, reloads, sets
 * RESULT_OK and may post a BoxStateBean. Voice buttons ask for a media URL by their index into
 * media_data and play it through one shared MediaPlayer, which onDestroy releases.
 */
package com.lanvotor.merchantyouc.function.call_serve;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.function.box_state.BoxStateActivity;
import com.lanvotor.merchantyouc.function.login.LoginActivity;
import com.lanvotor.merchantyouc.function.main.MainActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.BoxStateBean;
import com.lanvotor.merchantyouc.model.RemarkBean;
import com.lanvotor.merchantyouc.model.ServerDataBean;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.NetworkUtils;
import com.lanvotor.merchantyouc.widget.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

 /**
  * Holds the header views and the state shared by the request callbacks and MyAdapter; server_data
  * and size must be filled before the adapter is attached, because getView reads both.
  */
 public class CallServeDetailActivity extends BaseActivity implements View.OnClickListener {
	 /**
	  * One player is reused for every voice remark. It is reset before each new source and locked
	  * on its own monitor, because a background thread sets its source.
	  */
	 private MediaPlayer mediaPlayer;
	 private TitleView tl;
	 /**
	  * Returned by MyAdapter.getCount. It stays 0 until the first detail load succeeds, and is
	  * then 2 or 3.
	  */
	 private int size;// 列表条目数
	 private ListView lv_list;// 流程展示listview
	 private Button btn_remark1;
	 private Button btn_remark2;
	 private Button btn_remark3;
	 private TextView tv_text_remark;//文字备注
	 /**
	  * Request code checked in onActivityResult; a result carrying data under this code stores the
	  * returned mac and calls completeServe.
	  */
	 private static final int SCAN = 1;

	 private MyAdapter adapter;
	 /**
	  * Step records in step order: index 0 feeds the first row, 1 the second, 2 the third. Every
	  * reload clears the list before addAll, so records never pile up twice.
	  */
	 private List<ServerDataBean> server_data = new ArrayList<>();
	 /**
	  * Voice remark entries; button n plays entry n-1. Only the first three entries get a button.
	  */
	 private List<RemarkBean.MediaBean> media_data = new ArrayList<>();
	 private TextView tv_merchant;
	 /**
	  * Set only in onActivityResult; until then completeServe sends it as null.
	  */
	 private String mac;
	 private RelativeLayout rl_voice_remark;
	 private LinearLayout ll_text_remark;
	 /**
	  * Request id sent by every call. It comes from the intent extra "id" or from the global
	  * message bean.
	  */
	 private String id;
	 /**
	  * Built once in onCreate. It is shown from the second-row-after completion button, and
	  * completeServe's success handler dismisses it.
	  */
	 private Dialog dialog_complete;

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a live MainActivity the screen sends the user to login and returns before
		// inflating, so none of the views or requests are set up.
		if (!AppManager.getAppManager().isActivityAlive(MainActivity.class)) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_call_serve_detail);
		initView();
		initData();

		initDialog();

	 }

	 private void initDialog() {
		// The confirm callback leads straight into completeServe, so completion by dialog sends
		// whatever mac is currently stored.
		dialog_complete = DialogUtil.getAlertDialog(this, R.string.dialog_notify,
				R.string.confirm_complete_call_task, new DialogUtil.SureListener() {
					@Override
					public void sureClickEvent(View v) {
						completeServe();
					}
				});
	 }


	 private void initData() {
		//创建MediaPlayer对象
		mediaPlayer = new MediaPlayer();
		// When playback ends, every remark button goes back to its normal look and any loading
		// dialog is closed.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.d("haha","结束");
				clearVoicePress();
				dissmissProDialog();
			}
		});
		// The intent extra wins. Without it, a null message bean closes the screen, and a bean
		// with a null relation id leaves id null, so loadData only shows a toast.
		id = getIntent().getStringExtra("id");
		if (id == null) {
			if (MyApplication.MSG_BEAN == null) {
				finish();
				return;
			}
			if (MyApplication.MSG_BEAN.getRelation_id() != null) {
				id = MyApplication.MSG_BEAN.getRelation_id();
			}
		}
		// Cleared before loading because the success handler appends to the list.
		server_data.clear();
		loadData("2102");
		
	 }

	 /**
	  * Sends function with id. Only "2102" renders the detail, and only that code passes true as
	  * the third argument; any other code shows a toast and calls refresh.
	  */
	 private void loadData(final String function) {
		if (id == null) {
			showToast("消息数据异常");
			return;
		}
		CommonRequest.request(CallServeDetailActivity.this,
				ReqJsonCreate.getIdOperate(CallServeDetailActivity.this, function, id),
				function.equals("2102"), new ResponseHandler() {
					@Override
					public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
						if (function.equals("2102")) {
							tl.setTvTitle(responseBean.getRoom_name());
							tv_merchant.setText(responseBean.getRoom_name());
							// An empty or absent record list closes the screen, so rows are never
							// drawn from zero records.
							if (responseBean.getServer_data() == null || responseBean.getServer_data().size() == 0) {
								showToast(R.string.data_error);
								finish();
								return;
							}
							server_data.addAll(responseBean.getServer_data());
							// Example: two records whose second status is "4" give size 2 and two
							// rows. Every other case, including a single record, gives three rows,
							// and the rows without a record draw in their inactive look.
							if (server_data.size() == 2
									&& server_data.get(1).getStatus().equals("4")) {
								size = 2;
							} else {
								size = 3;
							}
							//文字备注
							if (responseBean.getRemark_data().getRemark() != null && !responseBean.getRemark_data().getRemark().equals("")) {
								ll_text_remark.setVisibility(View.VISIBLE);
								tv_text_remark.setText(responseBean.getRemark_data().getRemark());
							} else {
								ll_text_remark.setVisibility(View.GONE);
							}
							//语音备注
							if (responseBean.getRemark_data().getMedia() != null && responseBean.getRemark_data().getMedia().size() > 0) {
								rl_voice_remark.setVisibility(View.VISIBLE);
								// Old entries are removed first so a reload does not stack them
								// behind the new ones.
								if (media_data.size() > 0) {
									media_data.clear();
								}
								media_data.addAll(responseBean.getRemark_data().getMedia());
								// Each of the first three entries shows its button, labelled with
								// its time plus "s", so a time of 12 reads "12s". The switch
								// ignores entries past the third.
								for (int i = 0; i < media_data.size(); i++) {
									switch (i) {
										case 0:
											btn_remark1.setVisibility(View.VISIBLE);
											btn_remark1.setText(media_data.get(i).getTime() + "s");
											break;
										case 1:
											btn_remark2.setVisibility(View.VISIBLE);
											btn_remark2.setText(media_data.get(i).getTime() + "s");
											break;
										case 2:
											btn_remark3.setVisibility(View.VISIBLE);
											btn_remark3.setText(media_data.get(i).getTime() + "s");
											break;
									}
								}
							} else {
								rl_voice_remark.setVisibility(View.GONE);
							}

                            
							// A fresh adapter is attached on each load so the list reads the new
							// size and records.
							adapter = new MyAdapter();
							lv_list.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						} else {
							// This is the receive path (loadData("2103")): after the toast,
							// refresh reloads the detail so the rows show the new state.
							showToast("接收成功！");
							refresh();
						}
					}

					@Override
					public void onFailure(String error) {

					}

					@Override
					public void onFinish() {

					}
				});
	 }

	 /**
	  * Reloads the detail, marks the result as OK for the calling screen, and posts a BoxStateBean
	  * on EventBus only while BoxStateActivity is alive.
	  */
	 private void refresh() {
		server_data.clear();
		loadData("2102");
		setResult(RESULT_OK, new Intent());
		if (AppManager.getAppManager().isActivityAlive(BoxStateActivity.class)) {
			EventBus.getDefault().post(new BoxStateBean());
		}
	 }

	 private void initView() {
		lv_list = (ListView) findViewById(R.id.lv_list);
		tl = (TitleView) findViewById(R.id.tl);

		// The header is inflated on its own and added to the list, so it scrolls with the rows;
		// the adapter's positions 0 to 2 are still the three steps.
		View headerView = View.inflate(this, R.layout.activity_call_serve_detail_head, null);
		tv_merchant=(TextView)headerView.findViewById(R.id.tv_merchant);
		btn_remark1=(Button)headerView.findViewById(R.id.btn_remark1);
		btn_remark2=(Button)headerView.findViewById(R.id.btn_remark2);
		btn_remark3=(Button)headerView.findViewById(R.id.btn_remark3);
		tv_text_remark = (TextView)headerView.findViewById(R.id.tv_text_remark);
		btn_remark1.setOnClickListener(this);
		btn_remark2.setOnClickListener(CallServeDetailActivity.this);
		btn_remark3.setOnClickListener(CallServeDetailActivity.this);
		rl_voice_remark=(RelativeLayout)headerView.findViewById(R.id.rl_voice_remark);
		ll_text_remark = (LinearLayout)headerView.findViewById(R.id.ll_text_remark);

		lv_list.addHeaderView(headerView);
	 }

	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only SCAN results that carry data lead to completion; the mac extra is stored before
		// completeServe reads it.
		if (requestCode == SCAN && data != null) {
			mac = data.getStringExtra("mac");
			completeServe();
		}
		super.onActivityResult(requestCode, resultCode, data);
	 }

	 /**
	  * Sends id and mac. On success it shows a toast, dismisses the confirm dialog and refreshes.
	  * The failure callback leaves the screen as it is.
	  */
	 private void completeServe() {
		if (id == null) {
			showToast("消息数据异常");
			return;
		}
		CommonRequest.request(CallServeDetailActivity.this,
				ReqJsonCreate.getCompleteServe(CallServeDetailActivity.this,
						id, mac), false,
				new ResponseHandler() {
					@Override
					public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
						showToast("完成服务");
						dialog_complete.dismiss();
						refresh();
					}

					@Override
					public void onFailure(String error) {

					}

					@Override
					public void onFinish() {

					}
				});
	 }

	 @Override
	 public void onClick(View v) {
		// All three buttons are reset first, so only the tapped one ends up highlighted.
		clearVoicePress();
		switch (v.getId()) {
			case R.id.btn_remark1: {

				btn_remark1.setBackgroundResource(R.mipmap.ic_call_serve_voice_remark_pre);
				btn_remark1.setTextColor(ContextCompat.getColor(this, R.color.white));
				playVoice(0);
			}
			break;
			case R.id.btn_remark2: {

				btn_remark2.setBackgroundResource(R.mipmap.ic_call_serve_voice_remark_pre);
				btn_remark2.setTextColor(ContextCompat.getColor(this, R.color.white));
				playVoice(1);
			}
			break;
			case R.id.btn_remark3: {

				btn_remark3.setBackgroundResource(R.mipmap.ic_call_serve_voice_remark_pre);
				btn_remark3.setTextColor(ContextCompat.getColor(this, R.color.white));
				playVoice(2);
			}
			break;
			default:
				break;

		}

	 }

	 private void clearVoicePress() {
		btn_remark1.setBackgroundResource(R.mipmap.ic_call_serve_voice_remark);
		btn_remark2.setBackgroundResource(R.mipmap.ic_call_serve_voice_remark);
		btn_remark3.setBackgroundResource(R.mipmap.ic_call_serve_voice_remark);
		btn_remark1.setTextColor(ContextCompat.getColor(this, R.color.complete_orange));
		btn_remark2.setTextColor(ContextCompat.getColor(this, R.color.complete_orange));
		btn_remark3.setTextColor(ContextCompat.getColor(this, R.color.complete_orange));
	 }

	 /**
	  * Checks the network, resets the player and shows a loading dialog, then asks the server for
	  * the URL of media_data[index]. A worker thread sets the source and calls prepareAsync.
	  * onPrepared starts playback and closes the loading dialog; every error path also closes it.
	  */
	 private void playVoice(int index) {

		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToast(getResources().getString(R.string.network_error));
			return;
		}
		// Locked on the same monitor the worker thread uses, so a reset cannot run while a source
		// is being set.
		synchronized (mediaPlayer) {
			mediaPlayer.reset();
		}
		// 显示正在加载中...
		showDialogNoDismiss();
		// 请求录音地址
		CommonRequest.request(this, ReqJsonCreate.getServeVoice(this, media_data.get(index).getMedia_id()),
				false, new ResponseHandler() {
					@Override
					public void onSuccess(String response, final AllResponseBean.ResponseBean bean) {
						// Only a non-null URL starting with "http" is played; anything else shows
						// a toast and closes the loading dialog.
						if (bean.getUrl() != null&&bean.getUrl().startsWith("http")) {
                            
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										// Reset again inside the lock, because another tap may
										// have set a source since the first reset.
										synchronized (mediaPlayer) {
										mediaPlayer.reset();
										mediaPlayer.setDataSource(bean.getUrl());
										mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
											@Override
											public void onPrepared(MediaPlayer mp) {
												mp.start();
												dissmissProDialog();
											}

										});
										mediaPlayer.prepareAsync();
										}
									} catch (Exception e) {
										e.printStackTrace();
										dissmissProDialog();
									}
								}
							}).start();
						} else {
							showToast("录音地址有误");
							dissmissProDialog();
						}
					}

					@Override
					public void onFailure(String error) {
						dissmissProDialog();
					}

					@Override
					public void onFinish() {
					}
				});
	 }

	 /**
	  * Sends the receive code through loadData; its success path shows a toast and refreshes the
	  * list.
	  */
	 private void receiveServe() {
		loadData("2103");
	 }

	 /**
	  * Stops playback if it is running, then releases the player and drops the reference.
	  */
	 @Override
	 protected void onDestroy() {
		super.onDestroy();
		//停止播放
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	 }

	 /**
	  * Draws the three-step timeline. Each position picks its colours, text and click behaviour
	  * from server_data.size() and the status of the record for that step.
	  */
	 class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so each branch sets every property it relies on; a listener set
			// in an earlier bind stays attached, and only setEnabled controls it.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(CallServeDetailActivity.this).inflate(R.layout.activity_call_serve_detail_item, null);
				holder = new ViewHolder();
				holder.iv_clock = (ImageView) convertView.findViewById(R.id.iv_clock);
				holder.iv_overdue = (ImageView) convertView.findViewById(R.id.iv_overdue);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				holder.tv_solve = (TextView) convertView.findViewById(R.id.tv_solve);
				holder.v_line1 = convertView.findViewById(R.id.v_line1);
				holder.v_line2 = convertView.findViewById(R.id.v_line2);
				holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			switch (position) {
				case 0:
					holder.iv_overdue.setVisibility(View.INVISIBLE);
					holder.v_line1.setBackgroundResource(R.color.complete_orange);
					holder.iv_clock.setImageResource(R.mipmap.ic_call_serve_time_y);
					// The connector below the first row turns orange when a second or third record
					// exists with a status other than "5"; otherwise it stays grey.
					if ((server_data.size() > 1 && !server_data.get(1).getStatus().equals("5"))
							||
							(server_data.size() > 2 && !server_data.get(2).getStatus().equals("5"))) {
						holder.v_line2.setBackgroundResource(R.color.complete_orange);
					} else {
						holder.v_line2.setBackgroundResource(R.color.complete_gray);
					}
					holder.ll_bg.setBackgroundResource(R.mipmap.ic_call_serve_item_bg);
					holder.tv_state.setText("等待服务");
					holder.tv_state.setTextColor(getResources().getColor(R.color.complete_orange));
					holder.tv_solve.setVisibility(View.INVISIBLE);
					holder.tv_time.setVisibility(View.VISIBLE);
					if (server_data.size() != 0) {
						// The space in the time becomes a line break, so a value such as "A B"
						// shows A above B.
						holder.tv_time.setText(server_data.get(0).getTime().replace(" ", "\n"));
					}
					break;
				case 1:
					holder.tv_solve.setVisibility(View.VISIBLE);
					holder.tv_solve.setText("我要接收");
					// With 2 records the second step is recorded and its status picks the look.
					// With 1 record the step is open and its button triggers receiving. With 3
					// records the step is done and shows the admin name from record 1.
					switch (server_data.size()) {
						case 2://接收
							if (server_data.get(1).getStatus().equals("4")) {
								//被取消
								holder.v_line2.setVisibility(View.INVISIBLE);
								holder.tv_state.setText("呼叫服务被取消");
								setAbleSecond(holder);
							} else if (server_data.get(1).getStatus().equals("5")) {
								//等待接收
								holder.v_line2.setVisibility(View.VISIBLE);
								holder.tv_state.setText("等待接收服务");
								holder.tv_state.setTextColor(getResources().getColor(R.color.complete_gray));
								setUnableSecond(holder);
							} else {
								//正在服务中
								holder.v_line2.setVisibility(View.VISIBLE);
								holder.tv_state.setText("[" + server_data.get(1).getAdmin_name() + "]正在服务");
								setAbleSecond(holder);
							}
							// Disabled in all three status branches, because a second step that
							// already has a record cannot be received again.
							holder.tv_solve.setEnabled(false);
							break;
						case 1://可接收
							holder.v_line1.setBackgroundResource(R.color.complete_gray);
							holder.v_line2.setBackgroundResource(R.color.complete_gray);
							holder.ll_bg.setBackgroundResource(R.mipmap.ic_call_serve_can_do_bg);
							holder.tv_state.setText("等待接收服务");
							holder.tv_state.setTextColor(getResources().getColor(R.color.complete_gray));
							holder.tv_solve.setEnabled(true);
							// Tapping calls receiveServe, which posts the receive code and then
							// reloads.
							holder.tv_solve.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									receiveServe();
								}
							});
							holder.tv_time.setVisibility(View.INVISIBLE);
							holder.iv_overdue.setVisibility(View.INVISIBLE);
							holder.iv_clock.setImageResource(R.mipmap.ic_call_serve_time_n);

							break;
						case 3://已接收
							holder.iv_overdue.setVisibility(View.INVISIBLE);
							holder.v_line1.setBackgroundResource(R.color.complete_orange);
							if (!server_data.get(2).getStatus().equals("5")) {
								holder.v_line2.setBackgroundResource(R.color.complete_orange);
							} else {
								holder.v_line2.setBackgroundResource(R.color.complete_gray);
							}
							holder.ll_bg.setBackgroundResource(R.mipmap.ic_call_serve_cannot_do_bg);
							holder.tv_state.setText("[" + server_data.get(1).getAdmin_name() + "]正在服务");
							holder.tv_state.setTextColor(getResources().getColor(R.color.complete_orange));
							holder.tv_time.setVisibility(View.VISIBLE);
							holder.tv_time.setText(server_data.get(1).getTime().replace(" ", "\n"));
							holder.iv_clock.setImageResource(R.mipmap.ic_call_serve_time_y);
							holder.tv_solve.setEnabled(false);
							break;
					}
					break;
				case 2:
					holder.tv_solve.setVisibility(View.VISIBLE);
					holder.tv_solve.setText("确定完成");
					holder.tv_state.setText("服务完成");
					// With 3 records the third step is recorded and its status picks the look.
					// With 2 records completion is offered unless the second record has status
					// "5". With 1 record the row is inactive.
					switch (server_data.size()) {
						case 3://不能完成
							if (server_data.get(2).getStatus().equals("4")) {
								//被取消
								holder.tv_state.setText("呼叫服务被取消");
								setAbleThird(holder);
							} else if (server_data.get(2).getStatus().equals("5")) {
								//未完成
								holder.tv_state.setText("服务完成");
								setUnableThird(holder);
							} else {
								//已完成
								holder.tv_state.setText("[" + server_data.get(2).getAdmin_name() + "]服务完成");
								setAbleThird(holder);
							}
							holder.tv_solve.setEnabled(false);
							break;
						case 2://可以完成
							holder.v_line1.setBackgroundResource(R.color.complete_gray);
							holder.v_line2.setBackgroundResource(R.color.complete_gray);
							holder.tv_state.setTextColor(getResources().getColor(R.color.complete_gray));
							if (server_data.get(1).getStatus().equals("5")) {
								holder.ll_bg.setBackgroundResource(R.mipmap.ic_call_serve_cannot_do_bg);
								holder.tv_solve.setEnabled(false);
							} else {
								holder.ll_bg.setBackgroundResource(R.mipmap.ic_call_serve_can_do_bg);
								holder.tv_solve.setEnabled(true);
								holder.tv_solve.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The dialog always exists here, because initDialog runs
										// in onCreate before any row can be tapped.
										dialog_complete.show();//确定完成时不调用二维码扫描
									}
								});
							}
							holder.tv_time.setVisibility(View.INVISIBLE);
							holder.iv_overdue.setVisibility(View.INVISIBLE);
							holder.iv_clock.setImageResource(R.mipmap.ic_call_serve_time_n);
							break;
						case 1:
							holder.v_line1.setBackgroundResource(R.color.complete_gray);
							holder.v_line2.setBackgroundResource(R.color.complete_gray);
							holder.ll_bg.setBackgroundResource(R.mipmap.ic_call_serve_cannot_do_bg);
							holder.tv_state.setTextColor(getResources().getColor(R.color.complete_gray));
							holder.tv_time.setVisibility(View.INVISIBLE);
							holder.iv_overdue.setVisibility(View.INVISIBLE);
							holder.iv_clock.setImageResource(R.mipmap.ic_call_serve_time_n);
							holder.tv_solve.setEnabled(false);
							break;
					}
					break;
			}
			// The last row hides its trailing connector, overriding visibility set above. For
			// example, with size 2 the second row's v_line2 is hidden.
			if (position == size - 1) {
				holder.v_line2.setVisibility(View.INVISIBLE);
			} else {
				holder.v_line2.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * Marks the second step as reached: the connector above is orange, the one below is grey,
		 * and the time comes from record 1. Callers have at least two records.
		 */
		private void setAbleSecond(ViewHolder holder) {
			holder.v_line1.setBackgroundResource(R.color.complete_orange);
			holder.v_line2.setBackgroundResource(R.color.complete_gray);
			holder.ll_bg.setBackgroundResource(R.mipmap.ic_call_serve_cannot_do_bg);
			holder.tv_state.setTextColor(getResources().getColor(R.color.complete_orange));
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.iv_overdue.setVisibility(View.INVISIBLE);
			holder.tv_time.setText(server_data.get(1).getTime().replace(" ", "\n"));
			holder.iv_clock.setImageResource(R.mipmap.ic_call_serve_time_y);
		}

		/**
		 * Grey, inactive look for the second step: time hidden and the overdue icon shown.
		 */
		private void setUnableSecond(ViewHolder holder) {
			holder.v_line1.setBackgroundResource(R.color.complete_gray);
			holder.v_line2.setBackgroundResource(R.color.complete_gray);
			holder.ll_bg.setBackgroundResource(R.mipmap.ic_call_serve_cannot_do_bg);
			holder.tv_state.setTextColor(getResources().getColor(R.color.complete_gray));
			holder.tv_time.setVisibility(View.INVISIBLE);
			holder.iv_overdue.setVisibility(View.VISIBLE);
			holder.iv_clock.setImageResource(R.mipmap.ic_call_serve_time_n);
		}

		/**
		 * Marks the third step as reached, with both connectors orange and the time taken from
		 * record 2; it is only called when three records exist.
		 */
		private void setAbleThird(ViewHolder holder) {
			holder.tv_state.setTextColor(getResources().getColor(R.color.complete_orange));
			holder.v_line1.setBackgroundResource(R.color.complete_orange);
			holder.v_line2.setBackgroundResource(R.color.complete_orange);
			holder.ll_bg.setBackgroundResource(R.mipmap.ic_call_serve_cannot_do_bg);
			holder.iv_overdue.setVisibility(View.INVISIBLE);
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_time.setText(server_data.get(2).getTime().replace(" ", "\n"));
			holder.iv_clock.setImageResource(R.mipmap.ic_call_serve_time_y);
		}

		/**
		 * Grey, inactive look for the third step, with the time hidden and the overdue icon shown.
		 */
		private void setUnableThird(ViewHolder holder) {
			holder.tv_state.setTextColor(getResources().getColor(R.color.complete_gray));
			holder.v_line1.setBackgroundResource(R.color.complete_gray);
			holder.v_line2.setBackgroundResource(R.color.complete_gray);
			holder.ll_bg.setBackgroundResource(R.mipmap.ic_call_serve_cannot_do_bg);
			holder.tv_time.setVisibility(View.INVISIBLE);
			holder.iv_overdue.setVisibility(View.VISIBLE);
			holder.iv_clock.setImageResource(R.mipmap.ic_call_serve_time_n);
		}
	}

	 /**
	  * Caches a row's child views and is stored as the row's tag, so getView finds them again
	  * without searching the view tree each time.
	  */
	 class ViewHolder {
		LinearLayout ll_bg;
		ImageView iv_overdue;
		ImageView iv_clock;
		TextView tv_time;
		TextView tv_solve;
		TextView tv_state;
		View v_line1;
		View v_line2;
	 }
 }
