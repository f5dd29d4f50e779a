/*
 * Lets the cashier pick a flavour for each part of a goods item before it goes into the cart. The
 * tag carries the goods as RowsBean JSON; onCreateView fills the header and builds items from it,
 * holding references into that same bean, so choices made in the list change the bean that btn_add
 * later serialises to the host through DialogTasteInterface. Each row shows its tastes as chips in
 * a WordWrapView with an add chip at the end, which opens a second dialog to append a custom
 * flavour. onCreateDialog must run first, since it creates the widgets and adapter that
 * onCreateView uses.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseDialogFragment;
import com.lanvotor.merchantyouc.callback.DialogTasteInterface;
import com.lanvotor.merchantyouc.function.cashier.CashierGoodsShopActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierShopActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierShopNewActivity;
import com.lanvotor.merchantyouc.function.goods_send.GoodsSendActivity;
import com.lanvotor.merchantyouc.function.self_hall.HallCashierShopActivity;
import com.lanvotor.merchantyouc.model.RowsBean;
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
 * 口味选择
 */
public class GoodsTasteDialogFragment extends BaseDialogFragment implements View.OnClickListener{
    private ListView lv_items;
    private MyAdapter adapter;
    /**
     * Rows shown in the list; each entry is the same object held inside bean, not a copy.
     */
    private List<RowsBean> items=new ArrayList<>();

    private TextView tv_price,tv_taste,tv_name;
    private Dialog dialog_edit;
    private EditText et_type_name;

