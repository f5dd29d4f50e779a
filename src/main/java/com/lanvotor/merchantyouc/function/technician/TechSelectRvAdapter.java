/*
 * Binds a list of DataArrayBean rows, each pairing a customer with a technician, into RecyclerView
 * items showing names, avatars and an optional remark, and sends row taps out to callbacks the
 * host installs. onCreateViewHolder inflates the row layout and caches its views in the
 * ViewHolder, and onBindViewHolder fills them for a position and attaches click listeners that
 * pass that position on. The delete, remark and broadcast callbacks and the phone listener live in
 * fields set through the setters, and every click handler checks its field for null, so an unset
 * callback makes the tap do nothing. The phone action depends on the "TECH_MOBILE_PERMISSION"
 * preference, which is read on every bind and on every tap of the technician avatar.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ToastUtils;
import com.lanvotor.merchantyouc.util.UILUtils;

import java.util.List;

public class TechSelectRvAdapter extends RecyclerView.Adapter<TechSelectRvAdapter.ViewHolder>  {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Kept by reference from the constructor, so the caller's later edits to this list show up
     * only after a notify call on the adapter.
     */
    private List<DataArrayBean> items;
    private AdapterItemClickInterface brocastClickInterface;
    private AdapterItemClickInterface delClickInterface;
    private AdapterItemClickInterface remarkSetClickInterface;
    /**
     * Uses the listener type declared by TechWorkRvAdapter, so one listener object can serve both
     * adapters.
     */
    private TechWorkRvAdapter.OnPhoneClickListener onPhoneClickListener;

    public TechSelectRvAdapter(Context mContext, List<DataArrayBean> items) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.items = items;
    }

    /**
     * The view fields are filled by onCreateViewHolder rather than by this constructor, so a
     * holder built any other way has null views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_customer_name;
        TextView tv_tech_name;
        TextView tv_remark;
        TextView tv_remark_set;
        TextView tv_broadcast;
        ImageView iv_custom;
        ImageView iv_tech;
        ImageView iv_phone;
        ImageView iv_del;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the parent's layout params but leaves
        // attaching the row to RecyclerView.
        View item = mInflater.inflate(R.layout.layout_tech_select_item, parent, false);
        TechSelectRvAdapter.ViewHolder holder = new TechSelectRvAdapter.ViewHolder(item);
        holder.tv_customer_name = (TextView) item.findViewById(R.id.tv_customer_name);
        holder.tv_tech_name = (TextView) item.findViewById(R.id.tv_tech_name);
        holder.tv_remark = (TextView) item.findViewById(R.id.tv_remark);
        holder.tv_remark_set = (TextView) item.findViewById(R.id.tv_remark_set);
        holder.tv_broadcast = (TextView) item.findViewById(R.id.tv_broadcast);
        holder.iv_custom = (ImageView) item.findViewById(R.id.iv_custom);
        holder.iv_tech = (ImageView) item.findViewById(R.id.iv_tech);
        holder.iv_phone = (ImageView) item.findViewById(R.id.iv_phone);
        holder.iv_del = (ImageView) item.findViewById(R.id.iv_del);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.tv_tech_name.setText(items.get(position).getStage_name());
        // When customer_user_id is the string "0", the name becomes a label built from the 1-based
        // position, so position 2 shows 客人3.
        if ("0".equals(items.get(position).getCustomer_user_id())) {
            holder.tv_customer_name.setText("客人" + (position + 1));
        } else {
            holder.tv_customer_name.setText(items.get(position).getCustomer_name());
        }
        // A null or empty URL sets the bundled image explicitly, which also clears an image a
        // recycled holder still shows from an earlier row.
        if (!TextUtils.isEmpty(items.get(position).getHeadimgurl())) {
            UILUtils.displayImage(items.get(position).getHeadimgurl(), holder.iv_custom);
        } else {
            holder.iv_custom.setImageResource(R.mipmap.tech_custom_head);
        }
        if (!TextUtils.isEmpty(items.get(position).getAvatar_url())) {
            UILUtils.showImageViewToCircle(items.get(position).getAvatar_url(), holder.iv_tech);
        } else {
            holder.iv_tech.setImageResource(R.mipmap.ic_user_head_default);
        }
        holder.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != delClickInterface){
                    delClickInterface.click(v,position);
                }
            }
        });
        // A missing remark clears the text and labels the button 备注; an existing remark is shown
        // and the button reads 修改. Setting null wipes text left over from recycling.
        if (TextUtils.isEmpty(items.get(position).getRemark())) {
            holder.tv_remark.setText(null);
            holder.tv_remark_set.setText("备注");
        } else {
            holder.tv_remark.setText(items.get(position).getRemark());
            holder.tv_remark_set.setText("修改");
        }
        holder.tv_remark_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != remarkSetClickInterface){
                    remarkSetClickInterface.click(v,position);
                }
            }
        });
        holder.tv_broadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(null != brocastClickInterface){
                   brocastClickInterface.click(v,position);
               }
            }
        });
        // The permission is read again at tap time, so without it the user gets a toast and the
        // phone listener is not called.
        holder.iv_tech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PreferencesUtils.getBoolean(mContext, "TECH_MOBILE_PERMISSION")) {
                    ToastUtils.showToast("您没有权限拨打艺人电话");
                    return;
                }
                if (onPhoneClickListener != null) {
                    onPhoneClickListener.onItemPhoneClick(position);
                }
            }
        });
        // The phone icon appears only if the permission was true at bind time; otherwise it is
        // GONE and cannot be tapped.
        if (PreferencesUtils.getBoolean(mContext, "TECH_MOBILE_PERMISSION")) {
            holder.iv_phone.setVisibility(View.VISIBLE);
            holder.iv_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPhoneClickListener != null) {
                        onPhoneClickListener.onItemPhoneClick(position);
                    }
                }
            });
        } else {
            holder.iv_phone.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list directly, so items must not be null.
        return items.size();
    }
    /**
     * The click handlers read these fields when tapped, so a callback set after the rows are bound
     * still takes effect.
     */
    public void setOnPhoneClickListener(TechWorkRvAdapter.OnPhoneClickListener onPhoneClickListener) {
        this.onPhoneClickListener = onPhoneClickListener;
    }

    public AdapterItemClickInterface getDelClickInterface() {
        return delClickInterface;
    }

    public void setDelClickInterface(AdapterItemClickInterface delClickInterface) {
        this.delClickInterface = delClickInterface;
    }

    public AdapterItemClickInterface getRemarkSetClickInterface() {
        return remarkSetClickInterface;
    }

    public void setRemarkSetClickInterface(AdapterItemClickInterface remarkSetClickInterface) {
        this.remarkSetClickInterface = remarkSetClickInterface;
    }

    public AdapterItemClickInterface getBrocastClickInterface() {
        return brocastClickInterface;
    }

    public void setBrocastClickInterface(AdapterItemClickInterface brocastClickInterface) {
        this.brocastClickInterface = brocastClickInterface;
    }
}
