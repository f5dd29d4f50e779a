/*
 * Shows a paged list of goods for one shop, filtered by a goods type and by the text in the search
 * box. loadData sends the current shop_id, goods_type, search text and page to the server and
 * appends the returned rows to the shared rows list that MyAdapter draws. A search, a type pick, a
 * shop pick and a pull-down refresh all go through initRequest, which resets to page 1 and clears
 * rows before loading. A pull up from the bottom only loads the next page onto the rows already
 * shown. The type list is fetched once on create and fed into the type chooser.
 */
package com.lanvotor.merchantyouc.function.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理
 */
public class GoodsMangeActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_merchant;
	private ListView lv_goods;
	private MyAdapter adapter;
	private EditText et_search;
	private SwipeRefreshLayout swipeRefreshLayout;
	private TypeChooseView type_choose_goods_type;
	/**
	 * Id of the chosen goods type, sent with each list request; empty until a type is picked, and
	 * picking the prepended 全部类型 entry sets it back to empty.
	 */
	private String goods_type = "";
	private String recommend = "";
	private String goods_name;
	/**
	 * Shop id sent with each request; starts from the saved default shop and is replaced by the
	 * shop chooser's result.
	 */
	private String shop_id = "";
	/**
	 * Server types with a 全部类型 entry at index 0, so a chooser position maps directly to an index
	 * here.
	 */
	private List<DataArrayBean> goodsTypes = new ArrayList<DataArrayBean>();
	/**
	 * Rows of every page loaded so far; MyAdapter reads this list directly, so each change must be
	 * followed by notifyDataSetChanged.
	 */
	private List<RowsBean> rows = new ArrayList<RowsBean>();
	/**
	 * Next page to request, counting from 1; raised only after a non-empty page arrives.
	 */
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_mange);
		// initView must run before loadData, because loadData reads et_search and its callbacks
		// use adapter and swipeRefreshLayout.
		initView();
		loadData();
		getGoodsType();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The chooser's dialog is closed before the field is dropped so that it does not outlive
		// the activity.
		type_choose_goods_type.dismissDialog();
		type_choose_goods_type = null;
	}
	
	/**
	 * 获取商品类型
	 */
	private void getGoodsType(){
		CommonRequest.request(GoodsMangeActivity.this, ReqJsonCreate.getPublicFunctionReq(this, "2016"), false, new ResponseHandler() {
			
			@Override
			public void onSuccess(String result, AllResponseBean.ResponseBean mResponseBean) {
				DataArrayResponse mResponseTotal = new Gson().fromJson(result, DataArrayResponse.class);
				// The chooser is filled only when at least one type comes back; otherwise it is
				// left uninitialised.
				if(mResponseTotal.getResponse().getData() != null && mResponseTotal.getResponse().getData().size() != 0){
					goodsTypes.addAll(mResponseTotal.getResponse().getData());
					List<String> typeNames = new ArrayList<String>();
						DataArrayBean typeBean = new DataArrayBean();
						typeBean.setName("全部类型");
						typeBean.setId("");
						// Added after the server types, at index 0, so position 0 clears the
						// filter (empty id) and position n picks the n-th server type.
						goodsTypes.add(0, typeBean);
					// Names are built in the same order as goodsTypes, so a chooser position
					// indexes both lists.
					for (DataArrayBean type : goodsTypes) {
						typeNames.add(type.getName());
					}
					type_choose_goods_type.initContent("商品类型");
					type_choose_goods_type.init(typeNames);
					
				}
			}
			
			@Override
			public void onFinish() {
			}
			
			@Override
			public void onFailure(String error) {
			}
		});
	}
	
	private void initView() {
		tv_merchant = (TextView) findViewById(R.id.tv_merchant);
		findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
		findViewById(R.id.iv_search).setOnClickListener(this);
		// Empty id when no default shop is saved, and the label then falls back to 全部门店.
		shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
		tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
		lv_goods = (ListView) findViewById(R.id.lv_goods);
		adapter = new MyAdapter();
		lv_goods.setAdapter(adapter);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Reacts both to the keyboard's search action and to a hardware search key;
				// returning true consumes the event.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
					doSearch();                                                            
					return true;
				} else {
					return false;
				}
			}
		});
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(SwipeRefreshLayoutDirection direction) {
				// A bottom pull keeps the loaded rows and asks for the next page; any other
				// direction starts over from page 1.
				switch (direction) {
				case BOTTOM:
					loadData();
					break;
				default:
					initRequest();
				}
			}
		});
		type_choose_goods_type = (TypeChooseView) findViewById(R.id.type_choose_goods_type);
		type_choose_goods_type.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
			@Override
			public void getTypeListener(int position, int style) {
				// The position indexes goodsTypes directly; for example, position 0 gives "" and
				// so lists all types.
				goods_type = goodsTypes.get(position).getId();
				initRequest();
			}
		});
		
	}
	
	/**
	 * 从第一页重新加载
	 */
	private void initRequest(){
		page = 1;
		rows.clear();
		// Notifying here empties the list at once instead of leaving old rows visible until the
		// reply arrives.
		adapter.notifyDataSetChanged();
		loadData();
	}
	
	
	/**
	 * 加载当前页的商品列表
	 */
	private void loadData(){
		// The search text is read again at every load, so a bottom pull uses whatever is in the
		// box at that moment; each page holds 15 rows.
		goods_name = et_search.getText().toString();
		CommonRequest.request(GoodsMangeActivity.this, ReqJsonCreate.getGoodsList(this, shop_id, null, goods_type, goods_name, null,null,page +"", "15"), true, new ResponseHandler() {
			
			@Override
			public void onSuccess(String result, AllResponseBean.ResponseBean mResponseBean) {
				DataObjectResponse  mResponseTotal = new Gson().fromJson(result, DataObjectResponse.class);
				DataObjBean data = mResponseTotal.getResponse().getData();
				// A non-empty page is appended and page moves on, so after pages 1 and 2 it is 3;
				// an empty page leaves page unchanged and shows a toast, so the next pull asks for
				// the same page again.
				if(data.getRows() != null && data.getRows().size() != 0){
					rows.addAll(data.getRows());
					page ++;
				}else{
					showToast(R.string.no_anymore);
				}
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFinish() {
				// Stops the refresh indicator once the request ends.
				swipeRefreshLayout.setRefreshing(false);
			}
			
			@Override
			public void onFailure(String error) {
			}
		});
	}
	
	/**
	 * 查询
	 */
	private void doSearch() {
		// An empty box shows a toast and reloads nothing.
		if (et_search.getText().toString().equals("")) {
			showToast(R.string.input_goods_search);
			return;
		}
		initRequest();
	}
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return rows.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflated rows are reused, and the holder kept in the tag avoids repeated
			// findViewById calls.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.activity_goods_mange_item, null);
				holder = new ViewHolder();
				holder.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
				holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
				holder.tv_goods_type = (TextView) convertView.findViewById(R.id.tv_goods_type);
				holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
				holder.tv_original_price = (TextView) convertView.findViewById(R.id.tv_original_price);
				holder.tv_cheap_price = (TextView) convertView.findViewById(R.id.tv_cheap_price);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_shop.setText(rows.get(position).getShop_name());
			holder.tv_goods_name.setText(rows.get(position).getGoods_name());
			holder.tv_goods_type.setText(rows.get(position).getGoods_type_name());
			holder.tv_unit.setText(rows.get(position).getGoods_unit_name());
			// The 原价 field is filled from cost_price and the 特价 field from discount_price.
			holder.tv_original_price.setText(rows.get(position).getCost_price());
			holder.tv_cheap_price.setText(rows.get(position).getDiscount_price());
			return convertView;
		}
		
	}
	
	class ViewHolder{
		/**
		 * 门店名称
		 */
		TextView tv_shop ;
		/**
		 * 商品名称
		 */
		TextView tv_goods_name;
		/**
		 * 商品类型
		 */
		TextView tv_goods_type;
		/**
		 * 单位
		 */
		TextView tv_unit;
		/**
		 * 原价
		 */
		TextView tv_original_price;
		/**
		 * 特价
		 */
		TextView tv_cheap_price;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_choose_merchant:
			Intent intent = new Intent(this,MerchantChooseActivity.class);
			// The chooser gets type=true, and request code 1 routes its answer to
			// onActivityResult.
			intent.putExtra("type", true);
			startActivityForResult(intent, 1);
			break;
		case R.id.iv_search:
			doSearch();
			break;
		}
		
	}
	
	@Override
				protected void onActivityResult(int requestCode, int resultCode, Intent data) {
					// Only request 1 with returned data applies the new shop id and name and
					// reloads from page 1.
					if(requestCode == 1 && data!=null){
						shop_id = data.getStringExtra("shop_id");
						tv_merchant.setText(data.getStringExtra("shop"));
						initRequest();
					}
					super.onActivityResult(requestCode, resultCode, data);
				}
}
