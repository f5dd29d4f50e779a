/*
 * Shows one scan-to-receive sale activity, named by the "id" intent extra: a header with its
 * details and a generated QR code, above a paged list of users who have received it. onCreate
 * builds the views first, then initData starts two separate requests. getDetail fills the header
 * and reveals ll_root, and loadGetData fills items, which MyAdapter reads directly. A pull-down
 * refresh resets page to 1 and reloads, and a pull-up fetches the next page. The QR bitmap is kept
 * in a field so the save button can write it out and onDestroy can recycle it.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.graphics.Bitmap;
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
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.util.FileUtils;
import com.lanvotor.merchantyouc.util.UILUtils;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.lanvotor.merchantyouc.zxing.encoding.EncodingHandler;
import com.google.gson.Gson;
import com.google.zxing.WriterException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShopSaleActivitySaleScanDetailActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_list;
    private TextView tv_time;// 活动时间
    private TextView tv_name;// 活动名称
    private TextView tv_send;// 发送赠品
    private TextView tv_shop;// 适用门店
    private TextView tv_allow_get;// 可领数量
    private TextView tv_get_num;// 已领取
    private TextView tv_status;// 状态
    private TextView tv_user_num;// 已领用户
    private ImageView iv_qr;// 活动二维码
    /**
     * Read from the intent in initData and sent with both the detail request and every list-page
     * request.
     */
    private String id;
    private LinearLayout ll_root;
    /**
     * Set only when the detail response carries a non-empty qrcode; while it stays null, saveQRImg
     * does nothing.
     */
    private Bitmap qrCodeBitmap;

    private MyAdapter adapter;
    private List<DataArrayBean> items = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Next page number to request, sent as a string. It is advanced only after a non-empty page
     * arrives, so an empty page asks for the same number again next time.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_sale_activity_sale_scan_detail);

        // initView has to run first because both response handlers write into the views and the
        // adapter it creates.
        initView();
        initData();
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        getDetail();
        loadGetData();
    }

    private void initView() {
        lv_list = (ListView) findViewById(R.id.lv_list);
        // The header is inflated without a parent and added with addHeaderView, so the positions
        // passed to MyAdapter.getView count list rows only, not the header.
        View view = View.inflate(this, R.layout.activity_shop_sale_activity_sale_detail_head, null);
        view.findViewById(R.id.btn_save).setOnClickListener(this);
        // Kept as a field so getDetail's onFinish can make the header content visible once the
        // detail request ends.
        ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_send = (TextView) view.findViewById(R.id.tv_send);
        tv_shop = (TextView) view.findViewById(R.id.tv_shop);
        tv_allow_get = (TextView) view.findViewById(R.id.tv_allow_get);
        tv_get_num = (TextView) view.findViewById(R.id.tv_get_num);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        tv_user_num = (TextView) view.findViewById(R.id.tv_user_num);
        iv_qr = (ImageView) view.findViewById(R.id.iv_qr);
        lv_list.addHeaderView(view);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // BOTTOM appends the next page; every other direction reloads from page 1 through
                // initRequest.
                switch (direction) {
                    case BOTTOM: // 加载更多
                        loadGetData();
                        break;
                    default:// 刷新
                        initRequest();
                        break;
                }
            }
        });
    }

    /**
     * Page is reset before the request and the list is cleared when the first page returns, so
     * the refreshed rows replace the old ones instead of being appended.
     */
    private void initRequest() {
        page = 1;
        loadGetData();
    }

    private void loadGetData() {
        // The last argument, false, runs this request without a progress display, unlike
        // getDetail.
        CommonRequest.request(this, ReqJsonCreate.getActivitySaleGet(this, id, "" + page), false, new ResponseHandler() {


            @Override
            public void onSuccess(String responseText, AllResponseBean.ResponseBean response) {
                DataArrayResponse res = new Gson().fromJson(responseText, DataArrayResponse.class);
                // The clear runs before the empty check, so a refresh that returns no rows still
                // empties the list.
                if (page == 1)
                    items.clear();
                // Returning here leaves page unchanged. The adapter is notified in onFinish, not
                // here.
                if (res.getResponse().getData() == null || res.getResponse().getData().size() == 0)
                    return;
                items.addAll(res.getResponse().getData());
                // Example: page 1 returns rows, page becomes 2, and the next pull-up requests "2".
                page++;
            }

            @Override
            public void onFailure(String detailMsg) {
            }

            @Override
            public void onFinish() {
                // Kept out of onSuccess so that its early return on an empty page does not skip
                // the list update or leave the spinner running.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void getDetail() {
        // Fetches the activity detail with operation code "18002" and the id, showing progress.
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "18002", id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String responseText, AllResponseBean.ResponseBean response) {
                DataObjectResponse res = new Gson().fromJson(responseText, DataObjectResponse.class);
                DataObjBean bean = res.getResponse().getData();
                tv_shop.setText("适用门店：" + bean.getShop_name());
                tv_name.setText(bean.getName());
                String start = bean.getStart_time();
                String end = bean.getEnd_time();
                tv_time.setText("活动时间：" + start + " 至 " + end);
                // Each gift appends its name, its quantity and "张,". For example, gifts A×2 and
                // B×1 give "A2张,B1张" once the trailing comma is removed. A null gift_info leaves
                // tv_send unchanged.
                if (bean.getGift_info() != null) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < bean.getGift_info().size(); i++) {
                        builder.append(bean.getGift_info().get(i).getGift_name());
                        builder.append(bean.getGift_info().get(i).getQuantity());
                        builder.append("张,");
                    }
                    // The length check covers an empty gift list, where deleteCharAt(-1) would
                    // throw.
                    if (builder.length() != 0)
                        builder.deleteCharAt(builder.length() - 1);
                    tv_send.setText(builder.toString());
                }
                tv_allow_get.setText("可领数量：" + bean.getAllow_receive_num() + "份");
                tv_get_num.setText("已领取：" + bean.getReceive_num() + "份");
                // The receivers header shows the same receive_num value as the claimed count above
                // it.
                tv_user_num.setText("已领用户(" + bean.getReceive_num() + ")");
                tv_status.setText("状态：" + bean.getStatus_name());
                try {
                    // The QR image is encoded only for a non-null, non-empty qrcode, at size 500.
                    // An encoding error or out-of-memory error is only logged, and the image view
                    // is left unchanged.
                    if (bean.getQrcode() != null && !bean.getQrcode().equals("")) {
                        qrCodeBitmap = EncodingHandler.createQRCode(bean.getQrcode(), 500);
                        iv_qr.setImageBitmap(qrCodeBitmap);
                    }
                } catch (WriterException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String detailMsg) {
            }

            @Override
            public void onFinish() {
                // The header root is made visible here, in onFinish rather than onSuccess.
                ll_root.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                saveQRImg();
                break;
        }
    }

    private void saveQRImg() {
        // Saving does nothing until getDetail has produced a QR bitmap.
        if (qrCodeBitmap == null)
            return;
        try {
            // The file is named after the activity name currently shown in tv_name. An IOException
            // shows a "save failed" toast, while an OutOfMemoryError is only logged.
            FileUtils.saveFile(this, qrCodeBitmap, tv_name.getText().toString());
        } catch (IOException e) {
            e.printStackTrace();
            showToast("保存失败");
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the bitmap's pixel memory once and clears the field, so a second destroy path
        // cannot recycle it again.
        if (qrCodeBitmap != null && !qrCodeBitmap.isRecycled()) {
            qrCodeBitmap.recycle();
            qrCodeBitmap = null;
            System.gc();
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns null and getItemId returns 0; getView reads rows straight from items
            // by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated only when there is none to recycle. Recycled views reuse
            // the ViewHolder stored in their tag, which avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(ShopSaleActivitySaleScanDetailActivity.this).inflate(R.layout.activity_shop_sale_activity_sale_detail_item, null);
                holder = new ViewHolder();
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(items.get(position).getNickname());
            holder.tv_time.setText(items.get(position).getReceive_time());
            // The avatar is loaded from headimgurl into a circular image through UILUtils.
            UILUtils.showImageViewToCircle(items.get(position).getHeadimgurl(), holder.iv_head);
            return convertView;
        }

        class ViewHolder {
            TextView tv_time;
            TextView tv_name;
            ImageView iv_head;
        }
    }
}
