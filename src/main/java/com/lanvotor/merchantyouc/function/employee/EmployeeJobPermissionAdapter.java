/*
 * Backs a grid of permission menu tiles from a list of MenusBean, sizing each square tile to the
 * screen width and drawing its icon, name colour and check mark from the bean's select flag.
 * Tapping a tile takes one of two paths in itemClick. If the menu has child entries, those
 * children are sent as JSON to EmployeeMenuChildChooseActivity, started for a result. Otherwise
 * the bean's select flag is flipped in place, the grid is redrawn and the optional
 * AdapterItemClickInterface is told the position. The adapter and its caller share the same bean
 * objects, so every toggle is visible to whoever owns the list.
 */
package com.lanvotor.merchantyouc.function.employee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.MenusBean;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.google.gson.Gson;

import java.util.List;

/**
 * 员工岗位权限菜单
 */
public class EmployeeJobPermissionAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, read screen metrics and colours, and launch the child chooser. It must
     * be an Activity, because itemClick casts it to start an activity for a result.
     */
    private Context context;
    //菜单集合
    private List<MenusBean> menus;
    //左右各自边距
    private int margin;
    //间距
    private int space;
    //接口回调
    private AdapterItemClickInterface clickInterface;

    /**
     * The list is stored as given, not copied, so toggles made here change the caller's MenusBean
     * objects. Margin and space are in pixels, because they are subtracted directly from the pixel
     * screen width.
     */
    public EmployeeJobPermissionAdapter(Context context, List<MenusBean> menus, int margin, int space) {
        this.context = context;
        this.menus = menus;
        this.margin = margin;
        this.space = space;
    }

    /**
     * Optional. When it is null, a tap on a leaf menu still toggles and redraws, but nobody is
     * notified.
     */
    public void setClickInterface(AdapterItemClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    @Override
    public int getCount() {
        // The row count comes straight from the list, so menus must not be null.
        return this.menus.size();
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
        final ViewHolder viewHolder;
        if (convertView == null) {
            // Tile sizing below runs only when a row is first inflated. Recycled rows keep the
            // width and height they were given then.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_employee_job_permission_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
            viewHolder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);

            //去除两边边距和间距之后，平均分成4份（大屏横屏为10份）所占有的剩余空间
            int itemWidth;
            if (ScreenUtils.isBigLandSet(context)) {
                itemWidth = (ScreenUtils.getScreenWidth(context) - margin * 2 - space * 9) / 10;
            } else {
                itemWidth = (ScreenUtils.getScreenWidth(context) - margin * 2 - space * 3) / 4;
            }

            // The cast requires rl_item's parent in the item layout to be a LinearLayout. Width
            // and height are set to the same value, so every tile is square.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.rl_item.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;

            // The larger 22sp label applies only to screens that pass this separate size check,
            // and only when the row is inflated.
            if (ScreenUtils.isNewBigLandSetSize(context)) {
                viewHolder.tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            }

            // The icon takes a third of the tile's side, e.g. 240 / 3 = 80 or 168 / 3 = 56, again
            // truncated.
            viewHolder.iv_item.getLayoutParams().width = itemWidth / 3;
            viewHolder.iv_item.getLayoutParams().height = itemWidth / 3;

            // The holder is stored on the row view so later binds skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //设置图片选择状态
        this.setImgRes(viewHolder.iv_item, position);
        //设置名称
        viewHolder.tv_type.setText(menus.get(position).getName());
        // Only a select value of exactly 1 counts as chosen. Any other value gets the grey text
        // and a hidden check mark.
        if (menus.get(position).getSelect() == 1) {
            viewHolder.tv_type.setTextColor(ContextCompat.getColor(context, R.color.black_25));
            viewHolder.iv_choose.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_type.setTextColor(ContextCompat.getColor(context, R.color.gray_9));
            viewHolder.iv_choose.setVisibility(View.GONE);
        }
        // 菜单栏单击事件监听事件，
        viewHolder.rl_item.setOnClickListener(new View.OnClickListener() {
            // A new listener is attached on each bind, so the captured position always matches the
            // row now shown rather than the one the recycled view first held.
            @Override
            public void onClick(View v) {
                itemClick(position);
            }

        });
        return convertView;
    }

    /**
     * A menu with a non-empty child list opens the chooser. A null or empty child list makes the
     * tile a plain on/off toggle.
     */
    private void itemClick(final int position) {
        Intent intent = new Intent(context, EmployeeMenuChildChooseActivity.class);
        if (menus.get(position).getChild_data() != null && menus.get(position).getChild_data().size() != 0) {
            // Children are passed as a JSON string, and Index tells the result handler which
            // parent menu they belong to. The result arrives in the hosting Activity's
            // onActivityResult with request code 222, not in this adapter.
            intent.putExtra("menus", new Gson().toJson(menus.get(position).getChild_data()));
            intent.putExtra("Index", position);
            // is_pc is true only when from_platform is exactly the string "4". The call is made on
            // the returned value, so a null from_platform is not allowed here.
            intent.putExtra("is_pc", menus.get(position).getFrom_platform().equals("4"));
            // Four menu ids get a fixed chooser title. Any other id gets its own name followed by
            // the permissions suffix.
            switch (menus.get(position).getId()) {
                case "256":
                    intent.putExtra("type", "选择可见订单状态");
                    break;
                case "259":
                    intent.putExtra("type", "选择可见报表");
                    break;
                case "410":
                    intent.putExtra("type", "选择可见消息类型");
                    break;
                case "464":
                    intent.putExtra("type", "选择可见任务类型");
                    break;
                default:
                    intent.putExtra("type", menus.get(position).getName() + "权限");
                    break;
            }
            ((Activity) context).startActivityForResult(intent, 222);
        } else {
            // The flip maps 0 to 1 and every other value to 0. So a value of 2 becomes 0 rather
            // than 1.
            menus.get(position).setSelect(menus.get(position).getSelect() == 0 ? 1 : 0);
            // A full redraw rebinds every visible tile, which updates the icon, colour and check
            // mark of the tapped one.
            notifyDataSetChanged();
            if (clickInterface != null) {
                // No view is passed, only the position. The listener has to read the new select
                // state from the shared list.
                clickInterface.click(null, position);
            }
        }
    }

    //根据菜单id及选择状态设置需要显示的图片
    private void setImgRes(ImageView iv_intemType, int position) {
        // The select value is read once and passed to every case. This keeps the icon in step with
        // the text colour and check mark set in getView.
        int select = menus.get(position).getSelect();
        // A menu id with no case here shows no icon. Each new menu id needs its own case.
        switch (menus.get(position).getId()) {
            case "255":
                setSelectImg(iv_intemType, select, R.mipmap.employee_box_state_select, R.mipmap.employee_box_state_no_select);
                break;
            case "451"://商品
                setSelectImg(iv_intemType, select, R.mipmap.employee_goods_select, R.mipmap.employee_goods_no_select);
                break;
            case "472"://客送
                setSelectImg(iv_intemType, select, R.mipmap.employee_goods_send_select, R.mipmap.employee_goods_send_no_select);
                break;
            case "473"://收银
                setSelectImg(iv_intemType, select, R.mipmap.employee_cashier_select, R.mipmap.employee_cashier_no_select);
                break;
            case "485"://日报
                setSelectImg(iv_intemType, select, R.mipmap.employee_dialy_select, R.mipmap.employee_dialy_no_select);
                break;
            case "480"://账单
                setSelectImg(iv_intemType, select, R.mipmap.employee_bill_select, R.mipmap.employee_bill_no_select);
                break;
            case "860"://个人中心
                setSelectImg(iv_intemType, select, R.mipmap.employee_user_center_select, R.mipmap.employee_user_center_no_select);
                break;
            case "258"://商家
                setSelectImg(iv_intemType, select, R.mipmap.employee_merchant_select, R.mipmap.employee_merchant_no_select);
                break;
            case "409"://员工账户
                setSelectImg(iv_intemType, select, R.mipmap.employee_employee_account_select, R.mipmap.employee_employee_account_no_select);
                break;
            case "474"://会员管理
                setSelectImg(iv_intemType, select, R.mipmap.employee_vip_manage_select, R.mipmap.employee_vip_manage_no_select);
                break;
            case "507":
                setSelectImg(iv_intemType, select, R.mipmap.employee_shop_sale_select, R.mipmap.employee_shop_sale_no_select);
                break;
            case "408"://叫服务
                setSelectImg(iv_intemType, select, R.mipmap.employee_call_serve_select, R.mipmap.employee_call_serve_no_select);
                break;
            case "529"://打印机管理
                setSelectImg(iv_intemType, select, R.mipmap.employee_printer_manage_select, R.mipmap.employee_printer_manage_no_select);
                break;
            case "805"://审批
                setSelectImg(iv_intemType, select, R.mipmap.employee_approve_select, R.mipmap.employee_approve_no_select);
                break;
            case "651"://盘点
                setSelectImg(iv_intemType, select, R.mipmap.employee_stock_select, R.mipmap.employee_stock_taking_no_select);
                break;
            case "674"://AI调控
                setSelectImg(iv_intemType, select, R.mipmap.employee_ai_operator_select, R.mipmap.employee_ai_operator_no_select);
                break;
            case "488":
                setSelectImg(iv_intemType, select, R.mipmap.employee_book_select, R.mipmap.employee_book_no_select);
                break;
            case "849":
                setSelectImg(iv_intemType, select, R.mipmap.employee_ghi_shop_select, R.mipmap.employee_ghi_shop_no_select);
                break;
            case "895"://互动广场
                setSelectImg(iv_intemType, select, R.mipmap.interactive_plaza_select, R.mipmap.interactive_plaza_no_select);
                break;
            case "809"://数据管控
                setSelectImg(iv_intemType, select, R.mipmap.employee_data_control_select, R.mipmap.employee_data_control_no_select);
                break;
            case "824"://学校
                setSelectImg(iv_intemType, select, R.mipmap.employee_school_select, R.mipmap.employee_school_no_select);
                break;
            case "816"://日志
                setSelectImg(iv_intemType, select, R.mipmap.employee_log_select, R.mipmap.employee_log_no_select);
                break;
            case "678"://扫码送
                setSelectImg(iv_intemType, select, R.mipmap.employee_scan_send_select, R.mipmap.employee_scan_send_no_select);
                break;
            case "256"://订单
                setSelectImg(iv_intemType, select, R.mipmap.employee_order_select, R.mipmap.employee_order_no_select);
                break;
            case "410"://消息
                setSelectImg(iv_intemType, select, R.mipmap.employee_msg_select, R.mipmap.employee_msg_no_select);
                break;
            case "464"://我的任务
                setSelectImg(iv_intemType, select, R.mipmap.employee_my_task_select, R.mipmap.employee_my_task_no_select);
                break;
            case "259"://数据魔方
                setSelectImg(iv_intemType, select, R.mipmap.employee_data_cube_select, R.mipmap.employee_data_cube_no_select);
                break;
            case "730":
                setSelectImg(iv_intemType, select, R.mipmap.employee_repair_manage_select, R.mipmap.employee_repair_manage_no_select);
                break;
            case "587"://赠送设置
                setSelectImg(iv_intemType, select, R.mipmap.employee_send_set_select, R.mipmap.employee_send_set_no_select);
                break;
            case "694"://支付方式
                setSelectImg(iv_intemType, select, R.mipmap.employee_pay_type_select, R.mipmap.employee_pay_type_no_select);
                break;
            case "524"://售价折扣
                setSelectImg(iv_intemType, select, R.mipmap.employee_sale_off_select, R.mipmap.employee_sale_off_no_select);
                break;
            case "463":
                setSelectImg(iv_intemType, select, R.mipmap.employee_deposit_select, R.mipmap.employee_deposit_no_select);
                break;
            case "536"://技师
                setSelectImg(iv_intemType, select, R.mipmap.employee_technician_select, R.mipmap.employee_technician_no_select);
                break;
            case "261":
                setSelectImg(iv_intemType, select, R.mipmap.employee_employee_select, R.mipmap.employee_employee_no_select);
                break;
            case "260"://意见反馈
                setSelectImg(iv_intemType, select, R.mipmap.employee_opinion_select, R.mipmap.employee_opinion_no_select);
                break;
            case "633":
                setSelectImg(iv_intemType, select, R.mipmap.employee_area_goods_manage_select, R.mipmap.employee_area_goods_manage_no_select);
                break;
            case "660"://挂账还款
                setSelectImg(iv_intemType, select, R.mipmap.employee_hang_repay_select, R.mipmap.employee_hang_repay_no_select);
                break;
            case "661"://丢失记录
                setSelectImg(iv_intemType, select, R.mipmap.employee_lost_record_select, R.mipmap.employee_lost_record_no_select);
                break;
            //----------------- pc权限
            case "541":
                setSelectImg(iv_intemType, select, R.mipmap.employee_pc_sale_select, R.mipmap.employee_pc_sale_no_select);
                break;
            case "542":
                setSelectImg(iv_intemType, select, R.mipmap.employee_pc_goods_select, R.mipmap.employee_pc_goods_no_select);
                break;
            case "543":
                setSelectImg(iv_intemType, select, R.mipmap.employee_pc_warehouse_select, R.mipmap.employee_pc_warehouse_no_select);
                break;
            case "544":
                setSelectImg(iv_intemType, select, R.mipmap.employee_pc_report_form_select, R.mipmap.employee_pc_report_form_no_select);
                break;
            case "545":
                setSelectImg(iv_intemType, select, R.mipmap.employee_pc_employee_select, R.mipmap.employee_pc_employee_no_select);
                break;
            case "546":
                setSelectImg(iv_intemType, select, R.mipmap.employee_pc_setting_select, R.mipmap.employee_pc_setting_no_select);
                break;
            case "758":
                setSelectImg(iv_intemType, select, R.mipmap.employee_pc_collect_account_select, R.mipmap.employee_pc_collect_account_no_select);
                break;

            case "825":
                setSelectImg(iv_intemType, select, R.mipmap.employee_wise_hardware_select, R.mipmap.employee_wise_hardware_no_select);
                break;
            case "840":
                setSelectImg(iv_intemType, select, R.mipmap.employee_hall_select, R.mipmap.employee_hall_no_select);
                break;

            case "891"://服务员管理
                setSelectImg(iv_intemType, select, R.mipmap.waiter_management_select, R.mipmap.waiter_management_no_select);
                break;
            default:
                // Clearing the drawable matters because a recycled ImageView would otherwise still
                // show the icon from the row it last displayed.
                iv_intemType.setImageDrawable(null);
                break;
        }
    }

    /**
     * Picks between the two given drawable ids. As in getView, only select equal to 1 shows the
     * selected image, and 0 or any other value shows the unselected one.
     */
    private void setSelectImg(ImageView view, int select, int srcSelect, int srcNoSelect) {
        if (select == 1) {
            view.setImageResource(srcSelect);
        } else {
            view.setImageResource(srcNoSelect);
        }
    }

    /**
     * Holds the four child views of one inflated row. One is made per inflated view and reused
     * through its tag for as long as that view is recycled.
     */
    class ViewHolder {
        ImageView iv_item;
        RelativeLayout rl_item;
        TextView tv_type;
        ImageView iv_choose;
    }

}
