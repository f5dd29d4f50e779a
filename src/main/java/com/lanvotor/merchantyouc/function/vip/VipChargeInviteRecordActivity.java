/*
 * Shows a shop's invite records in two tabs chosen by a RadioGroup: showType 0 lists charge invite
 * records and showType 1 lists invite award records. loadData builds a different request for each
 * tab from the shop, the picker's start and end times, the search text, the inviter/invitee role
 * and the inherited page. It hands the parsed rows to the inherited addItems. Tab, date, shop and
 * search changes, and role changes under the condition shown, restart through the inherited
 * initRequest, while the footer load-more text calls loadData without resetting page.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseRefreshActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean.ResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.DoubleDateTimePickerView;
import com.lanvotor.merchantyouc.widget.DoubleDateTimePickerView.OnGetDateListener;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.TypeChooseView.OnGetTypeListener;

import java.util.ArrayList;
import java.util.List;

//邀请奖励
public class VipChargeInviteRecordActivity extends BaseRefreshActivity implements OnCheckedChangeListener,OnClickListener{
	private TextView tv_merchant, tv_load_more;
	private String shop_id;
	private List<DataArrayBean> items = new ArrayList<DataArrayBean>();
	private ListView lv_list;
	private EditText et_search;
	private VipChargeInviteRecordLvAdapter adapter;
	private TypeChooseView type_choose_type;//邀请人和被邀请人type选择
	private final String[] role_type = {"邀请人","被邀请人"};
	/**
	 * 0 for charge invite records, 1 for award records; loadData reads it and onFinish passes it
	 * to the adapter.
	 */
	private int showType;
	private DoubleDateTimePickerView pickerView;
	private String invite_type="1";//1.邀请人 2.被邀请人
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_charge_invite_record);
		
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Closes the picker's dialog before the activity goes away.
		pickerView.dismissDialog();
		super.onDestroy();
	}

	private void initData(){
		shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
		tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
		loadData(true);
	}
	
	private void initView(){
		initSwipeRefreshLayout();
		RadioGroup rg_menu = (RadioGroup)findViewById(R.id.rg_menu);
		rg_menu.setOnCheckedChangeListener(this);
		lv_list = (ListView)findViewById(R.id.lv_list);
		adapter = new VipChargeInviteRecordLvAdapter(this, items);
		lv_list.setAdapter(adapter);
		
		tv_merchant = (TextView)findViewById(R.id.tv_merchant);
		findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
		
		// The footer text works as a manual load-more button and calls loadData without resetting
		// page.
		View v_foot2 = View.inflate(this, R.layout.layout_load_more, null);
		tv_load_more = (TextView)v_foot2.findViewById(R.id.tv_load_more);
		tv_load_more.setOnClickListener(this);
		lv_list.addFooterView(v_foot2);
		
		et_search = (EditText)findViewById(R.id.et_search);
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_search.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// An empty search is allowed here and reloads with whatever the box holds, empty
				// or not.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
					doSearch();
					return true;
				}
				return false;
			}
		});
		
		type_choose_type = (TypeChooseView)findViewById(R.id.type_choose_type);
		//邀请人和被邀请人type选择
		ChooseViewDataInit.setTypeData(type_choose_type, role_type);
		type_choose_type.setOnGetTypeListener(new OnGetTypeListener() {
			@Override
			public void getTypeListener(int position, int id) {
				if(position==0){
					et_search.setHint("请输入邀请人姓名");
				}else{
					et_search.setHint("请输入被邀请人姓名");
				}
				// On the award tab, or when a name is typed, the list is requested again. Otherwise
				// the new role takes effect on the next load.
				invite_type=(position+1)+"";
				if(showType==1 || !et_search.getText().toString().equals(""))
					initRequest(true);
			}
		});
		
		pickerView = (DoubleDateTimePickerView)findViewById(R.id.datePicker);
		pickerView.setVisibility(View.VISIBLE);
		// Any date selection restarts the list.
		pickerView.setOnGetDateListener(new OnGetDateListener() {
			public void OnGetDateListener() {
				initRequest(true);
			}
		});
	}
	
	private void doSearch(){
		initRequest(true);
	}
	
	protected void loadData(boolean showLoading){
		String json="";
		if(showType==0){//0.储值邀请记录，1.邀请奖励记录
			// At most one of the two names is sent; both stay null when the box is empty.
			String inviteName = null,beInviteName = null;
			if(!et_search.getText().toString().equals("")){
				if(StringUtil.parseInt(invite_type) == 1)
					inviteName = et_search.getText().toString();
				else
					beInviteName = et_search.getText().toString();
			}
			json=ReqJsonCreate.getVipInviteChargeRecord(this, shop_id, pickerView.getStartTime(), pickerView.getEndTime(), 
					inviteName, beInviteName, page);
		}else{//邀请奖励
			// The award request sends the raw search text, possibly empty, together with
			// invite_type instead of splitting it into two names.
			json=ReqJsonCreate.getVipInviteChargeAwardRecord(this, shop_id, pickerView.getStartTime(), 
					pickerView.getEndTime(), et_search.getText().toString(), invite_type, page);
		}
				
		CommonRequest.request(this, 
				json, 
				showLoading, 
				new ResponseHandler(){
					public void onFailure(String str_error) {
						// Only a first-page failure clears the list.
						if(page == 1)
							if(items.size() != 0)
								items.clear();
					}
					public void onSuccess(String obj, ResponseBean bean) {
						List<DataArrayBean> items_server = JsonUtil.getDataList(obj);
						addItems(items, items_server);
					}
					public void onFinish() {
						// The adapter's type is set here rather than on tab change, so rows are
						// drawn with the fields of the current tab.
						adapter.setType(showType);
						adapter.notifyDataSetChanged();
						swipeRefreshLayout.setRefreshing(false);
					}
			}
		);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId){
		case R.id.rb_recharge:
			findViewById(R.id.ll_head1).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_head2).setVisibility(View.GONE);
			showType = 0;
			break;
		case R.id.rb_bounce:
			findViewById(R.id.ll_head1).setVisibility(View.GONE);
			findViewById(R.id.ll_head2).setVisibility(View.VISIBLE);
			showType = 1;
			break;
		}
		
		// Rows from the previous tab are dropped at once, because the adapter keeps the old type
		// until the new request finishes.
		if(items.size() != 0){
			items.clear();
			adapter.notifyDataSetChanged();
		}
		pickerView.setCurrentEndTime();
		initRequest(true);
	}

	@Override
	public void onClick(View v) {
		Intent it;
		
		switch(v.getId()){
		case R.id.ll_choose_merchant:
			it = new Intent(this, MerchantChooseActivity.class);
			it.putExtra("type", true);
			startActivityForResult(it, 1);
			break;
		case R.id.tv_load_more:
			loadData(true);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case 1:
			if(data != null){
				// Picking the shop already in use returns immediately, so nothing reloads.
				if(this.shop_id != null && this.shop_id.equals(data.getStringExtra("shop_id")))
					return;
				
				this.shop_id = data.getStringExtra("shop_id");
				tv_merchant.setText(data.getStringExtra("shop"));
				pickerView.setCurrentEndTime();
				initRequest(true);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
