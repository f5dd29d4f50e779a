/*
 * Lets staff take wine out of a deposit order, either by an SMS code sent to the phone number
 * passed in or, in manager mode, with no code. The user may change the room, the employee and the
 * shop through chooser screens, whose answers come back in onActivityResult. Confirming first asks
 * the server to split the order's goods into takeable and not-cross-shop groups, which fill
 * legalGoods for a dialog. The dialog's OK submits the take, posts a refresh event, may post print
 * events, and finishes. A Handler drives the 60-second resend countdown, and a failed SMS request
 * sets cancel_handler to end it early.
 */
package com.lanvotor.merchantyouc.function.deposit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.cashier.BoxChooseActivity;
import com.lanvotor.merchantyouc.function.employee.BookEmployeeChooseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.DepositRefreshBean;
import com.lanvotor.merchantyouc.model.PrintBen;
import com.lanvotor.merchantyouc.util.OsUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.SoftInputUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DepositPhoneGetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the room chooser; the employee chooser and shop chooser use the literal
     * codes 202 and 1, and onActivityResult switches on all three.
     */
    private final static int BOX = 200;
    private String id;//存酒单id
    private TitleView tl;
    private TextView tv_room;//包间
    private TextView tv_admin;//经理
    private TextView tv_shop;//商家
    private EditText et_phone;//手机号
    private EditText et_check;//验证码
    private TextView tv_check;//获取验证码
    private TextView tv_tip;//取酒服务器提示
    private String shop_id;
    private String room_id;
    private String take_admin_id;
    private LinearLayout ll_dialog;

    private Dialog dialog_manage_get;
    private DepositGetManagerAdapter getManagerAdapter;
    private ListView lv_goods;//取酒列

    private int autoPrintDepositGet;//是否自动打印存酒单
    private int printNum;//打印份数
    private boolean isManager;//经理取酒

    /**
     * Seconds left on the resend countdown; the handler puts it back to 60 whenever the countdown
     * ends.
     */
    private int time = 60;
    /**
     * Set by a failed SMS request so the next tick ends the countdown; the handler clears it again
     * when it resets.
     */
    private boolean cancel_handler;//是否取消

    private List<DataArrayBean> goods = new ArrayList<>();
    /**
     * The list the dialog adapter was built on, so checkIllegal must refill this same list rather
     * than replace it.
     */
    private List<DataArrayBean> legalGoods = new ArrayList<>();

    /**
     * Time of the last accepted code request. It starts at 0, so the first click always passes the
     * 1000 ms guard.
     */
    private long lastTime;
    private long currentTime;
    private String depositShopId;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick decrements before showing, so the immediate first message shows 59, then
            // 58 a second later. When time reaches 0 or cancel_handler is set, the text reverts
            // and the button is enabled again; otherwise the next tick is scheduled one second
            // out.
            if (msg.what == 0) {
                tv_check.setText(--time + "秒后重发");
                if (time <= 0 || cancel_handler) {
                    time = 60;
                    cancel_handler = false;
                    tv_check.setText(R.string.get_check_code);
                    tv_check.setEnabled(true);
                } else {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_sms);
        // initView must run before initData, which writes to tv_room. initDialog creates tv_tip,
        // which onActivityResult writes when the shop changes.
        initView();
        initDialog();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so the handler does not touch tv_check after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initDialog() {
        View view = View.inflate(this, R.layout.layout_dialog_deposit_manage_cross_shop_get, null);
        ll_dialog = (LinearLayout) view.findViewById(R.id.ll_dialog);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        lv_goods = (ListView) view.findViewById(R.id.lv_goods);
        // The adapter shares legalGoods by reference; checkIllegal fills that list and then calls
        // notifyDataSetChanged.
        getManagerAdapter = new DepositGetManagerAdapter(this, legalGoods);
        lv_goods.setAdapter(getManagerAdapter);
        dialog_manage_get = new Dialog_view(this, view, R.style.dialog);
    }

    private void initData() {
        // Auto-print defaults to 0 (off), and the print count defaults to 1 copy per successful
        // take.
        autoPrintDepositGet = PreferencesUtils.getInt(getActivity(), "print_setting_fetch_wine", 0);
        printNum = PreferencesUtils.getInt(getActivity(), "print_setting_num", 1);
        id = getIntent().getStringExtra("id");
        String name = getIntent().getStringExtra("room_name");//房间
        room_id = getIntent().getStringExtra("room_id");

        if (!TextUtils.isEmpty(name)) {
            tv_room.setText(name);
            tv_room.setTextColor(ContextCompat.getColor(this, R.color.black_5f));
        }
        // shop_id is the operating shop taken from preferences, while depositShopId is the shop of
        // the deposit order. Comparing the two after a shop change decides the cross-shop tip.
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        depositShopId = getIntent().getStringExtra("shop_id");

        Gson gson = new Gson();
        String goodsStr = getIntent().getStringExtra("goods");
        List<DataArrayBean> data = gson.fromJson(goodsStr, new TypeToken<List<DataArrayBean>>() {
        }.getType());
        // A missing or empty goods extra leaves goods empty; this list, not legalGoods, is what
        // takeDeposit submits.
        if (data != null && data.size() != 0) {
            goods.addAll(data);
        }
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tv_room = (TextView) findViewById(R.id.tv_room);
        tv_room.setVisibility(View.VISIBLE);
        tv_room.setOnClickListener(this);
        tv_admin = (TextView) findViewById(R.id.tv_admin);
        tv_admin.setVisibility(View.VISIBLE);
        tv_admin.setOnClickListener(this);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        tv_shop.setVisibility(View.VISIBLE);
        tv_shop.setOnClickListener(this);
        tv_shop.setText(PreferencesUtils.getString(this, "default_shop_name", ""));
        et_phone = (EditText) findViewById(R.id.et_phone);
        String mobile = getIntent().getStringExtra("mobile");
        // The phone number comes from the intent and cannot be edited, so the SMS code always goes
        // to that number.
        et_phone.setText(mobile);
        et_phone.setEnabled(false);//不可编辑
        et_check = (EditText) findViewById(R.id.et_check);
        tv_check = (TextView) findViewById(R.id.tv_get_check);
        et_phone.setHint("请输入手机号");

        tv_check.setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        findViewById(R.id.ll_root).setOnClickListener(this);

        isManager = getIntent().getBooleanExtra("type", false);
        // Manager mode hides the code row, and btn_sure then skips the empty-code check.
        if (isManager) {
            findViewById(R.id.ll_check).setVisibility(View.GONE);
            tl.setTvTitle("经理取酒");
        } else {
            tl.setTvTitle("手机取酒验证");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_room://包间
                Intent intent = new Intent(this, BoxChooseActivity.class);
                // Passes the current shop and room so the chooser shows that shop's rooms; the
                // result returns under BOX.
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("room_id", room_id);
                startActivityForResult(intent, BOX);
                break;
            case R.id.tv_admin:
                Intent admin = new Intent(this, BookEmployeeChooseActivity.class);
                admin.putExtra("shop_id", shop_id);
                admin.putExtra("id", take_admin_id);
                admin.putExtra("type", "取酒员工选择");
                startActivityForResult(admin, 202);
                break;
            case R.id.tv_shop://跨店
                Intent shop = new Intent(this, MerchantChooseActivity.class);
                shop.putExtra("type", true);
                shop.putExtra("no_all", true);
                shop.putExtra("operation", "deposit");
                startActivityForResult(shop, 1);
                break;
            case R.id.btn_sure:
                // Without a code only manager mode may proceed; otherwise a toast is shown and
                // nothing is sent.
                if (!et_check.getText().toString().equals("") || isManager) {
                    checkIllegal();
                } else {
                    showToast(R.string.input_check);
                    return;
                }
                break;
            case R.id.tv_get_check:
                //防止快速点击获取验证码
                currentTime = System.currentTimeMillis();
                // Accepts a click only when more than 1000 ms have passed since the last accepted
                // one. For example, clicks at 5000 and 5600 ms differ by 600, so the second is
                // ignored. Disabling the button also blocks repeats until the countdown ends.
                if (currentTime - lastTime > 1000) {
                    lastTime = System.currentTimeMillis();
                    cancel_handler = false;
                    tv_check.setEnabled(false);
                    handler.sendEmptyMessage(0);
                    getCheckCode("take_deposit");
                }
                break;
            case R.id.ll_root:
                SoftInputUtil.hideSoftInputWindow(this, v);
                break;
            case R.id.tv_cancel:
                dialog_manage_get.dismiss();
                break;
            case R.id.tv_oks:
                // The operation code sent depends only on manager mode.
                takeDeposit(isManager ? "6012" : "6009");
                break;
        }
    }

    private void checkIllegal() {
        //检查本单可取与不支持跨店取酒的商品
        CommonRequest.request(this, ReqJsonCreate.checkDepositIllegal(this, id, shop_id, goods), true, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean entry) {
                DataObjBean data = new Gson().fromJson(msg, DataObjectResponse.class).getResponse().getData();
                // The list is cleared on every success, so repeated confirms do not pile up
                // entries.
                if (legalGoods.size() != 0) legalGoods.clear();
                if (data.getGoods() != null && data.getGoods().size() != 0) {
                    // Only the first item of each group gets a type and group label, marking where
                    // that group starts in the combined list.
                    data.getGoods().get(0).setType("1");
                    data.getGoods().get(0).setType_name("本单可取商品");
                    legalGoods.addAll(data.getGoods());
                }
                if (data.getIllegal_goods() != null && data.getIllegal_goods().size() != 0) {
                    data.getIllegal_goods().get(0).setType("2");
                    data.getIllegal_goods().get(0).setType_name("不支持跨店取酒商品");
                    legalGoods.addAll(data.getIllegal_goods());
                }
            }

            @Override
            public void onFailure(String msg) {
                // Clearing on failure keeps onFinish from showing the dialog with stale goods.
                if (legalGoods.size() != 0) legalGoods.clear();
            }

            @Override
            public void onFinish() {
                // The dialog opens only when at least one item came back. With more than 4 entries
                // its panel is 400 dp tall; with 1 to 4 it is 300 dp.
                if (legalGoods.size() != 0) {
                    getManagerAdapter.notifyDataSetChanged();
                    dialog_manage_get.show();
                    if (legalGoods.size() > 4) {
                        ViewGroup.LayoutParams layoutParams = ll_dialog.getLayoutParams();
                        layoutParams.height = ScreenUtils.dp2px(DepositPhoneGetActivity.this, 400);
                    } else {
                        ViewGroup.LayoutParams layoutParams = ll_dialog.getLayoutParams();
                        layoutParams.height = ScreenUtils.dp2px(DepositPhoneGetActivity.this, 300);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored for all three request codes.
        if (data == null) return;
        switch (requestCode) {
            case BOX:
                room_id = data.getStringExtra("room_id");
                tv_room.setText(data.getStringExtra("room_name"));
                tv_room.setTextColor(ContextCompat.getColor(this, R.color.black_5f));
                break;
            case 1://选择门店回传
                if (data != null) {
                    // Choosing the shop already in use changes nothing.
                    if (shop_id.equals(data.getStringExtra("shop_id"))) return;
                    shop_id = data.getStringExtra("shop_id");
                    tv_shop.setText(data.getStringExtra("shop"));
                    // A new shop clears the chosen room, because rooms are picked per shop.
                    room_id = null;
                    tv_room.setText("请选择配送包厢");
                    tv_room.setTextColor(ContextCompat.getColor(this, R.color.gray_a7));
                    //和存酒单门店不一样就是跨店
                    if (!shop_id.equals(depositShopId)) {
                        tv_tip.setText("以下商品支持跨店取酒，是否继续取本单可取商品？");
                    } else {
                        tv_tip.setText("确定取以下商品？");
                    }
                }
                break;
            case 202:
                take_admin_id = data.getStringExtra("id");
                tv_admin.setText(data.getStringExtra("name"));
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void takeDeposit(String code) {
        // Submits the code, order id, phone, SMS code, the original goods list, room, shop and
        // chosen employee; room and employee may still be null.
        CommonRequest.request(this, ReqJsonCreate.takeDeposit(this, code, id, et_phone.getText().toString(),
                et_check.getText().toString(), goods, room_id, shop_id, take_admin_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, final AllResponseBean.ResponseBean entry) {
                showToast("取酒成功~");
                setResult(RESULT_OK, new Intent());
                EventBus.getDefault().post(new DepositRefreshBean());
                // Auto-print only runs on SUNMI devices with the setting at 1. It posts printNum
                // separate print events keyed by the batch returned, so printNum 2 posts two.
                if (OsUtil.isSUNMI() && autoPrintDepositGet == 1) {
                    for (int i = 0; i < printNum; i++) {
                        PrintBen printBen = new PrintBen();
                        printBen.setUnique_key(entry.getDeposit_batch());
                        printBen.setType(7);
                        EventBus.getDefault().post(printBen);
                    }
                }
                // On failure nothing happens and the dialog stays open so the user can retry.
                finish();
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void getCheckCode(String op) {
        // Requests an SMS for the "take_deposit" operation to the fixed phone number, scoped to
        // the current shop.
        CommonRequest.request(this, ReqJsonCreate.getSendSmsReq(this, et_phone.getText().toString(), op, shop_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean entry) {
                showToast(R.string.get_check_code_success);
            }

            @Override
            public void onFailure(String msg) {
                // A failure does not stop the countdown at once; the next tick, up to a second
                // later, sees the flag and resets the button.
                cancel_handler = true;
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
