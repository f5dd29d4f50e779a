/*
 * Lets staff choose goods and package deals to give away at one shop, then hands the chosen rows
 * to a confirmation screen. Goods categories and package categories load through two parallel
 * requests; reqCount makes the second one to finish merge them into typeItems, with packages first
 * and goods categories after. The left list drives either an expandable goods list or a package
 * list, and a search list and a cart popup sit over the same row objects. Every add, subtract or
 * exact-count action records which row was touched in goods_pos, parent_pos and setNum.
 * getClickGoods resolves that row from the visible-mode flags, and the taste dialog feeds back
 * into dialogGoodsAdd. Remaining give-away quotas (quantity_left per row, type_quantity per
 * category, -1 meaning unlimited) are adjusted on each change and restored from the default_
 * snapshots when the cart is cleared.
 */
package com.lanvotor.merchantyouc.function.goods_send;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.callback.DialogTasteInterface;
import com.lanvotor.merchantyouc.dialog.GoodsTasteDialogFragment;
import com.lanvotor.merchantyouc.function.goods.GoodsPackageAdapter;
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
import com.lanvotor.merchantyouc.model.TasteBean;
import com.lanvotor.merchantyouc.util.LocalGroupSearch;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品赠送
 */
public class GoodsSendActivity extends BaseActivity implements View.OnClickListener, DialogTasteInterface {

	//赠送成功页返回
	private final static int SEND_SUCCESS = 200;

	/**
	 * Search box; every text change runs doSearch unless isHandSet marks the change as made by
	 * code.
	 */
	private EditText et_search;
	private ImageView imgCart;
	private ExpandableListView elv_goods;
	/**
	 * Left category list, cart popup list and search result list; only one of the goods list,
	 * package list and search list is meant to be visible at a time.
	 */
	private ListView lv_type, lv_cart_goods, lv_search_goods;
	private TextView tv_merchant, tv_money, tv_money_original, tv_num, tv_money_unit;
	private TextView tv_send;
	private LinearLayout mLlChooseMerchant;
	private FrameLayout mFl;
	/**
	 * Package list; it is looked up from the layout id lv_goods and carries a header showing the
	 * remaining package quota.
	 */
	private ListView lv_package;//套餐列表
	private TextView tv_pac_left_num;//套餐剩余赠送数量显示
	private Handler mHandler;
	/**
	 * Root layout that temporarily hosts the flying cart icon during playAnimation.
	 */
	private ViewGroup anim_mask_layout;//动画根布局
	/**
	 * Cart popup; while it is showing, getClickGoods and dialogGoodsAdd treat goods_pos as an
	 * index into select_goods.
	 */
	private PopupWindow pw_cart;
	/**
	 * Number input inside goods_num_dialog, shared by all four lists; setNumType tells onClick
	 * which list the edited row belongs to.
	 */
	private EditText et_goods_num;

	//商品列表适配器
	private GoodsAddAdapter goodsAddAdapter;
	//商品套餐适配器（右侧展示数据）
	private GoodsPackageAdapter goodsPackageAdapter;
	//商品类型适配器
	private GoodsTypeSelectAdapter typeSelectAdapter;
	//购物车列表适配器
	private GoodsCartAdapter cartAdapter;
	//搜索商品列表适配器
	private GoodsSearchAdapter searchAdapter;

	//商品列表
	private List<DataArrayBean> items = new ArrayList<>();
	//类型列表 (商品类型+商品套餐)
	private List<DataArrayBean> typeItems = new ArrayList<>();
	//搜索商品列表
	private List<RowsBean> search_goods = new ArrayList<>();
	//每个商品类型在列表中的结束位置
	private List<Integer> selector = new ArrayList<>();
	//选择的商品列表
	private List<RowsBean> select_goods = new ArrayList<>();
	//商品套餐列表
	private List<RowsBean> packages = new ArrayList<>();
	//搜索商品套餐列表
	private List<RowsBean> search_package = new ArrayList<>();
	//当前展示的商品套餐列表
	private List<RowsBean> show_package = new ArrayList<>();

	/**
	 * Single reusable dialog for typing an exact give-away count.
	 */
	private Dialog goods_num_dialog;
	/**
	 * action_view is the tapped add button whose window location starts the fly-to-cart animation,
	 * and it is nulled after one animation; v_dark is the dim overlay shown while the cart popup
	 * is open.
	 */
	private View action_view, v_dark;
	/**
	 * isBoxStateDetail equal to "1" locks the shop chooser; original_money holds the two-decimal
	 * original total that gotoSend passes on.
	 */
	private String shop_id = "", admin_name, uid, original_money, room_id, room_name, isBoxStateDetail;
	private String pac_name;
	/**
	 * Indexes of the row being acted on; parent_pos is used only when the row comes from items,
	 * goods_pos indexes whichever list getClickGoods selects.
	 */
	private int parent_pos, goods_pos;
	/**
	 * pac_left is the remaining quota of the shown package category (-1 = unlimited); setNum is -1
	 * for a plain add-one, otherwise the exact count typed; setNumType is 1 items, 2 show_package,
	 * 3 search_goods, 4 select_goods.
	 */
	private int pac_left = -1, pac_size, setNum = -1, setNumType;
	/**
	 * Upper bound for pac_left, so returning quota never pushes it past the category's starting
	 * value.
	 */
	private int default_pac_left;//套餐默认的赠送数量

	//是否是代码改变的搜索框的值，true时不触发搜索
	private boolean isHandSet;
	//是否正在搜索
	private boolean isGoodsSearch;
	//商品套餐是否正在展示
	private boolean isPackagesShow;