    /**
     * pos is the row whose add chip opened the name dialog, read back when that dialog is
     * confirmed.
     */
    private int pos,need_num;
    private RowsBean bean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        String str=getTag();
        // bean keeps the state that btn_add sends back, so every change made in the rows must land
        // on objects reachable from it.
        bean=new Gson().fromJson(str,RowsBean.class);
        need_num=bean.getNeed_num();
        // goods_type 0 lists each sub-goods of getGoods() that has tastes; any other type makes
        // the goods itself the single row and shows its current flavour in the header.
        if(bean.getGoods_type()==0){
            tv_price.setText("¥"+ bean.getActual_price());
            tv_taste.setVisibility(View.GONE);
            // The loop variable shadows the field, so the history reset and the add act on each
            // sub-goods; after the loop bean is the outer goods again. Sub-goods with a null or
            // empty taste list are left out.
            for(RowsBean bean: bean.getGoods()){
                bean.setTaste_list_his(null);
                if(bean.getTaste_list()==null||bean.getTaste_list().size()==0){

                }else{
                    items.add(bean);
                }
            }
            tv_name.setText(bean.getName());
        }else{
            bean.setTaste_list_his(null);
            tv_price.setText("¥"+ bean.getDiscount_price());
            tv_name.setText(bean.getGoods_name());
            tv_taste.setText("("+bean.getFlavor()+")");
            items.add(bean);
        }
        // Needs bean set above: 280 dp tall for a list of sub-goods, 150 dp for a single row.
        setListViewHeight();
        adapter.notifyDataSetChanged();
        initDialog();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Builds the custom-flavour dialog; its confirm and cancel buttons share this fragment's
     * onClick with the main dialog, told apart by view id.
     */
    private void initDialog() {

        View view_edit = View.inflate(getActivity(), R.layout.layout_dialog_name_set, null);
        TextView tv_title = view_edit.findViewById(R.id.tv_alert);
        tv_title.setText("口味名称");
        view_edit.findViewById(R.id.tv_oks).setOnClickListener(this);
        view_edit.findViewById(R.id.tv_cancel).setOnClickListener(this);
        et_type_name=view_edit.findViewById(R.id.et_name);
        et_type_name.setHint("请输入口味名称");
        dialog_edit=new Dialog_view(getActivity(),view_edit,R.style.dialog);
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = this.getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_goods_taste, null);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.btn_add).setOnClickListener(this);
        lv_items=view.findViewById(R.id.lv_items);
        tv_price=view.findViewById(R.id.tv_price);
        tv_taste=view.findViewById(R.id.tv_taste);
        tv_name=view.findViewById(R.id.tv_name);
        adapter=new MyAdapter();
        lv_items.setAdapter(adapter);
        lv_items.setOnScrollListener(scrollListener);
        // 隐藏底部导航栏
        Dialog dialog=new Dialog_view(getActivity(),view, R.style.dialog);
        // The navigation bar is hidden only when the host is HallCashierShopActivity.
        if(getActivity() instanceof HallCashierShopActivity){
            NavigationBarUtil.hideBottomUIMenu(dialog.getWindow());
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                DialogTasteInterface taste = null;
                // Each host that opens this dialog receives the goods through
                // DialogTasteInterface.
                if (getActivity() instanceof CashierShopActivity) {
                    taste = (DialogTasteInterface) getActivity();
                }
                if (getActivity() instanceof CashierShopNewActivity) {
                    taste = (DialogTasteInterface) getActivity();
                }
                if (getActivity() instanceof CashierGoodsShopActivity) {
                    taste = (DialogTasteInterface) getActivity();
                }
                if (getActivity() instanceof GoodsSendActivity) {
                    taste = (DialogTasteInterface) getActivity();
                }
                if (getActivity() instanceof HallCashierShopActivity) {
                    taste = (DialogTasteInterface) getActivity();
                }
                if (taste != null) {
                    // The whole bean, including the flavours chosen in the rows, goes out as JSON.
                    taste.dialogGoodsAdd(new Gson().toJson(bean));
                }
                dismiss();
                // The dialog closes and the toast shows whether or not a host type was matched.
                ToastUtils.showToast("已为您加入购物车");
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_cancel:
                dialog_edit.dismiss();
                break;
            case R.id.tv_oks:
                // The first check catches an empty field, the second a field of only spaces; other
                // whitespace passes and the text is stored untrimmed.
                if(et_type_name.getText().toString().equals("")){
                    ToastUtils.showToast("请输入口味名称~");
                    return;
                }
                if(et_type_name.getText().toString().replace(" ","").equals("")){
                    ToastUtils.showToast("请输入口味名称不能为空~");
                    return;
                }
                // Selection is single per row: all flags are cleared and the new flavour is
                // appended selected, e.g. a row with tastes A and B becomes A, B, C with only C
                // selected.
                for(TasteBean bean: items.get(pos).getTaste_list()){
                    bean.setSelect(false);
                }
                TasteBean temp=new TasteBean();
                temp.setFlavor(et_type_name.getText().toString());
                temp.setSelect(true);
                items.get(pos).getTaste_list().add(temp);
                // For goods_type 0 the header label is hidden, so this text change has no visible
                // effect there.
                tv_taste.setText("("+temp.getFlavor()+")");
                adapter.notifyDataSetChanged();
                et_type_name.setText(null);
                dialog_edit.dismiss();
                break;
        }
        // startTimeOut from the base class runs after every click here, including those that
        // dismiss.
        startTimeOut();
    }


    private void setListViewHeight() {
        if(bean.getGoods_type()==0){
            lv_items.getLayoutParams().height=ScreenUtils.dp2px(getActivity(),280);
        }else{
            lv_items.getLayoutParams().height=ScreenUtils.dp2px(getActivity(),150);
        }

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Adapter over items; getItem and getItemId return placeholders, so rows are addressed only by
     * position.
     */
    class MyAdapter extends BaseAdapter{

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
            ViewHolder holder;
            // Holder recycling: a reused row keeps its holder in the tag, so every field below is
            // rebound on each call.
            if(convertView==null){
                convertView=LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_goods_taste_item,null);
                holder=new ViewHolder();
                holder.tv_goods_name=convertView.findViewById(R.id.tv_goods_name);
                holder.tv_goods_taste=convertView.findViewById(R.id.tv_goods_taste);
                holder.wwv_favor=convertView.findViewById(R.id.wwv_favor);
                holder.v_line=convertView.findViewById(R.id.v_line);
                holder.v_line2=convertView.findViewById(R.id.v_line2);
                convertView.setTag(holder);
            }else{
                holder= (ViewHolder) convertView.getTag();
            }

            holder.tv_goods_name.setText(items.get(position).getName());
            holder.tv_goods_taste.setText(items.get(position).getFlavor());

            initWrapView(holder.wwv_favor,items.get(position).getTaste_list());
            // The listener is replaced on every bind so it captures this row's position.
            holder.wwv_favor.setOnChildPressedListener(new WordWrapView.OnChildPressedListener() {
                @Override
                public void OnChildPressedListener(int index,int chlidPos) {
                    // initWrapView appends the add chip after the tastes, so with three tastes it
                    // sits at index 3, equal to the list size, and opens the name dialog instead
                    // of selecting.
                    if(index==items.get(position).getTaste_list().size()){
                        pos=position;
                        dialog_edit.show();
                        return;
                    }
                    for(TasteBean temp:items.get(position).getTaste_list()){
                        temp.setSelect(false);
                    }
                    items.get(position).getTaste_list().get(index).setSelect(true);
                    // The chosen flavour is copied onto the row bean, which is serialised as part
                    // of bean.
                    items.get(position).setFlavor(items.get(position).getTaste_list().get(index).getFlavor());
                    if(bean.getGoods_type()!=0){
                        tv_taste.setText("("+items.get(position).getFlavor()+")");
                    }

                    // The redraw is posted 200 ms later on the current thread's looper and
                    // rebuilds every row's chips with the new selection.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    },200);
                    startTimeOut();
                }
            });
            // For a single-goods row the name, flavour and first divider are hidden; the header
            // already shows them.
            if(bean.getGoods_type()!=0){
                holder.tv_goods_name.setVisibility(View.GONE);
                holder.tv_goods_taste.setVisibility(View.GONE);
                holder.v_line.setVisibility(View.GONE);
            }
            // The last row hides its bottom divider but keeps its space; recycled rows need the
            // explicit VISIBLE branch.
            if(position==items.size()-1){
                holder.v_line2.setVisibility(View.INVISIBLE);
            }else{
                holder.v_line2.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }


    class ViewHolder{
        TextView tv_goods_name,tv_goods_taste;
        View v_line,v_line2;
        WordWrapView wwv_favor;
    }


    private void initWrapView(WordWrapView wwv_favor, List<TasteBean> taste_list)  {
        // A null list leaves the WordWrapView untouched, so a recycled row keeps its previous
        // chips and gets no add chip.
        if(taste_list==null){
            return;
        }
        // Without clearing, rebinding a recycled row would stack new chips after the old ones.
        if(wwv_favor.getChildCount()!=0){
            wwv_favor.removeAllViews();
        }
        for(int i=0;i<taste_list.size();i++){
            View view_taste=View.inflate(getActivity(), R.layout.layout_dialog_goods_taste_chlid_item,null);
            TextView tv_taste=view_taste.findViewById(R.id.tv_type);
            tv_taste.setText(taste_list.get(i).getFlavor());
            // Selected chips get the accent stroke and colour, the rest gray.
            if(taste_list.get(i).isSelect()){
                tv_taste.setBackgroundResource(R.drawable.shape_theme_small_stroke_btn_bg);
                tv_taste.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            }else{
                tv_taste.setBackgroundResource(R.drawable.shape_gray_small_stroke_btn_bg);
                tv_taste.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_9));
            }
            wwv_favor.addView(view_taste);
        }
        View view_add=View.inflate(getActivity(), R.layout.layout_dialog_goods_taste_chlid_add_item,null);
        wwv_favor.addView(view_add);
    }

}
