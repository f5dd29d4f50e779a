/*
 * Flavor picker for the goods in a package. The package arrives as JSON in the fragment tag, and
 * the list shows only goods that have taste options. Each row has flavor chips followed by an add
 * chip. Tapping a chip marks it selected and copies its flavor onto that goods item. The add chip
 * opens a small second dialog that appends a new, selected flavor. These changes are made on the
 * goods objects obtained from bean.getGoods(), and the settle button serializes bean to JSON and
 * hands it to the host through DialogTasteInterface.
 */
package com.lanvotor.merchantyouc.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseDialogFragment;
import com.lanvotor.merchantyouc.callback.DialogTasteInterface;
import com.lanvotor.merchantyouc.function.box_state.BoxBuyDetailActivity;
import com.lanvotor.merchantyouc.function.self_hall.HallRoomPackageOpenActivity;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.TasteBean;
import com.lanvotor.merchantyouc.util.NavigationBarUtil;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.ToastUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.WordWrapView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 口味添加弹框
 *
 */

public class BoxGoodsTasteDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Package parsed from the tag; the settle button serializes it whole.
     */
    private DataObjBean bean;
    private ListView lv_items;
    /**
     * Goods that have a non-empty taste list, holding the same objects that bean.getGoods()
     * returned.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    private MyAdapter adapter;
    private TextView tv_price, tv_taste, tv_name;
    private EditText et_type_name;
    /**
     * Second dialog for typing a new flavor name; initDialog builds it and onDestroy dismisses it.
     */
    private Dialog dialog_edit;
    /**
     * Index into items of the row whose add chip opened dialog_edit; tv_oks adds the new flavor to
     * that row.
     */
    private int pos;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses views and the adapter assigned in onCreateDialog, which DialogFragment calls before
        // onCreateView while it builds its layout inflater.
        String json = getTag();
        bean = new Gson().fromJson(json, DataObjBean.class);
        tv_price.setText("¥" + bean.getActual_price());
        tv_taste.setVisibility(View.GONE);
        items.clear();
        for (DataArrayBean data : bean.getGoods()) {
            // taste_list_his is cleared on every goods item, including those left out of the list.
            data.setTaste_list_his(null);
            // Goods without flavors get no row; for example, 3 goods of which only 1 has flavors
            // give a one-row list.
            if (data.getTaste_list() != null && data.getTaste_list().size() != 0) {
                items.add(data);
            }
        }
        tv_name.setText(bean.getName());
        setListViewHeight();
        adapter.notifyDataSetChanged();
        // dialog_edit is created here, so it exists as soon as the view is built.
        initDialog();
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * 当调用fragment的onDestroy()方法时调用
     */
    @Override
    public void onDestroy() {
        // Closes the name dialog if it is still open, so it does not outlive the fragment.
        if (dialog_edit.isShowing()) {
            dialog_edit.dismiss();
        }
        dialog_edit = null;
        super.onDestroy();
    }

    private void initDialog() {
        View view = View.inflate(getActivity(), R.layout.layout_dialog_name_set, null);
        ((TextView) view.findViewById(R.id.tv_alert)).setText("口味名称");
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        et_type_name = (EditText) view.findViewById(R.id.et_name);
        et_type_name.setHint("请输入口味名称");
        dialog_edit = new Dialog_view(getActivity(), view, R.style.dialog);
    }

    /**
     * 显示dialog
     *
     * @param manager fragment管理器
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_goods_taste, null);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        ((Button) view.findViewById(R.id.btn_add)).setText("去结算");
        view.findViewById(R.id.btn_add).setOnClickListener(this);
        lv_items = (ListView) view.findViewById(R.id.lv_items);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_taste = (TextView) view.findViewById(R.id.tv_taste);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        adapter = new MyAdapter();
        lv_items.setAdapter(adapter);
        lv_items.setOnScrollListener(scrollListener);
        Dialog dialog = new Dialog_view(getActivity(), view, R.style.dialog);
        // The bottom navigation bar is hidden only when the host is HallRoomPackageOpenActivity.
        if (getActivity() instanceof HallRoomPackageOpenActivity) {
            NavigationBarUtil.hideBottomUIMenu(dialog.getWindow());
        }
        return dialog;
    }

    /**
     * 控件点击事件
     *
     * @param v 控件
     */
    @Override
    public void onClick(View v) {
        DialogTasteInterface dti = null;
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_add:
                // The host is chosen by type, and each must implement DialogTasteInterface. Any
                // other host gets no callback, but the dialog still closes.
                if (getActivity() instanceof BoxBuyDetailActivity) {
                    dti = (BoxBuyDetailActivity) getActivity();
                }
                if (getActivity() instanceof HallRoomPackageOpenActivity) {
                    dti = (HallRoomPackageOpenActivity) getActivity();
                }
                if (dti != null) {
                    // Serializes the whole package, including each goods item's chosen flavor and
                    // any added tastes.
                    dti.dialogGoodsAdd(new Gson().toJson(bean));
                }
                dismiss();
                break;
            case R.id.tv_oks:
                // Two checks: first an empty entry, then one made only of spaces. For example, "
                // " becomes "" once spaces are removed and triggers the second toast. Both checks
                // return before startTimeOut.
                if (et_type_name.getText().toString().equals("")) {
                    ToastUtils.showToast("请输入口味名称~");
                    return;
                }
                if (et_type_name.getText().toString().replace(" ", "").equals("")) {
                    ToastUtils.showToast("请输入口味名称不能为空~");
                    return;
                }
                TasteBean data;
                // The new flavor replaces the current choice: every taste is deselected, and the
                // new one is appended as selected and copied onto the goods item.
                for (TasteBean item : items.get(pos).getTaste_list()) {
                    item.setSelect(false);
                }
                data = new TasteBean();
                data.setFlavor(et_type_name.getText().toString());
                data.setSelect(true);
                items.get(pos).getTaste_list().add(data);
                items.get(pos).setFlavor(data.getFlavor());
                tv_taste.setText("(" + data.getFlavor() + ")");
                adapter.notifyDataSetChanged();
                // Clears the input so the next add starts empty.
                et_type_name.setText(null);
                dialog_edit.dismiss();
                break;
            case R.id.tv_cancel:
                dialog_edit.dismiss();
                break;

        }
        // Reached by every branch that does not return early, including close and settle.
        startTimeOut();
    }

    /**
     * Adapter over items. Only getCount and getView matter, since rows expose no item object or
     * id.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * 返回显示匹配文本的每一项view显示
         *
         * @param position    每一项的序号
         * @param convertView 复用的view
         * @param parent      父类
         * @return view
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches views only for new rows; recycled rows reuse the holder stored
            // in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_goods_taste_item, null);
                holder = new ViewHolder();
                holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
                holder.tv_goods_taste = (TextView) convertView.findViewById(R.id.tv_goods_taste);
                holder.wwv_favor = (WordWrapView) convertView.findViewById(R.id.wwv_favor);
                holder.v_line = convertView.findViewById(R.id.v_line);
                holder.v_line2 = convertView.findViewById(R.id.v_line2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_goods_name.setText(items.get(position).getName());
            holder.tv_goods_taste.setText(items.get(position).getFlavor());
            // Chips are rebuilt on every bind, so a recycled row never shows another goods item's
            // flavors.
            initWrapView(holder.wwv_favor, items.get(position).getTaste_list());
            // The listener is reset on each bind so it captures this row's position. Chip index n,
            // one past the last taste, is the add chip; with 3 tastes, pressing chip 3 opens the
            // name dialog for this row.
            holder.wwv_favor.setOnChildPressedListener(new WordWrapView.OnChildPressedListener() {
                @Override
                public void OnChildPressedListener(final int postion, int islong) {
                    if (postion == items.get(position).getTaste_list().size()) {
                        // 最后一项为添加按钮
                        pos = position;
                        dialog_edit.show();
                        return;
                    } else {
                        for (TasteBean data : items.get(position).getTaste_list()) {
                            data.setSelect(false);
                        }
                        items.get(position).getTaste_list().get(postion).setSelect(true);
                        items.get(position).setFlavor(items.get(position).getTaste_list().get(postion).getFlavor());
                        // The selection changes the data at once, but the list refresh that
                        // redraws the chips is posted 200 ms later on a Handler created on the UI
                        // thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        }, 200);
                    }
                    // Not reached from the add chip, which returns first.
                    startTimeOut();
                }
            });
            // Only the last row hides its bottom divider.
            if (position == items.size() - 1) {
                holder.v_line2.setVisibility(View.INVISIBLE);
            } else {
                holder.v_line2.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Fixes the list height at 280 dp converted to pixels, so longer lists scroll inside it.
     */
    private void setListViewHeight() {
        lv_items.getLayoutParams().height = ScreenUtils.dp2px(getActivity(), 280);
    }

    /**
     * 填写动态布局
     *
     * @param wwv_favor 控件
     * @param items     数据源
     */
    private void initWrapView(WordWrapView wwv_favor, List<TasteBean> items) {
        // A null list leaves any existing chips in place. getView never reaches this, because
        // items holds only goods that have flavors.
        if (items == null) {
            return;
        }
        if (wwv_favor.getChildCount() != 0) {
            wwv_favor.removeAllViews();
        }
        // One chip per taste, styled by isSelect, so each chip's index equals its taste's index in
        // the list.
        for (int i = 0; i < items.size(); i++) {
            View view = View.inflate(getActivity(), R.layout.layout_dialog_goods_taste_chlid_item, null);
            TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_type.setText(items.get(i).getFlavor());
            if (items.get(i).isSelect()) {
                tv_type.setBackgroundResource(R.drawable.shape_theme_small_stroke_btn_bg);
                tv_type.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            } else {
                tv_type.setBackgroundResource(R.drawable.shape_gray_small_stroke_btn_bg);
                tv_type.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_9));
            }
            wwv_favor.addView(view);
        }
        // The add chip goes last, at index items.size(), which is the index the press listener in
        // getView checks for.
        wwv_favor.addView(View.inflate(getActivity(), R.layout.layout_dialog_goods_taste_chlid_add_item, null));
    }

    /**
     * viewholder 空间声明
     */
    class ViewHolder {
        /**
         * Cached row views, stored as the convert view's tag to avoid repeated findViewById
         * lookups.
         */
        TextView tv_goods_name;
        TextView tv_goods_taste;
        WordWrapView wwv_favor;
        View v_line, v_line2;
    }
}
