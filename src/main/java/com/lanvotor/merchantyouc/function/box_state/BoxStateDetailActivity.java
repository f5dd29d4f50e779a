/*
 * Shows one room's live state and runs the room operations offered for it. onCreate checks that
 * the main screen is alive, reads the room and shop ids from the intent, and builds the views and
 * every reusable dialog. onResume calls initDetail, which loads the room detail. From that result
 * it fills the consumption panel and the QR codes, and turns the comma-separated function ids into
 * the sorted menu grid. A grid tap goes to itemClick, which opens a dialog, sends a request or
 * starts another screen. Most successful operations end in setAutoOperator, which posts a
 * BoxStateBean event and then either closes this screen or reloads the detail, depending on a
 * saved list of auto-back menu ids. Several dialogs share the tv_oks and tv_cancel button ids, so
 * onClick uses dialog_show_type to decide which action a confirm belongs to.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.callback.BookCancelSuccessInterface;
import com.lanvotor.merchantyouc.callback.CheckAdminInterface;
import com.lanvotor.merchantyouc.callback.CheckPermissionInterface;
import com.lanvotor.merchantyouc.dialog.BookCancelDialogFragment;
import com.lanvotor.merchantyouc.dialog.CheckAdminDialogFragment;
import com.lanvotor.merchantyouc.dialog.CheckPermissionDialogFragment;
import com.lanvotor.merchantyouc.function.bill.BillDetailActivity;
import com.lanvotor.merchantyouc.function.bill.BillDetailFragment;
import com.lanvotor.merchantyouc.function.book.BookAdd_EditActivity;
import com.lanvotor.merchantyouc.function.call_serve.CallServeDetailActivity;
import com.lanvotor.merchantyouc.function.cashier.BoxChooseActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierGoodsShopActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierShopActivity;
import com.lanvotor.merchantyouc.function.deposit.DepositAddActivity;
import com.lanvotor.merchantyouc.function.deposit.DepositManageActivity;
import com.lanvotor.merchantyouc.function.goods_send.GoodsSendActivity;
import com.lanvotor.merchantyouc.function.login.LoginActivity;
import com.lanvotor.merchantyouc.function.main.MainActivity;
import com.lanvotor.merchantyouc.function.merchant.BoxQR_CodeActivity;
import com.lanvotor.merchantyouc.function.merchant.BoxTypeChooseLvAdapter;
import com.lanvotor.merchantyouc.function.order.OrderDetailsActivity;
import com.lanvotor.merchantyouc.function.scan_send.ScanSendActivity;
import com.lanvotor.merchantyouc.function.technician.TechBoxStatusActivity;
import com.lanvotor.merchantyouc.good_change_send.GoodsChangeSendActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AdminBean;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.BoxDetailOrderBean;
import com.lanvotor.merchantyouc.model.BoxStateBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.FunctionBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.SongListBean;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.FileUtils;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.OsUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.PrinterKeyUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.ShopWalletCheckUtil;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.zxing.encoding.EncodingHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.WriterException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 包房状态详情
 */