	/**
	 * Counts finished requests; setTypeView merges only when it reaches 2 and then resets it to 0
	 * for the next reload.
	 */
	private int reqCount;//两个接口都返回后再展示数据

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// initView runs before the extras are read because tv_merchant and the adapters must exist
		// before text is set or data arrives.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_send);
		initView();
		room_id = getIntent().getStringExtra("room_id");
		room_name = getIntent().getStringExtra("room_name");
		shop_id = getIntent().getStringExtra("shop_id");
		// Missing flag falls back to "0", so the equals check in onClick never sees null.
		if (getIntent().getStringExtra("is_box_state_detail") != null) {
			isBoxStateDetail = getIntent().getStringExtra("is_box_state_detail");
		}else {
			isBoxStateDetail = "0";
		}
		//门店id为空时使用默认门店
		if (shop_id == null || shop_id.equals("")) {
			shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
			tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
		} else {
			// A shop passed in by the caller shows its own name; otherwise the stored default shop
			// name is used.
			tv_merchant.setText(getIntent().getStringExtra("shop"));
		}
		uid = getIntent().getStringExtra("uid");
		admin_name = getIntent().getStringExtra("admin_name");
		// The cart popup must exist before any data path reaches setEmptyView, which checks
		// pw_cart.isShowing().
		initCartPw();
		initDialog();
		// First load shows a blocking progress dialog; setTypeView dismisses it after both
		// requests finish.
		initSendData(true);
	}

	/**
	 * Starts both requests; isShow is false on reloads from onActivityResult, so no progress
	 * dialog is opened then, though setTypeView still calls the dismiss.
	 */
	private void initSendData(boolean isShow) {
		if(isShow) {
			showDialogNoDismiss();
		}
		loadGoods();//加载商品
		loadPackageData();//加载套餐
	}

	/**
	 * Builds the count dialog once; its OK and cancel buttons route to onClick through R.id.tv_oks
	 * and R.id.tv_cancel.
	 */
	private void initDialog() {
		View inflate = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
		inflate.findViewById(R.id.tv_oks).setOnClickListener(this);
		inflate.findViewById(R.id.tv_cancel).setOnClickListener(this);
		((TextView) inflate.findViewById(R.id.tv_alert)).setText("赠送数量");
		et_goods_num = (EditText) inflate.findViewById(R.id.et_goods_num);
		et_goods_num.setHint("请输入赠送数量");
		et_goods_num.setInputType(InputType.TYPE_CLASS_NUMBER);//就是只显示数字键盘
		goods_num_dialog = new Dialog_view(this, inflate, R.style.dialog);
	}

	/**
	 * Builds the cart popup at half the screen height and wires the cart adapter's add, subtract
	 * and edit callbacks to the shared row-index fields.
	 */
	private void initCartPw() {
		ColorDrawable cd = new ColorDrawable(0x0000000000);
		View view = View.inflate(this, R.layout.layout_pw_cart, null);
		lv_cart_goods = (ListView) view.findViewById(R.id.lv_cart_goods);
		view.findViewById(R.id.tv_clear).setOnClickListener(this);
		view.findViewById(R.id.ll_pw).setOnClickListener(this);
		cartAdapter = new GoodsCartAdapter(GoodsSendActivity.this, select_goods);
		// While the popup is open, getClickGoods resolves goods_pos against select_goods, so only
		// the cart index is stored here.
		cartAdapter.setOnAddClickListener(new AdapterItemClickInterface() {
			@Override
			public void click(View action, int position) {
				action_view = action;
				goods_pos = position;
				showTasteDialog();
			}
		});
		cartAdapter.setOnGetDateListener(new GoodsCartAdapter.OnGoodsAddSubListener() {
			@Override
			public void setGoodsCount(String id, int goods_type, int num, int position) {
				// Subtracting from the cart first undoes the row's most recent taste, then
				// checkCardGoods brings category quotas and totals in line.
				subTaste(select_goods.get(position).getTaste_list_his(), select_goods.get(position).getTaste_list());
				checkCardGoods(id, goods_type, num);
			}
		});
		cartAdapter.setOnGoodsNumEditListener(new GoodsCartAdapter.OnGoodsNumEditListener() {
			@Override
			public void showEdit(int position) {
				et_goods_num.setText("" + select_goods.get(position).getGoods_count());
				goods_pos = position;
				// Type 4 makes the OK handler apply the typed count to
				// select_goods.get(goods_pos).
				setNumType = 4;
				showNumEdit();
			}
		});
		lv_cart_goods.setAdapter(cartAdapter);
		// Focusable so a touch outside the popup dismisses it, which then hides the dim overlay.
		pw_cart = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(this) / 2, true);
		pw_cart.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				v_dark.setVisibility(View.GONE);
			}
		});
		pw_cart.setBackgroundDrawable(cd);
		pw_cart.setTouchable(true);
		pw_cart.setFocusable(true);
		pw_cart.setOutsideTouchable(true);
		pw_cart.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	//添加商品时，同步左侧商品数量
	private void checkCardGoods(String id, int goods_type, int goods_count) {
		for (DataArrayBean typeItem : typeItems) {
			for (RowsBean goods : typeItem.getGoods_info()) {
				if (goods.getId().equals(id) && goods_type != 0) {
					int increase = goods_count - goods.getGoods_count();
					if (goods.getQuantity_left() != -1 && typeItem.getType_quantity() != -1) {
						//赠送数量不足时，在左侧该分类下的所有商品也不足
						typeItem.setType_quantity(typeItem.getType_quantity() + increase);
						setGoodsTypeNum(typeItem.getGoods_info(), typeItem.getType_quantity(), id, goods_type, increase);
					}
					// The break leaves only the inner loop, so later categories are still scanned.
					break;
				}
			}
		}
		goodsAddAdapter.notifyDataSetChanged();
		typeSelectAdapter.notifyDataSetChanged();
		goodsPackageAdapter.notifyDataSetChanged();
		searchAdapter.notifyDataSetChanged();
		// Recomputes totals from select_goods without rebuilding it, so a row just removed by the
		// caller stays removed.
		countCardGoodsNum();//合计商品数据
	}


	//加载商品列表
	private void loadGoods() {
		// Loads goods categories; the server's response decides the shop name and id, which
		// replace the ones passed in.
		CommonRequest.request(this, ReqJsonCreate.getPresentGoodsList(this, shop_id, uid),
				false, new ResponseHandler() {
			@Override
			public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
				tv_merchant.setVisibility(View.VISIBLE);
				tv_merchant.setText(responseBean.getShop_name());
				shop_id = responseBean.getShop_id();
				DataArrayResponse goodsResponse = new Gson().fromJson(result, DataArrayResponse.class);
				if (goodsResponse.getResponse().getData() == null || goodsResponse.getResponse().getData().size() == 0) {
					showToast(R.string.no_anymore);
				} else {
					// Appends rather than replaces; callers that reload clear items first.
					items.addAll(goodsResponse.getResponse().getData());
					if(!isPackagesShow){
						//套餐未展示时，默认选中第一个商品类型
						items.get(0).setSelect(true);
					}
				}

				//赠送商品列表
				goodsAddAdapter.notifyDataSetChanged();//先刷新数据，再执行选中操作
				// selector gets the cumulative flat end position of each group, counting one
				// header per group plus its children; groups of sizes 3 and 2 give [4, 7], which
				// getGroupPos uses while scrolling.
				int item = 0;
				selector.clear();
				for (int i = 0; i < items.size(); i++) { //展开所有列表，让选中效果滚到监听内实现
					// Every group is expanded so the flat positions in the list match the selector
					// counts.
					elv_goods.expandGroup(i);
					item += items.get(i).getGoods_info().size() + 1;
					selector.add(item);
					// Snapshots the starting quotas so the cart-clear action can restore them.
					items.get(i).setDefault_type_quantity(items.get(i).getType_quantity());
					for (RowsBean goods : items.get(i).getGoods_info()) {
						goods.setDefault_quantity_left(goods.getQuantity_left());
					}
				}
			}

			@Override
			public void onFailure(String error_msg) {
				tv_merchant.setVisibility(View.GONE);
			}

			@Override
			public void onFinish() {
				if (items.size() != 0 && items != null) {
					mFl.setVisibility(View.VISIBLE);
				}
				// Runs from onFinish, so a failed goods request still counts toward the
				// two-request gate.
				setTypeView();
			}
		});
	}

	/**
	 * Called once by each request; the second call rebuilds typeItems with package categories
	 * first and goods categories after. This ordering is why goods positions in lv_type are offset
	 * by packages.size().
	 */
	private void setTypeView() {
		reqCount++;
		if (reqCount == 2) {
			typeItems.clear();
			setPackageData();//把套餐按照商品类型一一对应放置
			typeItems.addAll(items);
			typeSelectAdapter.notifyDataSetChanged();
			//套餐列表展示时，typeSelectAdapter的选择位置和套餐列表是同步的
			if (isPackagesShow && packages.size() != 0) {
				selectPackageData(0);
				typeSelectAdapter.changeStatus(0);
			}
			reqCount = 0;
			dissmissProDialog();
		}
	}

	//加载商品套餐列表
	private void loadPackageData() {
		// Loads package categories; packages and show_package are emptied before refilling, so
		// stale rows never mix with fresh ones.
		CommonRequest.request(this, ReqJsonCreate.getPresentPackageList(this, shop_id, uid),
				false, new ResponseHandler() {
			@Override
			public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
				//套餐列表
				DataObjBean dataObjBean = new Gson().fromJson(result, DataObjectResponse.class).getResponse().getData();
				packages.clear();//重新加载前先清空
				show_package.clear();
				if (dataObjBean.getRows() == null || dataObjBean.getRows().size() == 0) {
					showToast("暂无更多商品套餐");
				} else {
					packages.addAll(dataObjBean.getRows());
				}
			}

			@Override
			public void onFinish() {
				// A failed package request still advances reqCount through onFinish, so the goods
				// list can still appear.
				setTypeView();
			}

			@Override
			public void onFailure(String error_msg) {

			}
		});
	}

	//将套餐放入左侧展示的同一列表中
	private void setPackageData() {
		for (RowsBean pack : packages) {
			DataArrayBean type = new DataArrayBean();
			type.setWare_type(pack.getWare_type());
			type.setGoods_type_name(pack.getWare_type_name());
			type.setType_quantity(StringUtil.parseInt(pack.getType_quantity()));
			type.setDefault_type_quantity(StringUtil.parseInt(pack.getType_quantity()));
			for (RowsBean rowsBean : pack.getGoods_info()) {
				// The default is taken before any capping below, so a clear restores an unlimited
				// row to -1.
				rowsBean.setDefault_quantity_left(rowsBean.getQuantity_left());
				//套餐里的商品数量和套餐类型数量相关，由套餐类型决定赠送数量
				if (rowsBean.getQuantity_left() == -1 && type.getType_quantity() != -1) {
					rowsBean.setQuantity_left(type.getType_quantity());
				}
			}
			type.setGoods_info(pack.getGoods_info());
			typeItems.add(type);
		}
	}

	//设置套餐剩余赠送
	private void setPacLeft() {
		// Header reads name(package count) plus the remaining quota, or the unlimited text when
		// pac_left is -1.
		tv_pac_left_num.setVisibility(View.VISIBLE);
		if (pac_left == -1) {
			tv_pac_left_num.setText(pac_name + "(" + pac_size + ")  " + "剩余赠送数量（不限制）");
		} else {
			tv_pac_left_num.setText(pac_name + "(" + pac_size + ")  " + "剩余赠送数量（" + pac_left + "）");
		}
	}

	/**
	 * Looks up the views, builds the four list adapters and connects their callbacks to the shared
	 * state fields.
	 */
	private void initView() {
		mFl = (FrameLayout) findViewById(R.id.fl);
		lv_package = (ListView) findViewById(R.id.lv_goods);

		View head = View.inflate(this, R.layout.activity_goods_list_head, null);
		tv_pac_left_num = (TextView) head.findViewById(R.id.tv_type);

		// The header view is added before setAdapter, as older ListView versions require.
		lv_package.addHeaderView(head);
		//套餐列表
		goodsPackageAdapter = new GoodsPackageAdapter(GoodsSendActivity.this, show_package);
		goodsPackageAdapter.setSend(true);
		goodsPackageAdapter.setAddInterface(new AdapterItemClickInterface() {
			@Override
			public void click(View action, int position) {
				// A plain tap adds exactly one, so any leftover exact count from the number dialog
				// is discarded.
				setNum = -1;//点击添加时重置setNum
				goods_pos = position;
				action_view = action;
				showTasteDialog();
			}
		});
		goodsPackageAdapter.setOnGoodsAddSubListener(new GoodsPackageAdapter.OnGoodsAddSubListener() {
			@Override
			public void setGoodsCount(int position) {
				// A package subtract returns one unit to the quotas, undoes the last taste of each
				// component, then rebuilds the cart and totals.
				setPackageSendNum(position, 1);
				setPacTasteSub(position);
				setSelectView();
			}
		});
		goodsPackageAdapter.setOnGoodsNumEditListener(new GoodsPackageAdapter.OnGoodsNumEditListener() {
			@Override
			public void showEdit(int position) {
				et_goods_num.setText("" + show_package.get(position).getGoods_count());
				goods_pos = position;
				// Type 2 makes the OK handler apply the count to show_package.get(goods_pos).
				setNumType = 2;
				showNumEdit();
			}
		});
		lv_package.setAdapter(goodsPackageAdapter);

		v_dark = findViewById(R.id.v_dark);
		// Main-thread handler used for delayed animation steps.
		mHandler = new Handler(getMainLooper());
		anim_mask_layout = (ViewGroup) findViewById(R.id.ll_root);
		imgCart = (ImageView) findViewById(R.id.iv_cart);
		imgCart.setOnClickListener(this);

		tv_merchant = (TextView) findViewById(R.id.tv_merchant);
		mLlChooseMerchant = (LinearLayout) findViewById(R.id.ll_choose_merchant);
		mLlChooseMerchant.setOnClickListener(this);

		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_money_original = (TextView) findViewById(R.id.tv_money_original);
		// The original price is shown struck through beside the give-away price.
		tv_money_original.getPaint().setFlags(tv_money_original.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_money_unit = (TextView) findViewById(R.id.tv_money_unit);
		tv_send.setOnClickListener(this);
		// Send stays disabled until setGoodsCountView finds a positive count.
		tv_send.setEnabled(false);

		lv_type = (ListView) findViewById(R.id.lv_type);
		elv_goods = (ExpandableListView) findViewById(R.id.elv_goods);
		typeSelectAdapter = new GoodsTypeSelectAdapter(GoodsSendActivity.this, typeItems);
		goodsAddAdapter = new GoodsAddAdapter(GoodsSendActivity.this, items, typeSelectAdapter);
		elv_goods.setGroupIndicator(null);
		lv_type.setAdapter(typeSelectAdapter);
		elv_goods.setAdapter(goodsAddAdapter);
		// Consuming group clicks keeps every group expanded, which the selector positions depend
		// on.
		elv_goods.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

		//左侧商品类型选择
		lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Leaving package mode restores the goods hint and list.
				if (isPackagesShow) {
					et_search.setHint("请输入商品名称");
					elv_goods.setVisibility(View.VISIBLE);
					lv_package.setVisibility(View.GONE);
					elv_goods.requestFocus();
					isPackagesShow = false;
					isGoodsSearch = false;
				}

				if (!et_search.getText().toString().equals("")) {
					// isHandSet makes afterTextChanged skip the search that clearing the box would
					// otherwise trigger.
					isHandSet = true;
					et_search.setText("");
					lv_search_goods.setVisibility(View.GONE);
					isGoodsSearch = false;
				}

				typeSelectAdapter.changeStatus(position);

				//按类型展开
				if (typeItems.get(position).getGoods_type() != 0) {
					//选择商品类型时，跳转到指定的位置，先展开
					elv_goods.setSelectedGroup(position - packages.size());
				} else {
					selectPackageData(position);
				}
			}
		});
		goodsAddAdapter.setOnGoodsAddListener(new GoodsAddAdapter.OnGoodsAddListener() {
			@Override
			public void setAddClick(View action, int par_pos, int pos) {
				setNum = -1;//点击添加时重置setNum
				parent_pos = par_pos;
				goods_pos = pos;
				action_view = action;
				showTasteDialog();
			}
		});
		goodsAddAdapter.setOnGoodsSubListener(new GoodsAddAdapter.OnGoodsSubListener() {
			@Override
			public void setGoodsCount(int parent_pos, int pos) {
				subTaste(items.get(parent_pos).getGoods_info().get(pos).getTaste_list_his(),
						items.get(parent_pos).getGoods_info().get(pos).getTaste_list());
				setSelectView();
			}
		});
		goodsAddAdapter.setOnGoodsNumEditListener(new GoodsAddAdapter.OnGoodsNumEditListener() {
			@Override
			public void showEdit(int parent_pos, int pos) {
				et_goods_num.setText("" + items.get(parent_pos).getGoods_info().get(pos).getGoods_count());
				GoodsSendActivity.this.parent_pos = parent_pos;
				goods_pos = pos;
				setNumType = 1;
				showNumEdit();
			}
		});
		// Highlights the category of the top visible row, but only while the user drags or flings.
		// Programmatic jumps from setSelectedGroup therefore do not move the highlight.
		elv_goods.setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean isScroll;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				isScroll = scrollState == SCROLL_STATE_TOUCH_SCROLL
						|| scrollState == SCROLL_STATE_FLING;
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (isScroll) {
					// Converts the flat first visible position into a typeItems index, package
					// offset included.
					int groupPos = getGroupPos(firstVisibleItem);
					typeSelectAdapter.changeStatus(groupPos);
				}
			}
		});

		//初始化搜索商品
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);//设置搜索button显示
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int id, KeyEvent event) {
				// Searches on the keyboard's search action, the search key, or an Enter key-down;
				// the action-up of Enter is ignored so one press searches once.
				if ((id == EditorInfo.IME_ACTION_SEARCH)
						|| ((event != null)
						&& (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH))
						|| ((event != null)
						&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)// 键盘的enter键
						&& (event.getAction() == KeyEvent.ACTION_DOWN))) {
					doSearch();
					return true;
				}
				return false;
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The flag is consumed by the first text change after it is set, so a set-by-code
				// change skips exactly one search.
				if (isHandSet) {
					isHandSet = false;
					return;
				}
				doSearch();
			}
		});
		lv_search_goods = (ListView) findViewById(R.id.lv_search_goods);
		searchAdapter = new GoodsSearchAdapter(GoodsSendActivity.this, search_goods);
		// Search-list add: goods_pos indexes search_goods, which getClickGoods uses while
		// isGoodsSearch is true.
		searchAdapter.setOnGoodsAddListener(new GoodsSearchAdapter.OnGoodsAddListener() {
			@Override
			public void setGoodsCount(View action, int position) {
				action_view = action;
				goods_pos = position;
				showTasteDialog();
			}
		});
		searchAdapter.setOnGoodsSubListener(new GoodsSearchAdapter.OnGoodsAddSubListener() {
			@Override
			public void setGoodsCount(String id, int goods_type, int num, int position) {
				// Undoes the last taste, then finds the matching goods row in items and moves its
				// category quota by num minus that row's current count, as checkCardGoods does.
				// The package adapter is not refreshed on this path.
				subTaste(search_goods.get(position).getTaste_list_his(), search_goods.get(position).getTaste_list());
				for (DataArrayBean typeItem : items) {
					for (RowsBean goods : typeItem.getGoods_info()) {
						if (goods.getId().equals(id) && goods_type != 0) {
							int increase = num - goods.getGoods_count();
							if (goods.getQuantity_left() != -1 && typeItem.getType_quantity() != -1) {
								//赠送数量不足时，在左侧该分类下的所有商品也不足
								typeItem.setType_quantity(typeItem.getType_quantity() + increase);
								setGoodsTypeNum(typeItem.getGoods_info(), typeItem.getType_quantity(), id, goods_type, increase);
							}
							break;
						}
					}
				}
				goodsAddAdapter.notifyDataSetChanged();
				typeSelectAdapter.notifyDataSetChanged();
				setSelectView();
			}
		});
		searchAdapter.setOnGoodsNumEditListener(new GoodsSearchAdapter.OnGoodsNumEditListener() {
			@Override
			public void showEdit(int position) {
				et_goods_num.setText("" + search_goods.get(position).getGoods_count());
				goods_pos = position;
				// Type 3 makes the OK handler apply the count to search_goods.get(goods_pos).
				setNumType = 3;
				showNumEdit();
			}
		});
		lv_search_goods.setAdapter(searchAdapter);
	}

	/**
	 * Shows one package category in the right-hand list, switching into package mode on first use.
	 * Its remaining quota, default quota, name and size are read from typeItems, where
	 * synchPackageType keeps the quota current.
	 */
	private void selectPackageData(int position) {
		List<RowsBean> data = typeItems.get(position).getGoods_info();
		if (!isPackagesShow) {
			elv_goods.setVisibility(View.GONE);
			lv_package.setVisibility(View.VISIBLE);
			lv_search_goods.setVisibility(View.GONE);
			isPackagesShow = true;
			// The flag must be set before setText so clearing the box does not run a goods search.
			isHandSet = true;
			et_search.setText("");
			et_search.setHint("请输入商品套餐名称");
			isGoodsSearch = false;
		}

		pac_left = typeItems.get(position).getType_quantity();
		default_pac_left = typeItems.get(position).getDefault_type_quantity();
		pac_name = typeItems.get(position).getGoods_type_name();
		pac_size = typeItems.get(position).getGoods_info().size();
		setPacLeft();
		if (show_package.size() != 0) {
			show_package.clear();
		}
		if (data == null || data.size() == 0) {
			goodsPackageAdapter.notifyDataSetChanged();
		} else {
			// The list elements are the same objects as the category's rows, so counts changed
			// through show_package also change typeItems.
			show_package.addAll(data);
			goodsPackageAdapter.notifyDataSetChanged();
			typeSelectAdapter.notifyDataSetChanged();
		}
	}

	//改变套餐一共赠送的数量
	private void setPackageSendNum(int position, int num) {
		if (show_package.get(position).getQuantity_left() != -1) {
			show_package.get(position).setQuantity_left(show_package.get(position).getQuantity_left() + num);
		}
		if (pac_left != -1 && pac_left + num <= default_pac_left) {
			pac_left += num;
			setPacLeft();
			setPackageGoodsTypeNum(position, num);
		}
		// The category entry is updated even when the branch above was skipped, so it always
		// mirrors pac_left.
		synchPackageType(show_package.get(position));
	}

	//套餐添加时，同步该商品所属的类型中的剩余数量
	private void synchPackageType(RowsBean pack) {
		for (DataArrayBean item : typeItems) {
			if (StringUtil.equalString(item.getWare_type(), pack.getWare_type())) {
				item.setType_quantity(pac_left);
				break;
			}
		}
	}

	//执行搜索操作
	private void doSearch() {
		if (isPackagesShow) {
			show_package.clear();
			if (et_search.getText().toString().equals("")) {
				if (packages.size() != 0) {
					selectPackageData(0);
					typeSelectAdapter.changeStatus(0);
				}
				return;
			}
			//遍历搜索
			for (int i = 0; i < packages.size(); i++) {
				show_package.addAll(LocalGroupSearch.searchGroup(et_search.getText().toString(), packages.get(i).getGoods_info()));
			}
			typeSelectAdapter.setNoChoose();
			//让套餐赠送剩余的提示不显示
			tv_pac_left_num.setVisibility(View.GONE);
			goodsPackageAdapter.notifyDataSetChanged();
			isGoodsSearch = false;
		} else {
			if (et_search.getText().toString().equals("")) {
				//搜索内容为空
				lv_search_goods.setVisibility(View.GONE);
				elv_goods.setVisibility(View.VISIBLE);
				isGoodsSearch = false;
			} else {
				search_goods.clear();
				for (int i = 0; i < items.size(); i++) {
					//遍历搜索
					search_goods.addAll(LocalGroupSearch.searchGroup(et_search.getText().toString(), items.get(i).getGoods_info()));
				}
				lv_search_goods.setVisibility(View.VISIBLE);
				elv_goods.setVisibility(View.GONE);
				searchAdapter.notifyDataSetChanged();
				typeSelectAdapter.setNoChoose();//搜索到列表的时候，让左侧类型列表都不选择
				isGoodsSearch = true;
			}
		}
	}

	private void showNumEdit() {
		goods_num_dialog.show();
		// Selecting the old value lets typing replace it directly.
		et_goods_num.selectAll();//让之前的值全部被选择
		goods_num_dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);//弹出键盘
	}

	/**
	 * setNum goes back to -1 only when the dialog was open, so the next plain tap adds one again.
	 */
	private void dismissNumEdit() {
		if (goods_num_dialog.isShowing()) {
			goods_num_dialog.dismiss();
			setNum = -1;
		}
	}

	//合计购物车中商品
	private void countCardGoodsNum() {
		int goods_count = 0;
		double money = 0;
		double original_money = 0;
		for (int i = 0; i < select_goods.size(); i++) {
			int count = select_goods.get(i).getGoods_count();
			goods_count += count;
			if (select_goods.get(i).getGoods_type() == 0) {
				//套餐计算价格
				money += count * PriceUtils.getDouble(select_goods.get(i).getActual_price());//赠送价
				original_money += count * PriceUtils.getDouble(select_goods.get(i).getPrice());//售价
			} else {
				//商品计算价格
				money += count * PriceUtils.getDouble(select_goods.get(i).getDiscount_price());
				original_money += count * PriceUtils.getDouble(select_goods.get(i).getCost_price());
			}
		}
		setGoodsCountView(goods_count, money, original_money);
	}

	//设置选择的商品
	private void setSelectView() {
		select_goods.clear();
		int goods_count = 0;
		double money = 0;
		double original_money = 0;
		for (DataArrayBean item : typeItems) {
			for (RowsBean rowsBean : item.getGoods_info()) {
				int count = rowsBean.getGoods_count();
				goods_count += count;
				if (item.getGoods_type() == 0) {
					//套餐计算价格
					money += count * StringUtil.parseDouble(rowsBean.getActual_price());
					original_money += count * StringUtil.parseDouble(rowsBean.getPrice());
				} else {
					//商品计算价格
					money += count * StringUtil.parseDouble(rowsBean.getDiscount_price());
					original_money += count * StringUtil.parseDouble(rowsBean.getCost_price());
				}
				if (count != 0) {
					select_goods.add(rowsBean);
				}
			}
		}
		cartAdapter.notifyDataSetChanged();
		setGoodsCountView(goods_count, money, original_money);
	}

	//合计数据后设置显示
	private void setGoodsCountView(int goods_count, double money, double original_money) {
		initMsgNum(goods_count, tv_num);
		if (goods_count > 0) {
			tv_money_original.setVisibility(View.VISIBLE);
			tv_money.setVisibility(View.VISIBLE);
			tv_money_unit.setVisibility(View.VISIBLE);
			tv_money.setText(PriceUtils.format2Bit(money));
			this.original_money = PriceUtils.format2Bit(original_money);
			tv_money_original.setText(PriceUtils.format2BitRMB(this.original_money));
			tv_send.setBackgroundResource(R.color.colorAccent);
			imgCart.setImageResource(R.mipmap.ic_goods_send_cart);
			tv_send.setEnabled(true);
		} else {
			setEmptyView();
		}
	}

	/**
	 * Returns the typeItems index of the group containing a flat list position. With selector [4,
	 * 7] and 2 packages, position 5 is below 7 at x = 1 and gives 3. Positions at or past the last
	 * end give packages.size(), the first goods category.
	 */
	private int getGroupPos(int pos) {
		int count = selector.size();//count是记录每组的长度的总数组(因为有分类，每个分类下的集合叠加起来的总和)
		for (int x = 0; x < count; x++) {
			if (pos < selector.get(x)) {
				return x + packages.size();//返回组的x + packages.size()(packages.size()类型相当于一组)
			}
		}
		return packages.size();//如果没有返回这里,也就是有可能是在最后一组
	}

	//没有选择商品时的显示
	private void setEmptyView() {
		tv_money.setVisibility(View.INVISIBLE);
		tv_money_original.setVisibility(View.INVISIBLE);
		tv_money_unit.setVisibility(View.INVISIBLE);
		tv_send.setBackgroundResource(R.color.btn_disable);
		tv_send.setEnabled(false);
		imgCart.setImageResource(R.mipmap.ic_goods_send_cart_gray);
		if (pw_cart.isShowing()) {
			pw_cart.dismiss();
		}
	}

	/**
	 * Badge sizing: 1 to 9 uses the small dot, 10 to 99 the middle width, 100 and above the long
	 * width; zero or negative hides the badge. The text is set in every case.
	 */
	private void initMsgNum(int cart_num, TextView msg) {
		if (cart_num < 10 && cart_num > 0) {
			msg.setBackgroundResource(R.drawable.shape_red_dot);
			msg.setVisibility(View.VISIBLE);
			msg.getLayoutParams().width = (int) getResources().getDimension(R.dimen.num_dot_size);
		} else if (cart_num >= 10 && cart_num <= 99) {
			msg.setBackgroundResource(R.drawable.shape_red_dot2);
			msg.setVisibility(View.VISIBLE);
			msg.getLayoutParams().width = (int) getResources().getDimension(R.dimen.num_dot_wide_middle);
		} else if (cart_num >= 100) {
			msg.setBackgroundResource(R.drawable.shape_red_dot2);
			msg.setVisibility(View.VISIBLE);
			msg.getLayoutParams().width = (int) getResources().getDimension(R.dimen.num_dot_wide_long);
		} else {
			msg.setVisibility(View.GONE);
		}
		msg.setText("" + cart_num);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		//购物车弹窗
		if (i == R.id.iv_cart) {
			// Opens only for a non-empty cart, offset 50dp plus any navigation bar height so it
			// sits above the bottom bar.
			if (select_goods.size() > 0) {
				int bottom = ScreenUtils.dp2px(this, 50);
				if (ScreenUtils.checkDeviceHasNavigationBar(this)) {
					bottom += ScreenUtils.getNavigationBarHeight(this);
				}
				pw_cart.showAtLocation(v, Gravity.BOTTOM, 0, bottom);
				v_dark.setVisibility(View.VISIBLE);
				cartAdapter.notifyDataSetChanged();
			}

		} else if (i == R.id.ll_choose_merchant) {
			// Shop selection is locked when the caller passed is_box_state_detail "1".
			if (isBoxStateDetail.equals("1")) {
				return;
			}

			Intent intent = new Intent(GoodsSendActivity.this, MerchantChooseActivity.class);
			intent.putExtra("type", true);
			intent.putExtra("no_all", true);
			// Request code 1 is handled in onActivityResult by switching shop and reloading.
			startActivityForResult(intent, 1);

		} else if (i == R.id.ll_pw) {
			pw_cart.dismiss();

		} else if (i == R.id.tv_cancel) {
			dismissNumEdit();

		} else if (i == R.id.tv_clear) {
			//清空购物车，并还原各商品的数量和口味
			select_goods.clear();
			for (DataArrayBean item : typeItems) {
				item.setType_quantity(item.getDefault_type_quantity());
				for (RowsBean goods : item.getGoods_info()) {
					goods.setGoods_count(0);
					goods.setQuantity_left(goods.getDefault_quantity_left());
					if (goods.getTaste_list_his() != null && goods.getTaste_list_his().size() != 0) {
						goods.getTaste_list_his().clear();
					}
					if (goods.getTaste_list() != null && goods.getTaste_list().size() != 0) {
						for (TasteBean tasteBean : goods.getTaste_list()) {
							tasteBean.setQuantity(0);
						}
					}
				}
			}
			goodsPackageAdapter.notifyDataSetChanged();
			cartAdapter.notifyDataSetChanged();
			goodsAddAdapter.notifyDataSetChanged();
			typeSelectAdapter.notifyDataSetChanged();
			setEmptyView();
			tv_num.setVisibility(View.GONE);

		} else if (i == R.id.tv_oks) {
			if (et_goods_num.getText().toString().equals("")) {
				showToast("请输入商品数量~");
				return;
			}

			// setNumType records which list the edit came from, so goods_pos is read against the
			// right list.
			switch (setNumType) {
				case 1:
					setGoodsNumSet(items.get(parent_pos).getGoods_info().get(goods_pos));
					break;
				case 2:
					setGoodsNumSet(show_package.get(goods_pos));
					break;
				case 3:
					setGoodsNumSet(search_goods.get(goods_pos));
					break;
				case 4:
					setGoodsNumSet(select_goods.get(goods_pos));
					break;
			}

		} else if (i == R.id.tv_send) {
			if (select_goods.size() < 0) {
				showToast("请选择要赠送的商品");
				return;
			}
			// A send needs a shop id, which loadGoods normally fills from the server response.
			if (shop_id == null || shop_id.equals("")) {
				showToast("门店id有误");
				return;
			}
			gotoSend();
		}
	}

	/**
	 * Rejects a typed count above the row's quota plus what it already holds, since the current
	 * count was already taken from the quota; left 3 and count 2 allow up to 5, so 6 is refused. A
	 * typed zero skips the taste dialog and clears the row's tastes.
	 */
	private void setGoodsNumSet(RowsBean goods_info) {
		if (goods_info.getQuantity_left() != -1 &&
				PriceUtils.getDouble(et_goods_num.getText().toString()) > goods_info.getQuantity_left() + goods_info.getGoods_count()) {
			showToast("赠送数量不足~");
			return;
		}
		try {
			// A value that passes the numeric comparison but is not a whole number fails here and
			// shows the prompt again.
			setNum = Integer.parseInt(et_goods_num.getText().toString());
		} catch (NumberFormatException e) {
			showToast("请输入商品数量~");
			return;
		}
		if (setNum == 0) {
			initNumSetTaste(goods_info);
			dialogGoodsAdd(null);
		} else {
			showTasteDialog();
		}
	}

	/**
	 * Passes the cart as JSON plus the shop, totals and room data; the total is read back from the
	 * displayed money text.
	 */
	private void gotoSend() {
		Intent intent = new Intent(GoodsSendActivity.this, GoodsSendConfirmActivity.class);
		intent.putExtra("goods", new Gson().toJson(select_goods));
		intent.putExtra("shop_id", shop_id);
		intent.putExtra("uid", uid);
		intent.putExtra("admin_name", admin_name);
		intent.putExtra("total", tv_money.getText().toString());
		intent.putExtra("total_original", original_money);
		intent.putExtra("room_id", room_id);
		intent.putExtra("room_name", room_name);
		startActivityForResult(intent, SEND_SUCCESS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:
				if (data != null) {
					shop_id = data.getStringExtra("shop_id");
					tv_merchant.setText(data.getStringExtra("shop"));
					items.clear();
					goodsAddAdapter.notifyDataSetChanged();
					initSendData(false);
					select_goods.clear();
					cartAdapter.notifyDataSetChanged();
					setEmptyView();
					tv_num.setVisibility(View.GONE);
				}
				break;

			case SEND_SUCCESS: //直接返回赠送页
				if (data != null) {
					items.clear();
					initSendData(false);
					select_goods.clear();
					cartAdapter.notifyDataSetChanged();
					setEmptyView();
					tv_num.setVisibility(View.GONE);
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//商品规格选择
	public void showTasteDialog() {
		RowsBean taste_goods = getClickGoods();
		//商品口味，未请求过的先请求
		if (!taste_goods.isReqed()) {
			StringBuilder goods_ids = new StringBuilder();
			if (taste_goods.getGoods_type() == 0) {
				//商品口味，套餐需要遍历
				for (RowsBean goods : taste_goods.getGoods()) {
					goods_ids.append(goods.getId()).append(",");
				}
				if (goods_ids.length() != 0) {
					goods_ids.deleteCharAt(goods_ids.length() - 1);
				}
			} else {
				//商品口味，商品id请求
				goods_ids.append(taste_goods.getId());
			}
			loadGoodsTaste(goods_ids.toString());
		} else {
			//如果请求过，则直接显示口味选择
			boolean have_taste = false;
			if (taste_goods.getGoods_type() == 0) {
				//套餐判断有无口味
				for (RowsBean rowsBean : taste_goods.getGoods()) {
					if (rowsBean.getTaste_list() != null && rowsBean.getTaste_list().size() != 0) {
						have_taste = true;
						break;
					}
				}
			} else {
				if (taste_goods.getTaste_list() != null && taste_goods.getTaste_list().size() != 0) {
					have_taste = true;
				}
			}
			if (have_taste) {
				GoodsTasteDialogFragment dialogFragment = new GoodsTasteDialogFragment();
				taste_goods.setNeed_num(setNum);
				dialogFragment.show(getSupportFragmentManager(), new Gson().toJson(taste_goods));
			} else {
				dialogGoodsAdd(null);
			}
		}
	}

	/**
	 * Resolution order is cart popup, then package view, then goods list, then search list; it
	 * must match the list in which goods_pos and parent_pos were recorded.
	 */
	private RowsBean getClickGoods() {
		return pw_cart.isShowing() ? select_goods.get(goods_pos) :
				isPackagesShow ? show_package.get(goods_pos) :
						!isGoodsSearch ? items.get(parent_pos).getGoods_info().get(goods_pos) :
								search_goods.get(goods_pos);
	}

	//获取商品口味
	private void loadGoodsTaste(final String id) {
		CommonRequest.request(this, ReqJsonCreate.getGoodsTaste(this, id),
				true, new ResponseHandler() {
			@Override
			public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
				DataArrayResponse tasteList = new Gson().fromJson(result, DataArrayResponse.class);
				List<DataArrayBean> data = new ArrayList<>();
				if (tasteList.getResponse().getData() != null
						&& tasteList.getResponse().getData().size() != 0) {
					data.addAll(tasteList.getResponse().getData());
				}
				// With no tastes the add happens at once and the row is marked as fetched, so
				// later taps skip the request.
				if (data.size() == 0) {
					//无口味时，也标记商品为已请求过
					dialogGoodsAdd(null);
					if (pw_cart.isShowing()) {
						select_goods.get(goods_pos).setReqed(true);
					} else {
						if (isPackagesShow) {
							show_package.get(goods_pos).setReqed(true);
						} else {
							if (isGoodsSearch) {
								search_goods.get(goods_pos).setReqed(true);
							} else {
								items.get(parent_pos).getGoods_info().get(goods_pos).setReqed(true);
							}
						}
					}
					return;
				} else {
					for (DataArrayBean goodsFlavors : data) {
						List<TasteBean> tastes = new ArrayList<>();
						//将商品的口味设置给临时口味集合
						for (String taste : goodsFlavors.getFlavors_arr()) {
							TasteBean bean = new TasteBean();
							bean.setFlavor(taste);
							tastes.add(bean);
						}
						//默认选择第一个
						if (tastes.size() != 0) {
							tastes.get(0).setSelect(true);
						}
						//将口味集合赋给返回的数据
						goodsFlavors.setTaste_list(tastes);
					}
				}

				if (pw_cart.isShowing()) {
					//匹配到相同商品时设置口味
					if (select_goods.get(goods_pos).getGoods_type() == 0) {
						for (DataArrayBean goods : data) {
							for (RowsBean rowsBean : select_goods.get(goods_pos).getGoods()) {
								// Package components get their tastes by matching
								// merchant_goods_id to the component id; each matched component
								// defaults to its first flavor.
								if (goods.getMerchant_goods_id().equals(rowsBean.getId())) {
									rowsBean.setTaste_list(goods.getTaste_list());
									if (rowsBean.getTaste_list() != null
											&& rowsBean.getTaste_list().size() != 0) {
										rowsBean.setFlavor(rowsBean.getTaste_list().get(0).getFlavor());
									}
									break;
								}
							}
						}
					} else {
						// A single goods row takes the first result's tastes.
						select_goods.get(goods_pos).setTaste_list(data.get(0).getTaste_list());
						if (select_goods.get(goods_pos).getTaste_list() != null
								&& select_goods.get(goods_pos).getTaste_list().size() != 0) {
							select_goods.get(goods_pos).setFlavor(select_goods.get(goods_pos)
									.getTaste_list().get(0).getFlavor());
						}
					}
					select_goods.get(goods_pos).setReqed(true);
				} else if (isPackagesShow) {
					//匹配到相同商品时设置口味
					for (DataArrayBean goods : data) {
						for (RowsBean rowsBean : show_package.get(goods_pos).getGoods()) {
							if (goods.getMerchant_goods_id().equals(rowsBean.getId())) {
								rowsBean.setTaste_list(goods.getTaste_list());
								if (rowsBean.getTaste_list() != null
										&& rowsBean.getTaste_list().size() != 0) {
									rowsBean.setFlavor(rowsBean.getTaste_list().get(0).getFlavor());
								}
								break;
							}
						}
					}
					show_package.get(goods_pos).setReqed(true);
				} else {
					RowsBean rowsBean;
					if (isGoodsSearch) {
						rowsBean = search_goods.get(goods_pos);
					} else {
						rowsBean = items.get(parent_pos).getGoods_info().get(goods_pos);
					}
					rowsBean.setTaste_list(data.get(0).getTaste_list());
					if (rowsBean.getTaste_list() != null
							&& rowsBean.getTaste_list().size() != 0) {
						rowsBean.setFlavor(rowsBean.getTaste_list().get(0).getFlavor());
					}
					rowsBean.setReqed(true);
				}

				//弹出口味选择
				GoodsTasteDialogFragment dialogFragment = new GoodsTasteDialogFragment();
				// Re-resolves the clicked row so the dialog receives the row that now carries its
				// tastes.
				RowsBean clickGoods = getClickGoods();
				clickGoods.setNeed_num(setNum);
				dialogFragment.show(getSupportFragmentManager(), new Gson().toJson(clickGoods));
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(String error_msg) {

			}
		});
	}

	//减少套餐时，撤销套餐内各商品最后添加的口味
	private void setPacTasteSub(int position) {
		if (show_package.get(position).getGoods_type() == 0) {
			for (RowsBean goods : show_package.get(position).getGoods()) {
				subTaste(goods.getTaste_list_his(), goods.getTaste_list());
			}
		}
	}

	//撤销最后一次添加的口味
	private void subTaste(List<TasteBean> taste_his, List<TasteBean> tastes) {
		if (taste_his == null || taste_his.size() == 0) {
			return;
		}
		TasteBean now_taste = taste_his.get(taste_his.size() - 1);
		for (TasteBean taste : tastes) {
			if (now_taste != null && now_taste.getFlavor().equals(taste.getFlavor())) {
				taste.setQuantity(taste.getQuantity() - 1);
				taste_his.remove(taste_his.size() - 1);
				break;
			}
		}
	}

	//动画开始
	public void playAnimation(int[] start_location) {
		final ImageView img = new ImageView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp_25),
				(int) getResources().getDimension(R.dimen.dp_25));
		img.setLayoutParams(params);
		img.setImageResource(R.mipmap.ic_goods_send_cart);

		addViewToAnimLayout(anim_mask_layout, img, start_location);

		int[] end_location = new int[2];
		imgCart.getLocationInWindow(end_location);

		Point startP = new Point(start_location[0] - ScreenUtils.dp2px(this, 13),
				start_location[1] - ScreenUtils.dp2px(this, 15));
		Point endP = new Point(end_location[0] + ScreenUtils.dp2px(this, 10),
				end_location[1] - ScreenUtils.dp2px(this, 10));

		// The control point sits midway in x at the start height, which bends the path into an
		// arc.
		Point contorllP = new Point((endP.x + startP.x) / 2, startP.y);
		ValueAnimator animator = ValueAnimator.ofObject(new BizierEvaluator2(contorllP), startP, endP);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Point point = (Point) animation.getAnimatedValue();
				img.setX(point.x);
				img.setY(point.y);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						anim_mask_layout.removeView(img);
					}
				}, 100);
			}
		});
		animator.setDuration(600);
		animator.start();

		//抛物线动画完毕后播放购物车
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AnimatorSet animatorSet = new AnimatorSet();
				ObjectAnimator animator2 = ObjectAnimator.ofFloat(imgCart, "scaleX", 1f, 1.3f, 1f);
				ObjectAnimator animator3 = ObjectAnimator.ofFloat(imgCart, "scaleY", 1f, 1.3f, 1f);
				animatorSet.setDuration(400);
				animatorSet.setInterpolator(new DecelerateInterpolator());
				animatorSet.play(animator2).with(animator3);
				animatorSet.start();
			}
		}, 600);
	}

	/**
	 * Only y is converted from window coordinates to the layout's own by subtracting the layout's
	 * window top; x is used as given.
	 */
	private void addViewToAnimLayout(ViewGroup vg, View view, int[] location) {
		int x = location[0];
		int y = location[1];
		int[] loc = new int[2];
		vg.getLocationInWindow(loc);
		view.setX(x);
		view.setY(y - loc[1]);
		vg.addView(view);
	}

	/**
	 * Quadratic Bezier evaluator: (1-t)^2 start + 2t(1-t) control + t^2 end, truncated to int. At
	 * t = 0.5 each coordinate is a quarter start, half control and a quarter end.
	 */
	public class BizierEvaluator2 implements TypeEvaluator<Point> {
		private Point controllPoint;
		public BizierEvaluator2(Point p) {
			this.controllPoint = p;
		}
		@Override
		public Point evaluate(float t, Point startP, Point endP) {
			int x = (int) ((1 - t) * (1 - t) * startP.x + 2 * t * (1 - t) * controllPoint.x + t * t * endP.x);
			int y = (int) ((1 - t) * (1 - t) * startP.y + 2 * t * (1 - t) * controllPoint.y + t * t * endP.y);
			return new Point(x, y);
		}
	}

	//添加商品到购物车
	@Override
	public void dialogGoodsAdd(String json) {
		RowsBean action_goods = getClickGoods();

		//剩余赠送商品不够，不能添加到购物车
		if (!goods_num_dialog.isShowing() && action_goods.getQuantity_left() == 0) {
			showToast("剩余赠送数量不足~");
			return;
		}

		if (pw_cart.isShowing()) {
			if (json != null) {
				//获取带着商品口味数据
				RowsBean goods = new Gson().fromJson(json, RowsBean.class);
				//对商品口味的规格添加到对应商品中
				if (goods.getGoods_type() == 0) {
					// Package component tastes are paired by index, limited to components the cart
					// row also has.
					for (int i = 0; i < goods.getGoods().size(); i++) {
						if (i < select_goods.get(goods_pos).getGoods().size()) {
							if (goods.getGoods().get(i).getTaste_list() != null
									&& goods.getGoods().get(i).getTaste_list().size() != 0
									&& select_goods.get(goods_pos).getGoods().get(i).getTaste_list() != null
									&& select_goods.get(goods_pos).getGoods().get(i).getTaste_list().size() != 0) {
								if (select_goods.get(goods_pos).getGoods().get(i).getTaste_list_his() == null) {
									select_goods.get(goods_pos).getGoods().get(i).setTaste_list_his(new ArrayList<TasteBean>());
								}
								// With an exact count the component's earlier tastes are wiped
								// first, so the history matches the new count.
								initNumSetTaste(select_goods.get(goods_pos).getGoods().get(i));
								setTasteSelcet(goods.getGoods().get(i).getTaste_list(),
										select_goods.get(goods_pos).getGoods().get(i).getTaste_list(),
										select_goods.get(goods_pos).getGoods().get(i).getTaste_list_his());
							}
						}
					}
				} else {
					if (select_goods.get(goods_pos).getTaste_list_his() == null) {
						select_goods.get(goods_pos).setTaste_list_his(new ArrayList<TasteBean>());
					}
					initNumSetTaste(select_goods.get(goods_pos));
					setTasteSelcet(goods.getTaste_list(), select_goods.get(goods_pos).getTaste_list(),
							select_goods.get(goods_pos).getTaste_list_his());
				}
			}

			//赠送商品购物车中，做加和减赠送的操作
			int old_left = select_goods.get(goods_pos).getQuantity_left();//本次赠送前剩余的赠送数量
			int old_num = select_goods.get(goods_pos).getGoods_count();
			// An exact count gives back the difference to the quota; old count 2, quota 3 and
			// setNum 4 leave quota 1. A plain add takes one.
			if (setNum != -1) {
				select_goods.get(goods_pos).setGoods_count(setNum);
				if (old_left != -1) {
					int num = old_num - setNum;
					select_goods.get(goods_pos).setQuantity_left(old_left + num);
				}
			} else {
				select_goods.get(goods_pos).setGoods_count(select_goods.get(goods_pos).getGoods_count() + 1);
				if (old_left != -1) {
					select_goods.get(goods_pos).setQuantity_left(old_left - 1);
				}
			}

			//同步左侧商品数据
			checkCardGoods(select_goods.get(goods_pos).getId(), select_goods.get(goods_pos).getGoods_type(), old_num);

			//数量设为0时从购物车移除
			if (setNum == 0) {
				// A zero count drops the row from the cart after the quotas are synced.
				select_goods.remove(goods_pos);
			}

			dismissNumEdit();
			cartAdapter.notifyDataSetChanged();
			return;
		}

		// Outside the cart, package tastes merge into the shown package row, and goods tastes into
		// the search or goods row.
		if (json != null) {
			RowsBean goods = new Gson().fromJson(json, RowsBean.class);
			if (goods.getGoods_type() == 0) {
				for (int i = 0; i < goods.getGoods().size(); i++) {
					if (i < show_package.get(goods_pos).getGoods().size()) {
						if (goods.getGoods().get(i).getTaste_list() != null
								&& goods.getGoods().get(i).getTaste_list().size() != 0
								&& show_package.get(goods_pos).getGoods().get(i).getTaste_list() != null
								&& show_package.get(goods_pos).getGoods().get(i).getTaste_list().size() != 0) {
							if (show_package.get(goods_pos).getGoods().get(i).getTaste_list_his() == null) {
								show_package.get(goods_pos).getGoods().get(i).setTaste_list_his(new ArrayList<TasteBean>());
							}
							initNumSetTaste(show_package.get(goods_pos).getGoods().get(i));
							setTasteSelcet(goods.getGoods().get(i).getTaste_list(),
									show_package.get(goods_pos).getGoods().get(i).getTaste_list(),
									show_package.get(goods_pos).getGoods().get(i).getTaste_list_his());
						}
					}
				}
			} else {
				RowsBean rowsBean;
				if (isGoodsSearch) {
					rowsBean = search_goods.get(goods_pos);
				} else {
					rowsBean = items.get(parent_pos).getGoods_info().get(goods_pos);
				}

				if (rowsBean.getTaste_list_his() == null) {
					rowsBean.setTaste_list_his(new ArrayList<TasteBean>());
				}

				initNumSetTaste(rowsBean);
				setTasteSelcet(goods.getTaste_list(), rowsBean.getTaste_list(), rowsBean.getTaste_list_his());
			}
		}

		//添加赠送商品返回
		if (isPackagesShow) {
			// An exact count moves the package quota by old minus new; a plain add takes one. The
			// cart is then rebuilt and the add animation played.
			if (setNum != -1) {
				int old_num = show_package.get(goods_pos).getGoods_count();
				show_package.get(goods_pos).setGoods_count(setNum);
				int num = old_num - setNum;
				setPackageSendNum(goods_pos, num);
				dismissNumEdit();
			} else {
				show_package.get(goods_pos).setGoods_count(show_package.get(goods_pos).getGoods_count() + 1);
				setPackageSendNum(goods_pos, -1);
			}
			goodsPackageAdapter.notifyDataSetChanged();
			setSelectView();
			playCartAmin();
		} else {
			setGoodsAdd();
		}
	}

	//设置数量时，清空已选口味
	private void initNumSetTaste(RowsBean goods) {
		if (goods.getTaste_list_his() == null || goods.getTaste_list() == null) {
			return;
		}

		if (setNum != -1) {
			goods.getTaste_list_his().clear();
			for (TasteBean taste_bean : goods.getTaste_list()) {
				taste_bean.setQuantity(0);
			}
		}
	}

	//普通赠送商品列表中添加
	private void setGoodsAdd() {
		if (isGoodsSearch) {
			int left_num = search_goods.get(goods_pos).getQuantity_left();
			int old_num = search_goods.get(goods_pos).getGoods_count();
			if (setNum != -1) {
				search_goods.get(goods_pos).setGoods_count(setNum);
				if (left_num != -1) {
					int num = old_num - setNum;
					search_goods.get(goods_pos).setQuantity_left(left_num + num);
				}
				dismissNumEdit();
			} else {
				search_goods.get(goods_pos).setGoods_count(search_goods.get(goods_pos).getGoods_count() + 1);
				if (left_num != -1) {
					search_goods.get(goods_pos).setQuantity_left(left_num - 1);
				}
			}
			searchAdapter.notifyDataSetChanged();
			for (DataArrayBean typeItem : items) {
				for (RowsBean goods : typeItem.getGoods_info()) {
					if (goods.getId().equals(search_goods.get(goods_pos).getId())
							&& search_goods.get(goods_pos).getGoods_type() != 0) {
						int increase = old_num - goods.getGoods_count();
						if (goods.getQuantity_left() != -1
								&& typeItem.getType_quantity() != -1) {
							typeItem.setType_quantity(typeItem.getType_quantity() + increase);
							setGoodsTypeNum(typeItem.getGoods_info(), typeItem.getType_quantity(),
									search_goods.get(goods_pos).getId(), search_goods.get(goods_pos).getGoods_type(), increase);
						}
						break;
					}
				}
			}
			goodsAddAdapter.notifyDataSetChanged();
			typeSelectAdapter.notifyDataSetChanged();
			setSelectView();
		} else {
			int left_num = items.get(parent_pos).getGoods_info().get(goods_pos).getQuantity_left();
			int old_num = items.get(parent_pos).getGoods_info().get(goods_pos).getGoods_count();
			// With an exact count, num is old minus new; category 10, old 1 and setNum 4 give num
			// -3 and category 7.
			if (setNum != -1) {
				items.get(parent_pos).getGoods_info().get(goods_pos).setGoods_count(setNum);
				int num = old_num - setNum;
				if (left_num != -1) {
					items.get(parent_pos).getGoods_info().get(goods_pos).setQuantity_left(left_num + num);
				}
				if (items.get(parent_pos).getType_quantity() != -1) {
					items.get(parent_pos).setType_quantity(items.get(parent_pos).getType_quantity() + num);
					setGoodsTypeNum(parent_pos, goods_pos, num);
				}
				dismissNumEdit();
			} else {
				items.get(parent_pos).getGoods_info().get(goods_pos).setGoods_count(
						items.get(parent_pos).getGoods_info().get(goods_pos).getGoods_count() + 1);
				// On a plain add, the category is reduced only when the row itself is limited.
				if (left_num != -1) {
					items.get(parent_pos).getGoods_info().get(goods_pos).setQuantity_left(left_num - 1);
					if (items.get(parent_pos).getType_quantity() != -1) {
						items.get(parent_pos).setType_quantity(items.get(parent_pos).getType_quantity() - 1);
						setGoodsTypeNum(parent_pos, goods_pos, -1);
					}
				}
			}
			goodsAddAdapter.notifyDataSetChanged();
			typeSelectAdapter.notifyDataSetChanged();
			setSelectView();
		}
		playCartAmin();
	}

	//点击添加时，播放购物车动画
	private void playCartAmin() {
		if (action_view != null && setNum == -1) {
			int[] loc = new int[2];
			action_view.getLocationInWindow(loc);
			playAnimation(loc);
			action_view = null;
		}
	}

	//同步当前展示套餐中其他商品的剩余赠送数量
	private void setPackageGoodsTypeNum(int position, int num) {
		for (int i = 0; i < show_package.size(); i++) {
			RowsBean goods = show_package.get(i);
			if (goods.getQuantity_left() > pac_left) {
				goods.setQuantity_left(pac_left);
			} else {
				if (!goods.getId().equals(show_package.get(position).getId())) {
					if (num > 0 && goods.getDefault_quantity_left() != goods.getQuantity_left()
							&& goods.getGoods_count() + goods.getQuantity_left() + num
							<= goods.getDefault_quantity_left()) {
						goods.setQuantity_left(goods.getQuantity_left() + num);
					}
				}
			}
		}
	}

	//设置该商品所属的类目下的商品的剩余赠送数量
	private void setGoodsTypeNum(int parent_pos, int goods_pos, int num) {
		int quantity_left = items.get(parent_pos).getType_quantity();
		for (int i = 0; i < items.get(parent_pos).getGoods_info().size(); i++) {
			RowsBean goods = items.get(parent_pos).getGoods_info().get(i);
			if (goods.getQuantity_left() > quantity_left) {
				goods.setQuantity_left(quantity_left);
			} else {
				if (i != goods_pos
						&& num > 0 && goods.getDefault_quantity_left() != goods.getQuantity_left()
						&& goods.getGoods_count() + goods.getQuantity_left() + num
						<= goods.getDefault_quantity_left()) {
					goods.setQuantity_left(goods.getQuantity_left() + num);
				}
			}
		}
	}

	//设置列表中除该商品外其他商品的剩余赠送数量
	private void setGoodsTypeNum(List<RowsBean> goods_list, int quantity_left, String id, int goods_type, int num) {
		for (int i = 0; i < goods_list.size(); i++) {
			RowsBean goods = goods_list.get(i);
			if (!id.equals(goods.getId()) || goods_type != goods.getGoods_type()) {
				if (goods.getQuantity_left() > quantity_left) {
					goods.setQuantity_left(quantity_left);
				} else {
					if (num > 0 && goods.getDefault_quantity_left() != goods.getQuantity_left()
							&& goods.getGoods_count() + goods.getQuantity_left() + num
							<= goods.getDefault_quantity_left()) {
						goods.setQuantity_left(goods.getQuantity_left() + num);
					}
				}
			}
		}
	}

	//改变商品口味
	private void setTasteSelcet(List<TasteBean> taste_list, List<TasteBean> tastes, List<TasteBean> taste_his) {
		int num = 1;//默认是一个赠送数量
		if (setNum != -1) {
			num = setNum;
		}

		TasteBean add_taste = null;

		//找到此次选择的口味
		for (TasteBean taste : taste_list) {
			if (taste.isSelect()) {
				add_taste = taste;
				break;
			}
		}

		//修改已经包含相同的口味数量
		boolean has_taste = false;
		for (TasteBean taste : tastes) {
			if (add_taste != null && add_taste.getFlavor().equals(taste.getFlavor())) {
				has_taste = true;
				taste.setQuantity(taste.getQuantity() + num);
				break;
			}
		}
		//原先没有口味则添加口味
		if (!has_taste) {
			if (add_taste != null) {
				add_taste.setQuantity(num);
				add_taste.setSelect(false);
				tastes.add(add_taste);
			}
		}

		//记录每次添加的口味
		for (int i = 0; i < num; i++) {
			taste_his.add(add_taste);
		}
	}

	//navigationbar 是否显示
	public boolean isNavigationBarShow() {
		boolean show;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			Point realSize = new Point();
			display.getSize(size);
			display.getRealSize(realSize);
			show = realSize.y != size.y;
		} else {
			boolean menu = ViewConfiguration.get(this).hasPermanentMenuKey();
			boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
			show = !(menu || back);
		}
		return show;
	}

	//获取 NavigationBar 高度
	public int getNavigationBarHeight(Activity activity) {
		if (!isNavigationBarShow()) {
			return 0;
		}
		Resources resources = activity.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		//获取NavigationBar的高度
		return resources.getDimensionPixelSize(resourceId);
	}

	//获取屏幕高度
	public int getScreenHeight(Activity activity) {
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		return height + getNavigationBarHeight(activity);
	}
}
