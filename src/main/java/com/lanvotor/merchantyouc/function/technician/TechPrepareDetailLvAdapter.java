/*
 * Binds each sign-in report to a row showing shop, stage name joined to waist tag, supervisor,
 * group, status, report time and sign-out time, plus a map link for the recorded location. Rows
 * are recycled through a view holder tag. The list is the activity's own items, read by reference.
 * A status type of -1, the code the report screen sends for 未报备, is drawn in red; every other type
 * uses the normal text colour.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.merchant.MerchantDetailMarkMapActivity;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.ToastUtils;

import java.util.List;

/**
 * 艺人报备详情
 */
public class TechPrepareDetailLvAdapter extends BaseAdapter {
    /**
     * The same list object the activity fills and clears; changes appear only after
     * notifyDataSetChanged.
     */
    private List<DataArrayBean> items;
    private Context context;

    public TechPrepareDetailLvAdapter(Context context, List<DataArrayBean> items) {
        this.context = context;
        this.items = items;
    }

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

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        if (view == null) {
            // Inflating with no parent drops the item root's own layout params.
            view = LayoutInflater.from(context).inflate(R.layout.activity_tech_prepare_detail_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_shop = (TextView) view.findViewById(R.id.tv_shop);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tv_director_name = (TextView) view.findViewById(R.id.tv_director_name);
            viewHolder.tv_group = (TextView) view.findViewById(R.id.tv_group);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tv_sign_out_at = (TextView) view.findViewById(R.id.tv_sign_out_at);
            viewHolder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            viewHolder.ll_show_map = (LinearLayout) view.findViewById(R.id.ll_show_map);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv_shop.setText(items.get(position).getShop_name());
        // Shown as stage name, hyphen, waist tag; both parts go through StringUtil.getString
        // before joining.
        viewHolder.tv_name.setText(StringUtil.getString(items.get(position).getStage_name()) + "-" + StringUtil.getString(items.get(position).getWaist_tag()));
        viewHolder.tv_director_name.setText(items.get(position).getDirector_name());
        viewHolder.tv_group.setText(items.get(position).getGroup_name());
        viewHolder.tv_status.setText(items.get(position).getType_name());
        viewHolder.tv_time.setText(items.get(position).getCreated_at());
        viewHolder.tv_sign_out_at.setText(items.get(position).getSign_out_at());
        // Both colours are set explicitly because a recycled row may still carry the red from an
        // earlier row.
        if (StringUtil.parseInt(items.get(position).getType()) != -1) {
            viewHolder.tv_status.setTextColor(ContextCompat.getColor(context, R.color.black_25));
        } else {
            viewHolder.tv_status.setTextColor(ContextCompat.getColor(context, R.color.red));
        }
        // A new listener is set on each bind, so the final position it captures matches the row
        // now shown, not the one the view was created for.
        viewHolder.ll_show_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map opens only when latitude, longitude and address are all non-empty; if
                // any is missing, the toast is shown instead.
                if (!TextUtils.isEmpty(items.get(position).getLatitude())
                        && !TextUtils.isEmpty(items.get(position).getLongitude()) && !TextUtils.isEmpty(items.get(position).getAddress())) {
                    //跳转至地图页面
                    Intent intent = new Intent(context, MerchantDetailMarkMapActivity.class);
                    intent.putExtra("address_latitude", items.get(position).getLatitude());
                    intent.putExtra("address_longitude", items.get(position).getLongitude());
                    intent.putExtra("address", items.get(position).getAddress());
                    intent.putExtra("TECH_SIGN_IN_LOCATION", true);//是否是签到列表跳转过去
                    context.startActivity(intent);
                } else {
                    ToastUtils.showToast("暂无位置信息");
                }

            }
        });


        return view;
    }

    class ViewHolder {
        TextView tv_shop; //门店
        TextView tv_name; //姓名
        TextView tv_director_name;// 主管
        TextView tv_group;//组别
        TextView tv_time;//报备时间
        TextView tv_sign_out_at;//签退时间
        TextView tv_status; //状态
        LinearLayout ll_show_map;//查看地图操作

    }
}
