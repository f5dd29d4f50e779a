/*
 * Shows one shop's boxes in a grid fetched from the server and filtered by box type, area and
 * search text, with per-card actions to edit, delete, show a QR code, edit music and switch the TV
 * on or off. Shop-wide buttons for the fire notice, repair status and restart are shown only when
 * the matching permission flag is stored in preferences. The `items` list is shared by the
 * loaders, the delete callback and `MyAdapter`, which draws straight from it. The `index` and
 * `repairType` fields carry a click's choice forward to the confirm dialog that acts on it later.
 * After each load or delete, the box count is returned to the caller as the "Count" result extra.
 */
package com.lanvotor.merchantyouc.function.merchant;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import com.lanvotor.merchantyouc.model.ShopListBean;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 包厢管理
 */
public class BoxManageActivity extends BaseActivity implements TypeChooseView.OnGetTypeListener, TypeChooseView.OnShowListener, View.OnClickListener {

    /**
     * Request code for `BoxAddActivity`, used both for adding a box and for editing one from a
     * card; `onActivityResult` reloads the list for either.
     */
    private static final int BOX_ADD = 0;
    /**
     * Request code whose result carries an "Index" and a "mac" extra, letting one card be patched
     * in place rather than reloading the whole list.
     */
    private static final int ROOM_REBIND = 1;
    private TitleView tl;
    private GridView gv_box;
    private EditText et_search;
    /**
     * Boxes currently shown. Each server load replaces the list, and a delete removes one entry,
     * so the adapter count always equals its size.
     */
    private List<DataArrayBean> items = new ArrayList<>();

