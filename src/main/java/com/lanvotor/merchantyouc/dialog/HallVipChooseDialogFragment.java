/*
 * Lets a hall user pick one of several member cards shown in a grid and hands the choice to the
 * hosting BaseHallActivity. show() passes the card list as JSON in the fragment tag.
 * onCreateDialog builds the views and an adapter over the shared items list. onCreateView refills
 * that list, preselects the first card, and fills in the masked mobile number and the nickname.
 * Grid clicks move the selection and remap bean, and the confirm button sends bean to the activity
 * through DialogVipSetInterface2.
 */
package com.lanvotor.merchantyouc.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseDialogFragment;
import com.lanvotor.merchantyouc.callback.DialogVipSetInterface2;
import com.lanvotor.merchantyouc.function.self_hall.BaseHallActivity;
import com.lanvotor.merchantyouc.function.self_hall.VipChooseGvAdapter;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.VipInfoBean;
import com.lanvotor.merchantyouc.util.HallDataManage;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.NavigationBarUtil;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.ToastUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员卡选择对话框
 */
public class HallVipChooseDialogFragment extends BaseDialogFragment implements View.OnClickListener{

    private TextView tv_mobile,tv_wechat_name;
    private GridView gv_vip;
    private VipChooseGvAdapter adapter;
    /**
     * The adapter reads this same list object. It is therefore refilled in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private List<DataArrayBean> items = new ArrayList<>();
    /**
     * The currently selected card, kept across showings. getVipInfo overwrites this one instance
     * rather than creating a new one each time.
     */
    private VipInfoBean bean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        String tag = getTag();
        if(!TextUtils.isEmpty(tag)){
            if(items.size()!=0){
                items.clear();
            }
            // Clearing first keeps cards from a previous showing of the same instance from piling
            // up.
            items.addAll(JsonUtil.getDataChooseList(tag));
            // With more than two cards, two placeholder entries with id "00" are appended, so 3
            // cards become 5 grid cells. Clicks on the placeholders are ignored in the item
            // listener.
            if(items.size()>2){
                for(int i=0;i<2;i++){
                    DataArrayBean bean = new DataArrayBean();
                    bean.setId("00");
                    items.add(bean);
                }
            }
            if(items.size()!=0){
                // Placeholders are only appended at the end, so index 0 is a parsed card. It is
                // flagged selected and mapped into bean before the grid refreshes.
                bean = getVipInfo(items.get(0));
                items.get(0).setSelect(true);
                tv_mobile.setText(StringUtil.getMobileHide(bean.getMobile()));
            }
            // The nickname comes from the shared hall data and is only set when user info exists.
            if(HallDataManage.getInstance().getUserInfoBean()!=null) {
                tv_wechat_name.setText(HallDataManage.getInstance().getUserInfoBean().getNickname());
            }
            adapter.notifyDataSetChanged();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_hall_vip_choose, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
        tv_wechat_name = (TextView) view.findViewById(R.id.tv_wechat_name);
        gv_vip = (GridView) view.findViewById(R.id.gv_vip);
        adapter = new VipChooseGvAdapter(getActivity(),items);
        gv_vip.setAdapter(adapter);
        gv_vip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // A placeholder cell returns early, leaving the selection, bean and timeout
                // untouched.
                if("00".equals(items.get(i).getId())){
                    return;
                }
                // Single selection: every flag is cleared before the tapped card is flagged.
                for(DataArrayBean bean:items){
                    bean.setSelect(false);
                }
                items.get(i).setSelect(true);
                adapter.notifyDataSetChanged();
                bean = getVipInfo(items.get(i));
                tv_mobile.setText(StringUtil.getMobileHide(bean.getMobile()));
                startTimeOut();
            }
        });
        gv_vip.setOnScrollListener(scrollListener);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        Dialog dialog = new Dialog_view(getActivity(), view, R.style.dialog);
        NavigationBarUtil.hideBottomUIMenu(dialog.getWindow());
        return dialog;
    }

    /**
     * Copies the card fields into bean, creating it only on first use, and returns that same
     * object. Anyone holding an earlier result sees it change on the next call.
     */
    public VipInfoBean getVipInfo(DataArrayBean dataArrayBean){
        if(bean==null){
            bean = new VipInfoBean();
        }
        bean.setId(dataArrayBean.getId());
        bean.setAccount(dataArrayBean.getAccount());
        bean.setRoom_account(dataArrayBean.getRoom_account());
        bean.setVip_card(dataArrayBean.getVip_card());
        bean.setDiscount_rate(dataArrayBean.getDiscount_rate());
        bean.setRoom_discount_rate(dataArrayBean.getRoom_discount_rate());
        bean.setShop_name(dataArrayBean.getShop_name());
        bean.setLevel(dataArrayBean.getLevel());
        bean.setPresent_account(dataArrayBean.getPresent_account());
        bean.setMobile(dataArrayBean.getMobile());
        bean.setPoints(dataArrayBean.getPoints());
        bean.setUsername(dataArrayBean.getUsername());
        bean.setLevel_name(dataArrayBean.getLevel_name());
        return bean;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_sure:
                select();
                break;
            case R.id.iv_close:
            case R.id.tv_cancel:
                dismiss();
                break;
        }
        startTimeOut();
    }

    /**
     * 选择确定
     */
    private void select() {
        // bean is null only if no card has been mapped yet during this instance's life, for
        // example an empty list on the first showing.
        if(bean==null){
            ToastUtils.showToast("请选择会员卡");
            return;
        }
        DialogVipSetInterface2 listener = null;
        // Only a BaseHallActivity host receives the choice. With any other host nothing is sent
        // and the dialog stays open.
        if(getActivity() instanceof BaseHallActivity){
            listener = (BaseHallActivity) getActivity();
        }
        if(listener!=null) {
            listener.dialogVipSet(bean);
            dismiss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Queues removal of this instance so it can be shown again; any exception is printed
            // and the dialog may not appear.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
