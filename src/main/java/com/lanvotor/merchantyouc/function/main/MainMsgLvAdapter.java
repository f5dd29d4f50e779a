/*
 * Binds a list of merchant messages to a ListView and routes taps on them. The constructor
 * registers the adapter as the list's item click listener, so it needs the ListView it serves.
 * getView fills the text, picks an icon from the numeric type and, for some types, the
 * relation_type, hides the divider on the last row, shows a dot on unread rows and hides the arrow
 * on rows whose tap opens nothing. onItemClick first asks the server to mark an unread row read,
 * then opens a detail screen, handing most screens the row through the static
 * MyApplication.MSG_BEAN.
 */
package com.lanvotor.merchantyouc.function.main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.function.approval.ApproveSecActivity;
import com.lanvotor.merchantyouc.function.book.BookDetailActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxStateDetailActivity;
import com.lanvotor.merchantyouc.function.call_serve.CallServeDetailActivity;
import com.lanvotor.merchantyouc.function.data_control.DataControlActivity;
import com.lanvotor.merchantyouc.function.deposit.DepositAddActivity;
import com.lanvotor.merchantyouc.function.deposit.DepositDetailsActivity;
import com.lanvotor.merchantyouc.function.order.OrderDetailsActivity;
import com.lanvotor.merchantyouc.function.repair_manage.RepairDetailActivity;
import com.lanvotor.merchantyouc.function.technician.TechnicianCheckActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MainMsgLvAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Message type codes, matched against each row's type string after StringUtil.parseInt in both
     * getView and onItemClick.
     */
    public static final int PAY = 1;// 已支付
    public static final int WAIT_PAY = 2;// 待支付
    public static final int DISTRIBUTION = 3;// 配送
    public static final int CLEAN = 4;// 卫生
    public static final int CALL_SERVE = 5;// 呼叫服务
    public static final int LACK = 6;// 缺货
    public static final int DEPOSIT = 7;// 押金
    public static final int READY_GOODS = 8;// 备货
    public static final int VIP = 9;// vip
    public static final int PRINTER = 10;// 打印

    public static final int TECH_MANAGE = 11;// 技师管理
    public static final int BOOK = 12;// 预订
    public static final int APPROVE_CT = 13;// PAD审批
    public static final int BOX_ALERT = 14;// 门店数据异常警示
    public static final int VIP_ALERT = 15;// vip数据异常警示
    public static final int REPAIR = 16;// 维修申请
    public static final int LOCK_TABLE = 17;// 锁台申请
    public static final int APPROVE = 18;// 审批
    private Context context;
    /**
     * Owned by the caller and read by position on every call; requestRead changes entries in
     * place, so the caller's list sees the new read status too.
     */
    private List<DataArrayBean> items;
    private LayoutInflater inflater;
    private ListView lv;

    /**
     * This replaces any click listener already on lv; the constructor does not attach the adapter
     * to lv, so the caller still has to.
     */
    public MainMsgLvAdapter(Context context, List<DataArrayBean> items, ListView lv) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.lv = lv;
        lv.setOnItemClickListener(this);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Rows are read straight from items by position, so getItem and getItemId return placeholders
     * and onItemClick relies on its position argument, not id.
     */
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
        ViewHolder vh;
        // Child views are looked up once per inflated row and cached in the tag; recycled rows
        // reuse that ViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_main_msg_list_item, null);
            vh = new ViewHolder();
            vh.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            vh.iv_row = (ImageView) convertView.findViewById(R.id.iv_row);
            vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            vh.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
            vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            vh.line = convertView.findViewById(R.id.v_line);
            vh.v_dot = convertView.findViewById(R.id.v_dot);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tv_time.setText(items.get(position).getCreatedtime());
        vh.tv_title.setText(items.get(position).getContent_title());
        vh.tv_msg.setText(items.get(position).getContent());
        // Example: type "5" parses to CALL_SERVE and shows the call icon; a type that matches no
        // case here, such as REPAIR, reaches default.
        switch (StringUtil.parseInt(items.get(position).getType())) {
            case PAY:
                // Among paid messages, relation_type "7" swaps the money icon for the send icon.
                if (items.get(position).getRelation_type().equals("7")) {
                    vh.iv_icon.setImageResource(R.mipmap.ic_m_send);
                } else
                    vh.iv_icon.setImageResource(R.mipmap.ic_m_money);
                break;
            case WAIT_PAY:
                vh.iv_icon.setImageResource(R.mipmap.ic_m_wait_pay);
                break;
            case DISTRIBUTION:
                vh.iv_icon.setImageResource(R.mipmap.ic_m_distribution);
                break;
            case CLEAN:
                vh.iv_icon.setImageResource(R.mipmap.ic_m_clean);
                break;
            case CALL_SERVE:
                vh.iv_icon.setImageResource(R.mipmap.ic_m_call);
                break;
            case LACK:
                vh.iv_icon.setImageResource(R.mipmap.ic_m_lack);
                break;
            case DEPOSIT:
                // Relation_type picks one of three icons; for a value outside "1" to "4" no icon
                // is set here.
                if (items.get(position).getRelation_type().equals("1")) {
                    vh.iv_icon.setImageResource(R.mipmap.ic_m_deposit);
                } else if (items.get(position).getRelation_type().equals("2")) {
                    vh.iv_icon.setImageResource(R.mipmap.ic_m_call_deposit);
                } else if (items.get(position).getRelation_type().equals("3") || items.get(position).getRelation_type().equals("4")) {
                    vh.iv_icon.setImageResource(R.mipmap.ic_m_get_wine);
                }
                break;
            case READY_GOODS:
                vh.iv_icon.setImageResource(R.mipmap.ic_m_ready_goods);
                break;
            case VIP:
                vh.iv_icon.setImageResource(R.mipmap.ic_m_vip_manage);
                break;
            case PRINTER:
                vh.iv_icon.setImageResource(R.mipmap.ic_m_printer);
                break;
            case TECH_MANAGE:
                vh.iv_icon.setImageResource(R.mipmap.ic_m_tech);
                break;
            case BOOK:
                vh.iv_icon.setImageResource(R.mipmap.ic_m_book);
                break;
            case BOX_ALERT:
                vh.iv_icon.setImageResource(R.mipmap.ic_m_box_alert);
                break;
            case VIP_ALERT:
                vh.iv_icon.setImageResource(R.mipmap.ic_m_box_alert);
                break;
            case LOCK_TABLE:
                vh.iv_icon.setImageResource(R.mipmap.ic_m_lock_table);
                break;
            case APPROVE:
                vh.iv_icon.setImageResource(R.mipmap.ic_m_approve);
                break;
            default:
                // Clearing the drawable matters because a recycled row may still show the icon of
                // the message it held before.
                vh.iv_icon.setImageDrawable(null);
                break;
        }
        // Only the last row hides its divider; INVISIBLE keeps that row the same height as the
        // others.
        if (position == items.size() - 1) {
            vh.line.setVisibility(View.INVISIBLE);
        } else {
            vh.line.setVisibility(View.VISIBLE);
        }
        // Any status other than 1 counts as unread and shows the dot, matching the check in
        // onItemClick.
        if (items.get(position).getStatus() == 1) {// 0未读，1已读
            vh.v_dot.setVisibility(View.GONE);
        } else {
            vh.v_dot.setVisibility(View.VISIBLE);
        }
        int type = StringUtil.parseInt(items.get(position).getType());
        // These match the cases where onItemClick returns early without opening a screen, so their
        // arrow is hidden; keep both lists in step when adding a type.
        if (type == MainMsgLvAdapter.LACK || type == MainMsgLvAdapter.VIP
                || type == MainMsgLvAdapter.PRINTER
                ||  (type ==MainMsgLvAdapter.CALL_SERVE && items.get(position).getRelation_type().equals("2"))
                 || type==MainMsgLvAdapter.LOCK_TABLE) {
            vh.iv_row.setVisibility(View.GONE);
        } else {
            vh.iv_row.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The read request runs asynchronously and does not hold up navigation; the row only turns
        // read once the request succeeds.
        if (items.get(position).getStatus() != 1) {// 如果是未读消息发送已读请求
            requestRead(position);
        }
        Intent intent;
        switch (StringUtil.parseInt(items.get(position).getType())) {
            case PAY:
            case WAIT_PAY:
            case DISTRIBUTION:
            case READY_GOODS:// 备货
                intent = new Intent(context, OrderDetailsActivity.class);
                // The row is passed through a static field instead of intent extras, so it must be
                // set before startActivity and is overwritten by the next tap.
                MyApplication.MSG_BEAN = items.get(position);
                context.startActivity(intent);
                break;
            case CLEAN:
                intent = new Intent(context, BoxStateDetailActivity.class);
                MyApplication.MSG_BEAN = items.get(position);
                context.startActivity(intent);
                break;
            case CALL_SERVE:// 呼叫服务
                // Call-serve rows with relation_type "2" open nothing, matching their hidden
                // arrow.
                if ("2".equals(items.get(position).getRelation_type())) {
                    return;
                }
                intent = new Intent(context, CallServeDetailActivity.class);
                MyApplication.MSG_BEAN = items.get(position);
                context.startActivity(intent);
                break;
            case LACK:
                return;
            case DEPOSIT:
                // Relation_type "2" opens the add-deposit screen; every other deposit value opens
                // the details screen.
                if (items.get(position).getRelation_type().equals("2")) {
                    intent = new Intent(context, DepositAddActivity.class);
                    MyApplication.MSG_BEAN = items.get(position);
                } else {
                    intent = new Intent(context, DepositDetailsActivity.class);
                    MyApplication.MSG_BEAN = items.get(position);
                }
                context.startActivity(intent);
                break;
            case VIP:
                return;
            case PRINTER:
                return;
            case TECH_MANAGE:
                intent = new Intent(context, TechnicianCheckActivity.class);
                MyApplication.MSG_BEAN = items.get(position);
                context.startActivity(intent);
                break;
            case BOOK:
                intent = new Intent(context, BookDetailActivity.class);
                MyApplication.MSG_BEAN = items.get(position);
                context.startActivity(intent);
                break;
            case BOX_ALERT:
            // Both alert types share one data screen.
            case VIP_ALERT:
                intent = new Intent(context, DataControlActivity.class);
                MyApplication.MSG_BEAN = items.get(position);
                context.startActivity(intent);
                break;
            case LOCK_TABLE:
                return;
            case REPAIR:
                // Repair rows open their detail screen even though getView gives them no icon.
                intent = new Intent(context, RepairDetailActivity.class);
                MyApplication.MSG_BEAN = items.get(position);
                context.startActivity(intent);
                break;
            case APPROVE:
                // Approval rows pass shop name, shop id and type name as extras and do not set
                // MSG_BEAN.
                intent = new Intent(context, ApproveSecActivity.class);
                intent.putExtra("shop_name",items.get(position).getShop_name());
                intent.putExtra("shop_id",items.get(position).getShop_id());
                intent.putExtra("type_name",items.get(position).getType_name());
                context.startActivity(intent);
                break;
            // Reached when the type parses to 0; the raw string is then compared, and only
            // "repair_apply" or "given_apply" open the approval screen.
            case 0:
                if ("repair_apply".equals(items.get(position).getType())  || "given_apply".equals(items.get(position).getType())) {//维修和赠送申请List
                    intent = new Intent(context, ApproveSecActivity.class);
                    MyApplication.MSG_BEAN = items.get(position);
                    context.startActivity(intent);
                }
                break;
        }
    }

    private void requestRead(final int position) {
        // Sends operation "1055" with the row's id; because onFailure is empty, a failed request
        // leaves the row unread and the next tap tries again.
        CommonRequest.request(context, ReqJsonCreate.getIdOperate(context, "1055", items.get(position).getId()), false, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean response) {
                // 发送通知
                EventBus.getDefault().post(1);
                // After posting the Integer 1 on the default EventBus for its subscribers, the row
                // is marked read and the list redrawn so its dot disappears.
                items.get(position).setStatus(1);// 点击之后置为已读

                notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Holds one row's child views so getView skips findViewById on recycled rows.
     */
    class ViewHolder {
        ImageView iv_icon;
        ImageView iv_row;
        View line;
        TextView tv_msg;
        TextView tv_time;
        TextView tv_title;
        View v_dot;
    }
}
