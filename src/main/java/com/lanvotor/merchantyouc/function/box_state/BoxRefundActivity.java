/*
 * Lists the refundable orders returned for a key taken from the launching Intent, and lets the
 * user choose goods, quantities, per-payment refund amounts and a reason before sending a refund
 * for one order. loadData fills allRefundData, initOrder seeds each order's selection and amounts,
 * and initRefundData or searchData copy the visible subset into showRefundData, the list the
 * adapter draws. Each adapter callback records the touched row in parantPos and childPos and opens
 * one of the shared dialogs, whose confirm button in onClick applies the input to that row.
 * setDefaultRefund keeps a single-payment order's refund amount in step with the selected goods,
 * and refund checks the totals before confirmRefund submits and reloads.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.AdapterChildItemClickInterface;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.callback.SearchListenInterface;
import com.lanvotor.merchantyouc.function.bill.BillRefundActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.InvoiceInfoBean;
import com.lanvotor.merchantyouc.model.OrderListBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.DecimalInputFilter;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BoxRefundActivity extends BaseActivity implements View.OnClickListener {
    private TitleView tl;
    private ListView lv_list;
    private BoxRefundAdapter adapter;
    /**
     * Rows the adapter draws. They are either the same objects held in allRefundData or Gson
     * copies made by getSearchGoods, so editing a copy leaves the full list untouched.
     */
    private List<DataArrayBean> showRefundData=new ArrayList<>();
    /**
     * Full server result, cleared and refilled on every load; searches always filter from here
     * rather than from the visible list.
     */
    private List<DataArrayBean> allRefundData=new ArrayList<>();
    /**
     * Read from the Intent in initData; order_id or goods_name, when present, narrow the first
     * list shown after each load.
     */
    private String unique_key,order_id,shop_id,goods_name;
    private Dialog goods_num_dialog,dialog_set_money,dialog_reason,dialog_refund,cancel_free_dialog,dialog_bill_refund;
    /**
     * Indices of the row (and of its goods_info or pay_info entry) last touched in the adapter.
     * Dialog confirm handlers read them later, so they must still point at the same row when the
     * user confirms; childPos indexes goods_info for quantity and selection, but pay_info for
     * money input.
     */
    private int parantPos,childPos;
    private EditText et_goods_num,et_money,et_reason;
    private TextView tv_reason_no_goods,tv_reason_change,tv_reason_cancel,tv_reason_refund,tv_input_alert;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs first because initData writes into the title view and the load result is
        // drawn by the adapter created there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_refund);
        initView();
        initDialog();
        initData();
    }

    private void initDialog() {
        // The same input layout is inflated twice. Both copies, and the reason dialog, use the ids
        // tv_oks and tv_cancel, so onClick tells them apart by which dialog is currently showing.
        View view_goods_num=View.inflate(this,R.layout.layout_dialog_goods_num_input,null);
        view_goods_num.findViewById(R.id.tv_oks).setOnClickListener(this);
        view_goods_num.findViewById(R.id.tv_cancel).setOnClickListener(this);
        ((TextView)view_goods_num.findViewById(R.id.tv_alert)).setText("退货数量");
        et_goods_num= (EditText) view_goods_num.findViewById(R.id.et_goods_num);
        et_goods_num.setHint("请输入退货数量");
        // Integer keyboard, matching the Integer.parseInt applied to this text in setGoodsNum.
        et_goods_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        goods_num_dialog=new Dialog_view(this,view_goods_num,R.style.dialog);

        View view_set_money=View.inflate(this,R.layout.layout_dialog_goods_num_input,null);
        view_set_money.findViewById(R.id.tv_oks).setOnClickListener(this);
        view_set_money.findViewById(R.id.tv_cancel).setOnClickListener(this);
        // Kept as a field so the money dialog's title can be rewritten per payment line with its
        // platform and refundable balance.
        tv_input_alert=(TextView)view_set_money.findViewById(R.id.tv_alert);
        et_money= (EditText) view_set_money.findViewById(R.id.et_goods_num);
        et_money.setHint("请输入金额");
        et_money.setFilters(new InputFilter[]{new DecimalInputFilter()});
        dialog_set_money=new Dialog_view(this,view_set_money,R.style.dialog);

        View view_reason_edit=View.inflate(this,R.layout.layout_dialog_reason_refund,null);
        et_reason= (EditText) view_reason_edit.findViewById(R.id.et_reason);
        tv_reason_no_goods= (TextView) view_reason_edit.findViewById(R.id.tv_reason_no_goods);
        tv_reason_change= (TextView) view_reason_edit.findViewById(R.id.tv_reason_change);
        tv_reason_cancel= (TextView) view_reason_edit.findViewById(R.id.tv_reason_cancel);
        tv_reason_refund= (TextView) view_reason_edit.findViewById(R.id.tv_reason_refund);
        tv_reason_no_goods.setOnClickListener(this);
        tv_reason_change.setOnClickListener(this);
        tv_reason_cancel.setOnClickListener(this);
        tv_reason_refund.setOnClickListener(this);
        dialog_reason=new Dialog_view(this,view_reason_edit,R.style.dialog);
        view_reason_edit.findViewById(R.id.tv_oks).setOnClickListener(this);
        view_reason_edit.findViewById(R.id.tv_cancel).setOnClickListener(this);
        // The confirm button cancels the free status of the order at parantPos, which the
        // cancel-free callback sets before showing this dialog.
        cancel_free_dialog= DialogUtil.getAlertDialog(getActivity(), R.string.cancel_free, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                cancelFree();
            }
        });
    }

    private void initData() {
        // Extras can be absent and come back null; the later TextUtils.isEmpty checks treat null
        // the same as empty.
        unique_key=getIntent().getStringExtra("UNIQUE_KEY");
        shop_id=getIntent().getStringExtra("shop_id");
        order_id=getIntent().getStringExtra("order_id");
        goods_name=getIntent().getStringExtra("goods_name");
        // Prefills the search box so the text shown matches the goods_name filter applied in
        // initRefundData.
        if (!TextUtils.isEmpty(goods_name)){
            tl.setSearchText(goods_name);
        }
        loadData(true);
    }

    private void initView() {
        tl= (TitleView) findViewById(R.id.tl);
        // The search field and its listener are set up only when isBigLandSet() returns true.
        if (isBigLandSet()) {
            tl.setSearchTextHint("请输入商品名称");
            tl.setSearchVisible(new SearchListenInterface() {
                @Override
                public void searchContent(String searchContent) {
                    searchData(searchContent);
                }
            });
        }
        lv_list= (ListView) findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);
        // The adapter holds showRefundData itself, so every clear or addAll on it followed by
        // notifyDataSetChanged redraws the list; the field must not be reassigned to a new list.
        adapter=new BoxRefundAdapter(this,showRefundData);
        setListClickListener();
        lv_list.setAdapter(adapter);
    }

    private void searchData(String searchContent) {
        if (showRefundData.size()!=0){showRefundData.clear();}
        // An empty query restores every order.
        if (TextUtils.isEmpty(searchContent)){
            showRefundData.addAll(allRefundData);
            adapter.notifyDataSetChanged();
            return;
        }
        // Each order is added at most once. A goods name containing the query ends that order's
        // goods scan via break; an exact match on a detail entry jumps to the next order. Editable
        // orders are reduced to a copy holding only the matching goods row (the parent row, even
        // on a detail match), while other orders are shown whole. Example: query "tea" against an
        // editable order with goods "green tea" and "cola" adds a copy holding only "green tea".
        orders:
        for (DataArrayBean d:allRefundData){
            boolean isEdit=isCanEdit(d);
            for (RowsBean rowsBean:d.getGoods_info()){
                if (rowsBean.getName().contains(searchContent)){
                    if (isEdit) {
                        showRefundData.add(getSearchGoods(d, rowsBean));
                    }else {showRefundData.add(d);}
                    break;
                }
                for (RowsBean rowsBean2:rowsBean.getDetail()){
                    if (rowsBean2.getName().equals(searchContent)){
                        if (isEdit) {
                            showRefundData.add(getSearchGoods(d, rowsBean));
                        }else {showRefundData.add(d);}
                        continue orders;
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private DataArrayBean getSearchGoods(DataArrayBean refundBean, RowsBean goodsBean) {
        // The JSON round trip makes a deep copy, so clearing the copy's goods list does not empty
        // the original order in allRefundData.
        DataArrayBean copy=new Gson().fromJson(new Gson().toJson(refundBean),DataArrayBean.class);
        // Records the original goods count so the two-argument getGoodsCanRefundMoney can tell the
        // copy shows part of the order. Example: an order with 3 goods yields a copy holding 1 row
        // with total "3", so the full-balance shortcut is not taken.
        copy.setTotal(refundBean.getGoods_info().size()+"");
        copy.getGoods_info().clear();
        copy.getGoods_info().add(goodsBean);
        return copy;
    }

    private void setListClickListener() {
        adapter.setAllChooseClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                // Toggles the whole order and copies the new state to every goods row, then
                // recomputes the default refund amount from the new selection.
                showRefundData.get(position).setSelect(!showRefundData.get(position).isSelect());
                for (RowsBean rowsBean:showRefundData.get(position).getGoods_info()){
                    rowsBean.setSelect(showRefundData.get(position).isSelect());
                }
                setDefaultRefund(position);
                adapter.notifyDataSetChanged();
            }
        });
        adapter.setGoodsNumUpdateItemClick(new AdapterChildItemClickInterface() {
            @Override
            public void click(View view, int parentPosition, int childPosition) {
                // Prefills the current count and selects it so typing replaces it; the keyboard is
                // forced open once the dialog is visible.
                et_goods_num.setText(showRefundData.get(parentPosition).getGoods_info().get(childPosition).getGoods_count()+"");
                parantPos=parentPosition;childPos=childPosition;
                // Showing a dialog on a finishing activity would fail, so the show is skipped in
                // that case.
                if (!BoxRefundActivity.this.isFinishing()) {goods_num_dialog.show();}
                et_goods_num.selectAll();
                goods_num_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        adapter.setInputMoneyInterface(new AdapterChildItemClickInterface() {
            @Override
            public void click(View view, int parentPosition, int childPosition) {
                parantPos=parentPosition;childPos=childPosition;
                dialog_set_money.show();
            }
        });
        adapter.setGoodsSelectItemClick(new AdapterChildItemClickInterface() {
            @Override
            public void click(View view, int parentPosition, int childPosition) {
                parantPos=parentPosition;childPos=childPosition;
                setChildSelect();
            }
        });
        adapter.setReasonEditListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                // Loads the row's saved reason, then setReasonView highlights the quick-pick
                // labels already contained in it before the dialog opens.
                et_reason.setText(showRefundData.get(position).getReason());
                setReasonView();
                parantPos=position;
                dialog_reason.show();
                et_reason.setSelection(et_reason.getText().toString().length());
                dialog_reason.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        adapter.setInputMoneyInterface(new AdapterChildItemClickInterface() {
            @Override
            public void click(View view, int parentPosition, int childPosition) {
                parantPos=parentPosition;childPos=childPosition;
                // Prefills the payment line's current refund amount, and titles the dialog with
                // its platform and formatted refundable balance, the cap setRefundMoney enforces.
                et_money.setText(showRefundData.get(parantPos).getPay_info().get(childPos).getActual_pay()+"");
                tv_input_alert.setText(showRefundData.get(parantPos).getPay_info().get(childPos).getPay_platform()
                        +"("+ PriceUtils.format2BitRMB(showRefundData.get(parantPos).getPay_info().get(childPos).getRefundable_balance())+")");
                dialog_set_money.show();
                et_money.selectAll();
                dialog_set_money.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        adapter.setCancelFreeClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                parantPos=position;
                if (!BoxRefundActivity.this.isFinishing()) {cancel_free_dialog.show();}
            }
        });
        adapter.setRefundClickListener(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                parantPos=position;
                refund();
            }
        });
    }

    // 退款
    private void refund() {
        // Orders whose pay platform is "11" skip both cap checks below.
        String payType = showRefundData.get(parantPos).getOrder_pay_platform();
        if (!"11".equals(payType)){
            // The sum of entered payment amounts must not exceed the order's actual payment, and
            // then must not exceed its refundable balance; either failure shows a toast and stops.
            if (getInputRefundMoney(parantPos)>StringUtil.parseDouble(showRefundData.get(parantPos).getActual_pay())){
                showToast("退款金额不可大于实付金额~");
                return;
            }
        }
        if (!"11".equals(payType)) {
            if (getInputRefundMoney(parantPos)>StringUtil.parseDouble(showRefundData.get(parantPos).getRefundable_balance())){
                showToast("退款金额不可大于可退金额￥"+showRefundData.get(parantPos).getRefundable_balance());
                return;
            }
        }
        Log.d("refund_money",getGoodsCanRefundMoney(parantPos)+"=="+getInputRefundMoney(parantPos));
        // Both branches first show the plain confirmation. When payment lines exist and the
        // selected goods value differs from the entered total, showRefund dismisses that dialog
        // and shows the mismatch prompt instead. Example: 2 × 15.00 selected but 25.00 entered
        // gives 30.00 against 25.00, so the mismatch prompt appears.
        if (showRefundData.get(parantPos).getPay_info()==null||showRefundData.get(parantPos).getPay_info().size()==0){
            showRefund("确定退款退货？");
        }else {
            showRefund("确定退款退货？");
            if (getGoodsCanRefundMoney(parantPos)!=getInputRefundMoney(parantPos)){
                showRefund("您的退款金额不等于退货商品金额，是否继续操作");
            }
        }
    }

    private void setChildSelect() {
        // Toggles one goods row, then sets the order's flag to true only if every row is now
        // selected.
        showRefundData.get(parantPos).getGoods_info().get(childPos)
                .setSelect(!showRefundData.get(parantPos).getGoods_info().get(childPos).isSelect());
        showRefundData.get(parantPos).setSelect(isAllChoose());
        setDefaultRefund(parantPos);
        adapter.notifyDataSetChanged();
    }

    private boolean isAllChoose() {
        // When the row just toggled is now unselected, the order cannot be fully selected, so
        // counting is skipped.
        if (!showRefundData.get(parantPos).getGoods_info().get(childPos).isSelect()){
            return false;
        }
        int count=0;
        for (RowsBean rowsBean:showRefundData.get(parantPos).getGoods_info()){
            if (rowsBean.isSelect()){
                count++;
            }
        }
        return count==showRefundData.get(parantPos).getGoods_info().size();
    }

    private void setDefaultRefund(int position) {
        // Orders with pay platform "7" keep their payment amounts as entered; no amount is filled
        // in automatically.
        if ("7".equals(showRefundData.get(position).getOrder_pay_platform())){
            return;
        }
        // Only a single payment line is filled in automatically; with several lines the user
        // splits the amount by hand in the money dialog.
        if (showRefundData.get(position).getPay_info().size()==1){
            double canRefundMoney=PriceUtils.getDouble(showRefundData.get(position).getPay_info().get(0).getRefundable_balance());
            showRefundData.get(position).getPay_info().get(0).setActual_pay(
                    PriceUtils.format2Bit(getGoodsCanRefundMoney(position, canRefundMoney))
            );
        }
    }

    /**
     * 获取要退的商品金额
     * @param position 父列表位置
     * @return 可退金额
     */
    private double getGoodsCanRefundMoney(int position) {
        // Sums goods_count × price over selected rows with a count above zero and a non-null
        // price, then rounds. Example: counts 2 and 1 at prices "12.5" and "3" give 28.00.
        double total=0;
        for (int i = 0; i < showRefundData.get(position).getGoods_info().size(); i++) {
            if (showRefundData.get(position).getGoods_info().get(i).isSelect()&&showRefundData.get(position).getGoods_info().get(i).getGoods_count()>0&&showRefundData.get(position).getGoods_info().get(i).getPrice() != null) {
                total += showRefundData.get(position).getGoods_info().get(i).getGoods_count() * StringUtil.parseDouble(showRefundData.get(position).getGoods_info().get(i).getPrice());
            }
        }
        total= PriceUtils.getDoubleFormat2Bit(total);
        return total;
    }

    /**
     * Like the one-argument version, but when every unit of every row is selected and the row
     * shows the whole order, it returns refundableBalance instead of the price sum. Example:
     * quantities 2 and 1, both selected with counts 2 and 1, make total and selectCount both 3, so
     * a balance of 27.00 is returned even if prices add to 30.00; lowering one count to 1 returns
     * the price sum.
     */
    private double getGoodsCanRefundMoney(int position,double refundableBalance) {
        int total=0;
        double totalMoney=0;
        int selectCount=0;
        int hasTotal=0;
        for (int i = 0; i < showRefundData.get(position).getGoods_info().size(); i++) {
            if (showRefundData.get(position).getGoods_info().get(i).isSelect()&&showRefundData.get(position).getGoods_info().get(i).getGoods_count()>0&&showRefundData.get(position).getGoods_info().get(i).getPrice() != null) {
                selectCount+=showRefundData.get(position).getGoods_info().get(i).getGoods_count();
                totalMoney += showRefundData.get(position).getGoods_info().get(i).getGoods_count() * StringUtil.parseDouble(showRefundData.get(position).getGoods_info().get(i).getPrice());
            }
            // Adds the quantity of every row, selected or not, so the comparison below detects a
            // partial selection.
            total+=StringUtil.parseInt(showRefundData.get(position).getGoods_info().get(i).getQuantity());
        }
        // A null total means the row was never cut down by getSearchGoods; a copy passes only if
        // its recorded total equals its current goods count.
        if (showRefundData.get(position).getTotal()==null||(showRefundData.get(position).getTotal()+"").equals(showRefundData.get(position).getGoods_info().size()+"")){
            hasTotal=1;
        }
        totalMoney= PriceUtils.getDoubleFormat2Bit(totalMoney);
        if (total==selectCount&&hasTotal==1){
            totalMoney = refundableBalance;
        }
        return totalMoney;
    }

    /**
     * 获取要退的商品数量
     * @param position 父列表位置
     * @return 要退商品数量
     */
    private int getRefundGoodsNum(int position) {
        // Counts goods rows, not units: rows with counts 3 and 1 give 2.
        int total=0;
        for (RowsBean goodsBean:showRefundData.get(position).getGoods_info()){
            if (goodsBean.isSelect()&&goodsBean.getGoods_count()>0){
                total++;
            }
        }
        return total;
    }

    /**
     * 获取填的退款金额
     * @param position 父列表位置
     * @return 填写的退款金额
     */
    private double getInputRefundMoney(int position) {
        // Sums actual_pay over all payment lines and rounds the result; with no payment lines it
        // returns 0.
        double total=0;
        for (InvoiceInfoBean infoBean:showRefundData.get(position).getPay_info()){
            total+= PriceUtils.getDouble(infoBean.getActual_pay());
        }
        return PriceUtils.getDoubleFormat2Bit(total);
    }




    protected void loadData(boolean showProgress) {
        CommonRequest.request(this, ReqJsonCreate.getBoxRefund(this, unique_key,0), showProgress, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean mRBean) {
                // Clearing first makes a reload replace the list rather than append to it.
                if (allRefundData.size()!=0){allRefundData.clear();}
                DataArrayResponse dataArrayResponse = new Gson().fromJson(response, DataArrayResponse.class);
                // An empty result still reaches initRefundData, which then empties the visible
                // list.
                if (dataArrayResponse.getResponse().getData() ==null
                        || dataArrayResponse.getResponse().getData().size()==0) {
                    showToast(R.string.no_anymore);
                }else {
                    // Orders are seeded before being stored, so both lists start from the same
                    // selection and amounts.
                    initOrder(dataArrayResponse.getResponse().getData());
                    allRefundData.addAll(dataArrayResponse.getResponse().getData());
                }
                // The visible list is rebuilt from the Intent's order_id or goods_name filter, not
                // from any text typed into search since.
                initRefundData();
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {
                // Runs after success or failure so the list is redrawn either way.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initRefundData() {
        if (showRefundData.size()!=0){showRefundData.clear();}
        // Filters apply in priority order: none shows every order, an order_id shows only the
        // first order with that id, otherwise goods_name selects orders holding goods with exactly
        // that name.
        if (TextUtils.isEmpty(order_id)&&TextUtils.isEmpty(goods_name)){
            showRefundData.addAll(allRefundData);
            return;
        }
        if (!TextUtils.isEmpty(order_id)){
            for (DataArrayBean refundBean:allRefundData){
                if (order_id.equals(refundBean.getOrder_id())){
                    showRefundData.add(refundBean);
                    break;
                }
            }
            return;
        }
        if (!TextUtils.isEmpty(goods_name)){
            for (DataArrayBean refundBean:allRefundData){
                boolean isEdit=isCanEdit(refundBean);
                for (RowsBean goodsBean:refundBean.getGoods_info()){
                    if (goods_name.equals(goodsBean.getName())){
                        if (isEdit) {
                            DataArrayBean orderBean = getSearchGoods(refundBean, goodsBean);
                            orderBean.setTotal(refundBean.getGoods_info().size()+"");
                            showRefundData.add(orderBean);
                            break;
                        }
                        else {
                            showRefundData.add(refundBean);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断订单是否为要编辑状态
     * @param d 订单
     * @return true 编辑  false 不编辑
     */
    private boolean isCanEdit(DataArrayBean d) {
        // An order is editable unless its order type is "2" or "4" or its pay platform is "5" or
        // "11".
        return !"2".equals(d.getOrder_type())&&!"4".equals(d.getOrder_type())&&!"5".equals(d.getOrder_pay_platform())&&!"11".equals(d.getOrder_pay_platform());
    }

    /**
     * Non-editable orders start fully selected with every payment line set to its full refundable
     * balance. Editable orders start unselected with each payment line at 0.00, unless they have
     * no goods, in which case their lines also take the full balance. Every goods count starts at
     * the row's quantity, and Integer.parseInt throws NumberFormatException if a quantity is not
     * an integer string.
     */
    private void initOrder(List<DataArrayBean> data){
        for (DataArrayBean dataArrayBean:data){
            dataArrayBean.getOrder_type();
            boolean isCanEdit=isCanEdit(dataArrayBean);
            dataArrayBean.setSelect(!isCanEdit);
            for (InvoiceInfoBean infoBean:dataArrayBean.getPay_info()){
                if (isCanEdit&&dataArrayBean.getGoods_info().size()!=0) {
                    infoBean.setActual_pay("0.00");
                }else {
                    infoBean.setActual_pay(infoBean.getRefundable_balance());
                }
            }
            for (RowsBean goodsBean:dataArrayBean.getGoods_info()){
                goodsBean.setGoods_count(Integer.parseInt(goodsBean.getQuantity()));
                goodsBean.setSelect(!isCanEdit);
            }
        }
    }




    @Override
    public void onClick(View v) {
        // The three input dialogs share the confirm and cancel ids, so the checks on isShowing
        // pick which one the click belongs to.
        switch (v.getId()){
            case R.id.tv_oks:
                if (goods_num_dialog.isShowing()){
                    setGoodsNum();
                } else if (dialog_set_money.isShowing()){
                    setRefundMoney();
                } else if (dialog_reason.isShowing()){
                    // Saves the reason on the row at parantPos; confirmRefund later sends this
                    // row's reason.
                    showRefundData.get(parantPos).setReason(et_reason.getText().toString());
                    adapter.notifyDataSetChanged();
                    dialog_reason.dismiss();
                }
                break;
            case R.id.tv_cancel:
                // Cancel closes whichever input dialog is open.
                if (goods_num_dialog.isShowing()){goods_num_dialog.dismiss();}
                if (dialog_set_money.isShowing()){dialog_set_money.dismiss();}
                if (dialog_reason.isShowing()){dialog_reason.dismiss();}
                break;
            // Each quick-pick label toggles its own text in the reason field.
            case R.id.tv_reason_no_goods:
                setReasonEdit(tv_reason_no_goods);
                break;
            case R.id.tv_reason_change:
                setReasonEdit(tv_reason_change);
                break;
            case R.id.tv_reason_cancel:
                setReasonEdit(tv_reason_cancel);
                break;
            case R.id.tv_reason_refund:
                setReasonEdit(tv_reason_refund);
                break;
        }
    }

    private void cancelFree() {
        // Sends the action code shown with the order id at parantPos. On success it posts an
        // OrderListBean through EventBus so subscribers can refresh, reloads without a progress
        // view, and closes the confirmation; on failure the dialog stays open.
        CommonRequest.request(getActivity(), ReqJsonCreate.getDoOrder(getActivity(),"a506", showRefundData.get(parantPos).getOrder_id()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean mRBean) {
                showToast("操作成功~");
                EventBus.getDefault().post(new OrderListBean());
                loadData(false);
                cancel_free_dialog.dismiss();
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void showRefund(String str) {
        // Any earlier confirmation is closed before a new one is built, so refund can replace the
        // plain prompt with the mismatch prompt.
        if (dialog_refund!=null&&dialog_refund.isShowing()){dialog_refund.dismiss();}
        dialog_refund= DialogUtil.getAlertDialog(this,str, new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View v) {
                confirmRefund();
            }
        });
        dialog_refund.show();
    }

    private void confirmRefund() {
        // The reason sent is the refunded row's own reason. The goods and pay lists go as they
        // are, including unselected goods.
        CommonRequest.request(BoxRefundActivity.this, ReqJsonCreate.getOrderRefund2(BoxRefundActivity.this,shop_id,showRefundData.get(parantPos).getOrder_id(),
                showRefundData.get(parantPos).getReason(),showRefundData.get(parantPos).getGoods_info(),showRefundData.get(parantPos).getPay_info()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean mRBean) {
                EventBus.getDefault().post(new OrderListBean());
                DataObjectResponse dataObjectResponse=new Gson().fromJson(response,DataObjectResponse.class);
                DataObjBean billInfo=dataObjectResponse.getResponse().getData();
                // The server's apply message is shown only when present.
                if (!TextUtils.isEmpty(billInfo.getApply_msg())){showToast(billInfo.getApply_msg());}
                // A negative unpaid bill amount leads to the prompt offering to continue the
                // refund on the bill.
                if (PriceUtils.getDouble(billInfo.getBill_unpay_amount())<0){
                    showBillRefund(billInfo.getBill_unpay_amount(),billInfo.getBill_no());
                }
                loadData(false);
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {
                // Closes the confirmation after success or failure; showRefund has always created
                // it before this request is sent.
                dialog_refund.dismiss();
            }
        });
    }

    private void setReasonView() {
        // Highlights each label whose text already appears in the reason field.
        setReason(tv_reason_cancel);
        setReason(tv_reason_change);
        setReason(tv_reason_no_goods);
        setReason(tv_reason_refund);
    }

    private void setReason(TextView textView) {
        String str=et_reason.getText().toString();
        // A label counts as chosen when its text appears anywhere in the reason, not only as a
        // whole entry.
        if (!TextUtils.isEmpty(str) && str.contains(textView.getText().toString())){
            textView.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));
            textView.setBackgroundResource(R.drawable.shape_theme_small_stroke_btn_bg);
        }else {
            textView.setTextColor(ContextCompat.getColor(this,R.color.gray_8));
            textView.setBackgroundResource(R.drawable.shape_dark_gray_small_stroke_btn_bg);
        }
    }

    /**
     * Adds the label, joined by "、" when text is already present, or removes it and any leading
     * separator left behind. Example: removing "A" from "A、B" leaves "、B" and then "B"; removing
     * "B" removes "、B" and leaves "A".
     */
    private void setReasonEdit(TextView textView) {
        String str=et_reason.getText().toString();
        StringBuilder stringBuilder=new StringBuilder(str);
        String label=textView.getText().toString();
        if (!str.contains(label)){
            if (stringBuilder.length()>0){
                stringBuilder.append("、");stringBuilder.append(label);
            }else {
                stringBuilder.append(label);
            }
            textView.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));
            textView.setBackgroundResource(R.drawable.shape_theme_small_stroke_btn_bg);
        }else {
            String newStr=stringBuilder.toString().replaceAll("、"+label,"").replaceAll(label, "");
            stringBuilder=new StringBuilder(newStr);
            if (stringBuilder.length()>0&&newStr.startsWith("、")) {
                stringBuilder.deleteCharAt(0);
            }
            textView.setTextColor(ContextCompat.getColor(this,R.color.gray_8));
            textView.setBackgroundResource(R.drawable.shape_dark_gray_small_stroke_btn_bg);
        }
        et_reason.setText(stringBuilder.toString());
        et_reason.setSelection(et_reason.getText().toString().length());
    }

    private void setGoodsNum() {
        if (et_goods_num.getText().toString().equals("")){
            showToast("请输入商品数量~"); return;
        }
        // Input is compared as numbers against the row's refundable quantity and must be above
        // zero. Example: with quantity "3", input "4" is rejected.
        if (!et_goods_num.getText().toString().equals("")&&StringUtil.parseDouble(et_goods_num.getText().toString())
                >StringUtil.parseDouble(showRefundData.get(parantPos).getGoods_info().get(childPos).getQuantity())){
            showToast("输入的退货数量要不能大于可退数量~"); return;
        }
        if (!et_goods_num.getText().toString().equals("")&&StringUtil.parseDouble(et_goods_num.getText().toString())<=0){
            showToast("输入的退货数量要大于0~"); return;
        }
        // A valid count also selects the row and refreshes the default refund amount.
        showRefundData.get(parantPos).getGoods_info().get(childPos).setGoods_count(Integer.parseInt(et_goods_num.getText().toString()));
        showRefundData.get(parantPos).getGoods_info().get(childPos).setSelect(true);
        setDefaultRefund(parantPos);
        adapter.notifyDataSetChanged();
        goods_num_dialog.dismiss();
    }

    private void setRefundMoney() {
        // childPos must index a payment line here; otherwise the confirm does nothing and the
        // dialog stays open.
        if (childPos>=showRefundData.get(parantPos).getPay_info().size()){return;}
        if (et_money.getText().toString().equals("")){
            showToast("请输入金额~"); return;
        }
        // Each payment line is capped at its own refundable balance; the text is stored as typed.
        if (PriceUtils.getDouble(et_money.getText().toString())>
                PriceUtils.getDouble(showRefundData.get(parantPos).getPay_info().get(childPos).getRefundable_balance())){
            showToast("退款金额不可比可退金额多~"); return;
        }
        showRefundData.get(parantPos).getPay_info().get(childPos).setActual_pay(et_money.getText().toString());
        adapter.notifyDataSetChanged();
        dialog_set_money.dismiss();
    }

    private void showBillRefund(String money,String bill_no) {
        View view=View.inflate(this, R.layout.layout_dialog_alert,null);
        TextView tv_tip= (TextView) view.findViewById(R.id.tv_tip);
        TextView tv_ok= (TextView) view.findViewById(R.id.tv_oks);
        TextView tv_cancel= (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setText("暂不处理");
        tv_ok.setText("去账单退款");
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not now closes this prompt and the refund confirmation if it is still showing.
                if (dialog_bill_refund!=null){dialog_bill_refund.dismiss();}
                if (dialog_refund.isShowing()){dialog_refund.dismiss();}
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBillRefund(money,bill_no);
            }
        });
        String mon=PriceUtils.format2BitRMB(money);
        String thisStr="订单退款完成，当前包厢账单未收款为："+mon+"，是否继续到账单操作退款？";
        SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder(thisStr);
        // The red span starts at 18, the length of the text before the formatted amount, so it
        // colours exactly the amount; changing that prefix means changing the offset.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,R.color.red)),18,18+mon.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_tip.setText(spannableStringBuilder);
        dialog_bill_refund=new Dialog_view(this,view,R.style.dialog);
        dialog_bill_refund.show();
    }

    private void toBillRefund(String money, String bill_no) {
        // Passes the bill number and unpaid amount to the bill refund screen, then finishes so
        // returning does not show stale order data.
        Intent intent=new Intent(this, BillRefundActivity.class);
        intent.putExtra("bill_no",bill_no);
        intent.putExtra("total",money);
        intent.putExtra("from","order");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Every dialog is closed so none remains attached to the destroyed activity's window.
        super.onDestroy();
        if (dialog_reason!=null&&dialog_reason.isShowing()){
            dialog_reason.dismiss();
        }
        if (dialog_bill_refund!=null&&dialog_bill_refund.isShowing()){
            dialog_bill_refund.dismiss();
        }
        if (dialog_refund!=null&&dialog_refund.isShowing()){
            dialog_refund.dismiss();
        }
        if (dialog_set_money!=null&&dialog_set_money.isShowing()){
            dialog_set_money.dismiss();
        }
        if (goods_num_dialog!=null&&goods_num_dialog.isShowing()){
            goods_num_dialog.dismiss();
        }
        if (cancel_free_dialog!=null&&cancel_free_dialog.isShowing()){
            cancel_free_dialog.dismiss();
        }
    }
}