public class BoxStateDetailActivity extends BaseActivity implements View.OnClickListener, BookCancelSuccessInterface,
        CheckPermissionInterface, CheckAdminInterface {

    /**
     * The title is first set from the intent's "name" extra. Each successful detail load replaces
     * it with the shop name followed by the room name.
     */
    private TitleView tl;
    private ListView lv_record;
    private ListView lv_tech;

    /**
     * Created lazily by the first setMenuGvShow call over functionItems. Later calls only change
     * its column count and sizes and notify it, so it keeps seeing the same list instance that
     * setFunctionItemData refills.
     */
    private BoxStateDetailSetItemAdapter setItemAdapter;
    private BoxTechLvAdapter techLvAdapter;
    private RecordAdapter adapter;
    /**
     * Both reason adapters are GroupBuyWayAdapter instances over the close and repair reason
     * lists, which initDialog builds from string arrays.
     */
    private GroupBuyWayAdapter typeCloseReasonAdapter;
    private GroupBuyWayAdapter typeRepairReasonAdapter;
    private BoxTypeChooseLvAdapter chooseLvAdapter;
    private OrderDetailAdapter orderDetailAdapter;
    /**
     * Both dialogs are built once in initDialog. Their tv_oks buttons reach onClick, where
     * dialog_show_type 2 or 1 selects the close or repair action.
     */
    private Dialog dialog_close_reason;
    private Dialog dialog_repair_reason;
    private CheckPermissionDialogFragment checkPermissionDialogFragment;
    private CheckAdminDialogFragment checkAccountDialogFragment;
    private BookCancelDialogFragment bookCancelDialogFragment;
    private TextView tv_alert;
    private EditText et_reason;
    private Dialog dialog_reason;
    private LinearLayout ll_reason_type;
    private TextView tv_reason_type;
    private EditText et_cancel_open_reason;
    private Dialog dialog_cancel_open;
    private Dialog dialog_continue_open;
    private Dialog dialog_pwd;
    private EditText et_pwd;
    private Dialog dialog_goods_free_rule;
    private GridView gv_goods_free;
    private MyAdapter adapterGoodsFreeRule;
    private Dialog dialog_lock;
    private Dialog dialog_exchange;
    private EditText et_repair_reason;
    private TextView tv_should_pay;
    /**
     * Which reason dialog tv_oks acts for: 1 repair, 2 close, 3 log upload. It is 0 until one of
     * them is opened, and again once the change-less dialog is opened.
     */
    private int dialog_show_type;
    /**
     * Filled from the consumption detail's original cost, not from its actual pay.
     * openTiming2Package passes it as the "cost" extra.
     */
    private String actual_pay;
    /**
     * Bill number of the current consumption. It decides whether the bill panel shows on the
     * large-screen layout and is the id passed to BillDetailActivity from tv_show_bill.
     */
    private String bill_no;
    /**
     * Consumption key from the latest detail load. It is sent with package changes, break-off
     * cancels, refunds, bookings and goods-free requests. initDetail only loads technicians once
     * it is non-null.
     */
    private String unique_key;
    /**
     * Timing order id from the last load. toFinishPay refuses to open the payment screen while it
     * is null, and the time pre-buy and own-time buy screens receive it as "order_id".
     */
    private String order_id;
    private String family_server_id;
    private String room_type;
    private String room_type_name;
    private String room_end_time;
    /**
     * Backs MyAdapter's grid in the goods-free rule dialog. getGoodsFreeRuleList clears and
     * refills it. A tapped rule's id and role ids are copied out before the free request is sent.
     */
    private List<DataArrayBean> goodsFreeListData = new ArrayList<>();

    private TextView tv_list_head;

    /**
     * Builds every dialog whose content does not depend on the loaded room, so it must run before
     * any menu tap can show one. Several layouts reuse the ids tv_oks and tv_cancel and register
     * this activity as their listener, which is why onClick dispatches on dialog_show_type and on
     * which dialog is showing.
     */
    private void initDialog() {
        View view = View.inflate(getActivity(), R.layout.layout_dialog_goods_free_rule_choose, null);
        gv_goods_free = (GridView) view.findViewById(R.id.gv_goods_free_rule);
        adapterGoodsFreeRule = new MyAdapter();
        gv_goods_free.setAdapter(adapterGoodsFreeRule);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        gv_goods_free.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps only count while the rule dialog is open. The chosen rule's id and role ids
                // go into fields that useGoodsFreeRuleAndCancel reads later, including after the
                // account check returns.
                if (dialog_goods_free_rule.isShowing()) {
                    free_goods_id = goodsFreeListData.get(position).getId();
                    apply_role_ids = goodsFreeListData.get(position).getApply_role_ids();
                    // When the rule needs a check, showAccountCheck opens the admin dialog and
                    // checkSuccess(AdminBean) later stores the credentials and sends the same a641
                    // request. Clearing mobile and password here keeps a rule with no check from
                    // sending credentials left over from an earlier one.
                    if (apply_role_ids.equals("-1")) {//不需要验证
                        mobile = null;
                        password = null;
                        useGoodsFreeRuleAndCancel("a641");
                    } else {
                        showAccountCheck();
                    }

                }
            }
        });
        // getGoodsFreeRuleList shows this dialog from its onFinish, and only when the rule list is
        // not empty.
        dialog_goods_free_rule = new Dialog_view(getActivity(), view, R.style.dialog);
        bookCancelDialogFragment = new BookCancelDialogFragment();
        // A generic reason dialog used by menu 2 for the log upload. Its confirm reaches onClick
        // as tv_oks with dialog_show_type 3.
        view = View.inflate(this, R.layout.layout_dialog_reason, null);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        tv_alert = (TextView) view.findViewById(R.id.tv_alert);
        et_reason = ((EditText) view.findViewById(R.id.et_reason));
        dialog_reason = new Dialog_view(BoxStateDetailActivity.this, view, R.style.dialog);

        // Cancel-open dialog. Its confirm uses its own id, tv_reason_sure, and goes straight to
        // cancelOpen with whatever reason was typed, since no emptiness check is made.
        view = View.inflate(this, R.layout.layout_dialog_cancel_reason, null);
        view.findViewById(R.id.tv_reason_sure).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        et_cancel_open_reason = (EditText) view.findViewById(R.id.et_reason);
        dialog_cancel_open = new Dialog_view(this, view, R.style.dialog);

        view = View.inflate(this, R.layout.layout_dialog_close_reason, null);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        et_close_reason = (EditText) view.findViewById(R.id.et_reason);
        // Close reasons get string ids numbered from one in array order. For example, the third
        // array entry gets id "3", which becomes reason_type when that entry is picked in the
        // dropdown.
        String[] reasons = getResources().getStringArray(R.array.close_reason);
        for (int i = 0; i < reasons.length; i++) {
            DataArrayBean bean = new DataArrayBean();
            bean.setName(reasons[i]);
            bean.setId((i + 1) + "");
            typeCloseReasonList.add(bean);
        }
        // Tapping the type label opens the dropdown and makes the spacer invisible, so the spacer
        // still takes room while the list shows. Nothing opens when the reason list is empty.
        view.findViewById(R.id.tv_reason_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeCloseReasonList.size() > 0) {
                    lv_close_reason_type.setVisibility(View.VISIBLE);
                    tv_space.setVisibility(View.INVISIBLE);
                }
            }
        });
        tv_space = (TextView) view.findViewById(R.id.tv_space);
        tv_reason_type = (TextView) view.findViewById(R.id.tv_reason_type);
        lv_close_reason_type = (ListView) view.findViewById(R.id.lv_reason_type);
        typeCloseReasonAdapter = new GroupBuyWayAdapter(typeCloseReasonList, this);
        lv_close_reason_type.setAdapter(typeCloseReasonAdapter);
        // A pick shows its name, stores its id in reason_type and hides both the list and the
        // spacer. reason_type is a field that OperateBox also sends, so the last pick is carried
        // into later repair, clean and log requests too.
        lv_close_reason_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_reason_type.setText(typeCloseReasonList.get(position).getName());
                reason_type = typeCloseReasonList.get(position).getId();
                lv_close_reason_type.setVisibility(View.GONE);
                tv_space.setVisibility(View.GONE);
            }
        });
        dialog_close_reason = new Dialog_view(this, view, R.style.dialog);

        view = View.inflate(this, R.layout.layout_dialog_reason_choose, null);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        et_repair_reason = ((EditText) view.findViewById(R.id.et_reason));
        ll_reason_type = ((LinearLayout) view.findViewById(R.id.ll_reason_type));

        // Repair reasons are numbered the same way, but a pick only copies its name into the edit
        // box and leaves reason_type unchanged.
        String[] repair_reasons = getResources().getStringArray(R.array.repair_reason);
        for (int i = 0; i < repair_reasons.length; i++) {
            DataArrayBean bean = new DataArrayBean();
            bean.setName(repair_reasons[i]);
            bean.setId((i + 1) + "");
            typeRepairReasonList.add(bean);
        }
        // Tapping the edit box opens the preset list. The box stays editable, so free text or an
        // edited preset is what OperateBox sends with code 1007.
        et_repair_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_reason_type.setVisibility(View.VISIBLE);
            }
        });

        lv_repair_reason_type = (ListView) view.findViewById(R.id.lv_reason_type);
        typeRepairReasonAdapter = new GroupBuyWayAdapter(typeRepairReasonList, this);
        lv_repair_reason_type.setAdapter(typeRepairReasonAdapter);
        lv_repair_reason_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                et_repair_reason.setText(typeRepairReasonList.get(position).getName());
                ll_reason_type.setVisibility(View.GONE);
                // Puts the cursor after the inserted text so further typing appends to the preset
                // reason.
                et_repair_reason.setSelection(et_repair_reason.getText().toString().length());
            }
        });
        dialog_repair_reason = new Dialog_view(this, view, R.style.dialog);

        // Coupon exchange input, with the scan button made visible. The scan result comes back
        // under request code 555 and fills et_coupon_code.
        view = View.inflate(this, R.layout.layout_dialog_input, null);
        view.findViewById(R.id.tv_input_ok).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.iv_scan).setOnClickListener(this);
        view.findViewById(R.id.iv_scan).setVisibility(View.VISIBLE);
        tv_couple_tl = (TextView) view.findViewById(R.id.tv_tl);
        tv_couple_tl.setText("对应物品券的券号");
        et_coupon_code = ((EditText) view.findViewById(R.id.et_input));
        et_coupon_code.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_coupon_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the search action, the search key, or Enter on key-down only, so one
                // Enter press does not trigger checkCoupon twice through its down and up events.
                // Returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    checkCoupon();
                    return true;
                }
                return false;
            }
        });
        dialog_exchange = new Dialog_view(this, view, R.style.dialog);
        // Confirmation for menu 3. Confirming calls cancelRepair, which sends code 1009 through
        // OperateBox, and OperateBox then reports menu id "3" to setAutoOperator.
        dialog_close_repair = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_cancel_repair, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                cancelRepair();
            }
        });
        // Confirmation for menu 4. completeClean checks the room id and sends code 1008, which
        // OperateBox maps back to menu id "4".
        dialog_clean_finish = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_clean_finish, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                completeClean();
            }
        });
        // Confirmations for menus 16 and 17. They send wait status "-1" and "1", which
        // changeWaitStatus maps back to those same menu ids.
        dialog_cancle_wait = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_cancel_wait, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                changeWaitStatus("-1");
            }
        });

        dialog_wait = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_wait, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                changeWaitStatus("1");
            }
        });

        // Confirmation for menu 30. continueOpen finishes through setAutoOperator("30").
        dialog_continue_open = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_continue_open, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                continueOpen();
            }
        });

        // Confirmation for menu 32, which restarts with method 2. The remote restart for menu 1
        // uses a separate dialog, rebuilt on each load by initRemoteRestartDialog, with method 1.
        dialog_restart = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_restart, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                restart(2);
            }
        });

        // Password check used before pausing or resuming the room. Menus 27 and 28 set
        // status_pause and the tip text just before showing it.
        view = View.inflate(this, R.layout.layout_dialog_pwd_check, null);
        tv_alert_tip = (TextView) view.findViewById(R.id.tv_alert_tip);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_pwd.dismiss();
            }
        });
        view.findViewById(R.id.tv_oks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty password only shows a toast and leaves the dialog open. Otherwise the
                // dialog closes before checkPwd runs, and checkPwd clears the field when its
                // request ends.
                if (et_pwd.getText().toString().equals("")) {
                    showToast("请输入密码~");
                } else {
                    dialog_pwd.dismiss();
                    checkPwd();
                }
            }
        });
        et_pwd = (EditText) view.findViewById(R.id.et_pwd);
        dialog_pwd = new Dialog_view(this, view, R.style.dialog);
    }

    /**
     * Sends the restart request with the method as a string. Menu 1 passes 1 and menu 32 passes 2.
     * Success only shows a toast, with no reload or event.
     */
    private void restart(int method) {
        CommonRequest.request(BoxStateDetailActivity.this, ReqJsonCreate.getBoxRestart(BoxStateDetailActivity.this, id, method + ""), true, new ResponseHandler() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                showToast("操作成功~");
            }
        });
    }

    private TextView tv_space;
    private TextView tv_couple_tl;
    private EditText et_close_reason;

    /**
     * The request type depends on status from the last detail load: status 0 sends the package
     * exchange, any other value sends the goods exchange. The coupon text is read again inside
     * onSuccess before it is cleared, so the same code travels as "gift_id".
     */
    private void checkCoupon() {
        CommonRequest.request(BoxStateDetailActivity.this, (status == 0 ? ReqJsonCreate.getExchangePackage(this, id, et_coupon_code.getText().toString()) :
                        ReqJsonCreate.getExchangeGoods(this, id, et_coupon_code.getText().toString())), true,
                new ResponseHandler() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                        DataObjectResponse response = new Gson().fromJson(result, DataObjectResponse.class);
                        DataObjBean data = response.getResponse().getData();
                        Intent intent = new Intent(BoxStateDetailActivity.this, BoxBuyDetailActivity.class);
                        // A package coupon passes the returned package type. Any other status
                        // passes the fixed value 88.
                        if (status == 0) {
                            intent.putExtra("type", data.getPackage_type());
                        } else {
                            intent.putExtra("type", 88);
                        }
                        intent.putExtra("room_id", id);
                        intent.putExtra("room_name", room);
                        intent.putExtra("shop", shop);
                        intent.putExtra("shop_id", shop_id);
                        intent.putExtra("gift_id", et_coupon_code.getText().toString());
                        intent.putExtra("detail", new Gson().toJson(data));
                        intent.putExtra("reward_data", new Gson().toJson(response.getResponse().getReward_data()));
                        intent.putExtra("book_id", book_id);
                        intent.putExtra("book_no", book_no);
                        intent.putExtra("is_box_in", true);
                        // A returned intent closes this screen.
                        startActivityForResult(intent, OPEN_BUY);
                        // The field is cleared and the dialog dismissed only after the buy screen
                        // has started, so the next exchange starts from an empty input.
                        et_coupon_code.setText("");
                        dialog_exchange.dismiss();
                    }
                });
    }

    private Dialog dialog_cancel_bd;

    /**
     * Builds a new confirmation on every call, with the given tip, and keeps it in
     * dialog_cancel_finish_pay so cancelFinishPay can dismiss it after success.
     */
    private void showCancelBill(String cancel_bill_tip) {
        dialog_cancel_finish_pay = DialogUtil.getAlertDialog(this, cancel_bill_tip, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                cancelFinishPay();
            }
        });
        dialog_cancel_finish_pay.show();
    }

    /**
     * Builds a fresh confirmation each time. lock dismisses it through the same field on success.
     */
    private void showLockRoom() {
        dialog_lock = DialogUtil.getAlertDialog(this, "确定锁房？", new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                lock();
            }
        });
        dialog_lock.show();
    }

    /**
     * Sends the request built by getBillPayDetail with only the shop and room ids. On success it
     * reloads the detail and posts a BoxStateBean event after a 200 ms delay, then closes the lock
     * confirmation.
     */
    private void lock() {
        CommonRequest.request(BoxStateDetailActivity.this, ReqJsonCreate.getBillPayDetail(this, shop_id, id, null, null), false,
                new ResponseHandler() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                        showToast("操作成功~");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                initDetail();
                                EventBus.getDefault().post(new BoxStateBean());
                            }
                        }, 200);
                        if (dialog_lock != null && dialog_lock.isShowing()) {
                            dialog_lock.dismiss();
                        }
                    }
                });
    }

    /**
     * Sends operation 1001 with the room id and unique_key. Menu 23 reaches it through a
     * confirmation and menu 46 calls it directly, which is why the dialog is checked for null and
     * for showing before it is dismissed.
     */
    private void cancelFinishPay() {
        CommonRequest.request(BoxStateDetailActivity.this, ReqJsonCreate.getBoxStatusDo(this, "1001", id, unique_key), true,
                new ResponseHandler() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                        showToast("操作成功~");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                initDetail();
                                EventBus.getDefault().post(new BoxStateBean());
                            }
                        }, 200);
                        if (dialog_cancel_finish_pay != null && dialog_cancel_finish_pay.isShowing()) {
                            dialog_cancel_finish_pay.dismiss();
                        }
                    }
                });
    }

    /**
     * On success it closes the confirmation, then after 200 ms posts the event and calls
     * setAutoOperator("30"). Depending on the auto-back setting for menu 30, that either closes
     * the screen or reloads it.
     */
    private void continueOpen() {
        CommonRequest.request(BoxStateDetailActivity.this, ReqJsonCreate.continueOpenRoom(this, shop_id, id), true,
                new ResponseHandler() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                        showToast("操作成功~");
                        if (dialog_continue_open.isShowing()) {
                            dialog_continue_open.dismiss();
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new BoxStateBean());
                                setAutoOperator("30");
                            }
                        }, 200);
                    }
                });
    }

    /**
     * The status "-1" comes from menu 16 and "1" from menu 17. Both confirmations are checked
     * because either one may have started the request.
     */
    private void changeWaitStatus(final String change_status) {
        CommonRequest.request(BoxStateDetailActivity.this, ReqJsonCreate.changeBoxWait(this, id, change_status), true, new ResponseHandler() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                showToast("操作成功~");
                if (dialog_cancle_wait.isShowing()) {
                    dialog_cancle_wait.dismiss();
                }
                if (dialog_wait.isShowing()) {
                    dialog_wait.dismiss();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new BoxStateBean());
                        if ("-1".equals(change_status)) {
                            setAutoOperator("16");
                        } else {
                            setAutoOperator("17");
                        }
                    }
                }, 200);
            }
        });

    }

    /**
     * Called after every successful detail load. It replaces the dialog with one whose message
     * depends on status: 1 gets the first tip, anything else the second. Before the first load the
     * field is null, and itemClick then ignores menu 1.
     */
    private void initRemoteRestartDialog(int msg) {
        dialog_remote_restart = DialogUtil.getAlertDialog(this, R.string.dialog_notify, msg, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                restart(1);
            }
        });
    }

    /**
     * Shares OperateBox with clean, repair and log upload. The reason is null here, and
     * reason_type is whatever was last chosen.
     */
    private void cancelRepair() {
        OperateBox("1009", null);
    }

    /**
     * Request start times used for the timing log. detailReqStart is set only on the first detail
     * load, so the total logged by getTech is measured from when the screen first loaded.
     */
    private long techReqStart;
    private long detailReqStart;
    private long during;
    private String star_time;
    private String end_time;
    private String change_room_msg;

    /**
     * Timing log text that getTech builds up. It is saved whole to preferences when the technician
     * request ends.
     */
    private StringBuilder reqInfo = new StringBuilder();

    /**
     * Loads technicians for consumption uniqueKey. Timings are appended to reqInfo, which is saved
     * to preferences under "log_self" when the request ends. reqInfo is never cleared, so each call
     * adds to the same text.
     */
    private void getTech(String uniqueKey) {
        // Worked example: if onPre runs 120 ms after this start, during becomes 120. If onSuccess
        // logs at 300 ms it records 180. If rendering ends at 350 ms the second entry records 230,
        // because both entries subtract the same during from the total elapsed time.
        techReqStart = System.currentTimeMillis();
        CommonRequest.requestNoUi(BoxStateDetailActivity.this, ReqJsonCreate.getBoxStatusDo(this, "a1302", id, uniqueKey), new ResponseHandler() {
            @Override
            public void onPre() {
                super.onPre();
                during = System.currentTimeMillis() - techReqStart;
                reqInfo.append("\nBox-a1302实际请求时间" + during + "毫秒");
            }

            @Override
            public void onFinish() {
                reqInfo.append("\n总耗时" + (System.currentTimeMillis() - detailReqStart) + "毫秒");
                PreferencesUtils.putString(MyApplication.getApp(), "log_self", reqInfo.toString());
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                reqInfo.append("\nBox-a1302请求解析(解析线程)" + ((System.currentTimeMillis() - techReqStart) - during) + "毫秒");
                // The old technician list is emptied before the new data is checked, so an empty
                // response clears it as well as hiding the list, its divider and its header.
                List<DataArrayBean> list = JsonUtil.getDataList(result);
                if (tech.size() != 0) {
                    tech.clear();
                }
                if (list.size() > 0) {
                    lv_tech.setVisibility(View.VISIBLE);
                    v_line_tech.setVisibility(View.VISIBLE);
                    ll_tech.setVisibility(View.VISIBLE);
                    tech.addAll(list);
                    techLvAdapter.notifyDataSetChanged();
                } else {
                    lv_tech.setVisibility(View.GONE);
                    v_line_tech.setVisibility(View.GONE);
                    ll_tech.setVisibility(View.GONE);
                }
                reqInfo.append("\nBox-a1302数据处理和渲染" + ((System.currentTimeMillis() - techReqStart) - during) + "毫秒");
            }
        });
    }

    /**
     * Loads the room's song records. A non-empty list replaces songs_list and shows its header. An
     * empty or missing list leaves songs_list unchanged and hides the header, and the record list
     * becomes visible once the request ends either way.
     */
    private void getRecord() {
        CommonRequest.requestNoUi(BoxStateDetailActivity.this, ReqJsonCreate.getBoxStatusDo(this, "1003", id, null), new ResponseHandler() {
            @Override
            public void onFinish() {
                lv_record.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                if (bean.getSongs_list() != null && bean.getSongs_list().size() != 0) {
                    songs_list.clear();
                    songs_list.addAll(bean.getSongs_list());
                    tv_list_head.setVisibility(View.VISIBLE);
                } else {
                    tv_list_head.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Checked together with isFirstIn before the technician list is loaded. While it is false,
     * that load depends only on the other conditions.
     */
    private boolean isGetMutilData;

    /**
     * Central reload, called from onResume and after most operations. Only the first call shows
     * the blocking progress dialog and starts the total timer. onSuccess stores all room fields
     * and builds the menu, and onFinish reveals the page.
     */
    private void initDetail() {
        if (isFirstIn) {
            detailReqStart = System.currentTimeMillis();
            showDialogNoDismiss();
        }
        CommonRequest.requestNoUi(BoxStateDetailActivity.this, ReqJsonCreate.getBoxStatusDo(this, "1010", id, null), new ResponseHandler() {
            @Override
            public void onFinish() {
                // Reveals the page, takes focus away from the grid and closes the progress dialog.
                // The technician list loads only on the first entry, with a non-null unique_key,
                // status 1, on a device that is not SUNMI and while isGetMutilData is false.
                // isFirstIn is then cleared, so later reloads skip that load.
                ll_root.setVisibility(View.VISIBLE);
                gv_item.setFocusable(false);
                dissmissProDialog();
                if (!isGetMutilData && isFirstIn && unique_key != null && status == 1 && !OsUtil.isSUNMI()) {
                    getTech(unique_key);
                }
                isFirstIn = false;
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                // The same result is parsed twice: bean comes already parsed from the request
                // helper, and this copy is parsed again with Gson.
                DataObjectResponse objBean = new Gson().fromJson(result, DataObjectResponse.class);
                DataObjBean data = objBean.getResponse().getData();

                try {
                    if (!TextUtils.isEmpty(bean.getCavca_copyright_url())) {
                        ll_cavca_copyright.setVisibility(View.VISIBLE);
                        qr_cavca_copyright = bean.getCavca_copyright_url();
                        Bitmap qr_code = EncodingHandler.createQRCode(bean.getCavca_copyright_url(), 200);
                        iv_qr_cavca_copyright.setImageBitmap(qr_code);
                    }
                } catch (WriterException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }

                // With consumption detail present, the order panel fields are filled. Without it,
                // both order panels are hidden, and actual_pay, bill_no and unique_key keep the
                // values from an earlier load.
                if (bean.getConsume_detail() != null) {
                    actual_pay = bean.getConsume_detail().getOriginal_cost();
                    bill_no = bean.getConsume_detail().getBill_no();
                    unique_key = bean.getConsume_detail().getUnique_key();
                    // The unpaid amount shows only when it is non-null, non-empty and the user
                    // holds BOX_DETAIL_UNPAID_PERMISSION. In every other case both the amount and
                    // its label are hidden.
                    if (bean.getConsume_detail().getUnpaid_amount() != null
                            && !bean.getConsume_detail().getUnpaid_amount().equals("")
                            && PreferencesUtils.getBoolean(BoxStateDetailActivity.this, "BOX_DETAIL_UNPAID_PERMISSION")) {
                        tv_get.setText("¥" + bean.getConsume_detail().getUnpaid_amount());
                        tv_get.setVisibility(View.VISIBLE);
                        tv_get_tip.setVisibility(View.VISIBLE);
                    } else {
                        tv_get.setVisibility(View.GONE);
                        tv_get_tip.setVisibility(View.GONE);
                    }
                    tv_should_pay.setText("应收款：¥" + bean.getConsume_detail().getActual_pay());
                    tv_box_num.setText("包厢号：" + bean.getRoom_name() + " (" + bean.getConsume_detail().getRoom_type_name() + ")");
                    tv_start_time.setText("开房时间：" + bean.getConsume_detail().getStart_time());
                    tv_end_time.setText("结束时间：" + bean.getConsume_detail().getEnd_time());
                    tv_during_time.setText("消费时长：" + bean.getConsume_detail().getTime());
                    star_time = bean.getConsume_detail().getStart_time();
                    end_time = bean.getConsume_detail().getEnd_time();
                    if (bean.getConsume_detail().getBook_msg() != null && !bean.getConsume_detail().getBook_msg().equals("")) {
                        tv_book_msg.setVisibility(View.VISIBLE);
                        tv_book_msg.setText("预定信息：" + bean.getConsume_detail().getBook_msg());
                    } else {
                        tv_book_msg.setVisibility(View.GONE);
                    }
                    // Reset on each load so that toFinishPay's CHANGE_MSG extra reflects only this
                    // load's room change message.
                    change_room_msg = null;
                    if (bean.getRoom_change_msg() != null && !bean.getRoom_change_msg().equals("")) {
                        tv_change_msg.setVisibility(View.VISIBLE);
                        tv_change_msg.setText("已转房：" + bean.getRoom_change_msg());
                        change_room_msg = bean.getRoom_change_msg();
                    } else {
                        tv_change_msg.setVisibility(View.GONE);
                    }
                    // A null or empty detail list hides the order tip and its divider. Otherwise
                    // the shared detail list, which orderDetailAdapter shows, is refilled.
                    if (bean.getConsume_detail().getDetail() == null || bean.getConsume_detail().getDetail().size() == 0) {
                        ll_order_tip.setVisibility(View.GONE);
                        v_line3.setVisibility(View.GONE);
                    } else {
                        if (detail.size() != 0) {
                            detail.clear();
                        }
                        detail.addAll(bean.getConsume_detail().getDetail());
                        ll_order_tip.setVisibility(View.VISIBLE);
                        v_line3.setVisibility(View.VISIBLE);
                    }
                    orderDetailAdapter.notifyDataSetChanged();
                } else {
                    rl_order.setVisibility(View.GONE);
                    ll_order.setVisibility(View.GONE);
                }
                // Integer.parseInt throws on a null or non-numeric status. status then drives the
                // exchange type, technician loading, the restart message and setViewShow.
                status = Integer.parseInt(bean.getStatus());
                room_type_name = bean.getRoom_type_name();
                room_type = bean.getRoom_type();
                tv_mac.setText(bean.getFamily_server_id());
                family_server_id = bean.getFamily_server_id();
                tv_version_code.setText("版本号：" + bean.getVersion());
                tv_online_time.setText("上线时间：" + bean.getOnline_time());

                try {
                    if (!TextUtils.isEmpty(bean.getRoom_url())) {
                        qr_box = bean.getRoom_url();
                        Bitmap qr_code = EncodingHandler.createQRCode(bean.getRoom_url(), 200);
                        iv_qr_box.setImageBitmap(qr_code);
                    }
                    if (!TextUtils.isEmpty(bean.getDd_url())) {
                        qr_dd = bean.getDd_url();
                        Bitmap qr_code = EncodingHandler.createQRCode(bean.getDd_url(), 200);
                        iv_qr_dd.setImageBitmap(qr_code);
                    }
                } catch (WriterException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                call_serve_id = bean.getCall_server_id();
                shop_id = bean.getShop_id();
                shop = bean.getShop_name();
                room = bean.getRoom_name();
                open_type = bean.getOpen_type();
                title = bean.getShop_name() + bean.getRoom_name();
                // The comma-separated function ids become menu entries. For example, "1,5,22"
                // yields three entries. Both lists are cleared first, so each load rebuilds the
                // grid from scratch.
                String[] items = bean.getFunctions().split(",");
                order_id = bean.getOrder_id();
                functions.clear();
                functionItems.clear();
                functions.addAll(Arrays.asList(items));
                setFunctionItemData();

                tl.setTvTitle(title);
                minimum_consumption = bean.getMinimum_consumption();
                // The change settings are updated only when the v2 object is present; otherwise
                // the previous values stay and go to the cashier screens.
                if (bean.getSmall_change_type_v2() != null) {
                    small_change_type_order = bean.getSmall_change_type_v2().getOrder();
                    small_change_type_after_pay = bean.getSmall_change_type_v2().getAfter_pay();
                }
                // Booking id and number are set to null when the response has no booking, so later
                // buy and open screens get no booking from an earlier load.
                if (bean.getBook_data() != null) {
                    book_id = bean.getBook_data().getId();
                    book_no = bean.getBook_data().getBook_no();
                } else {
                    book_id = null;
                    book_no = null;
                }

                // The restart dialog is rebuilt here so that menu 1's message matches the status
                // that was just loaded.
                if (status == 1) {
                    initRemoteRestartDialog(R.string.confirm_remote_restart_tip);
                } else {
                    initRemoteRestartDialog(R.string.confirm_remote_restart_tip2);
                }
                // Runs last, so the layout choice sees status, bill_no and the menu items from
                // this load.
                setViewShow();
            }


        });

    }

    private String small_change_type_order;
    private String small_change_type_after_pay;

    private String book_id;
    private String book_no;

    /**
     * Builds functionItems from functions. On the phone layout each item gets its saved tap count,
     * and the list is then sorted by count, highest first. For example, counts "5"→3 and "7"→1 put
     * 5 before 7. Collections.sort is stable, so items with equal counts keep the server's order.
     */
    private void setFunctionItemData() {
        HashMap<String, Integer> map = null;
        if(!isBigLandSet()){
            map = getTimesData();
        }
        for (String item : functions) {
            FunctionBean bean = new FunctionBean();
            bean.setId(item);
            // Ids missing from the saved map get no count set, and they sort according to whatever
            // count FunctionBean starts with.
            if (!isBigLandSet() && map != null && map.get(item) != null) {
                bean.setTiems(map.get(item));
            }
            functionItems.add(bean);
        }
        Collections.sort(functionItems, new Comparator<FunctionBean>() {
            @Override
            public int compare(FunctionBean lhs, FunctionBean rhs) {
                return rhs.getTiems() - lhs.getTiems();
            }
        });
    }

    /**
     * Adds one to the saved tap count for a menu id and writes the whole map back as JSON. For
     * example, a first tap on "5" stores 1, and the next tap stores 2. A missing file starts from
     * an empty map.
     */
    private void setMenuClick(String index){
        HashMap<String, Integer> map = getTimesData();
        if(map == null){
            map = new HashMap<>();
        }
        Integer times = map.get(index);
        if(times == null){
            times = 0;
        }
        map.put(index,times+1);
        FileUtils.saveFileToSDCardPrivateFilesDir(this,new Gson().toJson(map).getBytes(), "BOX_MENU_ITEM_FILE_NAME");
    }

    /**
     * Reads the tap-count JSON from the app's private files directory. The result can be null,
     * which setFunctionItemData and setMenuClick both handle.
     */
    private HashMap<String, Integer> getTimesData(){
        String timesStr = FileUtils.readFileToSDCardPrivateFilesDir(this, "BOX_MENU_ITEM_FILE_NAME");
        return new Gson().fromJson(timesStr, new TypeToken<HashMap<String, Integer>>() {
        }.getType());
    }

    /**
     * Chooses the panels and the grid columns for each layout. The large-screen layout always
     * hides the phone consumption panels and shows the bill fragment only for an open room with a
     * bill. The phone layout uses four columns and shows the order panels only when status is 1.
     */
    private void setViewShow() {
        if (isBigLandSet()) {//大屏 （结构要特殊处理）

            setPhoneConsumGone();
            // The bill panel appears for status 1 when either the loaded bill number or the
            // intent's bill key is present. The grid then narrows to seven columns to make room
            // for it.
            if (status == 1 && (!TextUtils.isEmpty(bill_no) || !TextUtils.isEmpty(bill_unique_key))) {
                findViewById(R.id.rl_bill).setVisibility(View.VISIBLE);
                setMenuGvShow(7);
                // On the first load with an intent bill key, onCreate has already added the bill
                // fragment for that key, so the bill request is not sent again. Later reloads
                // refresh it with bill_no.
                if(!isFirstIn || TextUtils.isEmpty(bill_unique_key)){//决定是否显示
                    showBill();
                }
            } else {
                findViewById(R.id.rl_bill).setVisibility(View.GONE);
                setMenuGvShow(10);
                v_line3.setVisibility(View.GONE);
                ll_order_tip.setVisibility(View.GONE);
                lv_order.setVisibility(View.GONE);
            }
        } else {
            setMenuGvShow(4);
            if (status != 1) {
                //隐藏消费信息相关面板
                setPhoneConsumGone();
                v_line3.setVisibility(View.GONE);
                ll_order_tip.setVisibility(View.GONE);
                lv_order.setVisibility(View.GONE);
            } else {
                rl_order.setVisibility(View.VISIBLE);
                ll_order.setVisibility(View.VISIBLE);
                findViewById(R.id.v_line_order).setVisibility(View.VISIBLE);
                v_line3.setVisibility(View.VISIBLE);
                ll_order_tip.setVisibility(View.VISIBLE);
                lv_order.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isFirstIn;
    private BillDetailFragment billDetailFragment;
    private String bill_unique_key;

    /**
     * Reuses the existing bill fragment by giving it a new bill number. Only when none exists is a
     * fragment created with bill_no and bill_unique_key and added to the container.
     */
    private void showBill() {
        if (billDetailFragment != null) {
            billDetailFragment.setBillReq(bill_no, false);
        } else {
            billDetailFragment = BillDetailFragment.newInstance(1, bill_no, bill_unique_key);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, billDetailFragment);
            transaction.commit();
        }
    }

    private void setPhoneConsumGone(){
        findViewById(R.id.ll_order).setVisibility(View.GONE);
        findViewById(R.id.v_line_order).setVisibility(View.GONE);
        findViewById(R.id.rl_order).setVisibility(View.GONE);
    }

    /**
     * Sizes are proportional to screen width. For a 1500 px width, seven columns give icon 30,
     * padding 20, item height 25 and spacing 12 (25/2 in integer math). For a 750 px phone width,
     * the default gives icon 30, padding 20, height 80 and spacing 26.
     */
    private void setMenuGvShow(int numColumns){
        int paddingHeight;
        int iconHeight;
        int verticalHeight;
        switch (numColumns){
            case 7://大屏显示账单
                iconHeight =  ScreenUtils.getScreenWidth(this) * 30 / 1500;
                paddingHeight =  ScreenUtils.getScreenWidth(this) * 20 / 1500;
                verticalHeight =  ScreenUtils.getScreenWidth(this) * 25 / 1500;
                gv_item.setNumColumns(7);
                gv_item.setVerticalSpacing(verticalHeight/2);
                break;
            case 10://大屏不显示账单
                iconHeight =  ScreenUtils.getScreenWidth(this) * 30 / 1500;
                paddingHeight =  ScreenUtils.getScreenWidth(this) * 20 / 1500;
                verticalHeight =  ScreenUtils.getScreenWidth(this) * 40 / 1500;
                gv_item.setNumColumns(10);
                gv_item.setVerticalSpacing(verticalHeight/3);
                break;
            default:
                iconHeight =  ScreenUtils.getScreenWidth(this) * 30 / 750;
                paddingHeight =  ScreenUtils.getScreenWidth(this) * 20 / 750;
                verticalHeight =  ScreenUtils.getScreenWidth(this) * 80 / 750;
                gv_item.setNumColumns(4);
                gv_item.setVerticalSpacing(verticalHeight/3);
                break;
        }
        gv_item.setPadding(0, paddingHeight, 0, paddingHeight);
        // The adapter is created only on the first call. Later calls pass it the new column count
        // and sizes.
        if (setItemAdapter == null) {
            setItemAdapter = new BoxStateDetailSetItemAdapter(this, functionItems,iconHeight,verticalHeight);
            gv_item.setAdapter(setItemAdapter);
        }
        setItemAdapter.setCol_num(numColumns,verticalHeight,iconHeight);
        setItemAdapter.notifyDataSetChanged();
        gv_item.setVisibility(View.VISIBLE);
    }

    private TextView tv_get;
    private TextView tv_get_tip;
    private TextView tv_mac;
    private TextView tv_version_code;
    private TextView tv_online_time;
    private TextView tv_box_num;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView tv_during_time;
    private TextView tv_alert_tip;

    private ImageView iv_qr_box;
    private LinearLayout ll_order;
    private String qr_box;
    private String qr_dd;

    private ListView lv_repair_reason_type;
    private ListView lv_close_reason_type;
    private LinearLayout ll_order_tip;
    private TextView tv_book_msg;

    private ImageView iv_dev_show;
    private LinearLayout ll_dev_info;
    private boolean isDevShow;
    private ImageView iv_qr_dd;
    private LinearLayout ll_cavca_copyright;
    private ImageView iv_qr_cavca_copyright;
    private String qr_cavca_copyright;

    /**
     * Binds the page views and adapters. Runs before initDialog and before the first initDetail,
     * whose callbacks write into these views.
     */
    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tl.setTvTitle(getIntent().getStringExtra("name"));
        lv_record = (ListView) findViewById(R.id.lv_record);
        ll_root_page = (LinearLayout) findViewById(R.id.ll_root_page);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        gv_item = (GridView) findViewById(R.id.gv_item);
        // Only the large-screen layout has a collapsible device-info block. It starts hidden, and
        // its toggle listener is registered only here, so iv_dev_show and ll_dev_info are only set
        // on that layout.
        if (isBigLandSet()) {
            iv_dev_show = (ImageView) findViewById(R.id.iv_dev_show);
            iv_dev_show.setVisibility(View.VISIBLE);
            isDevShow = false;
            ll_dev_info = (LinearLayout) findViewById(R.id.ll_dev_info);
            ll_dev_info.setVisibility(View.GONE);
            findViewById(R.id.ll_dev_info_show).setOnClickListener(this);
        }

        v_line = findViewById(R.id.v_line);
        v_line1 = findViewById(R.id.v_line1);
        v_line3 = findViewById(R.id.v_line3);

        ll_order_tip = (LinearLayout) findViewById(R.id.ll_order_tip);
        ll_order = (LinearLayout) findViewById(R.id.ll_order);
        rl_order = (RelativeLayout) findViewById(R.id.rl_order);
        tv_should_pay = (TextView) findViewById(R.id.tv_should_pay);
        tv_get_tip = (TextView) findViewById(R.id.tv_get_tip);
        tv_get = (TextView) findViewById(R.id.tv_get);
        tv_box_num = (TextView) findViewById(R.id.tv_box_num);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_during_time = (TextView) findViewById(R.id.tv_during_time);
        tv_change_msg = (TextView) findViewById(R.id.tv_change_msg);
        tv_book_msg = (TextView) findViewById(R.id.tv_book_msg);
        // Visibility here follows only the permission. After each load, initDetail hides the
        // unpaid amount again when it is empty.
        if (PreferencesUtils.getBoolean(this, "BOX_DETAIL_UNPAID_PERMISSION")) {
            tv_should_pay.setVisibility(View.VISIBLE);
            tv_get_tip.setVisibility(View.VISIBLE);
            tv_get.setVisibility(View.VISIBLE);
            v_line1.setVisibility(View.VISIBLE);
        } else {
            tv_should_pay.setVisibility(View.GONE);
            tv_get_tip.setVisibility(View.GONE);
            tv_get.setVisibility(View.GONE);
            v_line1.setVisibility(View.GONE);
        }

        findViewById(R.id.tv_show_bill).setOnClickListener(this);
        lv_order = (ListView) findViewById(R.id.lv_order);
        orderDetailAdapter = new OrderDetailAdapter(detail, this);
        lv_order.setAdapter(orderDetailAdapter);
        // Opening an order needs ORDER_PERMISSION. The order id and its have-goods flag come from
        // the tapped row of the shared detail list.
        lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (PreferencesUtils.getBoolean(BoxStateDetailActivity.this, "ORDER_PERMISSION")) {
                    Intent intent = new Intent(BoxStateDetailActivity.this, OrderDetailsActivity.class);
                    intent.putExtra("id", detail.get(position).getOrder_id());
                    intent.putExtra("status", detail.get(position).getHave_goods());
                    startActivity(intent);
                } else {
                    showToast("您没有订单操作权限~");
                }

            }
        });

        tv_mac = (TextView) findViewById(R.id.tv_mac);
        findViewById(R.id.ll_mac).setOnClickListener(this);
        tv_online_time = (TextView) findViewById(R.id.tv_online_time);
        tv_version_code = (TextView) findViewById(R.id.tv_version_code);
        iv_qr_box = (ImageView) findViewById(R.id.iv_qr_box);
        iv_qr_box.setOnClickListener(this);

        iv_qr_dd = (ImageView) findViewById(R.id.iv_qr_dd);
        iv_qr_dd.setOnClickListener(this);
        iv_qr_cavca_copyright = (ImageView) findViewById(R.id.iv_qr_cavca_copyright);
        iv_qr_cavca_copyright.setOnClickListener(this);
        ll_cavca_copyright = (LinearLayout) findViewById(R.id.ll_cavca_copyright);
        ll_cavca_copyright.setOnClickListener(this);

        tv_list_head = (TextView) findViewById(R.id.tv_list_head);
        adapter = new RecordAdapter(songs_list, this);
        lv_record.setAdapter(adapter);
        // Positions map into functionItems, so a tap is resolved against the sorted order, not the
        // server's order.
        gv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClick(functionItems.get(position).getId());
            }
        });


        lv_tech = (ListView) findViewById(R.id.lv_tech);
        v_line_tech = findViewById(R.id.v_line_tech);
        ll_tech = (LinearLayout) findViewById(R.id.ll_tech);
        techLvAdapter = new BoxTechLvAdapter(this, tech);
        lv_tech.setAdapter(techLvAdapter);
    }

    /**
     * Dispatches a menu id from the server's function list. After the switch, every id is counted
     * for grid sorting on the phone layout, including unknown ones. Menu 9 returns early when the
     * call-service id is missing and is then not counted.
     */
    private void itemClick(String index) {
        switch (index) {
            case "1":
                if (dialog_remote_restart != null) {
                    dialog_remote_restart.show();
                }
                break;
            case "2":
                // The reason text and hint are reset only when switching to the log-upload
                // meaning. Reopening the same dialog keeps what was typed before.
                if (dialog_show_type != 3) {
                    dialog_show_type = 3;
                    et_reason.setText("");
                    tv_alert.setText("是否上传日志？");
                    et_reason.setHint("请输入原因(必填)");
                }
                dialog_reason.show();
                break;
            case "3":
                dialog_close_repair.show();
                break;
            case "4":
                dialog_clean_finish.show();
                break;
            case "5":
                // The room opens only after the shop wallet check runs its callback. Menus 12, 20
                // and 21 are gated the same way.
                ShopWalletCheckUtil.checkWallet(this, shop_id, new PrinterKeyUtils.DoPrintCheckEvent() {
                    @Override
                    public void doEvent() {
                        gotoBuyOpen(null,0,0);
                    }
                });
                break;
            case "6":
                // Marks the shared confirm button as the repair action before the repair dialog is
                // shown.
                if (dialog_show_type != 1) {
                    dialog_show_type = 1;
                }
                dialog_repair_reason.show();
                break;
            case "7":
                Intent intent3 = new Intent(this, BoxBuyListActivity.class);
                intent3.putExtra("room_id", id);
                intent3.putExtra("room_name", room);
                intent3.putExtra("room_type", room_type);
                intent3.putExtra("room_type_name", room_type_name);
                intent3.putExtra("shop", shop);
                intent3.putExtra("shop_id", shop_id);
                intent3.putExtra("is_renew","1");
                startActivityForResult(intent3, OPEN_BUY);
                break;
            case "8":
                if(dialog_show_type != 2){
                    dialog_show_type = 2;
                }
                dialog_close_reason.show();
                break;
            case "9":
                // Needs the call-service id from the last load; without it the screen shows a
                // toast and stops.
                if (call_serve_id == null) {
                    showToast("呼叫服务id空异常~");
                    return;
                }
                Intent intent1 = new Intent(this, CallServeDetailActivity.class);
                intent1.putExtra("type", "detail");
                intent1.putExtra("id", call_serve_id);
                intent1.putExtra("merchant_name", title);
                startActivityForResult(intent1, CALL_SERVE);
                break;
            case "12":
                ShopWalletCheckUtil.checkWallet(this, shop_id, new PrinterKeyUtils.DoPrintCheckEvent() {
                    @Override
                    public void doEvent() {
                        gotoBuyCountOpen();
                    }
                });
                break;
            case "13":
                Intent changeBox = new Intent(this, BoxChangeActivity.class);
                changeBox.putExtra("open_type", open_type);
                changeBox.putExtra("room_id", id);
                changeBox.putExtra("shop", shop);
                changeBox.putExtra("shop_id", shop_id);
                changeBox.putExtra("room_name", room);
                changeBox.putExtra("room_type_name", room_type_name);
                startActivityForResult(changeBox, CHANGE_ROOM);
                break;
            case "14":
                getBookList(index);
                break;
            case "15":
                Intent bookBox = new Intent(BoxStateDetailActivity.this, BookAdd_EditActivity.class);
                bookBox.putExtra("shop_id", shop_id);
                bookBox.putExtra("shop", shop);
                bookBox.putExtra("room_id", id);
                bookBox.putExtra("room_name", room);
                bookBox.putExtra("room_type_name", room_type_name);
                bookBox.putExtra("room_type", room_type);
                bookBox.putExtra("UNIQUE_KEY", unique_key);
                startActivityForResult(bookBox, BOOK);
                break;
            case "16":
                dialog_cancle_wait.show();
                break;
            case "17":
                dialog_wait.show();
                break;
            case "18":
            case "19":
                Intent intent4 = new Intent(this, BoxTimePreBuyActivity.class);
                intent4.putExtra("room_id", id);
                intent4.putExtra("room_name", room);
                intent4.putExtra("room_type", room_type);
                intent4.putExtra("room_type_name", room_type_name);
                intent4.putExtra("shop", shop);
                intent4.putExtra("shop_id", shop_id);
                intent4.putExtra("order_id", order_id);
                // Menu 19 sends type true with the consumption end time, and menu 18 sends false
                // with the start time.
                intent4.putExtra("type", index.equals("19"));
                intent4.putExtra("time", index.equals("19") ? end_time : star_time);
                startActivityForResult(intent4, OPEN_BUY);
                break;
            case "20":
                ShopWalletCheckUtil.checkWallet(this, shop_id, new PrinterKeyUtils.DoPrintCheckEvent() {
                    @Override
                    public void doEvent() {
                        bwOpen(false);
                    }
                });
                break;
            case "21":
                ShopWalletCheckUtil.checkWallet(this, shop_id, new PrinterKeyUtils.DoPrintCheckEvent() {
                    @Override
                    public void doEvent() {
                        bwOpen(true);
                    }
                });
                break;
            case "22":
                toFinishPay(null);
                break;
            case "23":
                showCancelBill("确定取消结账？");
                break;
            case "24":
                dialog_exchange.show();
                break;
            case "25":
                // With box2cashier_set 0 the plain cashier opens. Any other value opens the goods
                // shop, and with value 1 onResume also preloads the goods and package lists.
                if (PreferencesUtils.getInt(this, "box2cashier_set", 0) == 0) {
                    gotoCashier();
                } else {
                    gotoCashierShop();
                }
                break;
            case "26":
                Intent techStatus = new Intent(this, TechBoxStatusActivity.class);
                techStatus.putExtra("shop_id", shop_id);
                techStatus.putExtra("room_id", id);
                techStatus.putExtra("room_name", room);
                startActivity(techStatus);
                break;
            case "27":
                // "1" means pause and "2" means resume. doPauseRecover reads this value only after
                // the password has been checked.
                status_pause = "1";
                tv_alert_tip.setText("确定" + room + "包厢暂停营业？" + "\n（暂停营业后包厢内无法点歌和点酒水）");
                dialog_pwd.show();
                break;
            case "28":
                status_pause = "2";
                tv_alert_tip.setText("确定" + room + "包厢恢复营业？" + "\n（恢复营业后包厢内可以继续点歌和点酒水");
                dialog_pwd.show();
                break;
            case "29":
                dialog_cancel_open.show();
                break;
            case "30":
                dialog_continue_open.show();
                break;
            case "31":
                toFinishPay("collect_money");
                break;
            case "32":
                dialog_restart.show();
                break;
            case "33":
                openTiming2Package();
                break;
            case "34":
                Intent intentVip = new Intent(this, BoxVipListActivity.class);
                intentVip.putExtra("room_id", id);
                intentVip.putExtra("shop_id", shop_id);
                intentVip.putExtra("room_name", room);
                startActivity(intentVip);
                break;
            case "35":
                Intent roomAllGoodsIntent;
                // The scan-send screen is used only on the large-screen layout with
                // send_scan_switch on. Otherwise the goods-send screen opens.
                if(isBigLandSet() && PreferencesUtils.getBoolean(this, "send_scan_switch", false)){
                    roomAllGoodsIntent = new Intent(getActivity(), ScanSendActivity.class);
                }else{
                    roomAllGoodsIntent = new Intent(getActivity(), GoodsSendActivity.class);
                }
                roomAllGoodsIntent.putExtra("room_id", id);
                roomAllGoodsIntent.putExtra("shop_id", shop_id);
                roomAllGoodsIntent.putExtra("room_name", room);
                roomAllGoodsIntent.putExtra("shop", shop);
                roomAllGoodsIntent.putExtra("is_box_state_detail", "1");
                startActivity(roomAllGoodsIntent);
                break;
            case "36":
                Intent refundIntent = new Intent(this, BoxRefundActivity.class);
                refundIntent.putExtra("UNIQUE_KEY", unique_key);
                refundIntent.putExtra("shop_id", shop_id);
                startActivity(refundIntent);
                break;
            case "37":
                Intent delSongIntent = new Intent(getActivity(), BoxDelSongActivity.class);
                delSongIntent.putExtra("mac", family_server_id);
                startActivity(delSongIntent);
                break;
            case "38":
                showChangeLess();
                break;
            case "39":
                changePackage();
                break;
            case "40":
                showCancelBD();
                break;
            case "41":
                showReBillCheck();
                break;
            case "42":
                getWine();
                break;
            case "43":
                saveWine();
                break;
            case "44":
                getBookList(index);
                break;
            case "45":
                showLockRoom();
                break;
            case "46":
                cancelFinishPay();
                break;
            case "47":
                ftHistory();
                break;
            case "48":
                bookUpdate();
                break;
            case "49":
                Intent intent = new Intent(getActivity(), GoodsChangeSendActivity.class);
                intent.putExtra("room_id", id);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("room_name", room);
                intent.putExtra("shop", shop);
                intent.putExtra("UNIQUE_KEY", unique_key);
                startActivity(intent);
                break;
            case "50":
                getGoodsFreeRuleList();
                break;
            case "51":
                // Sends the a642 request with the free_goods_id, mobile and password left from the
                // last rule selection, which may still be null.
                useGoodsFreeRuleAndCancel("a642");
                break;

            default:
                break;
        }
        // Tap counts are kept only on the phone layout, matching setFunctionItemData, which sorts
        // only there.
        if(!isBigLandSet()){
            setMenuClick(index);
        }
    }

    /**
     * Opens the booking editor for the booking id from the last load, which is null when the room
     * has no booking.
     */
    private void bookUpdate() {
        Intent intent = new Intent(getActivity(), BookAdd_EditActivity.class);
        intent.putExtra("edit", true);
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("id", book_id);
        startActivity(intent);
    }

    private void ftHistory() {
        Intent intent = new Intent(this, FtHistoryActivity.class);
        intent.putExtra("room_id", id);
        startActivity(intent);
    }

    /**
     * is_money_bw selects between menu 21 (true) and menu 20 (false). The current status and
     * booking also go to the own-time buy screen.
     */
    private void bwOpen(boolean is_money_bw){
        Intent bwIntent = new Intent(this, BoxOwnTimeBuyActivity.class);
        bwIntent.putExtra("room_id", id);
        bwIntent.putExtra("room_name", room);
        bwIntent.putExtra("room_type", room_type);
        bwIntent.putExtra("room_type_name", room_type_name);
        bwIntent.putExtra("shop", shop);
        bwIntent.putExtra("shop_id", shop_id);
        bwIntent.putExtra("order_id", order_id);
        bwIntent.putExtra("type", is_money_bw);
        bwIntent.putExtra("status",status);
        bwIntent.putExtra("book_id",book_id);
        bwIntent.putExtra("book_no",book_no);
        bwIntent.putExtra("is_box_in",true);
        startActivityForResult(bwIntent, OPEN_BUY);
    }

    private void getWine() {
        Intent intent = new Intent(this, DepositManageActivity.class);
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("shop", shop);
        intent.putExtra("room_name", room);
        intent.putExtra("room_id", id);
        startActivity(intent);
    }

    private void saveWine() {
        Intent intent = new Intent(this, DepositAddActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("shop", shop);
        intent.putExtra("room_name", room);
        intent.putExtra("room_id", id);
        startActivity(intent);
    }

    /**
     * Loads the packages in the current consumption that can be replaced. It also keeps the room
     * end time for the change computation and then hands over to the picker.
     */
    private void changePackage() {
        CommonRequest.request(this, ReqJsonCreate.getBoxStatusDo(this, "a518", null, unique_key), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                packageData.clear();
                packageData.addAll(JsonUtil.getDataList(result));
                room_end_time = bean.getRoom_end_time();
                getPackageChangeDialog();
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private Dialog dialog_picker;
    private ListView lv_type_choose;

    /**
     * With exactly one package it is selected and applied at once, with no dialog. The picker view
     * is built once and reused. Its adapter holds packageData, which changePackage refills in
     * place.
     */
    private void getPackageChangeDialog() {
        if (packageData.size() == 1) {
            packageData.get(0).setSelect(true);
            toChangePackage();
            return;
        }
        if (dialog_picker != null) {
            dialog_picker.show();
        } else {
            View view = View.inflate(this, R.layout.layout_dialog_choose, null);
            TextView tv_tip = (TextView) view.findViewById(R.id.tv_tip);
            tv_tip.setPadding(ScreenUtils.dp2px(this, 30), 0, 0, 0);
            tv_tip.setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_picker.dismiss();
                }
            });
            view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toChangePackage();
                }
            });
            lv_type_choose = (ListView) view.findViewById(R.id.lv_choose);
            chooseLvAdapter = new BoxTypeChooseLvAdapter(this, packageData);
            chooseLvAdapter.setType(1);
            lv_type_choose.setAdapter(chooseLvAdapter);
            lv_type_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Multi-select: each tap toggles the flag on that package.
                    packageData.get(position).setSelect(!packageData.get(position).isSelect());
                    chooseLvAdapter.notifyDataSetChanged();
                }
            });
            dialog_picker = new Dialog_view(this, view, R.style.dialog);
            dialog_picker.show();
        }
    }

    /**
     * Worked example: packages with ids 11 and 12, times 60 and 30, and timestamps 1000 and 900
     * give the id list "11,12" and a total time of 90. The first timestamp is taken while the
     * summed time is still zero, and later selections replace it only with a smaller value, giving
     * 900 here.
     */
    private void toChangePackage() {
        StringBuilder s = new StringBuilder();
        long time = 0;
        long allTime = 0;
        for (DataArrayBean bean : packageData) {
            if (bean.isSelect()) {
                s.append(bean.getOrder_id()).append(",");
                if (time == 0) {
                    allTime = StringUtil.parseLong(bean.getTimestamp());
                } else {
                    if (StringUtil.parseDouble(bean.getTimestamp()) < allTime) {
                        allTime = StringUtil.parseLong(bean.getTimestamp());
                    }
                }
                time += StringUtil.parseDouble(bean.getPackage_time());
            }
        }
        // Drops the trailing comma. A list still empty after that means nothing was selected,
        // which only shows a toast.
        if (s.length() != 0) {
            s.deleteCharAt(s.length() - 1);
        }
        if (s.length() == 0) {
            showToast("请选择要更换的套餐~");
            return;
        }
        final long allTime2 = allTime;
        // The summed time is multiplied by 60 and taken from the room end time. For example, an
        // end of 100000 and a total of 90 give 94600.
        final long time2 = StringUtil.parseLong(room_end_time) - time * 60;
        ShopWalletCheckUtil.checkWallet(this, shop_id, new PrinterKeyUtils.DoPrintCheckEvent() {
            @Override
            public void doEvent() {
                gotoBuyOpen(s.toString(), time2, allTime2);
            }
        });
    }

    /**
     * The permission dialog is tagged "808". Success comes back through checkSuccess(), which
     * calls reBill.
     */
    private void showReBillCheck() {
        if (checkPermissionDialogFragment == null) {
            checkPermissionDialogFragment = new CheckPermissionDialogFragment();
        }
        checkPermissionDialogFragment.show(getSupportFragmentManager(), "808");
    }

    /**
     * The confirmation is built on first use and then reused. cancelBD dismisses it after success.
     */
    private void showCancelBD() {
        if (dialog_cancel_bd != null) {
            dialog_cancel_bd.show();
        } else {
            dialog_cancel_bd = DialogUtil.getAlertDialog(this, "确定取消包断，该包厢将按计时方式进行收费？", new DialogUtil.SureListener() {
                @Override
                public void sureClickEvent(View v) {
                    cancelBD();
                }
            });
            dialog_cancel_bd.show();
        }
    }

    /**
     * Sends a517 with the consumption key and no room id, then reloads the detail directly rather
     * than through setAutoOperator.
     */
    private void cancelBD() {
        CommonRequest.request(BoxStateDetailActivity.this, ReqJsonCreate.getBoxStatusDo(this, "a517", null, unique_key), true, new ResponseHandler() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                showToast("操作成功~");
                initDetail();
                if (dialog_cancel_bd != null && dialog_cancel_bd.isShowing()) {
                    dialog_cancel_bd.dismiss();
                }
            }
        });
    }


    private String status_pause;

    /**
     * pay_type is null for menu 22 and "collect_money" for menu 31. The result code BILL_PAY is
     * not handled in onActivityResult.
     */
    private void toFinishPay(String pay_type) {
        if (order_id == null) {
            showToast("暂无计时订单~");
            return;
        }
        Intent intent = new Intent(this, BillPayActivity.class);
        if (change_room_msg != null) {
            intent.putExtra("CHANGE_MSG", change_room_msg);
        }
        intent.putExtra("UNIQUE_KEY", unique_key);
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("room_id", id);
        intent.putExtra("order_id", order_id);
        intent.putExtra("room_name", room);
        intent.putExtra("shop", shop);
        intent.putExtra("open_type", open_type);
        intent.putExtra("pay_type",pay_type);
        startActivityForResult(intent, BILL_PAY);
    }

    /**
     * The password is cleared when the request ends, whether it succeeded or not. Only a
     * successful check goes on to the pause or resume request.
     */
    private void checkPwd() {
        CommonRequest.request(BoxStateDetailActivity.this, ReqJsonCreate.checkPWD(this, et_pwd.getText().toString()), false, new ResponseHandler() {
            @Override
            public void onFinish() {
                et_pwd.setText(null);
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                doPauseRecover();
            }
        });
    }

    /**
     * Sends the pause or resume chosen by status_pause for this room, then reloads the detail.
     */
    private void doPauseRecover() {
        CommonRequest.request(BoxStateDetailActivity.this, ReqJsonCreate.doPauseRecover(this, null, id, status_pause), true, new ResponseHandler() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                showToast("操作成功~");
                initDetail();
            }
        });
    }

    /**
     * Used when box2cashier_set is 0. Both cashier screens receive the same small-change settings
     * from the last load.
     */
    private void gotoCashier() {
        Intent intent = new Intent(this, CashierShopActivity.class);
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("room_id", id);
        intent.putExtra("room_name", room);
        intent.putExtra("room_type_name", room_type_name);
        intent.putExtra("SMALL_CHANGE_TYPE_AFTER_PAY",small_change_type_after_pay);
        intent.putExtra("SMALL_CHANGE_TYPE_ORDER",small_change_type_order);
        startActivity(intent);
    }

    private void gotoCashierShop() {
        Intent intent = new Intent(this, CashierGoodsShopActivity.class);
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("SMALL_CHANGE_TYPE_AFTER_PAY",small_change_type_after_pay);
        intent.putExtra("SMALL_CHANGE_TYPE_ORDER",small_change_type_order);
        intent.putExtra("room_id", id);
        intent.putExtra("room_name", room);
        intent.putExtra("room_type_name", room_type_name);
        intent.putExtra("is_box", true);
        startActivity(intent);
    }

    private String minimum_consumption;

    /**
     * Opens the buy list in timing2package mode, passing the original cost and the consumption
     * key.
     */
    private void openTiming2Package() {//计时转包时
        Intent open_count_time = new Intent(this, BoxBuyListActivity.class);
        open_count_time.putExtra("room_id", id);
        open_count_time.putExtra("room_name", room);
        open_count_time.putExtra("room_type", room_type);
        open_count_time.putExtra("room_type_name", room_type_name);
        open_count_time.putExtra("shop", shop);
        open_count_time.putExtra("shop_id", shop_id);
        open_count_time.putExtra("api_type", "timing2package");
        open_count_time.putExtra("cost", actual_pay);
        open_count_time.putExtra("UNIQUE_KEY", unique_key);
        startActivityForResult(open_count_time, OPEN_BUY);
    }

    /**
     * order_ids is null for a plain open (menu 5). When toChangePackage passes ids, the key, end
     * time, earliest timestamp and remaining time are added too.
     */
    private void gotoBuyOpen(String order_ids, long time, long timestamp) {
        Intent open_count_time = new Intent(this, BoxBuyListActivity.class);
        open_count_time.putExtra("room_id", id);
        open_count_time.putExtra("room_name", room);
        open_count_time.putExtra("room_type", room_type);
        open_count_time.putExtra("room_type_name", room_type_name);
        open_count_time.putExtra("shop", shop);
        open_count_time.putExtra("order_ids", order_ids);
        if (order_ids != null) {
            open_count_time.putExtra("UNIQUE_KEY", unique_key);
            open_count_time.putExtra("end_time", room_end_time);
            open_count_time.putExtra("timestamp", "" + timestamp);
            open_count_time.putExtra("time", time);
        }
        open_count_time.putExtra("shop_id", shop_id);
        open_count_time.putExtra("book_id",book_id);
        open_count_time.putExtra("book_no",book_no);
        open_count_time.putExtra("is_box_in",true);
        startActivityForResult(open_count_time, OPEN_BUY);
    }

    private void gotoBuyCountOpen() {
        Intent open_count_time = new Intent(this, BoxCountTimeOpenActivity.class);
        open_count_time.putExtra("room_id", id);
        open_count_time.putExtra("room_name", room);
        open_count_time.putExtra("room_type", room_type);
        open_count_time.putExtra("room_type_name", room_type_name);
        open_count_time.putExtra("shop", shop);
        open_count_time.putExtra("book_id",book_id);
        open_count_time.putExtra("book_no",book_no);
        open_count_time.putExtra("is_box_in",true);
        startActivityForResult(open_count_time, OPEN_BUY);
    }

    /**
     * Request codes.
     */
    private final static int CHANGE_ROOM = 600;
    /**
     * 555 is not among these constants. It is the request code used for the coupon scan in onClick
     * and matched in onActivityResult.
     */
    private final static int SCAN = 200;
    private final static int CALL_SERVE = 300;
    private final static int OPEN_BUY = 500;
    private final static int BILL_PAY = 800;
    private final static int BOOK = 700;
    private final static int CANCEL_BOOK = 701;

    private final static int CHANGE_BOOK = 901;

    private TextView tv_change_msg;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these request codes are handled. Results for CALL_SERVE, BOOK and BILL_PAY are
        // covered by the reload in onResume.
        switch (requestCode) {
            // A scan result stores its text in mac and then runs the clean-finish request.
            case SCAN:
                if (data != null) {
                    mac = data.getStringExtra("mac");
                    completeClean();
                }
                break;
            // Any returned intent from the buy or room change screens closes this screen. A null
            // result leaves it open.
            case OPEN_BUY:
            case CHANGE_ROOM:
                if (data != null) {
                    finish();
                }
                break;
            // Runs whatever the result, reporting menu 14 to setAutoOperator as a single-booking
            // cancel does.
            case CANCEL_BOOK:
                setAutoOperator("14");
                break;
            // The scanned code fills the coupon box and is sent at once.
            case 555:
                if (data != null) {
                    et_coupon_code.setText(data.getStringExtra("mac"));
                    checkCoupon();
                }
                break;

        }
        // The base class still receives every result after the cases above.
        super.onActivityResult(requestCode, resultCode, data);
    }


    private String mac;

    /**
     * Without a room id the screen only shows a toast. Otherwise it sends code 1008, which
     * OperateBox maps to menu id "4".
     */
    private void completeClean() {//完成清扫
        if (id == null) {
            showToast("包房id空异常");
            return;
        }
        OperateBox("1008", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sets scan_type, scan_detail and scanCode to 555 before startScanPage, and the coupon
            // result comes back under that code.
            case R.id.iv_scan:
                scan_type = 2;
                scan_detail = "请扫描对应优惠券条形码/二维码";
                scanCode = 555;
                startScanPage();
                break;
            case R.id.ll_mac:
                // Copies the device id shown in tv_mac to the clipboard.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tv_mac.getText().toString()); //将内容放入粘贴管理器
                showToast("mac地址已复制到粘贴板~");
                break;
            case R.id.ll_cavca_copyright:
            case R.id.iv_qr_cavca_copyright:
                Intent intent = new Intent(this, DDQrActivity.class);
                intent.putExtra("room_name", room_type_name + " " + room);
                intent.putExtra("qr_type", "is_cc");
                intent.putExtra("url", qr_cavca_copyright);
                startActivity(intent);
                break;
            case R.id.iv_qr_dd:
                Intent intent_dd = new Intent(this, DDQrActivity.class);
                intent_dd.putExtra("room_name", room_type_name + " " + room);
                intent_dd.putExtra("qr_type", "is_dd");
                intent_dd.putExtra("url", qr_dd);
                startActivity(intent_dd);
                break;
            case R.id.iv_qr_box:
                Intent intent_d = new Intent(this, BoxQR_CodeActivity.class);
                intent_d.putExtra("check_code", qr_box);
                intent_d.putExtra("room_name", room);
                startActivity(intent_d);
                break;
            case R.id.tv_show_bill:
                Intent intent2= new Intent(this,BillDetailActivity.class);
                intent2.putExtra("id",bill_no);
                intent2.putExtra("shop_id",shop_id);
                startActivity(intent2);
                break;
            // Toggles the device-info block on the large-screen layout and swaps the arrow icon to
            // match.
            case R.id.ll_dev_info_show:
                isDevShow = !isDevShow;
                if (isDevShow) {
                    ll_dev_info.setVisibility(View.VISIBLE);
                    iv_dev_show.setImageResource(R.mipmap.ic_goods_hide_up);
                } else {
                    ll_dev_info.setVisibility(View.GONE);
                    iv_dev_show.setImageResource(R.mipmap.ic_goods_show_down);
                }
                break;
            case R.id.tv_reason_sure:
                cancelOpen();
                break;
            // Shared confirm button. dialog_show_type 1 is repair, which needs a reason; 2 is
            // close room; 3 is log upload, which needs a reason. showChangeLess resets the type to
            // 0, so its confirm reaches the last branch only while that dialog is showing.
            case R.id.tv_oks:
                if (dialog_show_type == 1) {
                    if (et_repair_reason.getText().toString().equals("")) {
                        showToast("请输入维修原因~");
                    } else {
                        OperateBox("1007", et_repair_reason.getText().toString());
                    }
                } else if (dialog_show_type == 2) {
                    // Closing sends whatever close text and reason_type are present, with no
                    // emptiness check.
                    closeRoom();
                }else if(dialog_show_type == 3){
                    if (et_reason.getText().toString().equals("")) {
                        showToast("请输入上传日志原因~");
                    } else {
                        OperateBox("1004", et_reason.getText().toString());// 1004日志上传
                    }
                }else if(dialog_change_less != null && dialog_change_less.isShowing()){
                    changeLess();
                }
                break;
            case R.id.tv_input_ok:
                if (et_coupon_code.getText().toString().equals("")) {
                    showToast("请输入兑换码~");
                } else {
                    checkCoupon();
                }
                break;
            // Shared cancel button. Each dialog that can own it is dismissed if it is showing.
            case R.id.tv_cancel:
                if (dialog_exchange.isShowing()) {
                    dialog_exchange.dismiss();
                }
                if (dialog_reason.isShowing()) {
                    dialog_reason.dismiss();
                }
                if (dialog_close_reason.isShowing()) {
                    dialog_close_reason.dismiss();
                }
                if (dialog_cancel_open.isShowing()) {
                    dialog_cancel_open.dismiss();
                }
                if (dialog_repair_reason.isShowing()) {
                    dialog_repair_reason.dismiss();
                }
                if (dialog_change_less != null && dialog_change_less.isShowing()) {
                    dialog_change_less.dismiss();
                }
                break;
            case R.id.iv_close:
                dialog_goods_free_rule.dismiss();
                break;

        }
    }

    /**
     * Sends a513 for the current consumption, closes the change dialog and reloads the detail.
     */
    private void changeLess() {
        CommonRequest.request(BoxStateDetailActivity.this, ReqJsonCreate.getBoxStatusDo(this, "a513", id, unique_key), true,
                new ResponseHandler() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                        dialog_change_less.dismiss();
                        initDetail();
                    }
                });
    }

    /**
     * Room status from the last detail load. 0 and 1 select behaviour in checkCoupon, initDetail
     * and setViewShow.
     */
    private int status;

    /**
     * The typed reason is sent as is. Success reports menu 29 to setAutoOperator, which may close
     * the screen before the dialog is dismissed.
     */
    private void cancelOpen() {
        CommonRequest.request(BoxStateDetailActivity.this, ReqJsonCreate.cancelOpen(this, id, et_cancel_open_reason.getText().toString()), true,
                new ResponseHandler() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                        showToast("操作成功~");
                        setAutoOperator("29");
                        dialog_cancel_open.dismiss();
                    }
                });
    }

    /**
     * Maps the operation code to the menu id that setAutoOperator checks against the auto-back
     * list. 1006 maps to "8", the same id closeRoom uses. 1004 and any other code map to an empty
     * id.
     */
    private void OperateBox(final String function, String reason) {//1007 维修  1009取消维修   1004日志上传   1008完成清扫
        final String menuId;
        switch (function){
            case "1009":
                menuId = "3";
                break;
            case "1007":
                menuId = "6";
                break;
            case "1008":
                menuId = "4";
                break;
            case "1006":
                menuId = "8";
                break;
            default:
                menuId = "";
        }
        // reason_type goes with every operation here, so a close reason picked earlier is also
        // sent with repair, clean and log upload requests.
        CommonRequest.request(BoxStateDetailActivity.this, ReqJsonCreate.getBoxStatusDetailOperate(this, function, id, reason, reason_type), true, new ResponseHandler() {
            @Override
            public void onPre() {
                super.onPre();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                if (function.equals("1008")) {
                    Toast.makeText(getApplicationContext(), "清扫完成~", Toast.LENGTH_LONG).show();
                } else {
                    showToast("操作成功~");
                }

                // Only the dialogs that are showing are closed. The log and close reason texts are
                // cleared with them, while the repair text is kept.
                if (dialog_reason.isShowing()) {
                    dialog_reason.dismiss();
                    et_reason.setText("");
                }
                if (dialog_repair_reason.isShowing()) {
                    dialog_repair_reason.dismiss();
                }
                if (dialog_close_reason.isShowing()) {
                    dialog_close_reason.dismiss();
                    et_close_reason.setText("");
                }
                // The auto-back check, with its event and then either a close or a reload, runs
                // 200 ms after the success toast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setAutoOperator(menuId);
                    }
                }, 200);
            }
        });
    }

    /**
     * Sends the close with the typed text and the chosen reason_type, which defaults to "3".
     * Success reports menu 8 to setAutoOperator.
     */
    private void closeRoom() {
        CommonRequest.request(BoxStateDetailActivity.this,
                ReqJsonCreate.getBoxClose(this, shop_id, id, et_close_reason.getText().toString(), reason_type), true, new ResponseHandler() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                        showToast("操作成功~");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setAutoOperator("8");
                            }
                        }, 200);
                        if (dialog_close_reason.isShowing()) {
                            dialog_close_reason.dismiss();
                            et_close_reason.setText("");
                        }
                    }
                });
    }

    /**
     * Sets dialog_show_type to 0 so the shared confirm button means change-less. The room text and
     * minimum consumption amount are filled only when the dialog is first built.
     */
    private void showChangeLess() {
        dialog_show_type = 0;
        if (dialog_change_less != null) {
            dialog_change_less.show();
        } else {
            View view = View.inflate(this, R.layout.layout_dialog_change_less, null);
            view.findViewById(R.id.tv_cancel).setOnClickListener(this);
            view.findViewById(R.id.tv_oks).setOnClickListener(this);
            TextView tv_room = (TextView) view.findViewById(R.id.tv_room);
            TextView tv_change_less_money = (TextView) view.findViewById(R.id.tv_change_less_money);
            tv_room.setText(room + room_type_name);
            tv_change_less_money.setText(PriceUtils.format2BitRMB(minimum_consumption));
            dialog_change_less = new Dialog_view(this, view, R.style.dialog);
            dialog_change_less.show();
        }
    }

    /**
     * "bill_pay", "show_box" and "BOOK_CHANGE" always close the screen. "BOOKED_FRESH" closes it
     * only when menu 15 is in the auto-back list.
     */
    public void onEventMainThread(String event) {
        if ("bill_pay".equals(event) || "show_box".equals(event)) {
            finish();
        } else if (event.equals("BOOKED_FRESH")) {
            if (isAutoBack("15")) {
                finish();
            }
        } else if ("BOOK_CHANGE".equals(event)) {
            finish();
        }
    }

    private Dialog dialog_wait;
    private Dialog dialog_cancle_wait;
    private Dialog dialog_clean_finish;
    private Dialog dialog_cancel_finish_pay;
    private Dialog dialog_close_repair;
    private Dialog dialog_close_count_time_open;
    private Dialog dialog_restart;
    private Dialog dialog_remote_restart;

    /**
     * Grid adapter for the goods-free rules, reading goodsFreeListData directly. Taps are handled
     * by the listener set in initDialog.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return goodsFreeListData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Standard holder reuse: a recycled row keeps its holder as its tag, so only the rule
            // name is rebound.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_box_goods_free_rule, null);
                holder = new ViewHolder();
                holder.tv_rule_name = (TextView) convertView.findViewById(R.id.tv_rule_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_rule_name.setText(goodsFreeListData.get(position).getName());
            return convertView;
        }
    }

    class ViewHolder {
        TextView tv_rule_name;
    }

    private EditText et_coupon_code;

    private Dialog dialog_change_less;
    /**
     * Backs RecordAdapter. getRecord replaces its contents only when the response has songs.
     */
    private List<SongListBean> songs_list = new ArrayList<>();
    /**
     * Defaults to "1" and is overwritten on each load. It is passed to the room change and payment
     * screens.
     */
    private String open_type = "1";

    private String title;
    /**
     * Close reason type sent by closeRoom and OperateBox. It starts at "3" until a reason is
     * picked from the close dropdown.
     */
    private String reason_type = "3";
    private List<DataArrayBean> typeCloseReasonList = new ArrayList<>();
    private List<DataArrayBean> typeRepairReasonList = new ArrayList<>();
    /**
     * Room id used by most requests. It comes from the "id" extra, or from MyApplication.MSG_BEAN
     * when that extra is missing.
     */
    private String id;
    /**
     * Room id from the "room_id" extra. The goods-free and cashier preload requests use it instead
     * of id.
     */
    private String room_id;
    private String call_serve_id;
    private String shop;
    private String shop_id;
    private String room;
    /**
     * Raw function ids from the last load. setFunctionItemData turns them into functionItems,
     * which the grid shows.
     */
    private List<String> functions = new ArrayList<>();

    private List<FunctionBean> functionItems = new ArrayList<>();

    private List<BoxDetailOrderBean.DetailBean> detail = new ArrayList<>();

    /**
     * Loads the room's bookings. With no rows it only shows a toast. With one row, menu 14 opens
     * the cancel dialog tagged with that booking's id and menu 44 opens the room chooser for it.
     * With more rows both open the booking list, and only menu 14 waits for a result under
     * CANCEL_BOOK.
     */
    private void getBookList(final String type) {
        CommonRequest.request(this, ReqJsonCreate.getbookList(this, shop_id, "", null, null, "1", "1", "1", id),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                        DataObjBean data = new Gson().fromJson(result, DataObjectResponse.class).getResponse().getData();
                        if (data.getRows() == null || data.getRows().size() == 0) {
                            showToast("没有可操作的预定单号");
                        } else {
                            if ("14".equals(type)) {
                                if (data.getRows().size() == 1) {
                                    bookCancelDialogFragment.show(getSupportFragmentManager(), data.getRows().get(0).getId());
                                } else {
                                    Intent intent2CancelBook = new Intent(getActivity(), BoxBuyAddBookNoActivity.class);
                                    intent2CancelBook.putExtra("shop_id", shop_id);
                                    intent2CancelBook.putExtra("room_id", id);
                                    startActivityForResult(intent2CancelBook, CANCEL_BOOK);
                                }
                            } else if ("44".equals(type)) {
                                if (data.getRows().size() == 1) {
                                    Intent chooseIntent = new Intent(getActivity(), BoxChooseActivity.class);
                                    chooseIntent.putExtra("shop_id", shop_id);
                                    chooseIntent.putExtra("no_book", "1");
                                    chooseIntent.putExtra("status", "0");
                                    chooseIntent.putExtra("type", 1);
                                    chooseIntent.putExtra("book_id", data.getRows().get(0).getId());
                                    chooseIntent.putExtra("room_name", room);
                                    startActivity(chooseIntent);
                                } else {
                                    Intent intent2CancelBook = new Intent(getActivity(), BoxBuyAddBookNoActivity.class);
                                    intent2CancelBook.putExtra("shop_id", shop_id);
                                    intent2CancelBook.putExtra("room_id", id);
                                    intent2CancelBook.putExtra("type", 1);
                                    intent2CancelBook.putExtra("room_name", room);
                                    startActivity(intent2CancelBook);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * The BoxStateBean event is posted first, then the screen either closes when the menu id is in
     * the auto-back list or reloads the detail.
     */
    private void setAutoOperator(String menuId) {
        EventBus.getDefault().post(new BoxStateBean());
        if (isAutoBack(menuId)) {
            finish();
        } else {
            initDetail();
        }
    }

    /**
     * The list comes from the "back_auto_setting" preference, read as a JSON string list. For
     * example, ["8","29"] makes close room and cancel open leave this screen.
     */
    private boolean isAutoBack(String menu_id) {
        boolean back = false;
        List<String> menuAutos;
        String autoBackCache = PreferencesUtils.getString(this, "back_auto_setting");
        menuAutos = JsonUtil.getStringList(autoBackCache);
        // Loops over a copy of the list and stops at the first match.
        for (String item : new ArrayList<>(menuAutos)) {
            if (item.equals(menu_id)) {
                back = true;
                break;
            }
        }
        return back;
    }

    /**
     * Called by the booking cancel dialog. It reports menu 14, as the booking-list result does.
     */
    @Override
    public void cancelSuccess() {
        setAutoOperator("14");
    }

    /**
     * Called by the permission check started from menu 41. A passed check re-bills the room.
     */
    @Override
    public void checkSuccess() {
        reBill();
    }

    /**
     * Sends a1402 for this room and reloads the detail before showing the toast.
     */
    private void reBill() {
        CommonRequest.request(BoxStateDetailActivity.this, ReqJsonCreate.getBoxStatusDo(this, "a1402", id, null), true, new ResponseHandler() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                initDetail();
                showToast("操作成功~");
            }
        });
    }

    /**
     * Loads the goods-free rules with the intent room id. On success the list is cleared and
     * refilled. The dialog shows from onFinish only when rules exist, and an empty response only
     * shows a toast.
     */
    private void getGoodsFreeRuleList() {
        CommonRequest.request(BoxStateDetailActivity.this, ReqJsonCreate.getGoodsFreeRuleReq(this, shop_id, room_id),
                true, new ResponseHandler() {
                    @Override
                    public void onFinish() {
                        if (goodsFreeListData.size() != 0) {
                            dialog_goods_free_rule.show();
                        }
                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                        if (goodsFreeListData.size() != 0) {
                            goodsFreeListData.clear();
                        }
                        DataArrayResponse rulesResponse = new Gson().fromJson(result, DataArrayResponse.class);
                        if (rulesResponse.getResponse().getData() == null || rulesResponse.getResponse().getData().size() == 0) {
                            showToast("暂无适用的商品免单规则！");
                        } else {
                            goodsFreeListData.addAll(rulesResponse.getResponse().getData());
                        }
                    }
                });
    }

    private String free_goods_id;
    private String apply_role_ids;

    private List<DataArrayBean> packageData = new ArrayList<>();

    /**
     * The function is a641 from a grid pick and a642 from menu 51. Both send the chosen rule, any
     * credentials and unique_key, and close the rule dialog and reload the detail on success.
     */
    private void useGoodsFreeRuleAndCancel(final String function) {
        CommonRequest.request(BoxStateDetailActivity.this, ReqJsonCreate.useGoodsFreeReq(this, function, shop_id, room_id, free_goods_id, mobile, password, unique_key), true, new ResponseHandler() {
            @Override
            public void onFinish() {

            }

            // Unlike most requests here, a failure shows the server's error text.
            @Override
            public void onFailure(String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                showToast("操作成功！");
                dialog_goods_free_rule.dismiss();
                initDetail();// 刷新详情
            }
        });
    }

    // 显示账号验证弹窗
    private void showAccountCheck() {
        // Configures the admin dialog, which is passed as JSON through the show tag. A passed
        // check returns through checkSuccess(AdminBean).
        AdminBean adminBean = new AdminBean();
        adminBean.setUser_type("manager_amount_pwd");
        adminBean.setTitle("账号验证");
        adminBean.setMobileHint("请输入登录账号");
        adminBean.setPwdHint("请输入登录密码");
        if (checkAccountDialogFragment == null) {
            checkAccountDialogFragment = new CheckAdminDialogFragment();
        }
        checkAccountDialogFragment.show(getSupportFragmentManager(), new Gson().toJson(adminBean));
    }

    private String mobile;
    private String password;

    /**
     * A null bean stops here. Otherwise the credentials are stored for a641, and a later a642 from
     * menu 51 reuses them.
     */
    @Override
    public void checkSuccess(AdminBean adminBean) {//账号验证通过
        if (adminBean == null) {
            return;
        }
        mobile = adminBean.getMobile();
        password = adminBean.getPassword();
        useGoodsFreeRuleAndCancel("a641");
    }

    /**
     * Counts finished preload requests. doLoadGoodsCheck saves the results once both have ended
     * and resets the count.
     */
    private int requestCount;

    /**
     * Refills allGoodsData for the cashier preload. onFinish counts the request as ended whether
     * it succeeded or failed.
     */
    private void loadGoods() {
        CommonRequest.request(BoxStateDetailActivity.this, ReqJsonCreate.getCashierGoodsData(this, shop_id, room_id),
                false, new ResponseHandler() {
                    @Override
                    public void onFinish() {
                        requestCount++;
                        dissmissProDialog();
                        doLoadGoodsCheck();
                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                        if (allGoodsData.size() != 0) {
                            allGoodsData.clear();
                        }
                        DataArrayResponse goodsResponse = new Gson().fromJson(result, DataArrayResponse.class);
                        if (goodsResponse.getResponse().getData() == null || goodsResponse.getResponse().getData().size() == 0) {
                            showToast(R.string.no_anymore);
                        } else {
                            allGoodsData.addAll(goodsResponse.getResponse().getData());
                        }
                        // The first goods entry is marked selected before it is saved.
                        if (allGoodsData.size() != 0) {
                            allGoodsData.get(0).setSelect(true);
                        }


                    }
                });
    }

    private List<RowsBean> packages = new ArrayList<>();

    /**
     * Refills packages from the response rows, leaving the list empty when there are none.
     */
    private void loadPackageData() {
        CommonRequest.request(BoxStateDetailActivity.this, ReqJsonCreate.getCashierPackageList(this, shop_id, room_id, null, "0"),
                false, new ResponseHandler() {
                    @Override
                    public void onFinish() {
                        requestCount++;
                        dissmissProDialog();
                        doLoadGoodsCheck();
                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onSuccess(String result, AllResponseBean.ResponseBean bean) {
                        DataObjBean data = new Gson().fromJson(result, DataObjectResponse.class).getResponse().getData();
                        if (packages.size() != 0) {
                            packages.clear();
                        }

                        if (data.getRows() != null && data.getRows().size() != 0) {
                            packages.addAll(data.getRows());
                        }
                    }
                });
    }

    private List<DataArrayBean> allGoodsData = new ArrayList<>();

    /**
     * Example: if the goods request ends first, the count is 1 and nothing is saved. When the
     * package request ends, the count reaches 2, both lists are written to preferences and the
     * count returns to 0.
     */
    private void doLoadGoodsCheck() {
        if (requestCount == 2) {//两个请求都已结束
            dissmissProDialog();
            requestCount = 0;
            PreferencesUtils.putString(getApplicationContext(), "goodsDATA", new Gson().toJson(allGoodsData));
            PreferencesUtils.putString(getApplicationContext(), "packageDATA", new Gson().toJson(packages));
        }
    }

    /**
     * Starts both cashier preloads in parallel behind one progress dialog. doLoadGoodsCheck saves
     * them once both have finished.
     */
    private void initGoodsData() {
        showDialogNoDismiss();
        loadGoods();
        loadPackageData();
    }

    private ListView lv_order;
    private RelativeLayout rl_order;
    private View v_line3;
    private View v_line1;
    private View v_line;
    private View v_line_tech;
    private LinearLayout ll_root_page;
    private LinearLayout ll_root;
    private LinearLayout ll_tech;
    private GridView gv_item;

    /**
     * Reads the intent extras, chooses the layout, then binds the views before building the
     * dialogs. Data loading starts in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When MainActivity is not alive, this screen opens the login screen, finishes itself and
        // returns before anything else is set up.
        if (!AppManager.getAppManager().isActivityAlive(MainActivity.class)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        bill_unique_key = getIntent().getStringExtra("UNIQUE_KEY");
        shop_id = getIntent().getStringExtra("shop_id");
        room_id = getIntent().getStringExtra("room_id");
        isFirstIn = true;
        id = getIntent().getStringExtra("id");
        // Without an "id" extra, the room id comes from the global message bean.
        // StringUtil.clearBroadcastId is then called.
        if (id == null && MyApplication.MSG_BEAN != null) {
            id = MyApplication.MSG_BEAN.getRelation_id();
            StringUtil.clearBroadcastId();
        }
        // The large-screen layout adds the bill fragment at once when the intent carries a bill
        // key. setViewShow skips reloading it on the first load.
        if(isBigLandSet()){
            setContentView(R.layout.activity_box_state_detail_pc);
            if(!TextUtils.isEmpty(bill_unique_key)){
                billDetailFragment = BillDetailFragment.newInstance(1,bill_no,bill_unique_key);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.container,billDetailFragment);
                transaction.commit();
            }
        }else{
            setContentView(R.layout.activity_box_state_detail);
        }

        initView();
        initDialog();
    }

    /**
     * Reloads the detail on every resume, which is how the screen picks up changes made in the
     * screens it opened.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initDetail();
        if (PreferencesUtils.getInt(this, "box2cashier_set",0) == 1) {
            initGoodsData();
        }
    }

    /**
     * Dismisses every dialog field, including lazily built ones that may still be null, and drops
     * the fragment references before the base class cleans up.
     */
    @Override
    protected void onDestroy() {
        dismissDialogs(dialog_close_reason, dialog_reason,
                dialog_repair_reason,
                dialog_close_repair, dialog_remote_restart,
                dialog_clean_finish, dialog_close_count_time_open,
                dialog_cancle_wait, dialog_wait,
                dialog_cancel_finish_pay, dialog_exchange,
                dialog_cancel_open, dialog_continue_open, dialog_restart, dialog_pwd, dialog_lock, dialog_goods_free_rule,
                dialog_change_less, dialog_picker, dialog_cancel_bd);
        checkAccountDialogFragment = null;
        bookCancelDialogFragment = null;
        super.onDestroy();
    }

    /**
     * Backs BoxTechLvAdapter. getTech clears and refills it in place.
     */
    private List<DataArrayBean> tech = new ArrayList<>();
}
