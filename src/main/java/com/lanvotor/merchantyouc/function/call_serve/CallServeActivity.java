/*
 * Shows a paged list of service calls that can be filtered by shop, room area, room type and call
 * status. A pull from the bottom appends the next page, and any other pull restarts from page 1.
 * Restarting bumps a generation counter so that replies from earlier requests are dropped. The
 * area and type choices are fetched for each shop, with an "all" entry at index 0, so a chooser
 * position is a direct index into those lists. The shop is picked in another activity; tapping a
 * row opens a detail screen, and returning from it with data reloads the list.
 */
package com.lanvotor.merchantyouc.function.call_serve;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.ServerDataBean;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.TypeChooseView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CallServeActivity extends BaseActivity implements View.OnClickListener,TypeChooseView.OnGetTypeListener {

    /**
     * Request code for the detail screen; code 1 is used for the merchant chooser.
     */
    private static final int SERVE = 200;
    private ListView lv_list;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyAdapter adapter;

    /**
     * Next page number to request. It starts at 1, moves up only when a non-empty page arrives,
     * and initRequest puts it back to 1.
     */
    private int page = 1;
    /**
     * Generation counter. Each loadData captures the current value, and initRequest increments it.
     * Example: page 3 is in flight with gen 2 when a filter changes; gen becomes 3 and the list is
     * cleared, so when page 3 arrives 2 != 3 and it is discarded.
     */
    private int loadGen = 0;
    private TypeChooseView type_choose_box_area;
    private TypeChooseView type_choose_box_type;
    private TypeChooseView type_choose_call_state;
    /**
     * getTypeListener turns the chosen position into status: position 0 gives an empty string, and
     * any other position gives its own number as text, e.g. position 3 gives "3".
     */
    private final String[] state = {"全部状态", "等待服务", "接收服务", "服务完成", "取消服务"};
    /**
     * An empty string means the filter is not set; all four values go into every list request.
     */
    private String shop_id = "";
    private String room_area_id = "";
    private String status ="";
    private String room_type_id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_serve);
        initView();
        // The shop comes from preferences and defaults to empty. Area and type options are
        // requested only when a shop is known, but the list is loaded either way, with a dialog.
        shop_id = PreferencesUtils.getString(this, "default_shop_id","");
        tv_merchant.setText(PreferencesUtils.getString(this,"default_shop_name","全部门店"));
        if (!shop_id.equals("")) {
            initArea();
            requestBoxType();
        }
        loadData(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any chooser pop-ups that are still showing when the activity goes away.
        type_choose_box_area.dismissDialog();
        type_choose_box_type.dismissDialog();
        type_choose_call_state.dismissDialog();
    }


    /**
     * server_data backs MyAdapter, and list positions index it directly. area and type line up
     * with chooser positions because each has its "all" entry at index 0.
     */
    private List<ServerDataBean> server_data = new ArrayList<>();
    private List<DataArrayBean> area = new ArrayList<>();
    private List<DataArrayBean> type = new ArrayList<>();


    private void requestBoxType() {
        // Fetches the room types for the current shop. A missing or empty data list returns early
        // and leaves the previous options in place.
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this,"1036",shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataArrayResponse mDataArrayResponse = new Gson().fromJson(response, DataArrayResponse.class);
                if(mDataArrayResponse.getResponse().getData()==null||mDataArrayResponse.getResponse().getData().size()==0) {
                    return;
                }
                type.clear();
                type.addAll(mDataArrayResponse.getResponse().getData());
                List<String> strs = new ArrayList<>();
                DataArrayBean dataArrayBean0 = new DataArrayBean();
                dataArrayBean0.setName("全部类型");
                dataArrayBean0.setId("");
                // Inserting the "all types" entry with an empty id at index 0 makes choosing it
                // clear the filter and shifts the server entries by one. Example: two server types
                // give three options, and position 2 picks the second server type.
                type.add(0,dataArrayBean0);
                for (DataArrayBean arg : type) {
                    strs.add(arg.getName());
                }
                type_choose_box_type.setShow(strs);
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private TextView tv_merchant;
    private void initView() {
        tv_merchant = (TextView)findViewById(R.id.tv_merchant);
        findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A bottom pull appends the next page to the current data; every other direction
                // goes through initRequest and starts again from page 1.
                switch (direction) {
                    case BOTTOM:
                        loadData(false);

                        break;
                    default:
                        initRequest(false);

                        break;
                }
            }
        });

        type_choose_box_area = (TypeChooseView) findViewById(R.id.type_choose_box_area);
        type_choose_box_type = (TypeChooseView) findViewById(R.id.type_choose_box_type);
        type_choose_call_state = (TypeChooseView) findViewById(R.id.type_choose_call_state);
        ChooseViewDataInit.setTypeData(type_choose_call_state,state);
        type_choose_box_area.setOnGetTypeListener(this);
        type_choose_box_type.setOnGetTypeListener(this);
        // The toast depends on the shop: with no shop set it asks the user to pick one first,
        // otherwise it says there are no options.
        type_choose_box_type.setmOnShowListener(new TypeChooseView.OnShowListener() {
            @Override
            public void showListener() {
                if (shop_id == null || shop_id.equals(""))
                    showToast("请先选择门店");
                else
                    showToast("暂无可选项");
            }
        });
        type_choose_box_area.setmOnShowListener(new TypeChooseView.OnShowListener() {
            @Override
            public void showListener() {
                if (shop_id == null || shop_id.equals(""))
                    showToast("请先选择门店");
                else
                    showToast("暂无可选项");
            }
        });
        type_choose_call_state.setOnGetTypeListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new MyAdapter();
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CallServeActivity.this, CallServeDetailActivity.class);
                // The click position indexes server_data. The detail screen gets the call's id and
                // a "shop-room" title, and is started with SERVE so that its result can trigger a
                // reload.
                intent.putExtra("id", server_data.get(position).getId());
                intent.putExtra("merchant_name", server_data.get(position).getShop_name()+"-"+server_data.get(position).getRoom_name());
                startActivityForResult(intent, SERVE);

            }
        });
    }


    /**
     * The order matters: reset the page, bump the generation, then clear and redraw before
     * requesting, so the list empties at once and any reply from an older request is ignored.
     */
    private void initRequest(boolean isShowDialog) {
        page = 1;
        loadGen++;
        server_data.clear();
        adapter.notifyDataSetChanged();
        loadData(isShowDialog);
    }

    private void loadData(boolean isShowDialog) {
        final int gen = loadGen;
        CommonRequest.request(this, ReqJsonCreate.getCallServeList(this,shop_id,room_area_id,room_type_id,status, ""+page), isShowDialog, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                if (gen != loadGen)
                    return;
                // On an empty page the toast appears only if this activity is on top, and page is
                // not advanced, so the next bottom pull asks for the same page again.
                if (responseBean.getServer_data() == null || responseBean.getServer_data().size() == 0) {
                    if (AppManager.getAppManager().isTopActivity(CallServeActivity.class))
                        showToast(R.string.no_anymore);
                } else {
                    server_data.addAll(responseBean.getServer_data());
                    page++;
                }
                // Redraws even when nothing was added, so the list reflects the latest state of
                // server_data.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onFinish() {
                // Stops the refresh indicator here rather than in onSuccess, so it also stops for
                // failed requests and for replies dropped by the generation check.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the merchant chooser with the "type" extra set to true and request code 1.
            case R.id.ll_choose_merchant:
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                startActivityForResult(intent, 1);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Acts only when data comes back. It takes the new shop id and name, resets the
                // area and type choosers to their default labels with no options, and clears both
                // filter ids. The status filter is kept, and the list reloads from page 1 with a
                // dialog.
                if(data!=null) {
                    shop_id = data.getStringExtra("shop_id");
                    tv_merchant.setText(data.getStringExtra("shop"));
                    type_choose_box_area.initContent("包厢区域");
                    type_choose_box_area.init(null);
                    type_choose_box_type.initContent("包厢类型");
                    type_choose_box_type.init(null);
                    room_area_id = "";
                    room_type_id="";
                    if (!shop_id.equals("")) {
                        initArea();
                        requestBoxType();
                    }
                    initRequest(true);
                }
                break;
            case SERVE:
                // Returning from the detail screen reloads from page 1 without a dialog whenever
                // data is returned; the result code is not checked.
                if (data != null)
                    initRequest(false);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void getTypeListener(int position, int id) {
        switch (id) {
            case R.id.type_choose_box_area:
                // Position 0 is the inserted "all" entry, whose empty id removes that filter.
                room_area_id = area.get(position).getId();
                break;
            case R.id.type_choose_box_type:
                room_type_id = type.get(position).getId();
                break;
            case R.id.type_choose_call_state:
                if (position == 0)
                    status = "";
                else status = position+"";
                break;
        }
        // Any filter change restarts the list from page 1 and shows the dialog.
        initRequest(true);
    }

    //包房区域
    private void initArea() {
        // Fetches the room areas for the current shop. A missing or empty data list keeps the old
        // options; otherwise the label is reset before the new options are set.
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this,"1032",shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                DataArrayResponse mDataArrayResponse = new Gson().fromJson(response, DataArrayResponse.class);
                if(mDataArrayResponse.getResponse().getData()==null||mDataArrayResponse.getResponse().getData().size()==0) {
                    return;
                }
                area.clear();
                area.addAll(mDataArrayResponse.getResponse().getData());
                List<String> strs = new ArrayList<>();
                DataArrayBean dataArrayBean0 = new DataArrayBean();
                dataArrayBean0.setName("全部区域");
                dataArrayBean0.setId("");
                area.add(0,dataArrayBean0);
                for (DataArrayBean arg : area) {
                    strs.add(arg.getName());
                }
                type_choose_box_area.initContent("包厢区域");
                type_choose_box_area.init(strs);
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /*
    * 接收刷新数据消息
    * */
    public void onEventMainThread(DataArrayBean response) {
        // Reloads from page 1 without a dialog only when the event's type parses to 5; events of
        // any other type are ignored.
        if (StringUtil.parseInt(response.getType())==5)
            initRequest(false);
    }

    /**
     * Reads server_data directly; getItem and getItemId are not used for row data or for click
     * handling.
     */
    class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return server_data.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(CallServeActivity.this).inflate(R.layout.activity_main_msg_list_item, null);
                holder = new ViewHolder();
                holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                holder.tv_merchant = (TextView) view.findViewById(R.id.tv_title);
                holder.tv_msg = (TextView) view.findViewById(R.id.tv_msg);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.line = view.findViewById(R.id.v_line);
                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();
            holder.tv_merchant.setText(server_data.get(i).getShop_name()+"  "+server_data.get(i).getRoom_name());
            holder.tv_msg.setText(server_data.get(i).getContent());
            holder.tv_time.setText(server_data.get(i).getTime());
            // The divider is hidden only under the last row. It is set on every bind because
            // recycled rows may carry the other state.
            if (i == server_data.size() - 1)
                holder.line.setVisibility(View.INVISIBLE);
            else holder.line.setVisibility(View.VISIBLE);
            return view;
        }
    }

    /**
     * Caches a row's child views in its tag so that recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView iv_icon;
        TextView tv_merchant;
        TextView tv_msg;
        TextView tv_time;

        View line;
    }
}
