/*
 * Shows a paged, searchable list of rules for one shop, or for all shops when shop_id is empty. A
 * row can be deleted after a confirm dialog, and VipChargeFreePayRuleAddEditActivity is opened to
 * add or edit a rule. Every fetch goes through loadData, which sends shop_id, the current search
 * text and page. initRequest first resets page to 1, and page only advances after a non-empty
 * response. The fields items, page and index are shared by the adapter, the dialog and the request
 * callbacks, and results from the shop picker (request 1) and the add/edit screen (request 555)
 * restart the list from page 1.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean.ResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.DialogUtil.SureListener;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout.OnRefreshListener;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class VipChargeFreePayActivity extends BaseActivity implements OnClickListener{
	private ListView lv_list;
	private Dialog dialog_del;
	private EditText et_search;
	private TextView tv_merchant,mTvRemark;
	private String shop_id;
	private SwipeRefreshLayout swipeRefreshLayout;
	private TextView tv_add;
	private View v_foot;
	private MyAdapter adapter;
	/**
	 * Backing list for MyAdapter; the request callbacks replace or extend it, and delRule removes
	 * from it.
	 */
	private List<DataArrayBean> items = new ArrayList<DataArrayBean>();
	/**
	 * page is the next page to request, starting at 1; index holds the row whose delete button was
	 * tapped last, and delRule reads it when the dialog is confirmed.
	 */
	private int page = 1, index;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The large-landscape layout has its own resource and, as initView shows, a different set
		// of clickable views.
		if(isBigLandSet())
			setContentView(R.layout.activity_vip_charge_free_pay_pc);
		else
			setContentView(R.layout.activity_vip_charge_free_pay);
		// initView must run first, because initData uses tv_add, swipeRefreshLayout and lv_list,
		// which are only assigned there.
		initView();
		initData();
	}
	
	private void initData(){
		// Everything stays hidden until the first response decides between showing the list and
		// showing the empty-state add prompt.
		tv_add.setVisibility(View.GONE);
		findViewById(R.id.ll_head).setVisibility(View.GONE);
		swipeRefreshLayout.setVisibility(View.GONE);
		lv_list.setVisibility(View.GONE);
		
		// An empty default shop id is kept as it is; the empty-state prompt text later depends on
		// it being empty.
		shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
		tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
		
		loadData(true);
	}
	
	private void initView(){
		tv_merchant = (TextView)findViewById(R.id.tv_merchant);
		lv_list = (ListView)findViewById(R.id.lv_list);
		adapter = new MyAdapter();
		// Only the large layout wires btn_add and the merchant text itself; the other layout uses
		// the title menu, the merchant row and a list footer showing the rule remark.
		if(isBigLandSet()){
			findViewById(R.id.btn_add).setOnClickListener(this);
			tv_merchant.setOnClickListener(this);
		}
		else{
			TitleView tv_title = (TitleView)findViewById(R.id.tl);
			tv_title.setOnMenuClickListener(this);
			findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
			v_foot = View.inflate(this, R.layout.layout_tv_foot, null);
			mTvRemark=(TextView) v_foot.findViewById(R.id.tv_remark);
			mTvRemark.setText(R.string.vip_recharge_free_rule);
			lv_list.addFooterView(v_foot);
		}
		lv_list.setAdapter(adapter);
		
		tv_add = (TextView)findViewById(R.id.tv_add);
		tv_add.setOnClickListener(this);
		
		swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefresh);
		swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh(SwipeRefreshLayoutDirection direction) {
				// Pulling from the bottom fetches the next page; any other direction restarts at
				// page 1 without the loading dialog.
				switch(direction){
				case BOTTOM:
					loadData(false);
					break;
				default:
					initRequest(false);
					break;
				}
			}
		});
		
		et_search = (EditText)findViewById(R.id.et_search);
		et_search.setHint("请输入规则名称");
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_search.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts the IME search action, the search key, or Enter on key-down only, so the
				// key-up half of an Enter press does not start a second search.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
					doSearch();
					return true;
				}
				return false;
			}
		});
		
		// The dialog is built once and reused; its confirm button deletes whichever row index
		// points to at that moment.
		dialog_del = DialogUtil.getAlertDialog(this, 
				R.string.dialog_notify, 
				R.string.confirm_del_vip_charge_free_pay_rule, 
				new SureListener(){
			public void sureClickEvent(View v) {
				delRule();
			}
		});
	}
	
	/**
	 * On success the row at index is removed locally and the list reloads from page 1.
	 */
	private void delRule(){
		// The id is read from items when the dialog is confirmed, so index must still match the
		// tapped row at that time.
		CommonRequest.request(this, 
				ReqJsonCreate.getIdOperate(this, "a633", items.get(index).getId()), 
				true, 
				new ResponseHandler(){
					public void onFinish() {}
					public void onFailure(String str_error) {}
					public void onSuccess(String obj, ResponseBean bean) {
						showToast("操作成功~");
						
						items.remove(index);
						adapter.notifyDataSetChanged();
						initRequest(false);
					}
				});
	}
	
	private void doSearch(){
		// An explicit search with empty text is refused, but a pull refresh still sends whatever
		// is in the box, so clearing the box and refreshing drops the filter.
		if(et_search.getText().toString().equals("")){
			showToast("请输入规则名称");
			return;
		}
		
		initRequest(true);
	}
	
	private void initRequest(boolean showLoading){
		// Resetting to 1 makes the next response replace items instead of appending to them.
		page = 1;
		loadData(showLoading);
	}
	
	private void loadData(boolean showLoading){
		// The search text is read on every call, so paging and refreshes keep the current filter.
		CommonRequest.request(this, 
				ReqJsonCreate.vipChargeFreeRuleList(this, shop_id, et_search.getText().toString(), page), 
				showLoading, 
				new ResponseHandler(){
					public void onFailure(String str_error) {
						// A failure on the first page empties the list; a failure on a later page
						// keeps the rows already shown.
						if(page == 1)
							items.clear();
					}
					public void onSuccess(String obj, ResponseBean bean) {
						DataArrayResponse response = new Gson().fromJson(obj, DataArrayResponse.class);
						if(page == 1)
							items.clear();
						// An empty or null page leaves page unchanged, so the next bottom pull
						// asks for the same page again. Example: page is 3, the server returns
						// nothing, a toast shows and page stays 3.
						if(response.getResponse().getData() == null || response.getResponse().getData().size() == 0)
							showToast(R.string.no_anymore);
						else{
							items.addAll(response.getResponse().getData());
							page++;
						}
						
						//未查询到
						if(items.size() == 0){
							// A different prompt text is used when no shop is chosen.
							if(shop_id == null || shop_id.equals(""))
								tv_add.setText(R.string.vip_recharge_free_rule_add2);
							else
								tv_add.setText(R.string.vip_recharge_free_rule_add);
							
							tv_add.setVisibility(View.VISIBLE);
							findViewById(R.id.ll_head).setVisibility(View.GONE);
							swipeRefreshLayout.setVisibility(View.GONE);
							lv_list.setVisibility(View.GONE);
						}else{
							tv_add.setVisibility(View.GONE);
							findViewById(R.id.ll_head).setVisibility(View.VISIBLE);
							swipeRefreshLayout.setVisibility(View.VISIBLE);
							lv_list.setVisibility(View.VISIBLE);
						}
						
					}
					// Runs after both success and failure, so the list redraws and the refresh
					// spinner stops in either case.
					public void onFinish() {
						adapter.notifyDataSetChanged();
						swipeRefreshLayout.setRefreshing(false);
					}
				}
		);
	}
	
	@Override
	public void onClick(View v) {
		Intent it;
		// The merchant row and the merchant text both open the shop picker; the three add controls
		// open the add/edit screen with the current shop id and name.
		switch(v.getId()){
		case R.id.ll_choose_merchant:
		case R.id.tv_merchant:
			it = new Intent(this, MerchantChooseActivity.class);
			it.putExtra("type", true);
			startActivityForResult(it, 1);
			break;
		case R.id.btn_add:
		case R.id.tv_add:
		case R.id.tv_right:
			it = new Intent(this, VipChargeFreePayRuleAddEditActivity.class);
			it.putExtra("shop_id", shop_id);
			it.putExtra("shop", tv_merchant.getText().toString());
			startActivityForResult(it, 555);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case 1:
			// Only a returned Intent updates the shop and reloads; the result code is not checked.
			if(data != null){
				shop_id = data.getStringExtra("shop_id");
				tv_merchant.setText(data.getStringExtra("shop"));
				initRequest(true);
			}
			break;
		case 555:
			// Any Intent returned from add or edit reloads from page 1 with the loading dialog.
			if(data != null)
				initRequest(true);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return items.size();
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		
		class ViewHolder{
			TextView tv_shop,tv_name,tv_num;
			Button btn_del,btn_update;
			View v_line_status;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled through ViewHolder; isBigLandSet picks the row layout only when a
			// new row is inflated.
			if(convertView == null){
				if(isBigLandSet())
					convertView = LayoutInflater.from(VipChargeFreePayActivity.this).inflate(R.layout.layout_table_item_pc, null);
				else
					convertView = LayoutInflater.from(VipChargeFreePayActivity.this).inflate(R.layout.layout_table_item, null);
				holder = new ViewHolder();
				holder.tv_shop = (TextView)convertView.findViewById(R.id.tv_shop);
				holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				holder.tv_num = (TextView)convertView.findViewById(R.id.tv_num);
				holder.btn_update = (Button)convertView.findViewById(R.id.btn_update);
				holder.btn_del = (Button)convertView.findViewById(R.id.btn_del);
				holder.v_line_status = convertView.findViewById(R.id.v_line_status);
				convertView.setTag(holder);
			}else
				holder = (ViewHolder)convertView.getTag();
			
			holder.v_line_status.setVisibility(View.GONE);//隐藏状态
			holder.tv_num.setVisibility(View.GONE);//隐藏编号
			
			holder.tv_shop.setText(items.get(position).getShop_name());
			holder.tv_name.setText(items.get(position).getName());
			
			// Listeners are attached again on every bind, so a recycled row acts on its current
			// position.
			holder.btn_del.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					index = position;
					dialog_del.show();
				}
			});
			holder.btn_update.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent it = new Intent(
						VipChargeFreePayActivity.this,
						VipChargeFreePayRuleAddEditActivity.class);
			
					// Besides id and shop fields, the whole row is sent as JSON under detail; the
					// same request code 555 as adding means the list reloads on return either way.
					it.putExtra("id", items.get(position).getId());
					it.putExtra("shop_id", items.get(position).getShop_id());
					it.putExtra("shop", items.get(position).getShop_name());
					it.putExtra("detail", new Gson().toJson(
						VipChargeFreePayActivity.this.items.get(position)));

					startActivityForResult(it, 555);
				}
			});
			
			return convertView;
		}
		
	}
	
}
