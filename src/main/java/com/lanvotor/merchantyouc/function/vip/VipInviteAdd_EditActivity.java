/*
 * Builds the screen that creates or edits a member invite-registration rule, made up of a shop, a
 * rule name and a list of gift coupons with quantities. The presence of an "id" extra picks edit
 * mode, where the rule is filled from a "detail" JSON extra and the shop is fixed. In add mode the
 * shop comes from the intent or the saved default shop and can be changed through a chooser. Gifts
 * come back from a coupon picker and are merged by gift id into the shared items list, which the
 * inner adapter renders and whose rows open a quantity dialog or a delete confirmation. Saving
 * validates shop and name and sends the whole list in one request.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.DialogUtil.SureListener;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Add vip invite and edit vip invite.
 */
public class VipInviteAdd_EditActivity extends BaseActivity implements OnClickListener {
    private TitleView tl;
    /**
     * Merchant id
     */
    private String shop_id;
    /**
     * Coupon,add/edit result,need send all coupon info.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private ListView lv_list;
    private MyAdapter adapter;
    private EditText et_name;
    private Dialog coupon_num_dialog;
    private EditText et_coupon_num;
    private Dialog dialog_del;
    /**
     * Position of the row whose quantity edit or deletion is pending; set by the row buttons
     * before a dialog opens and read later by the dialog handlers.
     */
    private int index;
    private TextView tv_merchant;
    /**
     * Summary label for the gift list, switched between a "set", "none" and placeholder prompt as
     * items change.
     */
    private TextView tv_send;
    /**
     * Vip invite id, null when adding.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_invite_edit);
        // Read before initView because initView decides from id whether the shop row is clickable.
        id = getIntent().getStringExtra("id");
        // Views and the adapter must exist before initData, since getDetail fills text fields and
        // notifies the adapter.
        initView();
        initDialog();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands both dialogs to the base class so they are not left attached to a destroyed
        // activity.
        dismissDialogs(coupon_num_dialog, dialog_del);
    }

    /**
     * Initialize view.
     *
     * @return void
     */
    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);

        lv_list = (ListView) findViewById(R.id.lv_list);
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        // Only add mode registers the shop chooser click, so in edit mode tapping the shop row
        // does nothing.
        if (id == null) {
            findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        } else {
            // Edit activity can not choose merchant.
            findViewById(R.id.iv_shop).setVisibility(View.INVISIBLE);
        }
        et_name = (EditText) findViewById(R.id.et_name);
        tv_send = (TextView) findViewById(R.id.tv_send);
        findViewById(R.id.ll_send_coupon).setOnClickListener(this);

        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
    }

    /**
     * Initialize dialog.
     *
     * @return void
     */
    private void initDialog() {
        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del, new SureListener() {
            @Override
            public void sureClickEvent(View v) {
                // Removes the row chosen by the delete button; index was set just before this
                // dialog was shown.
                items.remove(index);
                // After the last gift is removed the summary falls back to the placeholder prompt.
                if (items.size() == 0) {
                    tv_send.setText("请设置活动赠送的券");
                }
                adapter.notifyDataSetChanged();
            }
        });

        View dgLayout = View.inflate(this, R.layout.layout_dialog_goods_num_input, null);
        // Both dialog buttons route to this activity's onClick, where tv_oks and tv_cancel are
        // handled.
        dgLayout.findViewById(R.id.tv_oks).setOnClickListener(this);
        dgLayout.findViewById(R.id.tv_cancel).setOnClickListener(this);
        TextView tv_alert = (TextView) dgLayout.findViewById(R.id.tv_alert);
        tv_alert.setText("设置张数");
        et_coupon_num = (EditText) dgLayout.findViewById(R.id.et_goods_num);
        et_coupon_num.setHint("请输入赠送券张数");
        // Number-only input keeps the quantity numeric.
        et_coupon_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        coupon_num_dialog = new Dialog_view(this, dgLayout, R.style.dialog);
    }


    /**
     * Initialize data.
     *
     * @return void
     */
    private void initData() {
        // In edit mode this value is replaced by the shop id stored in the detail JSON.
        shop_id = getIntent().getStringExtra("shop_id");
        if ((id != null)) {
            tl.setTvTitle("修改邀请注册会员");
            getDetail();
        } else {
            tl.setTvTitle("新增邀请注册会员");
            if (shop_id != null && !shop_id.equals("")) {
                setSelectView(tv_merchant, getIntent().getStringExtra("shop"));
            } else {
                // With no shop passed in, the saved default shop is used; if none is saved shop_id
                // becomes empty and the label shows the choose-shop prompt, so later checks ask
                // the user to pick one.
                shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
                setSelectView(tv_merchant, PreferencesUtils.getString(this, "default_shop_name", "请选择活动门店"));
            }
        }
    }

    /**
     * Get detail by edit.
     *
     * @return void
     */
    private void getDetail() {
        // The detail extra is the existing rule serialized as a DataArrayBean JSON string; its
        // shop, name and gift list seed the form.
        String detail = getIntent().getStringExtra("detail");
        try {
            DataArrayBean item = new Gson().fromJson(detail, DataArrayBean.class);
            shop_id = item.getShop_id();
            setSelectView(tv_merchant, item.getShop_name());
            et_name.setText(item.getName());
            if (item.getGift_info() != null) {
                // Existing gifts are copied into items so the save request resends them along with
                // any changes.
                items.addAll(item.getGift_info());
                tv_send.setText("已设置");
                adapter.notifyDataSetChanged();
            } else {
                tv_send.setText("暂无");
            }
        } catch (Exception e) {
            showToast("数据异常");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // Picking the same shop again keeps the current gifts and returns before the
                    // base class handler runs.
                    if (shop_id.equals(data.getStringExtra("shop_id"))) {
                        return;
                    }
                    shop_id = data.getStringExtra("shop_id");
                    setSelectView(tv_merchant, data.getStringExtra("shop"));
                    // Gifts are cleared on a shop change because they were chosen for the previous
                    // shop.
                    items.clear();
                    adapter.notifyDataSetChanged();
                    tv_send.setText("请设置活动赠送的券");
                }
                break;
            case 555:
                // Merge gift info.
                if (data == null) {
                    break;
                }
                // The coupon picker returns one gift as a DataArrayBean JSON string.
                String gift = data.getStringExtra("gift");
                if (gift != null) {
                    DataArrayBean item = new Gson().fromJson(gift, DataArrayBean.class);
                    boolean isEdit = false;
                    // Merges by gift id: with items [A(id 1), B(id 2)], a returned gift with id 2
                    // replaces B at position 1, while id 3 finds no match and is appended, giving
                    // three rows.
                    for (int i = 0; i < items.size(); i++) {
                        if (item.getGift_id().equals(items.get(i).getGift_id())) {
                            isEdit = true;
                            items.set(i, item);
                            break;
                        }
                    }
                    if (!isEdit) {
                        items.add(item);
                    }
                    tv_send.setText("已设置");
                }
                adapter.notifyDataSetChanged();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets the label and switches it to the darker text color, marking it as a real choice rather
     * than a placeholder.
     */
    private void setSelectView(TextView tv_show, String name) {
        tv_show.setText(name);
        tv_show.setTextColor(ContextCompat.getColor(this, R.color.black_5f));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // tv_right is the title bar menu button wired in initView; it triggers the save.
            case R.id.tv_right:
                add_editVipInvite();
                break;
            case R.id.ll_choose_merchant:
                Intent intent1 = new Intent(this, MerchantChooseActivity.class);
                // Both flags are passed to the merchant chooser, and its result returns under
                // request code 1.
                intent1.putExtra("type", true);
                intent1.putExtra("no_all", true);
                startActivityForResult(intent1, 1);
                break;
            case R.id.ll_send_coupon:
                // Must choose a merchant first.
                if (shop_id == null || shop_id.equals("")) {
                    showToast("请先选择门店~");
                    return;
                }
                Intent intent = new Intent(this, VipSetCouponChoose.class);
                intent.putExtra("is_vip_invite", true);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("shop", tv_merchant.getText().toString());
                // Request code 555 sends the picked gift back to the merge branch in
                // onActivityResult.
                startActivityForResult(intent, 555);
                break;
            /** Coupon number set */
            case R.id.tv_oks:
                // Empty input is rejected first, then any value whose parsed number is zero or
                // less.
                if (et_coupon_num.getText().toString().equals("")) {
                    showToast("请输入注册券数量~");
                    return;
                }
                if (!et_coupon_num.getText().toString().equals("") && PriceUtils.getDouble(et_coupon_num.getText().toString()) <= 0) {
                    showToast("输入注册券数量要大于0~");
                    return;
                }
                // The quantity is stored as the typed text on the row selected by index.
                items.get(index).setQuantity(et_coupon_num.getText().toString());
                adapter.notifyDataSetChanged();
                coupon_num_dialog.dismiss();
                break;
            case R.id.tv_cancel:
                if (coupon_num_dialog.isShowing()) {
                    coupon_num_dialog.dismiss();
                }
                break;
        }
    }

    /**
     * Operate vip invite.
     *
     * @return void
     */
    private void add_editVipInvite() {
        // Both the shop and a non-empty name are required before any request is sent.
        if (shop_id == null || shop_id.equals("")) {
            showToast("请选择适用门店");
            return;
        }
        if (et_name.getText().toString().equals("")) {
            showToast("请输入规则名称");
            return;
        }
        // id is null in add mode and the existing rule id in edit mode, and the full items list is
        // always sent, so removed gifts are simply absent from the request.
        CommonRequest.request(this, ReqJsonCreate.getVipInviteEdit(this, id, shop_id, et_name.getText()
                .toString(), items), true, new ResponseHandler() {
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onSuccess(String message, AllResponseBean.ResponseBean item) {
                showToast("操作成功~");
                // RESULT_OK lets the calling screen know the rule changed.
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * Renders items straight from the activity's list; getItem and getItemId return placeholders
     * because rows read items by position.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder viewHolder = null;
            // Inflates a row only when no recycled view is available, caching its child views in a
            // ViewHolder stored as the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(VipInviteAdd_EditActivity.this).inflate(
                        R.layout.activity_shop_sale_activity_add_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                viewHolder.btn_update = (Button) convertView.findViewById(R.id.btn_update);
                viewHolder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_name.setText(items.get(position).getGift_name());
            // Shows the quantity followed by a unit suffix, for example "3" displays as "3张".
            viewHolder.tv_num.setText(items.get(position).getQuantity() + "张");
            // Listeners are re-bound on every call so a recycled row captures its current
            // position, not the one it first showed.
            viewHolder.btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    //修改券张数
                    et_coupon_num.setText(items.get(position).getQuantity() + "");
                    index = position;
                    if (!isFinishing()) {
                        // The dialog is not shown while the activity is finishing, which avoids
                        // attaching a window to a closing activity.
                        coupon_num_dialog.show();
                    }
                    et_coupon_num.selectAll();
                    // Forces the soft keyboard open so the quantity can be typed straight away.
                    coupon_num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            });
            viewHolder.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembers the row so the confirm handler in initDialog removes the right
                    // gift.
                    index = position;
                    dialog_del.show();
                }
            });
            return convertView;
        }

        /**
         * Caches a row's four child views so getView avoids repeated findViewById calls.
         */
        class ViewHolder {
            TextView tv_name;
            TextView tv_num;
            Button btn_update;
            Button btn_del;

        }
    }
}
