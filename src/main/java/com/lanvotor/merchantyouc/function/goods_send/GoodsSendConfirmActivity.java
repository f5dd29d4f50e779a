/*
 * Shows a confirmation screen for giving goods to a room and sends the gift request. Goods,
 * totals, room, shop and an optional uid come from the launching Intent. The goods are shown
 * through MyAdapter, and a balance query labels the send button and sets present_check_pwd.
 * Tapping the button first checks that a room and shop are set. For non-boss users it also checks
 * the amount against the day and month balances. It then runs a server check, which either opens
 * the password dialog or calls sendGoods directly; a successful send locks the screen, returns
 * RESULT_OK and posts SendSuccessEvent.
 */
package com.lanvotor.merchantyouc.function.goods_send;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.cashier.BoxChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.SendSuccessEvent;
import com.lanvotor.merchantyouc.model.TasteBean;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.TextViewUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GoodsSendConfirmActivity extends BaseActivity implements View.OnClickListener
{
    private TextView            tv_sender;
    private EditText            et_remark;
    private TextView            tv_send_money;
    private Button              btn_do;
    private ListView            lv_goods;
    private LinearLayout        ll_choose_room;
    private TextView            tv_room;

    /**
     * Filled once from the "goods" JSON extra. It is read by position in MyAdapter and sent whole
     * in the send request.
     */
    private List<RowsBean>      goods_info = new ArrayList<>();
    private MyAdapter           adapter;
    private String              shop_id;
    private String              room_id;
    /**
     * Taken from the "total" extra. It is displayed, compared with both balances, passed to the
     * server check and sent; amount comes from "total_original" and is only sent.
     */
    private String              present_amount;
    private String              amount;

    private EditText            et_pwd;
    private Dialog              pwdDialog;
    private RelativeLayout      rl_root_page;
    /**
     * Set only by the balance response. A value of "1" makes isSendIllegal open the password
     * dialog; any other value, including null before the response arrives, sends directly.
     */
    private String              present_check_pwd;
    /**
     * When non-null, the sender name comes from the "admin_name" extra and isBoss stays false, so
     * the balance checks always apply.
     */
    private String              uid;
    private boolean             isBoss;

    /**
     * Monthly and daily gift balances as strings from the server. A value of -1 is left out of the
     * button label and skips its check in onClick.
     */
    private String send_remain, day_balance;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_send_confirm);
        // initView must run first because initData writes into tv_room, tv_send_money and btn_do.
        initView();
        initData();
    }

    private void initData()
    {

        shop_id = getIntent().getStringExtra("shop_id");

        room_id = getIntent().getStringExtra("room_id");
        tv_room.setText(getIntent().getStringExtra("room_name"));

        String json = getIntent().getStringExtra("goods");
        if (json != null)
        {
            // The anonymous TypeToken subclass keeps the generic type List<RowsBean>, so Gson
            // builds RowsBean elements instead of generic maps.
            List<RowsBean> list = new Gson().fromJson(json, new TypeToken<List<RowsBean>>()
            {
            }.getType());
            goods_info.addAll(list);
        }
        present_amount = getIntent().getStringExtra("total");
        amount = getIntent().getStringExtra("total_original");
        tv_send_money.setText("¥" + present_amount);
        uid = getIntent().getStringExtra("uid");
        // 获取月结余，日结余信息
        getRemain();

        if (uid != null)
        {
            tv_sender.setText(getIntent().getStringExtra("admin_name"));
        }
        else
        {
            tv_sender.setText(PreferencesUtils.getString(this, "name"));
            // Only user_type "1" counts as boss, which keeps the plain button label and skips the
            // balance checks on send.
            isBoss = PreferencesUtils.getString(this, "user_type").equals("1");
            if (isBoss)
            {
                btn_do.setText("赠送");
            }
            else
            {
                getRemain();
            }
        }
        adapter = new MyAdapter();
        lv_goods.setAdapter(adapter);
    }

    private void getRemain()
    {
        CommonRequest.request(this, ReqJsonCreate.getSendRemain(this, uid, shop_id), false, new ResponseHandler()
        {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean responseBean)
            {
                // The balances and the password flag all come from the data object of this one
                // response.
                DataObjBean dataObjBean = new Gson().fromJson(json, DataObjectResponse.class).getResponse().getData();
                send_remain = dataObjBean.getBalance();
                day_balance = dataObjBean.getDay_balance();
                present_check_pwd = dataObjBean.getPresent_check_pwd();
                // When both balances are -1 the label carries no amounts.
                if (StringUtil.parseDouble(send_remain) == -1
                        && StringUtil.parseDouble(day_balance) == -1)
                {
                    btn_do.setText("赠送");
                }
                else
                {
                    StringBuilder builder = new StringBuilder();
                    builder.append("赠送(");
                    if (StringUtil.parseDouble(send_remain) != -1)
                    {
                        builder.append("月余额：¥").append(send_remain).append(",");
                    }
                    if (StringUtil.parseDouble(day_balance) != -1)
                    {
                        builder.append("日余额：¥").append(day_balance).append(",");
                    }
                    // At least one part was appended in this branch, so the last character is
                    // always a comma. For example, month "50" and day "-1" give "赠送(月余额：¥50," and
                    // then "赠送(月余额：¥50)".
                    builder.deleteCharAt(builder.length() - 1);
                    builder.append(")");
                    btn_do.setText(builder.toString());
                    // Smaller text so the longer label with amounts fits the button.
                    TextViewUtil.setTvSize(btn_do, 14);
                }
            }

            @Override
            public void onFailure(String error)
            {

            }

            @Override
            public void onFinish()
            {

            }
        });
    }

    private void initView()
    {
        rl_root_page = (RelativeLayout) findViewById(R.id.rl_root_page);
        tv_sender = (TextView) findViewById(R.id.tv_sender);
        tv_send_money = (TextView) findViewById(R.id.tv_send_money);
        btn_do = (Button) findViewById(R.id.btn_do);
        btn_do.setOnClickListener(this);
        lv_goods = (ListView) findViewById(R.id.lv_goods);
        ll_choose_room = (LinearLayout) findViewById(R.id.ll_choose_room);
        // The room row and btn_do both dispatch through onClick by view id.
        findViewById(R.id.ll_choose_room).setOnClickListener(this);
        tv_room = (TextView) findViewById(R.id.tv_room);
        et_remark = (EditText) findViewById(R.id.et_remark);
        // The password dialog is built once here and reused for each send attempt.
        initDialog();
    }

    private void initDialog()
    {
        View view = View.inflate(this, R.layout.layout_dialog_msg_notify_close, null);
        // The dialog's cancel and confirm views share this activity's onClick and are told apart
        // by the ids tv_cancel and tv_oks.
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        TextView tv_alert_tip = (TextView) view.findViewById(R.id.tv_alert_tip);
        tv_alert_tip.setText("请输入密码");
        et_pwd = (EditText) view.findViewById(R.id.et_pwd);
        pwdDialog = new Dialog_view(this, view, R.style.dialog);
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_do:
                // room_id stays null when no "room_id" extra was passed and no room has been
                // chosen yet.
                if (room_id == null)
                {
                    showToast("请选择要赠送的包厢");
                    return;
                }
                if (shop_id == null)
                {
                    showToast("门店id有误");
                    return;
                }
                if (!isBoss)
                {
                    // The daily check runs before the monthly one. For example, present 30 with
                    // day balance 20 shows the daily toast and stops, even if the monthly balance
                    // would also fail.
                    if (StringUtil.parseDouble(day_balance) != -1
                            && StringUtil.parseDouble(present_amount) > StringUtil.parseDouble(day_balance))
                    {
                        showToast("您的日赠送余额不足~");
                        return;
                    }
                    if (StringUtil.parseDouble(send_remain) != -1
                            && StringUtil.parseDouble(present_amount) > StringUtil.parseDouble(send_remain))
                    {
                        showToast("您的月赠送余额不足~");
                        return;
                    }
                }

                // The local checks have passed, so the server check decides whether to ask for a
                // password or send directly.
                isSendIllegal();
                break;
            case R.id.ll_choose_room:
                Intent intent = new Intent(this, BoxChooseActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("room_id", room_id);
                intent.putExtra("status", "1");
                // Request code 200 is matched in onActivityResult to take the chosen room.
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_cancel:
                pwdDialog.dismiss();
                break;
            case R.id.tv_oks:
                // An empty password blocks the send. The typed text is read again inside
                // sendGoods.
                if (et_pwd.getText().toString().equals(""))
                {
                    showToast("请输入登录密码");
                    return;
                }
                sendGoods();
                break;
        }
    }

    // 发起赠送之前检查订单是否非法，如果不是非法就查看是否要输入密码
    private void isSendIllegal()
    {
        // The check sends shop, room and present amount. The password or direct send happens only
        // in onSuccess, so a failed check does nothing further.
        CommonRequest.request(this, ReqJsonCreate.checkSend(this, shop_id, room_id, present_amount), true, new ResponseHandler()
        {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean responseBean)
            {
                if ("1".equals(present_check_pwd))// 是否检查输入密码
                {
                    // Avoids showing a dialog for an activity that is already finishing, since the
                    // response may arrive after the user leaves.
                    if (!isFinishing())
                    {
                        pwdDialog.show();
                    }
                }
                else
                {
                    sendGoods();
                }
            }

            @Override
            public void onFailure(String error)
            {

            }

            @Override
            public void onFinish()
            {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A chooser that returns without data leaves the current room unchanged.
        if (data == null)
        {
            return;
        }
        switch (requestCode)
        {
            case 200:// 包厢选择
                room_id = data.getStringExtra("room_id");
                tv_room.setText(data.getStringExtra("room_name"));
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 赠送方法
    private void sendGoods()
    {
        // When no password dialog was shown, et_pwd is empty and an empty password is sent. The
        // remark and the uid (which may be null) are sent as well.
        CommonRequest.request(this, ReqJsonCreate.getSendGoodsReq(this, shop_id, room_id, amount, present_amount, goods_info, et_pwd.getText().toString(), et_remark.getText().toString(), uid), true, new ResponseHandler()
        {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean responseBean)
            {
                // After success the button is hidden and the room row made unclickable, so the
                // same gift cannot be sent again from this screen.
                btn_do.setVisibility(View.GONE);                //执行赠送，赠送按钮隐藏
                Toast.makeText(getApplicationContext(), responseBean.getError_msg(), Toast.LENGTH_LONG).show();
                ll_choose_room.setClickable(false);             //不允许再更改赠送的包厢
                setResult(RESULT_OK, new Intent());             //返回赠送成功结果
                EventBus.getDefault().post(new SendSuccessEvent());//发送赠送成功事件
            }

            @Override
            public void onFailure(String error)
            {

            }

            @Override
            public void onFinish()
            {
                // Dismisses the password dialog when the request finishes, whether or not it was
                // showing.
                pwdDialog.dismiss();
            }
        });
    }

    /**
     * Lists one row per goods_info entry, with name, count, line price and an optional taste
     * summary.
     */
    class MyAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return goods_info.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            if (convertView == null)
            {
                convertView = View.inflate(GoodsSendConfirmActivity.this, R.layout.fragment_order_detail_item, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tv_goods_taste = (TextView) convertView.findViewById(R.id.tv_goods_taste);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reset on every bind because rows are recycled between positions.
            holder.tv_num.setTextColor(ContextCompat.getColor(GoodsSendConfirmActivity.this,R.color.gray_9));
            int main_Goods_type = goods_info.get(position).getGoods_type();
            double price = 0;
            // Type 0 uses name and price; any other type uses goods_name, the unit name and
            // discount_price. For example, price "12.5" with count 2 gives 25.0, which is then
            // formatted. A null price leaves 0.
            if (main_Goods_type == 0)
            {
                holder.tv_name.setText(goods_info.get(position).getName());
                holder.tv_num.setText(goods_info.get(position).getGoods_count() + "份");
                if (goods_info.get(position).getPrice() != null)
                {
                    price = PriceUtils.getDouble(goods_info.get(position).getPrice())
                            * goods_info.get(position).getGoods_count();
                }
                holder.tv_price.setText(PriceUtils.format2BitRMB(price));
            }
            else
            {
                holder.tv_name.setText(goods_info.get(position).getGoods_name());
                holder.tv_num.setText(goods_info.get(position).getGoods_count()
                        + goods_info.get(position).getGoods_unit_name());
                if (goods_info.get(position).getDiscount_price() != null)
                {
                    price = PriceUtils.getDouble(goods_info.get(position).getDiscount_price())
                            * goods_info.get(position).getGoods_count();
                }
                holder.tv_price.setText(PriceUtils.format2BitRMB(price));
            }

            // Only tastes with quantity above 0 are listed, each as flavor, quantity and "份," with
            // the final comma removed. If every quantity is 0 the text is empty but still visible.
            if (goods_info.get(position).getTaste_list() != null
                    && goods_info.get(position).getTaste_list().size() != 0)
            {
                StringBuilder sb = new StringBuilder();
                for (TasteBean bean : goods_info.get(position).getTaste_list())
                {
                    if (bean.getQuantity() > 0)
                    {
                        sb.append(bean.getFlavor()).append("" + bean.getQuantity()).append("份,");
                    }
                }
                if (sb.length()!=0)
                {
                    sb.deleteCharAt(sb.length() - 1);
                }
                holder.tv_goods_taste.setText(sb.toString());
                holder.tv_goods_taste.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.tv_goods_taste.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Caches a row's views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder
    {
        TextView tv_name;
        TextView tv_num;
        TextView tv_price;
        TextView tv_goods_taste;
    }

    @Override
    protected void onDestroy()
    {
        // Dismisses the dialog before the activity is torn down.
        dismissDialogs(pwdDialog);
        super.onDestroy();
    }
}
