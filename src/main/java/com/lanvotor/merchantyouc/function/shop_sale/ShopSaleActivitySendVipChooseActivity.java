/*
 * Shows a search screen where staff look up members of one shop and return the chosen member to
 * the calling screen. The shop id comes from the launching intent. getVip sends the shop id, the
 * field in key_word and the typed text through CommonRequest, replaces items with the result and
 * refreshes the grid. MyAdapter reads the same items list, and tapping a cell packs that member's
 * fields into the result intent and closes the screen. key_word is shared state: it is set by the
 * type chooser and by onEventMainThread, and read on every request.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.VipCashIdBean;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The items list belongs to the activity and is read by the request callback, the adapter and the
 * grid click listener, so all three see the same data.
 */
public class ShopSaleActivitySendVipChooseActivity extends BaseActivity implements View.OnClickListener {
    //创建一个list用来存放DataArrayBean集合
    private List<DataArrayBean> items = new ArrayList<DataArrayBean>();

    /**
     * The array order must match the case numbers 0 to 4 in getTypeListener, so reorder both
     * together.
     */
    private final String[] search_type = {"手机号", "微信昵称", "姓名", "会员卡号", "ID卡号"};
    private EditText et_search;
    private GridView gv_vip;
    private MyAdapter adapter;
    /**
     * Starts as "mobile" to agree with the label "手机号" set on the chooser at start and with the
     * default hint.
     */
    private String key_word = "mobile";
    private String shop_id;
    private TypeChooseView type_choose_search_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sale_activity_sale_vip_choose);
        this.initView();
        initData();
    }

    //当Activity销毁时，应该把未消失的dialog进行消失
    @Override
    protected void onDestroy() {
        super.onDestroy();
        type_choose_search_type.dismissDialog();
    }

    private void initData() {
        // getStringExtra gives null when the caller passed no "shop_id", and that null is then
        // sent with every request.
        shop_id = getIntent().getStringExtra("shop_id");
    }

    private void getVip() {
        // Each call reads key_word and the text at call time, so a later type change or edit takes
        // effect only on the next request.
        CommonRequest.request(ShopSaleActivitySendVipChooseActivity.this, ReqJsonCreate.personalCouponObj(ShopSaleActivitySendVipChooseActivity.this, shop_id, key_word, et_search.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String s, AllResponseBean.ResponseBean resp) {
                //解析得到DataArrayResponse（相当于ResponseBean）
                DataArrayResponse dataArrayResponse = new Gson().fromJson(s, DataArrayResponse.class);
                //清除之前的数据
                items.clear();
                // items is cleared before this check, so a null or empty data list leaves the grid
                // empty rather than showing the previous results.
                if (dataArrayResponse.getResponse().getData() != null && dataArrayResponse.getResponse().getData().size() != 0) {
                    //把拿到的集合添加到items集合里面
                    items.addAll(dataArrayResponse.getResponse().getData());
                }
                //刷新数据
                adapter.notifyDataSetChanged();
            }

            // On failure items is left untouched, so the grid keeps showing whatever the last
            // successful search returned.
            @Override
            public void onFailure(String s) {

            }

            @Override
            public void onFinish() {

            }
        });
    }


    private void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setHint("请输入手机号后四位");
        et_search.setSingleLine(true);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);//设置键盘的搜索字样;
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search can start three ways: the keyboard's search action, a hardware search
                // key, or Enter on key-down only, so the key-up of Enter does not search a second
                // time. Returning true marks the event as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {

                    doSearch();

                    return true;
                }
                return false;
            }
        });

        //输入框右侧按钮点击
        findViewById(R.id.iv_search).setOnClickListener(this);

        //会员列表
        gv_vip = (GridView) findViewById(R.id.gv_vip);
        // These padding formulas match the ones in getView, so the cell widths set there fill the
        // grid's width after padding.
        int padding;
        if (isBigLandSet()){
            //大小横
            gv_vip.setNumColumns(9);
            padding = ScreenUtils.dp2px(ShopSaleActivitySendVipChooseActivity.this, 10);
        }else{
            //手机横竖和平板竖
            gv_vip.setNumColumns(2);
            // The padding is 25/750 of the screen width, for example 720 * 25 / 750 = 24 px on a
            // 720 px screen.
            padding = ScreenUtils.getScreenWidth(ShopSaleActivitySendVipChooseActivity.this) * 25 / 750;
        }
        gv_vip.setPadding(padding, padding, padding, padding);

        //创建MyAdapter
        adapter = new MyAdapter();
        gv_vip.setAdapter(adapter);
        //点击选择的控制
        gv_vip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes items directly, which holds because getCount returns
                // items.size(). Note that "id" carries getAhead_user_id, not a card number.
                Intent intent = new Intent();
                intent.putExtra("name", items.get(position).getName());
                intent.putExtra("id", items.get(position).getAhead_user_id());
                intent.putExtra("mobile", items.get(position).getMobile());
                intent.putExtra("name", items.get(position).getName());
                intent.putExtra("nickname", items.get(position).getNickname());
                intent.putExtra("VIP_CARD", items.get(position).getVip_card());
                adapter.notifyDataSetChanged();
                // The caller gets RESULT_OK with the extras "name", "id", "mobile", "nickname" and
                // "VIP_CARD".
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        //搜索模式
        type_choose_search_type = (TypeChooseView) findViewById(R.id.type_choose_search_type);
        type_choose_search_type.setTv_typeStr("手机号");

        ChooseViewDataInit.setTypeData(type_choose_search_type, search_type);

        type_choose_search_type.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int which, int groupId) {
                // Each case sets both the request field and the matching hint. Any other index
                // leaves both unchanged.
                switch (which) {
                    //手机号
                    case 0:
                        key_word = "mobile";
                        et_search.setHint("请输入手机号后四位");
                        break;
                    //微信昵称
                    case 1:
                        key_word = "nickname";
                        et_search.setHint("请输入微信昵称");
                        break;
                    //姓名
                    case 2:
                        key_word = "name";
                        et_search.setHint("请输入会员姓名");
                        break;
                    //会员卡号
                    case 3:
                        key_word = "vip_card";
                        et_search.setHint("请输入会员卡号");
                        break;
                    //ID 号
                    case 4:
                        key_word = "id_card";
                        et_search.setHint("请输入ID卡号");
                        break;
                    default:
                        break;
                }
                // A new search runs at once only if text is already typed; otherwise the new type
                // waits for the next search.
                if (!et_search.getText().toString().equals("")) {
                    getVip();
                }
            }
        });

    }

    private void doSearch() {
        // No trim is applied, so text made only of spaces passes this check and is sent.
        if (et_search.getText().toString().equals("")) {
            showToast("请输入搜索内容");
            return;
        }
        getVip();
    }

    //点击查找
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_search) {
            doSearch();
        }
    }

    /**
     * Switches the search to the ID card field, fills the box with the received id and searches at
     * once without the empty-text check. The label "ID卡号" matches search_type[4], but the hint is
     * not changed here.
     */
    public void onEventMainThread(VipCashIdBean idBean) {
        key_word = "id_card";
        et_search.setText(idBean.getVip_cash_id());
        type_choose_search_type.setTv_typeStr("ID卡号");
        getVip();
    }

    //创建一个Adapter
    class MyAdapter extends BaseAdapter {

        /**
         * The grid shows exactly as many cells as items holds, so every click position is a valid
         * index into items.
         */
        @Override
        public int getCount() {
            //返回数据条数
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; the click listener reads items by
            // position and does not use them.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            LinearLayout.LayoutParams lps;
            if (convertView == null) {
                // The cast at the LayoutParams step requires rl_item's parent in this item layout
                // to be a LinearLayout; with any other parent the cast fails.
                convertView = LayoutInflater.from(ShopSaleActivitySendVipChooseActivity.this).inflate(R.layout.activity_shop_sale_activity_sale_vip_item, null);
                viewHolder = new ViewHolder();
                viewHolder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_id_card = (TextView) convertView.findViewById(R.id.tv_id_card);
                viewHolder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
                viewHolder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
                viewHolder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
                //绑定视图
                convertView.setTag(viewHolder);
            } else {
                //重用老的
                viewHolder = (ViewHolder) convertView.getTag();
            }
            int width; //每一行的一项
            // The cell width is worked out again on each bind, using the same branch and padding
            // as the grid setup in initView.
            if (ScreenUtils.isBigLandSet(ShopSaleActivitySendVipChooseActivity.this)) {
                //大小横屏每一行有9项
                int padding = ScreenUtils.dp2px(ShopSaleActivitySendVipChooseActivity.this, 10);
                // Nine cells share the width left after padding on both sides. For example, with a
                // 1920 px screen and dp2px giving 20, each cell is (1920 - 40) / 9 = 208 px.
                width = (ScreenUtils.getScreenWidth(ShopSaleActivitySendVipChooseActivity.this) - padding * 2) / 9;
            } else {
                //手机横竖屏和平板竖屏
                int padding = ScreenUtils.getScreenWidth(ShopSaleActivitySendVipChooseActivity.this) * 25 / 750;
                // Two cells share the width left after padding on both sides. On a 1080 px screen
                // the padding is 1080 * 25 / 750 = 36, so each cell is (1080 - 72) / 2 = 504 px.
                width = (ScreenUtils.getScreenWidth(ShopSaleActivitySendVipChooseActivity.this) - padding * 2) / 2;
            }
            //转为线性布局
            lps = (LinearLayout.LayoutParams) viewHolder.rl_item.getLayoutParams();
            //设置宽高
            lps.width = width;
            // The height keeps a 356:240 ratio with integer division, so a 504 px cell is 504 *
            // 240 / 356 = 339 px tall.
            lps.height = width * 240 / 356;
            // Each text field is shown only when it is non-null and non-empty. Visibility is set
            // again on every bind, so a recycled view never shows a hidden field's old text.
            if (items.get(position).getName() != null && !items.get(position).getName().equals("")) {
                viewHolder.tv_name.setText(items.get(position).getName());
                viewHolder.tv_name.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_name.setVisibility(View.GONE);
            }
            if (items.get(position).getNickname() != null && !items.get(position).getNickname().equals("")) {
                viewHolder.tv_nickname.setText(items.get(position).getNickname());
                viewHolder.tv_nickname.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_nickname.setVisibility(View.GONE);
            }
            if (items.get(position).getMobile() != null && !items.get(position).getMobile().equals("")) {
                viewHolder.tv_mobile.setText(items.get(position).getMobile());
                viewHolder.tv_mobile.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_mobile.setVisibility(View.GONE);
            }
            if (items.get(position).getVip_card() != null && !items.get(position).getVip_card().equals("")) {
                viewHolder.tv_id_card.setText(items.get(position).getVip_card());
                viewHolder.tv_id_card.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_id_card.setVisibility(View.GONE);
            }
            // A sex value of "1" shows the boy icon and "2" the girl icon. null or any other value
            // shows the question icon.
            if (items.get(position).getSex() != null && items.get(position).getSex().equals("1")) {
                viewHolder.iv_sex.setImageResource(R.mipmap.ic_boy);
            } else if (items.get(position).getSex() != null && items.get(position).getSex().equals("2")) {
                viewHolder.iv_sex.setImageResource(R.mipmap.ic_girl);
            } else {
                viewHolder.iv_sex.setImageResource(R.mipmap.ic_question);
            }
            return convertView;
        }

        //缓存每一项的子控件
        class ViewHolder {
            RelativeLayout rl_item;
            TextView tv_id_card;
            TextView tv_name;
            TextView tv_nickname;
            TextView tv_mobile;
            ImageView iv_sex;

        }
    }
}
