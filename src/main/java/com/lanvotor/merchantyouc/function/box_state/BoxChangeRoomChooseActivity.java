/*
 * Lets the user pick one free room to move a table to, then hands that room back to the calling
 * screen. On create it reads shop_id and the shop name from the intent and starts three requests
 * together: free rooms, room types and areas. Each request's onFinish bumps requestCount, and the
 * shared progress dialog closes once the third has finished. Choosing a type or area in either
 * TypeChooseView stores that entry's id and queries the free rooms again with both filters. Grid
 * taps keep at most one room selected, tracked by select_pos, and the title's right button returns
 * that room's id, name and type name as the result, then finishes.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.TextViewUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 转台选择包厢
 */
public class BoxChangeRoomChooseActivity extends BaseActivity implements View.OnClickListener,TypeChooseView.OnGetTypeListener,TypeChooseView.OnShowListener {

	/**
	 * Area choices from request 1032, with an "all areas" entry of empty id at index 0 so a picker
	 * position indexes straight into this list.
	 */
	private List<DataArrayBean> area = new ArrayList<DataArrayBean>();
	/**
	 * Room type choices from request 1036, with an "all types" entry of empty id inserted at index
	 * 0 in the same way as area.
	 */
	private List<DataArrayBean> type = new ArrayList<DataArrayBean>();
	/**
	 * Free rooms shown in the grid; replaced on each successful room query and read by MyAdapter,
	 * the item click handler and onClick.
	 */
	private List<DataArrayBean> rooms = new ArrayList<DataArrayBean>();
	private TextView tv_merchant;
	private TypeChooseView type_choose_box_type;
	private TypeChooseView type_choose_area;
	private GridView gv_box;
	/**
	 * Set from the "shop_id" extra; getBox stops with a toast when it is null.
	 */
	private String shop_id = "";
	/**
	 * Current filters sent with the room query; an empty string is what the "all" entries carry,
	 * so the first query asks for every type and area.
	 */
	private String room_area = "";
	private String room_type = "";
	private Dialog proDialog;
	/**
	 * Number of finished startup requests; see requestCount().
	 */
	private int requestCount;
	private MyAdapter adapter;
	/**
	 * Index into rooms of the one selected room, or -1 when none is selected.
	 */
	private int select_pos = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_change_room_choose);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dialogs still showing when the activity goes away are dismissed, including each picker's
		// own dialog.
		dismissDialogs(proDialog);
		type_choose_box_type.dismissDialog();
		type_choose_area.dismissDialog();
		type_choose_box_type = null;
		type_choose_area = null;
	}

	private void initProDialog() {
		proDialog = DialogUtil.getProDialog(this);
		// Not cancelable, so the user waits until the three startup requests are done.
		proDialog.setCancelable(false);
		// Showing a dialog on a finishing activity's window would fail, so it is skipped then.
		if (!isFinishing())
			proDialog.show();
	}

	private void initData(){
		initProDialog();
		shop_id = getIntent().getStringExtra("shop_id");
		tv_merchant.setText(getIntent().getStringExtra("shop"));
		// These three calls run in parallel and each ends in requestCount; getBox gets false so
		// the request shows no loading UI of its own and counts toward that total.
		getBox(false);
		requestBoxType();
		initArea();
	}

	private void requestBoxType() {
		CommonRequest.request(this, ReqJsonCreate.getShopIdReq(
						this, "1036",shop_id), false,
				new ResponseHandler() {

					@Override
					public void onFinish() {
						requestCount();
					}

					@Override
					public void onSuccess(String message, AllResponseBean.ResponseBean response) {
						DataArrayResponse typeResponse = new Gson().fromJson(message, DataArrayResponse.class);
						// An empty answer leaves the type picker as it was.
						if (typeResponse.getResponse().getData()==null||typeResponse.getResponse().getData().size()==0){
							return;
						}
						type.addAll(typeResponse.getResponse().getData());
						List<String> list = new ArrayList<String>();
						DataArrayBean dataArrayBean = new DataArrayBean();
						dataArrayBean.setName("全部类型");
						dataArrayBean.setId("");
						// The placeholder goes first so its index 0 lines up with picker position
						// 0; its empty id means no type filter.
						type.add(0, dataArrayBean);
						for (DataArrayBean data : type) {
							list.add(data.getName());
						}
						type_choose_box_type.setShow(list);
					}

					@Override
					public void onFailure(String message) {
					}
				});
	}

	/**
	 * Example: the room, type and area requests finish in any order, the count goes 1, 2, 3, and
	 * at 3 the dialog is dismissed and the counter reset to 0. Only the startup requests reach
	 * this method.
	 */
	private void requestCount(){
		requestCount++;
		if (requestCount>=3&&proDialog.isShowing()){
			proDialog.dismiss();
			requestCount = 0;
		}
	}

	//获取区域
	private void initArea() {
		CommonRequest.request(this, ReqJsonCreate.getShopIdReq(
						this, "1032",shop_id), false,
				new ResponseHandler() {

					@Override
					public void onFinish() {
						requestCount();
					}

					@Override
					public void onSuccess(String message, AllResponseBean.ResponseBean response) {
						DataArrayResponse areaResponse = new Gson().fromJson(message, DataArrayResponse.class);
						if (areaResponse.getResponse().getData()==null||areaResponse.getResponse().getData().size()==0){
							return;
						}
						// Cleared first so a repeated answer does not stack duplicate areas.
						area.clear();
						area.addAll(areaResponse.getResponse().getData());
						List<String> list = new ArrayList<String>();
						DataArrayBean dataArrayBean = new DataArrayBean();
						dataArrayBean.setName("全部区域");
						dataArrayBean.setId("");
						area.add(0, dataArrayBean);
						for (DataArrayBean data : area) {
							list.add(data.getName());
						}
						type_choose_area.initContent("选择区域");
						type_choose_area.init(list);
					}

					@Override
					public void onFailure(String message) {
					}
				});
	}

	//获取包厢号
	private void getBox(boolean isShow){
		// The intent extra may be absent, in which case no request is sent.
		if (shop_id==null){
			showToast("请先选择门店");
			return;
		}
		if (room_type==null){
			showToast("请先选择包厢类型");
			return;
		}
		// isShow lets a filter change show the request's own loading UI, while the startup call
		// stays silent and relies on proDialog.
		CommonRequest.request(this, ReqJsonCreate.getBoxNum(
						this,shop_id,room_type,room_area,null
						,"0","1"),
				isShow,
				new ResponseHandler() {

					@Override
					public void onFinish() {
						// Only the startup call, made with isShow false, counts toward the three
						// that close proDialog.
						if (!isShow){
							requestCount();
						}
					}

					@Override
					public void onSuccess(String message, AllResponseBean.ResponseBean response) {
						DataArrayResponse dataStringResponse = new Gson().fromJson(message, DataArrayResponse.class);
						rooms.clear();
						// the list was replaced, so the old selection no longer applies
						select_pos = -1;
						if (dataStringResponse.getResponse().getData()==null
								||dataStringResponse.getResponse().getData().size()==0){
							// The grid is emptied and a toast says no free rooms are available.
							showToast("暂无可选空闲包厢");
						}else{
							rooms.addAll(dataStringResponse.getResponse()
									.getData());
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(String message) {
					}
				});
	}

	private void initView() {
		((TitleView)findViewById(R.id.tl)).setOnMenuClickListener(this);
		tv_merchant = (TextView) findViewById(R.id.tv_merchant);
		type_choose_box_type = (TypeChooseView) findViewById(R.id.type_choose_box_type);
		type_choose_area = (TypeChooseView) findViewById(R.id.type_choose_area);
		type_choose_area.setOnGetTypeListener(this);
		type_choose_box_type.setOnGetTypeListener(this);
		type_choose_box_type.setmOnShowListener(this);
		type_choose_area.setmOnShowListener(this);
		gv_box = (GridView) findViewById(R.id.gv_box);
		int pad;
		// Big landscape layouts use 13 columns and a padding of width*25/3200, e.g. width 1920
		// gives 15 px; otherwise the layout's column count stays and padding is width*25/1500,
		// e.g. 1080 gives 18 px. MyAdapter.getView repeats these formulas to size each cell.
		if (isBigLandSet()){
			gv_box.setNumColumns(13);
			pad = ScreenUtils.getScreenWidth(this)*25/3200;
		}else{
			pad = ScreenUtils.getScreenWidth(this)*25/1500;
		}
		gv_box.setPadding(pad, pad, pad, pad);
		gv_box.setHorizontalSpacing(pad);
		adapter = new MyAdapter();
		gv_box.setAdapter(adapter);
		gv_box.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped room is flipped first, then any other room still marked is cleared.
				// Example: room 5 selected, tap room 2: room 2 becomes selected, room 5 is cleared
				// and select_pos becomes 2; tapping room 2 again clears it and select_pos goes
				// back to -1.
				rooms.get(position).setSelect(!rooms.get(position).isSelect());
				if (select_pos!=-1&&select_pos!=position
						&&select_pos<rooms.size()&&rooms.get(select_pos).isSelect()){
					rooms.get(select_pos).setSelect(false);
				}
				select_pos = rooms.get(position).isSelect()?position:-1;
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.tv_right:
				// With nothing chosen a toast is shown and the page stays open.
				if (select_pos==-1){
					showToast("请选择转房包厢");
					return;
				}
				Intent intent = new Intent();
				// Extras the caller reads back from the RESULT_OK result.
				intent.putExtra("room_id",rooms.get(select_pos).getId());
				intent.putExtra("room_name",rooms.get(select_pos).getName());
				intent.putExtra("room_type_name",rooms.get(select_pos).getRoom_type_name());
				setResult(RESULT_OK,intent);
				finish();
				break;
			default:break;
		}
	}

	/**
	 * position is the position in the picker's list, which matches type or area because of the
	 * index-0 placeholder. viewId is the view id of the picker that fired. The other filter keeps
	 * its value for the new query.
	 */
	@Override
	public void getTypeListener(int position, int viewId) {
		switch(viewId){
			case R.id.type_choose_box_type:
				room_type = type.get(position).getId();
				break;
			case R.id.type_choose_area:
				room_area = area.get(position).getId();
				break;
			default:break;
		}
		// The reload uses both filters: the one just changed and the one kept from before.
		getBox(true);
	}

	@Override
	public void showListener() {
		// Called by either picker through OnShowListener; with no shop id the toast says the store
		// id is empty, otherwise it says there are no options.
		if (shop_id==null||shop_id.equals("")){
			showToast("门店id为空");
			return;
		}
		showToast("暂无可选项");
	}

	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The count follows rooms directly, so every change to rooms must be followed by
			// notifyDataSetChanged.
			return rooms.size();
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
			ViewHolder vh;
			if (convertView==null){
				convertView = LayoutInflater.from(BoxChangeRoomChooseActivity.this).inflate(R.layout.activity_box_change_room_choose_item, null);
				vh = new ViewHolder();
				vh.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
				vh.tv_box_type = (TextView) convertView.findViewById(R.id.tv_box_type);
				vh.tv_box_num = (TextView) convertView.findViewById(R.id.tv_box_num);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			int wh;
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vh.ll_item.getLayoutParams();
			// Cell width splits the screen among the columns after padding and gaps: 13 columns
			// leave 14 pad widths (two edges and 12 gaps), 4 columns leave 5. Example: width 1920
			// gives pad 15 and (1920-210)/13 = 131 px; width 1080 gives pad 18 and (1080-90)/4 =
			// 247 px.
			if (isBigLandSet()){
				int pad = ScreenUtils.getScreenWidth(BoxChangeRoomChooseActivity.this)*25/3200;
				wh = (ScreenUtils.getScreenWidth(BoxChangeRoomChooseActivity.this)-pad*14)/13;
				// Fixed text sizes apply only to the 13-column grid; other layouts keep the item
				// layout's sizes.
				TextViewUtil.setTvSize(vh.tv_box_num, 15.0f);
				TextViewUtil.setTvSize(vh.tv_box_type, 12.0f);
			}else{
				int pad = ScreenUtils.getScreenWidth(BoxChangeRoomChooseActivity.this)*25/1500;
				wh = (ScreenUtils.getScreenWidth(BoxChangeRoomChooseActivity.this)-pad*5)/4;
			}
			lp.width = wh;
			// Height is width*22/17 in integer math, e.g. 131 gives 169 and 247 gives 319.
			lp.height = wh*22/17;
			vh.tv_box_type.setText(rooms.get(position).getRoom_type_name());
			vh.tv_box_num.setText(rooms.get(position).getName());
			// Both branches set the background and both text colours, so a recycled cell keeps no
			// selection look from its previous room.
			if (rooms.get(position).isSelect()){
				vh.ll_item.setBackgroundResource(R.mipmap.ic_box_change_room_choose);
				vh.tv_box_type.setTextColor(ContextCompat.getColor(BoxChangeRoomChooseActivity.this,R.color.white));
				vh.tv_box_num.setTextColor(ContextCompat.getColor(BoxChangeRoomChooseActivity.this,R.color.white));
			}else{
				vh.ll_item.setBackgroundResource(R.mipmap.ic_box_change_room_choose_no);
				vh.tv_box_type.setTextColor(ContextCompat.getColor(BoxChangeRoomChooseActivity.this,R.color.black_25));
				vh.tv_box_num.setTextColor(ContextCompat.getColor(BoxChangeRoomChooseActivity.this,R.color.black_25));
			}
			return convertView;
		}

		class ViewHolder{
			LinearLayout ll_item;
			TextView tv_box_type;
			TextView tv_box_num;
		}
	}
}
