/*
 * Lets the user choose a new membership level from a list fetched from the server and, when a card
 * number is given, applies the change after charging any upgrade fee. loadData fills items and
 * marks the row whose level equals the incoming level, recording its position in preIndex and its
 * fee in old_card_fee. A row tap stores its position in index. Without a "VIP_CARD" extra the
 * choice is returned at once; otherwise showDialog builds the confirmation text, and the dialog's
 * OK button runs the same branches to either call changeLevel or open VipRechargePayActivity. Both
 * paths end in setResultData, which moves the selection mark and finishes with the chosen row's
 * data.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class VipChangeLevelActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_list;

    private List<DataArrayBean> items=new ArrayList<>();
    private MyAdapter adapter;
    /**
     * Position of the row last tapped; showDialog, the OK handler, payUpgrade_fee, changeLevel and
     * setResultData all read the row at this position, so a tap must set it first.
     */
    private int index;
    private TextView tv_name;
    private int level;//当前会员等级
    private int registration_fee_status;
    private String vip_card;
    private TextView tv_vip_fee;
    private String upgrade_fee;//1升级不收费2收费按原价3差价
    private Dialog dialog_alert;
    private TextView tv_notify_tip;
    private String shop_id;
    /**
     * Card fee of the row matching the current level, used as the base in difference charging; it
     * stays null when no row matches.
     */
    private String old_card_fee;
    private String shop;
    /**
     * This is the row matching the current level. It stays -1 when no row matches.
     */
    private int preIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_vip_change_level);
        initView();
        initData();
    }

    private void initData() {
        tv_name.setText(getIntent().getStringExtra("name"));
        // Without a "level" extra this is -1.
        level=getIntent().getIntExtra("level",-1);
        registration_fee_status=getIntent().getIntExtra("status",0);
        vip_card=getIntent().getStringExtra("VIP_CARD");
        // Without a card there is nothing to charge or change on the server, so the fee sections
        // are hidden and a row tap just returns the choice.
        if(vip_card == null){
            findViewById(R.id.ll_top).setVisibility(View.GONE);
            findViewById(R.id.ll_fee).setVisibility(View.GONE);
        }
        shop_id=getIntent().getStringExtra("shop_id");
        shop=getIntent().getStringExtra("shop");
        loadData(true);
    }

    private void initView() {
        lv_list = (ListView) findViewById(R.id.lv_list);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_vip_fee = (TextView) findViewById(R.id.tv_vip_fee);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
        // The dialog is built once here and reused for every tap, with only its tip text changed.
        initDialog();
    }

    private void initDialog() {
        View view= View.inflate(this,R.layout.layout_dialog_alert,null);
        tv_notify_tip = (TextView) view.findViewById(R.id.tv_tip);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog_alert=new Dialog_view(this,view,R.style.dialog);
    }

    private void loadData(boolean showLoading) {
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "10014"), showLoading, new ResponseHandler() {
            @Override
            public void onSuccess(String responseString, AllResponseBean.ResponseBean responseBean) {
                // The whole body is parsed again into DataArrayResponse to get the row list, while
                // the fee mode comes from the already parsed responseBean.
                DataArrayResponse response=new Gson().fromJson(responseString,DataArrayResponse.class);
                // An empty or missing list shows a toast and keeps the previous rows, since items
                // is cleared only when new rows arrive.
                if(response.getResponse().getData() == null||response.getResponse().getData().size() == 0){
                    showToast(R.string.no_anymore);
                }else{
                    items.clear();
                    items.addAll(response.getResponse().getData());
                }
                // If several rows share the current level, each is marked selected, but preIndex
                // and old_card_fee end up holding the last of them.
                for(int i=0;i<items.size();i++){
                    if(items.get(i).getLevel() == level){
                        items.get(i).setSelect(true);
                        old_card_fee=items.get(i).getCard_fee();
                        preIndex=i;
                    }
                }
                adapter.notifyDataSetChanged();
                upgrade_fee=responseBean.getUpgrade_fee();
                if (upgrade_fee!=null){
                    // Values other than "1", "2" and "3" leave the fee text unchanged.
                    switch (upgrade_fee){
                        case "1":
                            tv_vip_fee.setText("不收费");
                            break;
                        case "2":
                            tv_vip_fee.setText("按原价收");
                            break;
                        case "3":
                            tv_vip_fee.setText("按差价收");
                            break;
                    }
                }
            }

            @Override
            public void onFailure(String failureString) {

            }

            @Override
            public void onFinish() {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                if(dialog_alert.isShowing())
                    dialog_alert.dismiss();
                break;
            case R.id.tv_oks:
                // When the current level number is above the chosen one, the change is applied
                // directly with no fee check, matching the plain confirmation that showDialog
                // shows for that case.
                if (level>items.get(index).getLevel()){
                    changeLevel();
                    return;
                }else if(upgrade_fee!=null){
                    switch (upgrade_fee) {
                        case "1":
                            changeLevel();//不收费
                            break;
                        case "2":
                            // Original-price mode: a non-null fee of zero or less, such as "0",
                            // applies the change, while a fee of "50" opens payment for 50.
                            if (items.get(index).getCard_fee()!=null&&PriceUtils.getDouble(items.get(index).getCard_fee())<=0){
                                changeLevel();//费用为0，无需收费
                            }else {
                                payUpgrade_fee(items.get(index).getCard_fee());//按原价收费
                            }
                        break;
                        case "3"://按差价收费
                            try {
                                // Difference mode: a new fee of 100 against an old fee of 60 gives
                                // 40 to pay, while 60 against 100 gives -40 and the change is
                                // applied free; a null or non-numeric fee throws inside the try
                                // and only the toast is shown.
                                double item_price = Double.parseDouble(items.get(index).getCard_fee()) - Double.parseDouble(old_card_fee);
                                if (item_price <= 0) {
                                    changeLevel();
                                } else {
                                    // The amount is formatted to two decimals, like the text
                                    // shown in the dialog.
                                    payUpgrade_fee("" + PriceUtils.format2Bit(item_price));
                                }
                            } catch (Exception e) {
                                showToast("收费异常");
                            }
                        break;
                    }
                }else {
                    // With no fee mode from the server, a change to a higher level number is
                    // refused with a toast.
                    showToast("请到会员等级设置配置规则");
                }
                break;
        }
    }

    /**
     * Binds rows straight from items; getItem and getItemId return placeholders because nothing
     * here looks rows up through the adapter.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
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
            ViewHolder holder = null;
            if (convertView == null) {
                // The view holder caches the child lookups so recycled rows skip findViewById.
                convertView = LayoutInflater.from(VipChangeLevelActivity.this).inflate(R.layout.activity_vip_change_level_item, null);
                holder = new ViewHolder();
                holder.tv_vip_name = (TextView) convertView.findViewById(R.id.tv_vip_name);
                holder.tv_vip_rate = (TextView) convertView.findViewById(R.id.tv_vip_rate);
                holder.tv_use_price = (TextView) convertView.findViewById(R.id.tv_use_price);
                holder.tv_vip_fee = (TextView) convertView.findViewById(R.id.tv_vip_fee);
                holder.iv_choose=(ImageView)convertView.findViewById(R.id.iv_choose);
                holder.ll_choose=(LinearLayout)convertView.findViewById(R.id.ll_choose);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_vip_name.setText(items.get(position).getName());
            holder.tv_use_price.setText(items.get(position).getRule()+"元");
            holder.tv_vip_rate.setText(items.get(position).getDiscount_rate()+"%("+items.get(position).getDiscount_rate_name()+")");
            holder.tv_vip_fee.setText(items.get(position).getCard_fee()+"元");
            // The selection mark is shown through the image's enabled state rather than by
            // swapping images.
            holder.iv_choose.setEnabled(items.get(position).isSelect());

            // The listener is set on every bind so a recycled row captures its current position,
            // not the one it was first created for.
            holder.ll_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    index = position;
                    if(vip_card == null){
                        setResultData();
                        return;
                    }
                        showDialog();
                }
            });

            return convertView;
        }

        class ViewHolder {
            public TextView tv_vip_name;// 会员称号
            public TextView tv_vip_rate;//  会员折扣
            public TextView tv_use_price;//消费金额
            public TextView tv_vip_fee;//会员卡费用
            public ImageView iv_choose;
            public LinearLayout ll_choose;
        }
    }

    private void showDialog() {

        // Tapping the row already marked as the current level does nothing.
        if (preIndex == index){
            return;
        }
        if(level>items.get(index).getLevel()){
            tv_notify_tip.setText("确定将【"+tv_name.getText().toString()+"】的会员卡等级改为"+items.get(index).getName()+"？");
            dialog_alert.show();
            return;
        }
        // When the fee mode is missing, no dialog is shown for a change to a higher level number.
        if (upgrade_fee!=null){
            switch (upgrade_fee){
                case "1":
                    tv_notify_tip.setText("确定将【"+tv_name.getText().toString()+"】的会员卡等级改为"+items.get(index).getName()+"？");
                    break;
                case "2":
                    // The tip text follows the same fee branches as the OK handler, so the amount
                    // quoted matches what is then charged.
                    if (items.get(index).getCard_fee()!=null&&PriceUtils.getDouble(items.get(index).getCard_fee())<=0){
                        tv_notify_tip.setText("确定将【"+tv_name.getText().toString()+"】的会员卡等级改为"+items.get(index).getName()+"？");
                    }else {
                        tv_notify_tip.setText("会员等级变动需要收取会员办卡费用¥" + items.get(index).getCard_fee());
                    }
                    break;
                case "3":
                    // A bad fee value shows a toast and returns before the dialog is shown.
                    try {
                        double item_price = Double.parseDouble(items.get(index).getCard_fee()) - Double.parseDouble(old_card_fee);
                        if (item_price<=0){
                            tv_notify_tip.setText("确定将【"+tv_name.getText().toString()+"】的会员卡等级改为"+items.get(index).getName()+"？");
                        }else {
                            tv_notify_tip.setText("会员等级变动需要收取会员办卡费用¥" + PriceUtils.format2Bit(item_price));
                        }
                    } catch (Exception e) {
                        showToast("收费异常");
                        return;
                    }
                    break;
            }
            dialog_alert.show();
        }

    }


    /**
     * Sends the amount as text, the shop id as both card and receipt shop, and the chosen level as
     * a string; the result comes back under request code 500.
     */
    private void payUpgrade_fee(String fee) {
        Intent in=new Intent(this, VipRechargePayActivity.class);
        in.putExtra("cost",fee);
        in.putExtra("card_shop_id",shop_id);
        in.putExtra("receipt_shop_id",shop_id);
        in.putExtra("shop",shop);
        in.putExtra("VIP_CARD",vip_card);
        in.putExtra("level",""+items.get(index).getLevel());
        in.putExtra("type","upgrade");
        startActivityForResult(in,500);
    }
    private void changeLevel() {
        // Only a successful response closes the screen; on failure the dialog stays open and the
        // user can retry.
        CommonRequest.request(this, ReqJsonCreate.changeVipLevel(this,vip_card, items.get(index).getLevel(),shop_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String responseString, AllResponseBean.ResponseBean responseBean) {
                setResultData();
            }

            @Override
            public void onFailure(String failureString) {

            }

            @Override
            public void onFinish() {

            }
        });



    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A payment screen that returns no data leaves this screen open with nothing changed.
        if (data==null){
            return;
        }
        // Any returned data for request 500 is treated as a finished payment and closes the screen
        // with the chosen level.
        if (requestCode==500){
            setResultData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void setResultData(){
        // This guards against preIndex being -1 or lying past the end of the list before it is
        // cleared.
        if(preIndex >= 0 && preIndex <= items.size() -1)
            items.get(preIndex).setSelect(false);
        // The selection mark moves from preIndex to the chosen row before the screen finishes.
        items.get(index).setSelect(true);
        adapter.notifyDataSetChanged();
        if(dialog_alert.isShowing())
            dialog_alert.dismiss();
        Intent intent =new Intent();
        intent.putExtra("level",items.get(index).getLevel());
        intent.putExtra("id",items.get(index).getId());
        intent.putExtra("name",items.get(index).getName());
        intent.putExtra("card_fee",items.get(index).getCard_fee());
        // The caller receives the level, id, name and card fee of the row at index.
        setResult(RESULT_OK,intent);
        finish();
    }
}
