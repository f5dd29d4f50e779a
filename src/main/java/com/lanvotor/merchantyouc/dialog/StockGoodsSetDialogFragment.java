/*
 * Shows a stock-taking dialog for one goods item. The item arrives as JSON in the fragment tag,
 * and its name, unit, system stock, counted stock and remark are filled into the form. The
 * profit/loss label is recomputed on every edit of the counted quantity. onCreateDialog inflates
 * the layout and binds the view fields first, and onCreateView, which a DialogFragment calls after
 * it, parses the tag and fills those fields. On confirm, the edited values are written back into
 * the same item object and handed to whichever known host activity is showing the dialog.
 */
package com.lanvotor.merchantyouc.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseDialogFragment;
import com.lanvotor.merchantyouc.base.CaptureActivity;
import com.lanvotor.merchantyouc.callback.DialogGoodsSelectInterface;
import com.lanvotor.merchantyouc.function.stock_taking.StockTakingAddActivity;
import com.lanvotor.merchantyouc.function.stock_taking.StockTakingDetailActivity;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;

public class StockGoodsSetDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Item parsed from the tag; while it is null, setProfitLossNum and setGoodsNum return at once.
     */
    private RowsBean goodsBean;
    private EditText et_real_num;
    private EditText et_remark;
    private TextView tv_goods_name;
    private TextView tv_unit;
    private TextView tv_system_real_num;
    private TextView tv_profit_loss_num;
    private ImageView iv_again;

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tag doubles as the data channel: the caller passes the item's JSON as the tag in
        // show(), and it is parsed here instead of from fragment arguments.
        String jsonString = getTag();
        Gson gson = new Gson();
        goodsBean = gson.fromJson(jsonString, RowsBean.class);
        // Without an item the views keep their layout defaults, but the dialog is still shown.
        if (goodsBean == null) return super.onCreateView(inflater, container, savedInstanceState);

        // iv_again is shown only for items whose select flag is set.
        if (goodsBean.isSelect()) {
            iv_again.setVisibility(View.VISIBLE);
        } else {
            iv_again.setVisibility(View.GONE);
        }
        tv_goods_name.setText(goodsBean.getGoods_name());

        tv_system_real_num.setText(goodsBean.getSystem_stock());
        tv_unit.setText(goodsBean.getGoods_unit_name());
        // Setting the counted stock fires the text watcher, so the profit/loss label is filled
        // here too; goodsBean is already assigned by now, so the watcher's null check passes.
        et_real_num.setText(goodsBean.getActual_stock());
        // Puts the cursor after the prefilled number so editing starts from its end.
        et_real_num.setSelection(et_real_num.getText().toString().length());
        et_remark.setText(goodsBean.getRemark());

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Runs before onCreateView, so every view field used there is bound here.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_stock_taking, null);
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        et_real_num = (EditText) contentView.findViewById(R.id.et_real_num);
        et_remark = (EditText) contentView.findViewById(R.id.et_remark);
        // Only afterTextChanged reacts; each change, whether typed or set in code, recomputes
        // profit/loss.
        et_real_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setProfitLossNum();
            }
        });
        tv_goods_name = (TextView) contentView.findViewById(R.id.tv_goods_name);
        tv_unit = (TextView) contentView.findViewById(R.id.tv_unit);
        tv_system_real_num = (TextView) contentView.findViewById(R.id.tv_system_real_num);
        tv_profit_loss_num = (TextView) contentView.findViewById(R.id.tv_profit_loss_num);

        // Without the STOCK_NUM_PERMISSION preference the system stock and profit/loss rows are
        // hidden, but profit/loss is still computed and saved on confirm.
        if (PreferencesUtils.getBoolean(getActivity(), "STOCK_NUM_PERMISSION")){
            contentView.findViewById(R.id.ll_profit_loss_num).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.ll_system_real_num).setVisibility(View.VISIBLE);
        }else {
            contentView.findViewById(R.id.ll_profit_loss_num).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_system_real_num).setVisibility(View.GONE);
        }

        iv_again = (ImageView) contentView.findViewById(R.id.iv_again);
        return new Dialog_view(getActivity(), contentView, R.style.dialog);
    }

    /**
     * Profit/loss is counted minus system stock, both parsed by StringUtil.parseDouble; counted 12
     * against system 10 gives 2.0 and 8 against 10 gives -2.0, shown in double-to-string form with
     * a decimal point.
     */
    private void setProfitLossNum() {
        if (goodsBean == null) return;
        double result = StringUtil.parseDouble(et_real_num.getText().toString()) - StringUtil.parseDouble(goodsBean.getSystem_stock());
        tv_profit_loss_num.setText(result + "");
    }

    private void setGoodsNum() {
        if (goodsBean == null) return;
        goodsBean.setRemark(et_remark.getText().toString());
        goodsBean.setActual_stock(et_real_num.getText().toString());
        // Profit/loss is taken from the label text, so it is whatever setProfitLossNum last
        // displayed.
        goodsBean.setProfit_loss(tv_profit_loss_num.getText().toString());

        // Host lookup by type: each matching check overwrites the previous one, and a host of any
        // other type gets no callback.
        DialogGoodsSelectInterface goodsSelectInterface = null;
        if (getActivity() instanceof CaptureActivity) goodsSelectInterface = (CaptureActivity) getActivity();
        if (getActivity() instanceof StockTakingAddActivity) goodsSelectInterface = (StockTakingAddActivity) getActivity();
        if (getActivity() instanceof StockTakingDetailActivity) goodsSelectInterface = (StockTakingDetailActivity) getActivity();

        if (goodsSelectInterface != null) goodsSelectInterface.dialogGoodsSet(goodsBean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                // Confirm writes the values and notifies the host; unlike cancel, it does not call
                // dismiss here.
                setGoodsNum();
                break;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removes this fragment from the manager first so super.show can add it again; any
            // exception from either step is printed and swallowed, and the dialog then does not
            // appear.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
