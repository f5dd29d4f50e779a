/*
 * Binds a list of technician punch records to list rows, reusing inflated rows through a
 * ViewHolder kept in each row's tag. Each row shows the type name, the stage name with an optional
 * tag, the operator and the reason. It switches between a clock-on/off layout and a sign-in layout
 * according to the record's type. The delete button forwards the row position to the listener set
 * through setDelClickListener.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemDoInterface;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.StringUtil;

import java.util.List;

public class TechPunchLvAdapter extends BaseAdapter {
    /**
     * Optional; while it is null, delete taps do nothing.
     */
    private AdapterItemDoInterface delClickListener;
    /**
     * The list is held, not copied, so changes its owner makes show after the adapter is notified.
     */
    private List<DataArrayBean> items;
    private Context context;

    public TechPunchLvAdapter(Context context, List<DataArrayBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setDelClickListener(AdapterItemDoInterface delClickListener) {
        this.delClickListener = delClickListener;
    }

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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so the view lookups run only
        // when a row is first inflated.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_tech_punch_record_item, null);
            holder = new ViewHolder();
            holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_sign_time = (TextView) view.findViewById(R.id.tv_sign_time);
            holder.tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
            holder.tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
            holder.tv_room_name = (TextView) view.findViewById(R.id.tv_room_name);
            holder.tv_bill_no = (TextView) view.findViewById(R.id.tv_bill_no);
            holder.tv_admin = (TextView) view.findViewById(R.id.tv_admin);
            holder.tv_reason = (TextView) view.findViewById(R.id.tv_reason);
            holder.btn_del = (Button) view.findViewById(R.id.btn_del);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // An empty tag leaves just the stage name. Otherwise both are joined; for example, stage
        // name A with tag 12 gives A/12.
        if (TextUtils.isEmpty(items.get(position).getWaist_tag())) {
            holder.tv_name.setText(items.get(position).getStage_name());
        } else {
            holder.tv_name.setText(items.get(position).getStage_name() + "/" + items.get(position).getWaist_tag());
        }
        holder.tv_type.setText(items.get(position).getType_name());
        holder.tv_admin.setText("操作人：" + items.get(position).getCreated_by_name());
        // StringUtil.parseInt turns the type text into a number. Type 1 gets the clock layout, and
        // any other value gets the sign-in layout.
        if (StringUtil.parseInt(items.get(position).getType()) == 1) {// 补上下钟
            // Every visibility is set in both branches, because a recycled row may still show the
            // other layout.
            holder.tv_sign_time.setVisibility(View.GONE);
            holder.tv_start_time.setVisibility(View.VISIBLE);
            holder.tv_end_time.setVisibility(View.VISIBLE);
            holder.tv_bill_no.setVisibility(View.VISIBLE);

            holder.tv_bill_no.setText("账单号：" + items.get(position).getBill_no());
            holder.tv_room_name.setText(items.get(position).getShop_name() + " " + items.get(position).getRoom_name());
            holder.tv_start_time.setText("上钟时间：" + items.get(position).getPunch_start_time());
            // An empty punch end time is shown as the not-ended text rather than as a blank.
            if (TextUtils.isEmpty(items.get(position).getPunch_end_time())) {
                holder.tv_end_time.setText("下钟时间：未结束");
            } else {
                holder.tv_end_time.setText("下钟时间：" + items.get(position).getPunch_end_time());
            }
        } else {// 补签到
            holder.tv_sign_time.setVisibility(View.VISIBLE);
            holder.tv_start_time.setVisibility(View.GONE);
            holder.tv_end_time.setVisibility(View.GONE);
            holder.tv_bill_no.setVisibility(View.GONE);

            holder.tv_room_name.setText(items.get(position).getShop_name());
            holder.tv_sign_time.setText("签到时间：" + items.get(position).getDatetime());
        }
        holder.tv_reason.setText(items.get(position).getReason());
        // A new listener is set on every bind, so the captured position is the row's current one
        // and not the one it was first inflated for.
        holder.btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delClickListener != null) {
                    delClickListener.doOperator(position);
                }
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tv_type, tv_name, tv_sign_time, tv_start_time, tv_end_time, tv_room_name, tv_bill_no, tv_admin, tv_reason;
        Button btn_del;
    }
}
