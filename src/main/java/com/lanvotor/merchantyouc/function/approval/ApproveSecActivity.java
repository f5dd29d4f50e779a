/*
 * Shows a paged list of approval requests for one shop and lets the user approve or reject each
 * row. Results can be filtered by shop, approval type, room area, approval status and a date
 * range. onCreate builds the views, then initData picks the starting shop and type, fetches the
 * type and area choice lists and loads page 1. Any filter change, date pick or top pull resets
 * paging through initRequest, while a bottom pull calls loadListData to append the next page.
 * Tapping approve or reject stores the row in index, and setApprove sends the decision and then
 * reloads page 1.
 */
package com.lanvotor.merchantyouc.function.approval;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.callback.ItemChooseInterface;
import com.lanvotor.merchantyouc.dialog.ItemChooseDialogFragment;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBeanSec;
import com.lanvotor.merchantyouc.model.DataArrayResponseSec;
import com.lanvotor.merchantyouc.model.ItemChooseBean;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.DoubleDatePickerView;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sunmi.sunmiui.utils.LogUtil;

/**
 * The activity is the click listener for its own views and for the reject dialog's buttons.
 * chooseItem, from ItemChooseInterface, applies a picked list position to whichever filter
 * dialogType names.
 */
public class ApproveSecActivity extends BaseActivity implements View.OnClickListener, ItemChooseInterface {

    private TitleView tl;
    private TextView mTvMerchant;
    private LinearLayout mLlChooseMerchant;
    private TextView mTvApproveType;
    private TextView mTvArea;
    private TextView mTvTypeStatus;
    private LinearLayout mLlApproveType, mLlChooseArea, mLlTypeStatus;
    private SwipeRefreshLayout mSwipeRefresh;
    private TextView mTvEmpty;
    private DoubleDatePickerView mDatePicker;
    private ListView lv_list;
    private ApproveListAdapterSec adapter;
    private EditText et_apply_remark;
    private TextView tv_dialog_tv;

    /**
     * Next page to request. initRequest resets it to 1, and it goes up only when a response
     * returns rows, so after an empty page the next bottom pull asks for the same page again.
     */
    private int page = 1;
    /**
     * Fixed number of rows asked for in each list request.
     */
    private int page_size = 10;
    private Dialog dialog_approve;
    private Dialog dialog_invalid;
    /**
     * This order must match the position-to-code mapping in chooseItem case 3 and the
     * code-to-position mapping in onClick.
     */
    private final String[] approveStatusStr = {"全部状态", "待审批", "已通过", "未通过"};

    /**
     * Starts at -1, so the first load asks only for requests still awaiting approval, which
     * matches the status label set in initDialog.
     */
    private int approveStatus = -1;//审批状态：0全部 -1待审批 1已通过 2未通过
    private List<String> approveStatusData = new ArrayList<>();

    /**
     * Area choices for the current shop. When it is non-empty, index 0 is an added entry with an
     * empty id, so area_pos 0 and room_area "" together mean all areas.
     */
    private List<DataArrayBeanSec> area = new ArrayList<>();
    private List<DataArrayBeanSec> approveTypeData = new ArrayList<>();

    /**
     * Index into area that the area picker shows as selected; reset to 0 when the shop changes.
     */
    private int area_pos;
    /**
     * Index into approveTypeData. Besides preselecting the type picker, it is passed to
     * adapter.setType and decides which message setApprove shows.
     */
    private int approveTypePos;//审批类型选中

    /**
     * The same list object is handed to the adapter, so filling it and calling
     * notifyDataSetChanged updates the screen. It is cleared only when page 1 comes back.
     */
    private List<DataArrayBeanSec> allApproveListData = new ArrayList<>();

    private ItemChooseDialogFragment itemChooseDialogFragment;

    //0:全部 1:串台 2:退款退货 3:商品赠送 4:报修 5:退台 6:下钟 7:取消锁台 8:上钟
    private String approveType = "0";//审批类型

