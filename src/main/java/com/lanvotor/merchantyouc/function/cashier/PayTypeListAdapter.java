/*
 * BaseAdapter for the list of payment methods on the cashier screen. Each row is inflated from a
 * single layout and bound from a PayTypeBean: its name, its selected state (isClick) and an icon
 * chosen by its pay platform code. Certain codes also show an extra text taken from adapter-level
 * strings that the host sets through setters. Taps on the row or on those texts go, with the row
 * position, to AdapterItemClickInterface callbacks the host registers. The adapter never changes
 * isClick itself, so the host updates the beans and then refreshes through setItems or
 * notifyDataSetChanged.
 */
package com.lanvotor.merchantyouc.function.cashier;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.PayTypeBean;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.TextViewUtil;

import java.util.List;

public class PayTypeListAdapter extends BaseAdapter {
    /**
     * This list must be non-null, because getCount and getView index straight into it.
     */
    private List<PayTypeBean> items;
    private Context context;
    private static final int TYPE_VIP = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_COUNT = 2;
    private int currentType = TYPE_VIP;
    /**
     * vip_show is shown in red above vip_show2. A null vip_show makes the member-card row show the
     * "no card recognised" text.
     */
    private String vip_show;
    private String vip_show2;
    private AdapterItemClickInterface onVipBtnChooseClick;
    private AdapterItemClickInterface onAdminChooseClick;
    private String admin_show;
    private String box_remain_show, send_show;
    private AdapterItemClickInterface onFreeAdminCheckClick;
    /**
     * Text for the row with code "11". When it is null, that text is hidden and has no click
     * listener.
     */
    private String free_pay_admin;
    private AdapterItemClickInterface onItemChooseClick;

    public PayTypeListAdapter(Context context, List<PayTypeBean> items) {
        this.context = context;
        this.items = items;
    }

    public String getBox_remain_show() {
        return box_remain_show;
    }

    /**
     * None of these text setters call notifyDataSetChanged. A new value appears only when rows are
     * bound again, for example after setItems.
     */
    public void setBox_remain_show(String box_remain_show) {
        this.box_remain_show = box_remain_show;
    }

    public String getAdmin_show() {
        return admin_show;
    }

    public void setAdmin_show(String admin_show) {
        this.admin_show = admin_show;
    }

    /**
     * Both values are set together because getView joins them into one two-line text.
     */
    public void setVip_show(String vip_show, String vip_show2) {
        this.vip_show = vip_show;
        this.vip_show2 = vip_show2;
    }

    public String getFree_pay_admin() {
        return free_pay_admin;
    }

    public void setFree_pay_admin(String free_pay_admin) {
        this.free_pay_admin = free_pay_admin;
    }

    public String getSend_show() {
        return send_show;
    }

    public void setSend_show(String send_show) {
        this.send_show = send_show;
    }