    private MyAdapter adapter;
    private TypeChooseView type_choose_area;
    private TypeChooseView type_choose_box_type;
    /**
     * `dialog_repair` is rebuilt on every repair click. The other three dialogs are built once in
     * `initDelDialog`.
     */
    private Dialog dialog_cancel_fire, dialog_repair, dialog_pwd, dialog_del;
    private EditText et_pwd;
    private TextView tv_remark, tv_merchant;
    /**
     * Comes from the launching intent's "id" extra and may be null if that extra is absent;
     * `showListener` checks for both null and empty.
     */
    private String shop_id = "";
    /**
     * Grid position of the box whose delete icon was tapped last; `delBox` reads it after the user
     * confirms.
     */
    private int index;
    /**
     * Area and type filter ids sent with every list request. Both start as "", the same id given
     * to the prepended "all" entries, so choosing that entry returns the filter to its starting
     * value.
     */
    private String room_area = "";
    private String room_type = "";
    /**
     * Chooser options. Each list gets an extra entry at position 0 before it is shown, so a
     * chooser position indexes straight into the list.
     */
    private List<DataArrayBean> area = new ArrayList<>();
    private List<DataArrayBean> type = new ArrayList<>();
    /**
     * Either 1 or 2, set by the repair buttons before the confirm dialog opens; the dialog reads
     * it when confirmed to choose which request to send.
     */
    private int repairType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_manage);
        // `initView` must run first: it reads `shop_id` from the intent, creates `et_search` and
        // the adapter, and finds the choosers. `loadData`, `initArea` and `requestBoxType` all use
        // these.
        initView();
        initDelDialog();
        loadData();
        initArea();
        requestBoxType();
    }

    /**
     * 弹出维修提示对框
     */
    private void showRepairDialog(String text) {
        // Creates a new dialog on each call, and the listener reads the `repairType` field only at
        // confirm time. The field must therefore be set before this method is called, as `onClick`
        // does.
        dialog_repair = DialogUtil.getAlertDialog(this, text, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                setBoxRepair(repairType);
            }
        });
        dialog_repair.show();
    }

    private void initDelDialog() {
        dialog_cancel_fire = DialogUtil.getAlertDialog(this, "提示", "确定取消火警通知？", new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(final View v) {
                // The progress dialog opened here is closed in `setShopFire`'s `onFinish`.
                showProDialog();
                dialog_cancel_fire.dismiss();
                setShopFire(-1);
            }
        });
        /*删除dialog*/
        dialog_del = DialogUtil.getAlertDialog(this, R.string.dialog_notify, R.string.confirm_del_box, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                delBox();
                dialog_del.dismiss();
            }
        });
        // Password check dialog for turning on the shop-wide fire notice. Its buttons route
        // through `onClick`, where `tv_oks` runs `checkPwd`.
        final View view = View.inflate(this, R.layout.layout_dialog_pwd_check, null);
        TextView tv_alert_tip = (TextView) view.findViewById(R.id.tv_alert_tip);
        tv_alert_tip.setTextColor(ContextCompat.getColor(this, R.color.gray_9));
        TextView tv_alert = (TextView) view.findViewById(R.id.tv_alert);
        tv_alert.setText("提示");
        tv_alert_tip.setText("确定全场火警通知？");
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        et_pwd = (EditText) view.findViewById(R.id.et_pwd);
        et_pwd.setHintTextColor(ContextCompat.getColor(this, R.color.gray_9));
        dialog_pwd = new Dialog_view(this, view, R.style.dialog);
    }

    /*删除*/
    private void delBox() {
        // Deletes the box at `index` on the server. Only after success is the local entry removed,
        // so the grid shows the change without a reload.
        CommonRequest.request(this, ReqJsonCreate.getBoxDelReq(this, shop_id, items.get(index).getId()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                showToast("删除成功！");
                items.remove(index);
                // Sends a `ShopListBean` event so other subscribers can refresh their shop data
                // after the count changes.
                EventBus.getDefault().post(new ShopListBean());
                Intent intent = new Intent();
                // Keeps the result count in step with the list; the activity result is overwritten
                // on every change, so the caller sees the last value.
                intent.putExtra("Count", items.size());
                setResult(RESULT_OK, intent);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /*/选择某一类型下的所有包厢信息*/
    private void loadData() {
        // Sends the current type filter, area filter and search text together. A chooser change or
        // a search therefore narrows the list by all three at once.
        CommonRequest.request(this, ReqJsonCreate.getBoxNum(this, shop_id, room_type, room_area, et_search.getText().toString(), null, null), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                DataArrayResponse bean = new Gson().fromJson(json, DataArrayResponse.class);
                // Clears the list before checking the data, so an empty reply empties the grid and
                // also shows the "no more" toast.
                items.clear();
                if (bean.getResponse().getData() == null || bean.getResponse().getData().size() == 0) {
                    showToast(R.string.no_anymore);
                } else {
                    items.addAll(bean.getResponse().getData());
                }
                Intent intent = new Intent();
                intent.putExtra("Count", items.size());
                setResult(RESULT_OK, intent);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /*获取包厢类型*/
    private void requestBoxType() {
        // Loads the box types. The choices only become selectable in `onFinish`, after success has
        // filled `type` or failure has cleared it.
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "1036", shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                DataArrayResponse bean = new Gson().fromJson(json, DataArrayResponse.class);
                if (bean.getResponse().getData() != null && bean.getResponse().getData().size() != 0) {
                    if (type.size() != 0) {
                        type.clear();
                    }
                    type.addAll(bean.getResponse().getData());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (type.size() != 0) {
                    type.clear();
                }
            }

            @Override
            public void onFinish() {
                // Builds the labels from whatever `type` holds. The "all types" entry is added
                // only when real types exist, so an empty reply gives the chooser no options.
                List<String> strings = new ArrayList<>();
                if (type.size() > 0) {
                    DataArrayBean allTypeItem = new DataArrayBean();
                    allTypeItem.setName("全部类型");
                    allTypeItem.setId("");
                    type.add(0, allTypeItem);
                }
                // The loop variable shadows the field only inside the loop body, so the `type`
                // after the colon is still the field list.
                for (DataArrayBean type : type) {
                    strings.add(type.getName());
                }
                type_choose_box_type.setShow(strings);
            }
        });
    }

    //获取区域
    private void initArea() {
        // Loads the areas the same way as the types. An empty successful reply leaves `area`
        // unchanged, while a failure clears it.
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "1032", shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                DataArrayResponse bean = new Gson().fromJson(json, DataArrayResponse.class);
                if (bean.getResponse().getData() != null && bean.getResponse().getData().size() != 0) {
                    area.clear();
                    area.addAll(bean.getResponse().getData());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (area.size() != 0) {
                    area.clear();
                }
            }

            @Override
            public void onFinish() {
                List<String> areas = new ArrayList<>();
                // Inserts "all areas" at position 0 so chooser position n matches `area.get(n)`;
                // for example, picking the second label selects the first real area.
                if (area.size() > 0) {
                    DataArrayBean allAreaItem = new DataArrayBean();
                    allAreaItem.setName("全部区域");
                    allAreaItem.setId("");
                    area.add(0, allAreaItem);
                }
                for (DataArrayBean area : area) {
                    areas.add(area.getName());
                }
                type_choose_area.initContent("选择区域");
                type_choose_area.init(areas);
            }
        });
    }

    private void initView() {
        /*模式重置*/
        if (PreferencesUtils.getBoolean(this, "SHOP_ALL_START_PERMISSION")) {
            findViewById(R.id.btn_restart).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_restart).setOnClickListener(this);
        } else {
            findViewById(R.id.btn_restart).setVisibility(View.GONE);
        }
        /*火警通知*/
        if (PreferencesUtils.getBoolean(this, "SHOP_FIRE_PERMISSION")) {
            findViewById(R.id.btn_fire).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_fire).setOnClickListener(this);
            findViewById(R.id.btn_fire_cancel).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_fire_cancel).setOnClickListener(this);
        } else {
            findViewById(R.id.btn_fire).setVisibility(View.GONE);
            findViewById(R.id.btn_fire_cancel).setVisibility(View.GONE);
        }
        /*维修*/
        if (PreferencesUtils.getBoolean(this, "SHOP_REPAIR_PERMISSION")) {
            findViewById(R.id.btn_repair).setOnClickListener(this);
            findViewById(R.id.btn_repair).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_repair).setVisibility(View.GONE);
        }
        // The repair-cancel button is gated by the same permission flag as the repair button, so
        // the two always appear together.
        if (PreferencesUtils.getBoolean(this, "SHOP_REPAIR_PERMISSION")) {
            findViewById(R.id.btn_repair_cancel).setOnClickListener(this);
            findViewById(R.id.btn_repair_cancel).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_repair_cancel).setVisibility(View.GONE);
        }
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        tv_merchant.setText(getIntent().getStringExtra("name"));
        // Must be set before any request, since every request method passes `shop_id`.
        shop_id = getIntent().getStringExtra("id");
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tv_remark.getText().toString());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red));
        // Colours characters 31 up to (but not including) 36 of the layout's remark text red. This
        // depends on the text in the layout resource being at least 36 characters long.
        stringBuilder.setSpan(foregroundColorSpan, 31, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_remark.setText(stringBuilder);
        tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BoxManageActivity.this, BoxAddActivity.class);
                intent.putExtra("shop_id", shop_id);
                // Adds a new box. On return, the `BOX_ADD` branch of `onActivityResult` reloads
                // the list.
                startActivityForResult(intent, BOX_ADD);
            }
        });
        type_choose_box_type = (TypeChooseView) findViewById(R.id.type_choose_box_type);
        type_choose_area = (TypeChooseView) findViewById(R.id.type_choose_area);
        type_choose_area.setOnGetTypeListener(this);
        type_choose_box_type.setOnGetTypeListener(this);
        type_choose_box_type.setmOnShowListener(this);
        type_choose_area.setmOnShowListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setSingleLine(true);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs the search on the keyboard search action, the search key, or Enter. Enter
                // counts only on `ACTION_DOWN`, so one key press does not search twice.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // An empty box only shows a hint and does not reload. Returning true consumes
                    // the event, so the keyboard does not handle it further.
                    if (et_search.getText().toString().equals("")) {
                        showToast("请输入包厢号搜索~");
                        return true;
                    } else {
                        loadData();
                    }
                    return true;
                }
                return false;
            }
        });
        gv_box = (GridView) findViewById(R.id.gv_box);
        int padding = 0;
        // The grid padding and spacing use the same formulas as `MyAdapter.getView`, so the
        // computed cell widths fill the row exactly. Integer division truncates: on a 1080 px wide
        // phone, 24 * 1080 / 750 gives 34 px.
        if (isBigLandSet()) {
            gv_box.setNumColumns(8);
            padding = (12 * ScreenUtils.getScreenWidth(this)) / 1500;
        } else {
            padding = (24 * ScreenUtils.getScreenWidth(this)) / 750;
        }
        gv_box.setPadding(padding, 0, padding, 0);
        gv_box.setHorizontalSpacing(padding);
        gv_box.setVerticalSpacing(padding);
        adapter = new MyAdapter();
        gv_box.setAdapter(adapter);
    }

    @Override
    public void getTypeListener(int choose, int whichChoose) {
        switch (whichChoose) {
            case R.id.type_choose_box_type:
                // Position 0 is the prepended "all" entry with id "", which resets this filter.
                room_type = type.get(choose).getId();
                break;
            case R.id.type_choose_area:
                room_area = area.get(choose).getId();
                break;
        }
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case BOX_ADD:
                // Acts only when the returned intent is not null, whatever the result code is.
                if (data != null) {
                    loadData();
                    EventBus.getDefault().post(new ShopListBean());
                }
                break;
            case ROOM_REBIND:
                if (data != null) {
                    // A valid "Index" updates just that box's `family_server_id` from the "mac"
                    // extra and redraws. Without it, the whole list is reloaded.
                    int index = data.getIntExtra("Index", -1);
                    if (index != -1) {
                        items.get(index).setFamily_server_id(data.getStringExtra("mac"));
                        adapter.notifyDataSetChanged();
                    } else {
                        loadData();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showListener() {
        if (shop_id == null || shop_id.equals("")) {
            showToast("请先选择门店");
        } else {
            showToast("暂无可选项");
        }
    }

    /*开/关电视*/
    private void setDisco(final boolean onOff, String roomId) {
        // The first id is sent as "" and only the room id identifies the target. `onOff` is final
        // because the callback uses it to pick the toast text.
        CommonRequest.request(this, ReqJsonCreate.setDiscoTv(this, "", roomId, onOff), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                if (onOff) {
                    showToast("开启成功~");
                } else {
                    showToast("关闭成功~");
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both `dialog_pwd` buttons and the shop-wide buttons share this handler, told apart by
        // view id.
        switch (v.getId()) {
            case R.id.tv_cancel:
                dialog_pwd.dismiss();
                break;
            case R.id.tv_oks:
                checkPwd();
                break;
            case R.id.btn_fire:
                // Turning the fire notice on needs the login password, but cancelling it only
                // needs a confirmation dialog.
                dialog_pwd.show();
                break;
            case R.id.btn_fire_cancel:
                dialog_cancel_fire.show();
                break;
            case R.id.btn_repair:
                repairType = 1;
                showRepairDialog("确定将空闲中的包厢全部置于维修中？");
                break;
            case R.id.btn_repair_cancel:
                repairType = 2;
                showRepairDialog("确定将维修中的包厢全部置于空闲中？");
                break;
            case R.id.btn_restart:
                restart();
                break;
        }
    }

    /**
     * Stops before the request when the field is empty. On success it chains into `setShopFire(1)`
     * and leaves the progress dialog open for that request to close.
     */
    private void checkPwd() {
        if (TextUtils.isEmpty(et_pwd.getText().toString())) {
            showToast("请输入登录密码");
            return;
        }
        showProDialog();
        CommonRequest.request(this, ReqJsonCreate.checkPWD(this, et_pwd.getText().toString()), false, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                setShopFire(1);
                dialog_pwd.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                // Closes the progress dialog here because no `setShopFire` call will follow to
                // close it.
                dissmissProDialog();
            }

            @Override
            public void onFinish() {
                // Clears the password after each attempt, so reopening the dialog never shows the
                // old entry.
                et_pwd.setText(null);
            }
        });
    }

    /*全场火警通知开启/取消*/
    private void setShopFire(int on_off) {
        // Sends 1 to turn the notice on and -1 to cancel it, as a string. `onFinish` closes the
        // progress dialog opened by `checkPwd` or by the cancel dialog.
        CommonRequest.request(this, ReqJsonCreate.setShopFire(this, shop_id, "" + on_off), false, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                showToast("操作成功~");
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {
                dissmissProDialog();
            }
        });
    }

    /*空闲中的变为维修中，或维修中的变为空闲中*/
    private void setBoxRepair(int type) {
        // The parameter shadows the `type` field. Value 1 picks the first request code and any
        // other value picks the second. The dialog is dismissed before sending because it is
        // rebuilt on each use.
        dialog_repair.dismiss();
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, type == 1 ? "1004a" : "1005a", shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                showToast("操作成功~");
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /*模式重启*/
    private void restart() {
        // Sends a restart request for the whole shop, identified by `shop_id`. Only a success
        // toast follows.
        CommonRequest.request(this, ReqJsonCreate.getBoxRestart(this, shop_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                showToast("操作成功~");
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Draws each box card from `items` by position. The click handlers read `items` directly and
     * do not go through `getItem`.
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
            final ViewHolder holder;
            // Standard view-holder reuse: the views are looked up once per inflated card and
            // cached in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(BoxManageActivity.this).inflate(R.layout.activity_box_manage_item_layout, null);
                holder = new ViewHolder();
                holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
                holder.tv_rebind = (TextView) convertView.findViewById(R.id.tv_rebind);
                holder.tv_edit_music = (TextView) convertView.findViewById(R.id.tv_edit_music);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_show_qr = (TextView) convertView.findViewById(R.id.tv_show_qr);
                holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
                holder.tv_mac = (TextView) convertView.findViewById(R.id.tv_mac);
                holder.tv_mac_tip = (TextView) convertView.findViewById(R.id.tv_mac_tip);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder.tv_version = (TextView) convertView.findViewById(R.id.tv_version);
                holder.tv_disco_on = (TextView) convertView.findViewById(R.id.tv_disco_on);
                holder.tv_disco_off = (TextView) convertView.findViewById(R.id.tv_disco_off);
                holder.ll_disco_off = (LinearLayout) convertView.findViewById(R.id.ll_disco_off);
                holder.ll_disco_on = (LinearLayout) convertView.findViewById(R.id.ll_disco_on);
                holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            /*适配机顶盒屏幕尺寸*/
            int cellWidth = 0;
            int spacing = 0;
            int columns = 0;
            // On big landscape screens, uses eight columns with the TV-size layout. Otherwise uses
            // two columns with the spacing derived from a 750-unit width.
            if (ScreenUtils.isBigLandSet(BoxManageActivity.this)) {
                spacing = (12 * ScreenUtils.getScreenWidth(BoxManageActivity.this)) / 1500;
                columns = 8;
                // Cell width is the screen minus columns + 1 gutters, split over the columns; at
                // 1920 px, (1920 - 15 * 9) / 8 = 223 px.
                cellWidth = (ScreenUtils.getScreenWidth(BoxManageActivity.this) - spacing * (columns + 1)) / columns;
                // These sizes are set again on every bind. This is harmless for recycled views
                // because the screen mode stays the same.
                holder.tv_rebind.getLayoutParams().height = ScreenUtils.dp2px(BoxManageActivity.this, 35);
                holder.tv_edit_music.getLayoutParams().height = ScreenUtils.dp2px(BoxManageActivity.this, 35);
                holder.iv_del.getLayoutParams().width = ScreenUtils.dp2px(BoxManageActivity.this, 35);
                holder.iv_del.getLayoutParams().height = ScreenUtils.dp2px(BoxManageActivity.this, 35);
                holder.tv_rebind.setBackgroundResource(R.drawable.shape_box_btn_bg1);
                // The music editor button is hidden on big screens, so that card action is
                // available only on the phone layout.
                holder.tv_edit_music.setVisibility(View.GONE);
                setPC_BigSize(holder);
            } else {
                spacing = (24 * ScreenUtils.getScreenWidth(BoxManageActivity.this)) / 750;
                columns = 2;
                // For example, at 1080 px: the spacing is 34, so (1080 - 34 * 3) / 2 = 489 px per
                // card.
                cellWidth = (ScreenUtils.getScreenWidth(BoxManageActivity.this) - spacing * (columns + 1)) / columns;
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.rl.getLayoutParams();
            layoutParams.width = cellWidth;
            if (ScreenUtils.isBigLandSet(BoxManageActivity.this)) {
                // Big-screen cards are 1.2 times as tall as wide (truncated), plus a 35 dp button
                // row; at 223 px that is 267 px plus 35 dp. Phone cards are square plus the same
                // row.
                layoutParams.height = ((int) (cellWidth * 1.2)) + ScreenUtils.dp2px(BoxManageActivity.this, 35);
            } else {
                layoutParams.height = cellWidth + ScreenUtils.dp2px(BoxManageActivity.this, 35);
            }
            holder.tv_name.setText(items.get(position).getName());
            holder.tv_type.setText("类型：" + items.get(position).getRoom_type_name());
            holder.tv_mac.setText(items.get(position).getFamily_server_id());
            holder.tv_area.setText("区域：" + items.get(position).getArea_name());
            holder.tv_version.setText("版本号：" + StringUtil.getNoEmptyMsg(items.get(position).getVersion()));
            holder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the position for the delete dialog's confirm callback. `delBox` uses
                    // it after the user agrees.
                    index = position;
                    dialog_del.show();
                }
            });
            // A `real_mac` value of 1 shows the name and MAC in normal dark text. Any other value
            // shows them in red.
            if (items.get(position).getReal_mac() == 1) {
                holder.tv_name.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_25));
                holder.tv_mac.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_25));
            } else {
                holder.tv_name.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                holder.tv_mac.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            }
            holder.tv_rebind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the same add screen in edit mode, prefilled from this box. Its result
                    // comes back under `BOX_ADD`, so the list is reloaded rather than patched.
                    Intent intent = new Intent(BoxManageActivity.this, BoxAddActivity.class);
                    intent.putExtra("shop_id", shop_id);
                    intent.putExtra("edit", true);
                    intent.putExtra("id", items.get(position).getId());
                    // Passes the whole box as JSON, along with its individual fields as separate
                    // extras.
                    intent.putExtra("detail", new Gson().toJson(items.get(position)));
                    intent.putExtra("mac", items.get(position).getFamily_server_id());
                    intent.putExtra("room_name", items.get(position).getName());
                    intent.putExtra("room_type_name", items.get(position).getRoom_type_name());
                    intent.putExtra("room_type", items.get(position).getRoom_type());
                    intent.putExtra("room_area_name", items.get(position).getArea_name());
                    intent.putExtra("room_area", items.get(position).getRoom_area());
                    intent.putExtra("num", items.get(position).getListorder());
                    startActivityForResult(intent, BOX_ADD);
                }
            });
            holder.tv_edit_music.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BoxManageActivity.this, MusicEditActivity.class);
                    intent.putExtra("id", items.get(position).getId());
                    startActivity(intent);
                }
            });
            holder.tv_show_qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BoxManageActivity.this, BoxQR_CodeActivity.class);
                    intent.putExtra("check_code", items.get(position).getRoom_url());
                    intent.putExtra("room_name", items.get(position).getRoom_name());
                    startActivity(intent);
                }
            });
            holder.ll_disco_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDisco(false, items.get(position).getId());
                }
            });
            holder.ll_disco_on.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDisco(true, items.get(position).getId());
                }
            });
            return convertView;
        }

        private void setPC_BigSize(ViewHolder holder) {
            // Leaves text sizes untouched unless the smaller size-unit check also passes, so only
            // the big-screen layout sizes change for other large landscape devices.
            if (false == ScreenUtils.isBigLandSetSizeUnit(getActivity())) {
                return;
            }
            holder.tv_edit_music.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.tv_rebind.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.tv_mac.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            holder.tv_mac_tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            holder.tv_area.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            holder.tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            holder.tv_version.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.tv_show_qr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            holder.tv_disco_on.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            holder.tv_disco_off.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        }

        /**
         * Holds one card's views so recycled rows skip the `findViewById` lookups.
         */
        class ViewHolder {
            TextView tv_name, tv_area, tv_type, tv_mac, tv_version, tv_rebind, tv_show_qr, tv_edit_music, tv_disco_on, tv_disco_off, tv_mac_tip;
            RelativeLayout rl;
            ImageView iv_del;
            LinearLayout ll_disco_off, ll_disco_on;
        }
    }
}