    //门店选择::id为‘’代表全部
    private String shop_id = "";
    /**
     * Area id sent with each list request; empty means no area filter.
     */
    private String room_area = "";
    private String shop_name = "";
    private String type_name = "";
    /**
     * Position in allApproveListData of the row whose approve or reject button was tapped last;
     * read by setApprove.
     */
    private int index;
    /**
     * Which picker is open: 1 approval type, 2 area, 3 status. onClick sets it before showing the
     * shared choice dialog.
     */
    private int dialogType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes to the filter text views and
        // the first list request reads mDatePicker and redraws through the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_sec);
        initView();
        initData();
        initDialog();
    }

    private void initData() {
        // Only fills approveTypeData for the type picker. It does not change the type filter used
        // by the first list load.
        reqApproveType();
        // The extra is null when absent, and only "1" changes the label here. A non-null type_name
        // below overrides approveType.
        approveType = getIntent().getStringExtra("type");
        if (approveType != null && approveType.equals("1")) {
            mTvApproveType.setText("串台审批");
        }
        // The starting shop comes from the first source that has it: the global MSG_BEAN with a
        // shop id, then the shop_id and shop_name extras together, then the saved default shop,
        // which falls back to an empty id.
        if (MyApplication.MSG_BEAN != null && MyApplication.MSG_BEAN.getShop_id() != null) {
            shop_id = MyApplication.MSG_BEAN.getShop_id();
            mTvMerchant.setText(MyApplication.MSG_BEAN.getShop_name());
            // The bean's type string sets only the picker position, not approveType or its label.
            // For example, "given_apply" selects position 3, and an unlisted value leaves position
            // 0.
            switch (MyApplication.MSG_BEAN.getType()) {
                case "13":
                    approveTypePos = 1;
                    break;
                case "all_apply":
                    approveTypePos = 0;
                    break;
                case "order_refund_apply":
                    approveTypePos = 2;
                    break;
                case "given_apply":
                    approveTypePos = 3;
                    break;
                case "repair_apply":
                    approveTypePos = 4;
                    break;
                case "cancel_clock_apply":
                    approveTypePos = 5;
                    break;
                case "off_clock_apply":
                    approveTypePos = 6;
                    break;
                case "cancel_lock_apply":
                    approveTypePos = 7;
                    break;
                case "on_clock_apply":
                    approveTypePos = 8;
                    break;
                default:
                    break;
            }
        } else if (getIntent().getStringExtra("shop_id") != null && getIntent().getStringExtra("shop_name") != null) {
            shop_id = getIntent().getStringExtra("shop_id");
            shop_name = getIntent().getStringExtra("shop_name");
            mTvMerchant.setText(shop_name);
        } else {
            shop_id = PreferencesUtils.getString(this, "default_shop_id", "");
            mTvMerchant.setText(PreferencesUtils.getString(this, "default_shop_name", "全部门店"));
        }
        // Each known label sets both the request code and the shown label. An unknown non-null
        // label sets code "0" and leaves the label as it was, and a null label keeps the code
        // taken from the "type" extra.
        type_name = getIntent().getStringExtra("type_name");
        if (type_name != null) {
            if (type_name.equals("串台审批")) {
                approveType = "1";
                mTvApproveType.setText("串台审批");
            } else if (type_name.equals("退款退货审批")) {
                approveType = "2";
                mTvApproveType.setText("退款退货审批");
            } else if (type_name.equals("商品赠送审批")) {
                approveType = "3";
                mTvApproveType.setText("商品赠送审批");
            } else if (type_name.equals("报修审批")) {
                approveType = "4";
                mTvApproveType.setText("报修审批");
            } else if (type_name.equals("退台审批")) {
                approveType = "5";
                mTvApproveType.setText("退台审批");
            } else if (type_name.equals("下钟审批")) {
                approveType = "6";
                mTvApproveType.setText("下钟审批");
            }else if (type_name.equals("取消锁台审批")) {
                approveType = "7";
                mTvApproveType.setText("取消锁台审批");
            }else if (type_name.equals("上钟审批")) {
                approveType = "8";
                mTvApproveType.setText("上钟审批");
            } else {
                approveType = "0";
            }
        }
        // Areas are requested for whatever shop_id was chosen above, and then page 1 is loaded
        // with the progress dialog.
        initArea();
        initRequest(true);
    }

    private void initDialog() {
        // Confirming this dialog approves the row stored in index.
        dialog_approve = DialogUtil.getAlertDialog(this, "审批确认", "确认通过此条申请？", new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                setApprove("1");
            }
        });
        // The reject dialog uses a custom layout. Its ok and cancel buttons are handled in onClick
        // under tv_input_ok and tv_cancel, and et_apply_remark holds the reason read by
        // setApprove.
        View view = View.inflate(this, R.layout.layout_dialog_input2, null);
        et_apply_remark = (EditText) view.findViewById(R.id.et_input);
        tv_dialog_tv = (TextView) view.findViewById(R.id.tv_tl);
        tv_dialog_tv.setText("确定不通过此条申请？？");
        view.findViewById(R.id.tv_input_ok).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog_invalid = new Dialog_view(this, view, R.style.dialog);

        itemChooseDialogFragment = new ItemChooseDialogFragment();
        // Filled once, so the status picker always lists the four entries of approveStatusStr in
        // that order.
        approveStatusData.addAll(Arrays.asList(approveStatusStr));
        mTvTypeStatus.setText("待审批");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any confirmation dialog still open when the activity is destroyed.
        if (dialog_approve.isShowing()) {
            dialog_approve.dismiss();
        }
        if (dialog_invalid.isShowing()) {
            dialog_invalid.dismiss();
        }

        // Clearing the global bean makes a later launch of this screen take its shop from the
        // intent extras or the saved default instead.
        MyApplication.MSG_BEAN = null;
    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        mTvMerchant = (TextView) findViewById(R.id.tv_merchant);
        mTvMerchant.setOnClickListener(this);
        mLlChooseMerchant = (LinearLayout) findViewById(R.id.ll_choose_merchant);
        mLlChooseMerchant.setOnClickListener(this);
        mTvApproveType = (TextView) findViewById(R.id.tv_approve_type);
        mTvApproveType.setOnClickListener(this);
        mLlApproveType = (LinearLayout) findViewById(R.id.ll_approve_type);
        mLlApproveType.setOnClickListener(this);
        mTvArea = (TextView) findViewById(R.id.tv_area);
        mTvArea.setOnClickListener(this);
        mLlChooseArea = (LinearLayout) findViewById(R.id.ll_choose_area);
        mLlChooseArea.setOnClickListener(this);
        mTvTypeStatus = (TextView) findViewById(R.id.tv_type_status);
        mTvTypeStatus.setOnClickListener(this);
        mLlTypeStatus = (LinearLayout) findViewById(R.id.ll_type_status);
        mLlTypeStatus.setOnClickListener(this);

        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // A top pull reloads page 1 without the progress dialog. A bottom pull keeps the current
        // page number and appends the next page.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                switch (direction) {
                    case BOTTOM:
                        loadListData(false);
                        break;
                    default:
                        initRequest(false);
                        break;
                }
            }
        });
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mDatePicker = (DoubleDatePickerView) findViewById(R.id.datePicker);
        mDatePicker.setMouthChoose();
        // A new date range reloads from page 1. The start and end times are read from the picker
        // each time a request is built.
        mDatePicker.setOnGetDateListener(new DoubleDatePickerView.OnGetDateListener() {
            @Override
            public void OnGetDateListener() {
                initRequest(true);
            }
        });
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);
        adapter = new ApproveListAdapterSec(this, allApproveListData);
        // Each button records its row position before opening a dialog. The reject button also
        // clears the remark left from the previous rejection.
        adapter.setApproveClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                index = position;
                dialog_approve.show();
            }
        });
        adapter.setInvalidClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                index = position;
                et_apply_remark.setText("");
                dialog_invalid.show();
            }
        });
        lv_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_merchant:
            case R.id.ll_choose_merchant:
                // The shop picker is started with request code 1, and onActivityResult handles its
                // result.
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_approve_type:
            case R.id.ll_approve_type:
                dialogType = 1;
                // The current position is passed so the picker opens with the active filter
                // selected.
                showApproveType(v, "选择审批类型", approveTypePos, approveTypeData);
                break;
            case R.id.tv_area:
            case R.id.ll_choose_area:
                dialogType = 2;
                showApproveType(v, "选择区域", area_pos, area);
                break;
            case R.id.tv_type_status:
            case R.id.ll_type_status:
                // For example, approveStatus 2 maps to position 3, 0 maps to 0, and -1 maps to 1.
                dialogType = 3;
                // Maps the status code in approveStatus to its position in approveStatusStr.
                showApproveTypeStr(v, "选择审批状态", approveStatus == -1 ? 1 : (approveStatus == 0 ? 0 : approveStatus + 1), approveStatusData);
                break;
            // Cancel in the reject dialog closes it without sending anything.
            case R.id.tv_cancel:
                if (dialog_invalid.isShowing()) dialog_invalid.dismiss();
                else if (dialog_approve.isShowing()) dialog_invalid.dismiss();
                break;
            case R.id.tv_input_ok:
                // Ok in the reject dialog sends a rejection for the stored row, with the typed
                // remark.
                setApprove("2");
                break;
        }
    }

    /**
     * Names are copied in list order, so the position the user picks indexes straight back into
     * the same data list in chooseItem.
     */
    private void showApproveType(View v, String title, int pos, List<DataArrayBeanSec> data) {
        List<String> strList = new ArrayList<>();
        for (DataArrayBeanSec i : data) {
            strList.add(i.getName());
        }
        showApproveTypeStr(v, title, pos, strList);
    }

    private void showApproveTypeStr(View v, String title, int pos, List<String> strList) {
        // If a choice list is empty, for example because its request failed or returned nothing, a
        // toast is shown instead of the picker.
        if (strList == null || strList.size() == 0) {
            showToast("暂无可选数据~");
            return;
        }
        ItemChooseBean itemChooseBean = new ItemChooseBean();
        itemChooseBean.setTitle(title);
        itemChooseBean.setSelect(pos);
        itemChooseBean.setContent(strList);
        // The title, selected position and labels reach the fragment as one JSON string made with
        // Gson.
        itemChooseDialogFragment.show(getSupportFragmentManager(), new Gson().toJson(itemChooseBean));
    }

    @Override
    public void chooseItem(int pos) {
        // Any exception here, such as a position past the end of a list, is swallowed. The filters
        // then stay as far as they had been updated.
        try {
            switch (dialogType) {
                // This reverses the mapping used in onClick: position 0 gives code 0, 1 gives -1,
                // 2 gives 1 and 3 gives 2.
                case 3:
                    //列表顺序：全部状态 待审批 已通过 未通过
                    if (pos == 0) {
                        approveStatus = 0;
                    } else if (pos == 1) {
                        approveStatus = -1;
                    } else if (pos == 2) {
                        approveStatus = 1;
                    } else if (pos == 3) {
                        approveStatus = 2;
                    }
                    mTvTypeStatus.setText(approveStatusData.get(pos));
                    initRequest(true);
                    LogUtil.i("ssss 审批状态pos === ", pos + "");
                    LogUtil.i("ssss 审批状态approveStatus === ", approveStatus + "");
                    LogUtil.i("ssss 审批状态name === ", approveStatusData.get(pos) + "");
                    break;
                case 2:
                    area_pos = pos;
                    // Position 0 is the added all-areas entry, whose id is "", so choosing it
                    // clears the area filter.
                    room_area = area.get(pos).getId();
                    mTvArea.setText(area.get(pos).getName() + "");
                    initRequest(true);
                    LogUtil.i("ssss 区域pos === ", pos + "");
                    LogUtil.i("ssss 区域room_area === ", room_area + "");
                    LogUtil.i("ssss 区域name === ", area.get(pos).getName() + "");
                    break;
                case 1:
                    approveTypePos = pos;
                    // The server's id for the picked type becomes the request code. The entry
                    // named "全部" gets the same label used when the shop changes.
                    approveType = approveTypeData.get(pos).getId();
                    if (approveTypeData.get(pos).getName().equals("全部")){
                        mTvApproveType.setText("全部审批");
                    }else{
                        mTvApproveType.setText(approveTypeData.get(pos).getName());
                    }
                    initRequest(true);
                    LogUtil.i("ssss 审批类型pos === ", approveTypePos + "");
                    LogUtil.i("ssss 审批类型approveType === ", approveType + "");
                    LogUtil.i("ssss 审批类型name === ", approveTypeData.get(pos).getName() + "");
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the shop picker that carry data are handled. Picking the shop already
        // shown returns early and keeps every filter.
        if (requestCode == 1 && data != null) {
            if (shop_id != null && shop_id.equals(data.getStringExtra("shop_id"))) {
                return;
            }
            // A new shop resets the area, status and type filters to their starting values and
            // labels before reloading. Areas are fetched again only for a non-empty shop id, so
            // with an empty id the previous area list stays.
            shop_id = data.getStringExtra("shop_id");
            mTvMerchant.setText(data.getStringExtra("shop"));
            mTvArea.setText("全部区域");
            area_pos = 0;
            room_area = "";
            mTvTypeStatus.setText("待审批");
            approveStatus = -1;
            mTvApproveType.setText("全部审批");
            approveType = "0";
            approveTypePos = 0;
            if (!shop_id.equals("")) {
                initArea();
            }
            initRequest(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initArea() {
        // Area list request for shop_id. On failure the list is emptied, so the area picker then
        // shows the no-data toast.
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "1032", shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                setArea(json);
            }

            @Override
            public void onFailure(String msg) {
                if (area.size() != 0) area.clear();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void setArea(String json) {
        try {
            DataArrayResponseSec data = new Gson().fromJson(json, DataArrayResponseSec.class);
            // An empty response leaves no areas.
            area.clear();
            // The data array may be null or empty, and in either case area stays empty.
            if (data.getResponse().getData() != null && data.getResponse().getData().size() != 0) {
                area.addAll(data.getResponse().getData());
            }
            // The all-areas entry is added only when real areas exist, so an empty list still
            // triggers the toast. For example, areas A and B become [all, A, B], and picking
            // position 1 filters by A.
            if (area.size() != 0) {
                DataArrayBeanSec bean = new DataArrayBeanSec();
                bean.setName("全部区域");
                bean.setId("");
                area.add(0, bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reqApproveType() {
        // Type list request. On failure the list is cleared, so the type picker then shows the
        // no-data toast.
        CommonRequest.request(this, ReqJsonCreate.getApproveTypeDataReq(this), false, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                setApproveType(json);
            }

            @Override
            public void onFailure(String msg) {
                if (approveTypeData.size() != 0) approveTypeData.clear();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void setApproveType(String json) {
        try {
            DataArrayResponseSec data = new Gson().fromJson(json, DataArrayResponseSec.class);
            // Unlike setArea, an empty response keeps the previous types, and no entry is added.
            // Picker positions therefore index the server's list directly.
            if (data.getResponse().getData() != null && data.getResponse().getData().size() != 0) {
                if (approveTypeData.size() != 0) approveTypeData.clear();
                approveTypeData.addAll(data.getResponse().getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every reload from page 1 passes through here. is_show controls both the progress dialog and
     * the request's own loading indicator.
     */
    private void initRequest(boolean is_show) {
        page = 1;
        if (is_show) showProDialog();
        loadListData(is_show);
    }

    private void loadListData(boolean is_show) {
        // Each filter is read when the call is made, so a change takes effect on the next request.
        CommonRequest.request(this, ReqJsonCreate.getApproveListDataReq(this, mDatePicker.getStartTime(), mDatePicker.getEndTime(),
                shop_id, approveStatus, approveType, room_area, page, page_size), is_show, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                DataArrayResponseSec data = new Gson().fromJson(json, DataArrayResponseSec.class);
                // For example, page 1 returns 10 rows and page becomes 2. A bottom pull then
                // returns 3 rows, making 13 rows and page 3. If the next pull returns nothing, a
                // toast appears and page stays 3.
                if (page == 1) {
                    allApproveListData.clear();
                }
                if (data.getResponse().getData() == null || data.getResponse().getData().size() == 0) {
                    showToast(R.string.no_anymore);
                } else {
                    allApproveListData.addAll(data.getResponse().getData());
                    page++;
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {
                // The adapter gets the current type position before redrawing. The refresh
                // indicator and progress dialog are cleared, and the empty-state text replaces the
                // list whenever it holds no rows.
                adapter.setType(approveTypePos);
                adapter.notifyDataSetChanged();
                mSwipeRefresh.setRefreshing(false);
                dissmissProDialog();
                if (allApproveListData.size() > 0) {
                    mTvEmpty.setVisibility(View.GONE);
                    mSwipeRefresh.setVisibility(View.VISIBLE);
                } else {
                    mTvEmpty.setVisibility(View.VISIBLE);
                    mSwipeRefresh.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * type "1" approves and "2" rejects. Only a reject sends a remark: the text typed in the
     * reject dialog, which is emptied each time that dialog opens.
     */
    private void setApprove(String type) {
        String remarkStr = "";
        if (et_apply_remark != null && type.equals("2"))
            remarkStr = et_apply_remark.getText().toString();
        // index refers to the row as it stood in allApproveListData when its button was tapped.
        String requestData = ReqJsonCreate.getApproveReq(this, allApproveListData.get(index).getId(), type, remarkStr);
        CommonRequest.request(this, requestData, true, new ResponseHandler() {
            @Override
            public void onSuccess(String json, AllResponseBean.ResponseBean bean) {
                // With type position 0 the server's msg is shown. Otherwise its error_msg is
                // shown, or a generic success text when that is empty.
                if(approveTypePos==0){
                    showToastLong(bean.getMsg());
                }else {
                    if(TextUtils.isEmpty(bean.getError_msg())){
                        showToastLong("操作成功~");
                    }else {
                        showToastLong(bean.getError_msg());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
                // After the request, page 1 is reloaded without the progress dialog, and whichever
                // confirmation dialog is open is closed.
                initRequest(false);
                if(dialog_approve.isShowing()){
                    dialog_approve.dismiss();
                }
                if(dialog_invalid.isShowing()){
                    dialog_invalid.dismiss();
                }
            }
        });
    }
}
