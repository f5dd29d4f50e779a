/*
 * Builds or edits a member gift (goods or package coupon). Each choice (store, unavailable dates,
 * validity period, and the item itself) comes from a child activity started for a result.
 * onActivityResult copies the returned extras into fields and labels. When an "id" extra is
 * present, the screen opens in edit mode: fields are prefilled from intent extras, the type radio
 * group is hidden, and the store row gets no click listener. The save action checks that the
 * choices are present and then sends one vipSetGif request; on success it returns RESULT_OK and
 * closes.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.widget.TitleView;

/**
 * 创建或者更改会员礼
 */
public class VipSetGiftActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{

    /**
     * 选择门店
     */
    private final static int SHOP_COUPON = 200;

    /**
     * 不可用日期选择
     */
    private final static int USELESS_DATE = 300;

    /**
     * 设置期限
     */
    private final static int LIMIT = 400;
    /**
     * 选择商品、套餐
     */
    private final static int GIFT = 500;

    /**
     * The selection fields below stay null until they are picked or prefilled, and the save branch
     * of onClick treats null as missing. type starts as "2", so goods is assumed until the radio
     * group changes it.
     */
    private RadioGroup rg_type;
    //不可用日期
    private String disabled_day = "";
    //礼品id
    private String id;
    //商品或套餐的id、名字
    private String gift_id,gift_name;
    //礼品类型 2商品、3套餐
    private String type = "2";
    //规定有效期
    private String validity,start_time;
    //适用门店
    private String shop,shop_id;
    //商品或套餐名字
    private TextView tv_name;
    //适用门店、不可用日期、设定期限
    private TextView tv_coupon_merchant,tv_useless_date,tv_limited;
    //礼包描述
    private TextView tv_doc;
    //兑换的优惠券类型
    private TextView tv_type;
    //图片
    private ImageView iv_shop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_set_gift);
        // initView must run first because initData uses the views it looks up (iv_shop, rg_type,
        // tv_name and the others).
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        TitleView tl = (TitleView) findViewById(R.id.tl);
        // Title menu clicks go to onClick, which handles them as R.id.tv_right, the save action.
        tl.setOnMenuClickListener(this);
        //若礼品id不为空
        id = getIntent().getStringExtra("id");
        // Edit mode. With the radio group hidden and no listener on the store row, the type and
        // store stay as passed in; only dates, validity and item can be changed.
        if (id != null) {
            iv_shop.setVisibility(View.INVISIBLE);
            rg_type.setVisibility(View.GONE);
            // 礼品类型 2商品、3套餐
            type = getIntent().getStringExtra("type");
            // setType clears gift_id and gift_name, so the item extras have to be read after this
            // call or they would be wiped.
            setType();
            //商品id
            gift_id = getIntent().getStringExtra("gift_id");
            //商品名
            gift_name = getIntent().getStringExtra("gift_name");
            setSelectView(tv_name, gift_name);
            //适用门店名
            shop = getIntent().getStringExtra("shop");
            //适用门店id
            shop_id = getIntent().getStringExtra("shop_id");
            setSelectView(tv_coupon_merchant, shop);
            //不可用日期
            disabled_day = getIntent().getStringExtra("disable_day");
            // With no extra or an empty one, the label keeps its layout placeholder text and
            // colour.
            if (disabled_day !=  null && !disabled_day.equals("")) {
                setSelectView(tv_useless_date, disabled_day);
            }
            //有效期(天)
            validity = getIntent().getStringExtra("validity");
            start_time = getIntent().getStringExtra("start_time");
            if (validity != null) {
                // The validity extra is a day count, so "30" displays as "30天". start_time is only
                // stored here and sent back to the limit picker and the request.
                setSelectView(tv_limited, validity+ "天");
            }
        }else {
            rg_type.setVisibility(View.VISIBLE);
            // The store row is clickable only when creating, which is why the store picker icon is
            // shown only here.
            findViewById(R.id.ll_choose_coupon_merchant).setOnClickListener(this);
            iv_shop.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        //商品|套餐选择
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        rg_type.setOnCheckedChangeListener(this);
        //设定期限
        tv_limited = (TextView) findViewById(R.id.tv_limited);
        //不可用日期
        tv_useless_date = (TextView) findViewById(R.id.tv_useless_date);
        //适用门店
        tv_coupon_merchant = (TextView) findViewById(R.id.tv_coupon_merchant);
        //兑换的优惠券类型
        tv_type = (TextView) findViewById(R.id.tv_type);
        //商品或者套餐名字
        tv_name = (TextView) findViewById(R.id.tv_name);
        //礼包描述
        tv_doc = (TextView) findViewById(R.id.tv_doc);
        //图片
        iv_shop = (ImageView) findViewById(R.id.iv_shop);
        // These three rows are clickable in both modes.
        findViewById(R.id.ll_choose_useless_date).setOnClickListener(this);
        //设定期限
        findViewById(R.id.ll_choose_limited).setOnClickListener(this);
        //选择商品或者套餐
        findViewById(R.id.ll_choose_obj).setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching the type runs setType, which drops any item already chosen, so the user must
        // pick again from the new category.
        switch (checkedId) {
            case R.id.rb_goods:
                type = "2";
                setType();
                break;
            case R.id.rb_package:
                type = "3";
                setType();
                break;
        }

    }


    /**
     * 标识是商品还是套餐
     */
    private void setType(){
        // Clearing the item forces the save check to require a fresh goods or package choice that
        // matches the current type.
        gift_name = null;
        gift_id = null;
        if (type.equals("2")) {
            tv_type.setText("物品券商品");
            tv_name.setText("请选择物品券商品");
            tv_name.setTextColor(ContextCompat.getColor(this, R.color.gray_9));
            tv_doc.setText(R.string.vip_set_goods_tip);
        }else if (type.equals("3")){
            tv_type.setText("套餐券套餐");
            tv_name.setText("请选择套餐券的套餐");
            tv_name.setTextColor(ContextCompat.getColor(this, R.color.gray_9));
            tv_doc.setText(R.string.vip_set_package_tip);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent
                ;
        // Checks run in order (store, then validity, then item). The first one missing shows a
        // toast and stops before any request is made.
        switch (v.getId()) {
            case R.id.tv_right:
                if (shop_id == null) {
                    showToast("请选择优惠券适用适用门店");
                    return;
                }
                if (validity == null || start_time == null) {
                    showToast("请选择使用的有效期");
                    return;
                }
                if (gift_id == null || gift_name == null) {
                    // The toast wording follows the current type; the return below applies either
                    // way.
                    if (type.equals("2")) {
                        showToast("请添加商品~");
                    }else if (type.equals("3")){
                        showToast("请添加套餐~");
                    }
                    return;
                }
                setGift();
                break;
            // 适用门店
            case R.id.ll_choose_coupon_merchant:
                // The flags are passed to the store chooser, and its result comes back under
                // SHOP_COUPON with "shop_id" and "shop" extras.
                intent = new Intent(this,MerchantChooseActivity.class);
                intent.putExtra("gift",true);
                intent.putExtra("type",true);
                intent.putExtra("no_all",true);
                startActivityForResult(intent, SHOP_COUPON);
                break;
            //选择不可用日期
            case R.id.ll_choose_useless_date:
                intent = new Intent(this,VipSetUselessDateActivity.class);
                // The current selection goes out under "choose" so the picker can show it. The
                // same key carries the new value back.
                intent.putExtra("choose", disabled_day);
                startActivityForResult(intent, USELESS_DATE);
                break;
            //设定期限
            case R.id.ll_choose_limited:
                intent = new Intent(this,VipSetLimitActivity.class);
                intent.putExtra("choose", validity);
                // start_time travels under the key "type", both outgoing and in the result read in
                // onActivityResult.
                intent.putExtra("type", start_time);
                startActivityForResult(intent, LIMIT);
                break;
            case R.id.ll_choose_obj:
                // The item pickers are given shop_id, so a store has to be chosen before the item
                // list can open.
                if (shop_id == null) {
                    showToast("请选择门店~");
                    return;
                }
                // 礼品类型 2商品、3套餐
                if (type.equals("2")) {
                    intent = new Intent(this,VipSetGiftGoodsSelectActivity.class);
                    intent.putExtra("shop_id", shop_id);
                    startActivityForResult(intent, GIFT);
                }else if (type.equals("3")){
                    intent = new Intent(this,VipSetGiftPackageActivity.class);
                    intent.putExtra("shop_id", shop_id);
                    // Only the package picker receives api_type, here set to "set_coupon".
                    intent.putExtra("api_type", "set_coupon");
                    startActivityForResult(intent, GIFT);
                }
                break;
        }
    }

    /**
     * 显示已选择的内容
     */
    private void setSelectView(TextView to,String from){
        // The dark colour marks a label as holding a real choice, unlike the gray_9 placeholder
        // colour used by setType and the date reset.
        to.setText(from);
        to.setTextColor(ContextCompat.getColor(VipSetGiftActivity.this, R.color.black_5f));
    }

    /**
     * 礼品操作
     */
    private void setGift(){
        // Sends id, which is null when creating, together with every selection. The server call is
        // the only place these fields leave the screen.
        CommonRequest.request(this, ReqJsonCreate.vipSetGif(this,id,shop_id,gift_id,gift_name,type,validity,start_time,disabled_day), true, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean result) {
                showToast("操作成功~");
                // RESULT_OK with an empty intent only tells the caller that something changed; no
                // data is passed back.
                setResult(RESULT_OK, new Intent());
                finish();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. Any result that carries a data intent is applied, whatever
        // its code.
        switch (requestCode) {
            case SHOP_COUPON:
                if (data != null) {
                    // 适用门店id
                    shop_id = data.getStringExtra("shop_id");
                    // 适用门店名
                    setSelectView(tv_coupon_merchant,data.getStringExtra("shop"));
                }
                break;
            case USELESS_DATE:
                if (data != null) {
                    disabled_day = data.getStringExtra("choose");
                    // 不可用日期
                    tv_useless_date.setText(disabled_day);
                    // An empty string from the date picker means no dates are excluded, so the
                    // gray placeholder text is restored instead of showing a blank label.
                    if (disabled_day.equals("")) {
                        tv_useless_date.setText("请选择不可用日期");
                        tv_useless_date.setTextColor(getResources().getColor(R.color.gray_9));
                    }else {
                        tv_useless_date.setTextColor(getResources().getColor(R.color.black_5f));
                    }
                }
                break;
            case LIMIT:
                if (data != null) {
                    validity = data.getStringExtra("choose");
                    start_time = data.getStringExtra("type");
                    // For example, "7" returned under "choose" displays as "7天", and the
                    // accompanying "type" extra becomes start_time.
                    setSelectView(tv_limited, validity + "天");
                }
                break;
            case GIFT:
                if (data != null) {
                    // Both pickers return their choice under "id" and "name", whichever type was
                    // chosen.
                    gift_id = data.getStringExtra("id");
                    gift_name = data.getStringExtra("name");
                    setSelectView(tv_name,gift_name);
                }
                break;
        }

        // The superclass is called after this screen's own request codes have been handled.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