    /**
     * The list reference is stored, not copied, so later changes to the same list show up on the
     * next refresh.
     */
    public void setItems(List<PayTypeBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PayTypeBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view;
        // Views are recycled. A holder is created once for each inflated view, kept in its tag,
        // and reused afterwards. Because of this, every check below sets the visibility or text in
        // both branches; otherwise a row could keep the previous row's state.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_pay_type_vip, null);

            holder.tv_vip_code = (TextView) view.findViewById(R.id.tv_vip_code);
            holder.ll_pay_type = (LinearLayout) view.findViewById(R.id.ll_pay_type);
            holder.ll_vip_btn_choose = (LinearLayout) view.findViewById(R.id.ll_vip_btn_choose);
            holder.iv_vip_choose = (ImageView) view.findViewById(R.id.iv_vip_choose);
            holder.tv_admin_name = (TextView) view.findViewById(R.id.tv_admin_name);
            holder.tv_box_remain = (TextView) view.findViewById(R.id.tv_box_remain);
            holder.tv_pay_type = (TextView) view.findViewById(R.id.tv_pay_type);
            holder.tv_send_account = (TextView) view.findViewById(R.id.tv_send_account);
            holder.tv_free_admin_name = (TextView) view.findViewById(R.id.tv_free_admin_name);
            holder.iv_pay_type = (ImageView) view.findViewById(R.id.iv_pay_type);
            holder.iv_pay_type_choose = (ImageView) view.findViewById(R.id.iv_pay_type_choose);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.tv_pay_type.setText(items.get(position).getPay_platform_name());
        // The radio icon and the background both follow the bean's isClick.
        holder.iv_vip_choose.setImageResource(items.get(position).isClick() ? R.mipmap.ic_radio_select : R.mipmap.ic_radio_no_select);
        holder.ll_pay_type.setBackgroundResource(items.get(position).isClick() ? R.color.theme_blue : R.color.white);
        // This if/else sets the final background and replaces the one set just above. A selected
        // row on a big landscape screen gets the stroked drawable, and every other row gets white.
        if (items.get(position).isClick() && ScreenUtils.isBigLandSet(context)) {
            holder.ll_pay_type.setBackgroundResource(R.drawable.shape_theme_stroke_no_corner_btn_bg);
        } else{
            holder.ll_pay_type.setBackgroundResource(R.color.white);
        }

        // Only this extra text uses GONE, so it takes no space when hidden. The others use
        // INVISIBLE and keep their space in the row.
        if (items.get(position).getPay_platform().equals("3")) {
            //显示会员卡
            holder.tv_vip_code.setVisibility(View.VISIBLE);
            if (vip_show != null) {
                String vip_show_l = vip_show + "\n" + vip_show2;
                // Example: vip_show "VIP001" and vip_show2 "Bal 50" give "VIP001\nBal 50".
                // setColorPos gets red over positions 0 to 6, the length of the first line.
                holder.tv_vip_code.setText(TextViewUtil.setColorPos(Color.RED, vip_show_l, 0, vip_show.length()));
            } else {
                holder.tv_vip_code.setText("未识别到会员卡");
            }
        } else {
            holder.tv_vip_code.setVisibility(View.GONE);
        }

        // The code "6" row shows box_remain_show, whatever its value.
        if (items.get(position).getPay_platform().equals("6")) {
            holder.tv_box_remain.setVisibility(View.VISIBLE);
            holder.tv_box_remain.setText(box_remain_show);
        } else {
            holder.tv_box_remain.setVisibility(View.INVISIBLE);
        }
        if (items.get(position).getPay_platform().equals("15")) {
            holder.tv_send_account.setVisibility(View.VISIBLE);
            holder.tv_send_account.setText(send_show);
        } else {
            holder.tv_send_account.setVisibility(View.INVISIBLE);
        }

        // For code "16", the admin text and its click forwarding are set only once admin_show is
        // non-null.
        if (items.get(position).getPay_platform().equals("16")) {
            if (admin_show == null) {
                holder.tv_admin_name.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_admin_name.setVisibility(View.VISIBLE);
                holder.tv_admin_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onAdminChooseClick != null) {
                            onAdminChooseClick.click(v, position);
                        }
                    }
                });
                holder.tv_admin_name.setText(admin_show);
            }
        } else {
            holder.tv_admin_name.setVisibility(View.INVISIBLE);
        }

        // This check puts the constant first, but the checks above call equals on the bean's
        // value, so every bean needs a non-null pay platform.
        if ("11".equals(items.get(position).getPay_platform())) {
            if (free_pay_admin != null) {
                holder.tv_free_admin_name.setVisibility(View.VISIBLE);
                holder.tv_free_admin_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onFreeAdminCheckClick != null) {
                            onFreeAdminCheckClick.click(v, position);
                        }
                    }
                });
                holder.tv_free_admin_name.setText(free_pay_admin);
            } else {
                holder.tv_free_admin_name.setVisibility(View.INVISIBLE);
            }

        } else {
            holder.tv_free_admin_name.setVisibility(View.INVISIBLE);
        }

        // Picks the icon by code. Any code not listed, for example "7", gets
        // cashier_self_pay_type.
        switch (items.get(position).getPay_platform()) {
            case "1":
                holder.iv_pay_type.setImageResource(R.mipmap.cashier_wechat);
                break;
            case "2":
                holder.iv_pay_type.setImageResource(R.mipmap.cashier_alipay);
                break;
            case "3":
                holder.iv_pay_type.setImageResource(R.mipmap.cashier_vip);
                break;
            case "4":
                holder.iv_pay_type.setImageResource(R.mipmap.cashier_cash);
                break;
            case "5":
                holder.iv_pay_type.setImageResource(R.mipmap.cashier_card);
                break;
            case "6":
                holder.iv_pay_type.setImageResource(R.mipmap.cashier_box_remin);
                break;
            case "10":
                holder.iv_pay_type.setImageResource(R.mipmap.cashier_after_pay);
                break;
            case "11":
                holder.iv_pay_type.setImageResource(R.mipmap.cashier_free);
                break;
            case "15":
                holder.iv_pay_type.setImageResource(R.mipmap.cashier_send_account);
                break;
            case "16":
                holder.iv_pay_type.setImageResource(R.mipmap.cashier_hand_bill);
                break;
            case "14":
                holder.iv_pay_type.setImageResource(R.mipmap.cashier_mutli);
                break;
            default:
                holder.iv_pay_type.setImageResource(R.mipmap.cashier_self_pay_type);
                break;
        }
        // Listeners are attached again on every bind, so the captured position matches the row now
        // shown. Callback fields are read at click time, so they can be registered after the list
        // is displayed.
        holder.tv_vip_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVipBtnChooseClick != null) {
                    onVipBtnChooseClick.click(v, position);
                }
            }
        });
        // A tap anywhere on the row goes to onItemChooseClick. Marking the selection is left to
        // the host.
        holder.ll_pay_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemChooseClick != null) {
                    onItemChooseClick.click(v, position);
                }
            }
        });

        return view;
    }

    public AdapterItemClickInterface getOnFreeAdminCheckClick() {
        return onFreeAdminCheckClick;
    }

    public void setOnFreeAdminCheckClick(AdapterItemClickInterface onFreeAdminCheckClick) {
        this.onFreeAdminCheckClick = onFreeAdminCheckClick;
    }

    public AdapterItemClickInterface getOnAdminChooseClick() {
        return onAdminChooseClick;
    }

    public void setOnAdminChooseClick(AdapterItemClickInterface onAdminChooseClick) {
        this.onAdminChooseClick = onAdminChooseClick;
    }

    public AdapterItemClickInterface getOnVipBtnChooseClick() {
        return onVipBtnChooseClick;
    }

    public void setOnVipBtnChooseClick(AdapterItemClickInterface onVipBtnChooseClick) {
        this.onVipBtnChooseClick = onVipBtnChooseClick;
    }

    public AdapterItemClickInterface getOnItemChooseClick() {
        return onItemChooseClick;
    }

    public void setOnItemChooseClick(AdapterItemClickInterface onItemChooseClick) {
        this.onItemChooseClick = onItemChooseClick;
    }

    /**
     * Holds the views looked up from one inflated row, so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tv_pay_type, tv_vip_code, tv_admin_name, tv_box_remain, tv_send_account, tv_free_admin_name;
        ImageView iv_pay_type_choose, iv_vip_choose, iv_pay_type;
        LinearLayout ll_pay_type, ll_vip_btn_choose;

    }

}
