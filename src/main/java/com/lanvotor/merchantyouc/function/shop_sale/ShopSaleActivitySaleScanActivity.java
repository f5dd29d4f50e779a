/*
 * Lists scan-sale activities page by page, with filters for store and status and actions on each
 * row: edit, delete, enable or disable, open details, and show or save a QR code. loadData fetches
 * the current page for shop_id and status and appends the rows to items, which MyAdapter renders.
 * initRequest first resets page to 1, so the next response replaces the list. Row buttons store
 * the row position in index and an action kind in dialog_type, then open a shared confirmation
 * dialog whose OK button sends the matching operation for items.get(index). Results from the store
 * chooser and the edit screen trigger a reload.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.FileUtils;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.lanvotor.merchantyouc.zxing.encoding.EncodingHandler;
import com.google.gson.Gson;
import com.google.zxing.WriterException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShopSaleActivitySaleScanActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_merchant;
    private TextView tv_add;
    private ListView lv_list;
    private MyAdapter adapter;
    /**
     * Backing list shared by the adapter and all click handlers; a successful page-1 response
     * clears it before adding rows.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private TypeChooseView type_choose_status;
    /**
     * Label order fixes the status code sent: index 0 sends an empty status, index 1 sends "-1",
     * and indexes 2 to 4 send "1" to "3".
     */
    private final String[] status_array = {"全部状态", "禁用", "启用", "未开始", "过期"};
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Empty when no default store is stored; an empty id also changes the text of the add prompt
     * shown for an empty list.
     */
    private String shop_id = "";
    /**
     * Stays null until the status chooser is used, so the first load is sent with a null status.
     */
    private String status;
    /**
     * Number of the next page to request; it only advances when a response brings at least one
     * row.
     */
    private int page = 1;
    private Dialog dialog_qr;
    private Dialog dialog_do;
    private ImageView iv_qr;
    /**
     * Bitmap of the QR code last shown in dialog_qr; saveQRImg writes it to a file and onDestroy
     * recycles it.
     */
    private Bitmap qrBitmap;
    private TextView tv_notify_tip;
    /**
     * Row position picked by the last delete, status or QR tap; doActivityOperate and saveQRImg
     * read items.get(index).
     */
    private int index;
    /**
     * Set just before dialog_do opens: 1 confirms disabling, 2 enabling, 3 deleting.
     */
    private int dialog_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sale_activity_sale_scan_coupon);
        // initView must run before loadData, because the request callbacks use adapter, tv_add and
        // swipeRefreshLayout. initDialog must run before any row tap, because rows write into
        // tv_notify_tip and iv_qr.
        initView();
        initDialog();
        loadData(true);
    }

    /**
     * Both dialogs are built once and reused for every row. Their cancel buttons share the
     * tv_cancel id, so one branch in onClick closes both.
     */
    private void initDialog() {
        View view = View.inflate(this, R.layout.layout_dialog_show_qr, null);
        view.findViewById(R.id.tv_save).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        iv_qr = (ImageView) view.findViewById(R.id.iv_qr);
        dialog_qr = new Dialog_view(this, view, R.style.dialog);

        View view1 = View.inflate(this, R.layout.layout_dialog_alert, null);
        tv_notify_tip = (TextView) view1.findViewById(R.id.tv_tip);
        view1.findViewById(R.id.tv_oks).setOnClickListener(this);
        view1.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog_do = new Dialog_view(this, view1, R.style.dialog);
    }

    private void initView() {
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        // Starts from the stored default store; the label falls back to "全部门店" when no name is
        // stored.
        shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
        tv_merchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A pull at the bottom appends the next page without a progress dialog. A pull at
                // the top, or from any other direction, restarts at page 1.
                switch (direction) {
                    case BOTTOM:
                        loadData(false);
                        break;
                    case TOP:
                    default:
                        initRequest(false);
                        break;
                }
            }
        });
        type_choose_status = (TypeChooseView) findViewById(R.id.type_choose_status);
        ChooseViewDataInit.setTypeData(type_choose_status, status_array);
        type_choose_status.setOnGetTypeListener(new TypeChooseView.OnGetTypeListener() {
            @Override
            public void getTypeListener(int type_index, int typeId) {
                // For example, picking "启用" (index 2) sends status "1", and picking "禁用" (index 1)
                // sends "-1".
                if (type_index == 0) {
                    status = "";
                } else if (type_index == 1) {
                    status = "-1";
                } else {
                    status = "" + (type_index - 1);
                }
                // Any filter change restarts at page 1 and shows the progress dialog.
                initRequest(true);
            }
        });

    }

    /**
     * Resets paging so the success handler clears items before adding the new rows.
     */
    private void initRequest(boolean showDialog) {
        page = 1;
        loadData(showDialog);
    }

    //初始化加载数据
    private void loadData(boolean showDialog) {
        // The page number is sent as a string along with the current shop_id and status;
        // showDialog only controls the request's progress indicator.
        CommonRequest.request(this, ReqJsonCreate.getActivitySaleList(this, "18001", shop_id, status, "" + page), showDialog, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                DataArrayResponse response = new Gson().fromJson(json, DataArrayResponse.class);
                // The list is cleared only after a page-1 response arrives, so old rows stay
                // visible during the request.
                if (page == 1) items.clear();
                if (response.getResponse().getData() != null && response.getResponse().getData().size() != 0) {
                    items.addAll(response.getResponse().getData());
                    // An empty response leaves page unchanged, so the next bottom pull asks for
                    // the same page again and shows the no-more toast.
                    page++;
                } else {
                    showToast(R.string.no_anymore);
                }
                // The add prompt appears only while the list is empty. Its text depends on whether
                // a store is selected.
                if (items.size() == 0) {
                    if (shop_id == null || shop_id.equals("")) {
                        tv_add.setText(R.string.activity_add2);
                    } else {
                        tv_add.setText(R.string.activity_add);
                    }
                    tv_add.setVisibility(View.VISIBLE);
                } else {
                    tv_add.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed first page empties the list; a failed later page keeps the rows already
                // loaded.
                if (page == 1) items.clear();
            }

            @Override
            public void onFinish() {
                // Redraws the list and stops the pull spinner; onSuccess and onFailure themselves
                // only change items and tv_add.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_choose_merchant:
                intent = new Intent(this, MerchantChooseActivity.class);
                // The chooser's answer comes back in onActivityResult under request code 1.
                intent.putExtra("type", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_add:
            // Both entries open the edit screen with no activity id, passing the current store id
            // and label, under request code 555.
            case R.id.tv_right:
                intent = new Intent(this, ShopSaleActivitySaleScanEditActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("shop", tv_merchant.getText().toString());
                startActivityForResult(intent, 555);
                break;
            case R.id.tv_oks:
                // Dialog types 1 and 2 send the same action code, 18005; type 3 sends 18006. The
                // confirmation dialog stays open until the request succeeds.
                switch (dialog_type) {
                    case 1:
                        doActivityOperate("18005");
                        break;
                    case 2:
                        doActivityOperate("18005");
                        break;
                    case 3:
                        doActivityOperate("18006");
                        break;
                }
                break;
            case R.id.tv_cancel:
                if (dialog_qr.isShowing()) dialog_qr.dismiss();
                if (dialog_do.isShowing()) dialog_do.dismiss();
                break;
            case R.id.tv_save:
                saveQRImg();
                break;
        }
    }

    private void doActivityOperate(String action) {
        // Acts on the row saved in index and shows a progress dialog during the request.
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, action, items.get(index).getId()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                // On success the list reloads from page 1 without a dialog and the confirmation
                // closes. On failure the dialog stays open.
                initRequest(false);
                dialog_do.dismiss();
            }

            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void saveQRImg() {
        // qrBitmap is null when the tapped row had no QR text or encoding failed; saving then does
        // nothing and the dialog stays open.
        if (qrBitmap == null) return;
        try {
            // The file is named after the row's name; the + "" turns a null name into the text
            // "null".
            FileUtils.saveFile(this, qrBitmap, items.get(index).getName() + "");
            dialog_qr.dismiss();
        } catch (IOException e) {
            e.printStackTrace();
            showToast("保存失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the store chooser, and a null Intent leaves the current filter as it was.
        // Request 555 is the edit screen.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    shop_id = data.getStringExtra("shop_id");
                    tv_merchant.setText(data.getStringExtra("shop"));
                    initRequest(true);
                }
                break;
            case 555:
                if (data != null) {
                    // Reloads page 1 whenever the edit screen returns any Intent; resultCode is
                    // not checked.
                    initRequest(false);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the memory of the last dialog QR bitmap once the screen is gone.
        if (qrBitmap != null) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Returns no item and a zero id; rows read items directly by position instead.
         */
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
            final ViewHolder view_holder;
            View view;
            // Inflates a row and caches its child views in the tag, so recycled rows skip the
            // lookups.
            if (convertView == null) {
                view = View.inflate(ShopSaleActivitySaleScanActivity.this, R.layout.activity_shop_sale_activity_sale_scan_item, null);
                view_holder = new ViewHolder();
                view_holder.tv_shop = (TextView) view.findViewById(R.id.tv_shop);
                view_holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                view_holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                view_holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
                view_holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
                view_holder.iv_qr = (ImageView) view.findViewById(R.id.iv_qr);
                view_holder.btn_del = (Button) view.findViewById(R.id.btn_del);
                view_holder.btn_status = (Button) view.findViewById(R.id.btn_status);
                view_holder.btn_update = (Button) view.findViewById(R.id.btn_update);
                view_holder.rl_details = (RelativeLayout) view.findViewById(R.id.rl_details);
                view.setTag(view_holder);
            } else {
                view = convertView;
                view_holder = (ViewHolder) view.getTag();
            }
            // Status decides which buttons show. -1 shows delete plus an enable button, 1 shows
            // only a disable button, and 2 and 3 show only delete. Each case sets both buttons
            // because the row view may be recycled.
            switch (items.get(position).getStatus()) {
                case -1:
                    view_holder.btn_del.setVisibility(View.VISIBLE);
                    view_holder.btn_status.setText("启用");
                    view_holder.btn_status.setTextColor(ContextCompat.getColor(ShopSaleActivitySaleScanActivity.this, R.color.colorAccent));
                    view_holder.btn_status.setVisibility(View.VISIBLE);
                    view_holder.btn_status.setBackgroundResource(R.drawable.shape_theme_small_stroke_btn_bg);
                    break;
                case 1:
                    view_holder.btn_del.setVisibility(View.GONE);
                    view_holder.btn_status.setText("禁用");
                    view_holder.btn_status.setTextColor(ContextCompat.getColor(ShopSaleActivitySaleScanActivity.this, R.color.gray_8));
                    view_holder.btn_status.setVisibility(View.VISIBLE);
                    view_holder.btn_status.setBackgroundResource(R.drawable.shape_gray_small_stroke_btn_bg);
                    break;
                case 2:
                    view_holder.btn_del.setVisibility(View.VISIBLE);
                    view_holder.btn_status.setVisibility(View.GONE);
                    break;
                case 3:
                    view_holder.btn_del.setVisibility(View.VISIBLE);
                    view_holder.btn_status.setVisibility(View.GONE);
                    break;
            }
            view_holder.tv_shop.setText("适用门店：" + items.get(position).getShop_name());
            view_holder.tv_name.setText(items.get(position).getName());
            view_holder.tv_time.setText("活动时间：" + items.get(position).getStart_time() + " 至 " + items.get(position).getEnd_time());
            view_holder.tv_num.setText("可领数量：" + items.get(position).getAllow_receive_num() + "份");
            view_holder.tv_status.setText("状态：" + items.get(position).getStatus_name());
            // Listeners are reassigned on every bind, so a recycled view acts on its current
            // position.
            view_holder.btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShopSaleActivitySaleScanActivity.this, ShopSaleActivitySaleScanEditActivity.class);
                    // The edit screen is opened with this row's id; its result (code 555) reloads
                    // the list.
                    intent.putExtra("id", items.get(position).getId());
                    startActivityForResult(intent, 555);
                }
            });
            view_holder.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_notify_tip.setText("删除后数据不可恢复，确定删除？");
                    dialog_type = 3;
                    index = position;
                    dialog_do.show();
                }
            });
            view_holder.btn_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status -1 asks to confirm enabling (type 2); every other status asks to
                    // confirm disabling (type 1).
                    if (items.get(position).getStatus() == -1) {
                        tv_notify_tip.setText("启用后用户可以参与当前活动，确定启用？");
                        dialog_type = 2;
                    } else {
                        tv_notify_tip.setText("禁用后用户不能参与当前活动，确定禁用？");
                        dialog_type = 1;
                    }
                    index = position;
                    dialog_do.show();
                }
            });
            view_holder.rl_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShopSaleActivitySaleScanActivity.this, ShopSaleActivitySaleScanDetailActivity.class);
                    intent.putExtra("id", items.get(position).getId());
                    startActivity(intent);
                }
            });
            // The list QR image is regenerated at 500 px on each bind. It is cleared first so a
            // recycled row never shows another row's code. Encoding errors and out-of-memory
            // errors just leave it blank.
            try {
                view_holder.iv_qr.setImageBitmap(null);
                if (items.get(position).getQrcode() != null && !items.get(position).getQrcode().equals("")) {
                    view_holder.iv_qr.setImageBitmap(EncodingHandler.createQRCode(items.get(position).getQrcode(), 500));
                }
            } catch (WriterException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            view_holder.iv_qr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The dialog gets its own bitmap, kept in qrBitmap for saving. A row
                        // without QR text opens an empty dialog with qrBitmap null.
                        qrBitmap = null;
                        iv_qr.setImageBitmap(null);
                        if (items.get(position).getQrcode() != null && !items.get(position).getQrcode().equals("")) {
                            qrBitmap = EncodingHandler.createQRCode(items.get(position).getQrcode(), 500);
                            iv_qr.setImageBitmap(qrBitmap);
                        }
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                    index = position;
                    dialog_qr.show();
                }
            });
            return view;
        }


        /**
         * Holds the child views of one inflated row, stored as that row view's tag.
         */
        class ViewHolder {
            TextView tv_shop;
            TextView tv_name;
            TextView tv_time;
            TextView tv_status;
            TextView tv_num;
            Button btn_del;
            Button btn_status;
            Button btn_update;
            ImageView iv_qr;
            RelativeLayout rl_details;
        }
    }

}
