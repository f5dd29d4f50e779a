/*
 * Backs the grid of main-screen menu tiles and turns a tile tap into navigation. Each MenusBean in
 * showMenus is drawn by getView, which sizes the tile from screen-width values computed once in
 * the constructor, shows a badge when the count is positive, and asks setImgRes for an icon and a
 * label keyed on the bean's string id. A tap goes to itemClick, which switches on the same id to
 * do one of several things: start an activity, open ChildMenuManageActivity with a JSON list of
 * child menus, post an EventBus event, or call the OnCecItemClickListener. The host should call
 * the setters, above all setShop_id and setSmall_change_type, before the tiles that forward those
 * values are tapped. itemClick and gotoCashier read the fields at click time, not at bind time.
 */
package com.lanvotor.merchantyouc.function.main;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.ai_operator.AI_OperatorActivity;
import com.lanvotor.merchantyouc.function.approval.ApproveSecActivity;
import com.lanvotor.merchantyouc.function.area_goods_manage.AreaRuleManageActivity;
import com.lanvotor.merchantyouc.function.area_goods_manage.GoodsRuleManageActivity;
import com.lanvotor.merchantyouc.function.bill.BillManageActivity;
import com.lanvotor.merchantyouc.function.book.BookManageActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxStateActivity;
import com.lanvotor.merchantyouc.function.call_serve.CallServeActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierHandoverRecordActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierManageActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierShopActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierShopNewActivity;
import com.lanvotor.merchantyouc.function.daily.DailyActivity;
import com.lanvotor.merchantyouc.function.data_control.DataControlActivity;
import com.lanvotor.merchantyouc.function.deposit.DepositManageActivity;
import com.lanvotor.merchantyouc.function.deposit.DepositTotalActivity;
import com.lanvotor.merchantyouc.function.employee.EmployeeGroupActivity;
import com.lanvotor.merchantyouc.function.employee.EmployeeJobManageActivity;
import com.lanvotor.merchantyouc.function.employee.EmployeeMangeActivity;
import com.lanvotor.merchantyouc.function.employee_account.EmployeeAccountActivity;
import com.lanvotor.merchantyouc.function.employee_hang_repay.EmployeeHangAccountActivity;
import com.lanvotor.merchantyouc.function.ghi_shop.GhiShopActivity;
import com.lanvotor.merchantyouc.function.goods.GoodsMangeActivity;
import com.lanvotor.merchantyouc.function.goods_send.GoodsSendActivity;
import com.lanvotor.merchantyouc.function.hardware.FaceSetActivity;
import com.lanvotor.merchantyouc.function.hardware.MicDevListActivity;
import com.lanvotor.merchantyouc.function.lost_record.LostRecordActivity;
import com.lanvotor.merchantyouc.function.merchant.MerchantListActivity;
import com.lanvotor.merchantyouc.function.msg.MsgActivity;
import com.lanvotor.merchantyouc.function.my_task.MyTaskActivity;
import com.lanvotor.merchantyouc.function.my_task.TaskCallCleanActivity;
import com.lanvotor.merchantyouc.function.my_task.TaskDepositActivity;
import com.lanvotor.merchantyouc.function.my_task.TaskOrderActivity;
import com.lanvotor.merchantyouc.function.opinion.AdminCommActivity;
import com.lanvotor.merchantyouc.function.opinion.FeedBackActivity;
import com.lanvotor.merchantyouc.function.opinion.OpinionManageActivity;
import com.lanvotor.merchantyouc.function.opinion.UserCommentActivity;
import com.lanvotor.merchantyouc.function.order.OrderListActivity;
import com.lanvotor.merchantyouc.function.printer_manage.PrinterManageCommunicationActivity;
import com.lanvotor.merchantyouc.function.printer_manage.PrinterManageServiceActivity;
import com.lanvotor.merchantyouc.function.repair_manage.RepairMangeActivity;
import com.lanvotor.merchantyouc.function.report.ReportFormActivity;
import com.lanvotor.merchantyouc.function.sale_off.SaleOffActivity;
import com.lanvotor.merchantyouc.function.scan_send.ScanSendActivity;
import com.lanvotor.merchantyouc.function.school.SchoolActivity;
import com.lanvotor.merchantyouc.function.self_hall.HallHomeActivity;
import com.lanvotor.merchantyouc.function.send_set.SendSetActivity;
import com.lanvotor.merchantyouc.function.shop_sale.BaPingActivity;
import com.lanvotor.merchantyouc.function.shop_sale.ShopSaleActivityConsumeSendActivity;
import com.lanvotor.merchantyouc.function.shop_sale.ShopSaleActivitySaleBirthdayActivity;
import com.lanvotor.merchantyouc.function.shop_sale.ShopSaleActivitySalePersonalActivity;
import com.lanvotor.merchantyouc.function.shop_sale.ShopSaleActivitySaleScanActivity;
import com.lanvotor.merchantyouc.function.shop_sale.ShopSaleActivitySaleSecondKillActivity;
import com.lanvotor.merchantyouc.function.shop_sale.ShopSaleActivitySaleSendActivity;
import com.lanvotor.merchantyouc.function.shop_sale.ShopSaleBroadcastActivity;
import com.lanvotor.merchantyouc.function.shop_sale.ShopSaleCouponActivity;
import com.lanvotor.merchantyouc.function.shop_sale.ShopSaleMicGameActivity;
import com.lanvotor.merchantyouc.function.stock_taking.StockTakingActivity;
import com.lanvotor.merchantyouc.function.sys_log.SystemLogActivity;
import com.lanvotor.merchantyouc.function.technician.TechCommActivity;
import com.lanvotor.merchantyouc.function.technician.TechFeePayActivity;
import com.lanvotor.merchantyouc.function.technician.TechFeeRechargeActivity;
import com.lanvotor.merchantyouc.function.technician.TechFeeSetActivity;
import com.lanvotor.merchantyouc.function.technician.TechOrderActivity;
import com.lanvotor.merchantyouc.function.technician.TechPrepareDetailActivity;
import com.lanvotor.merchantyouc.function.technician.TechPrepareTotalActivity;
import com.lanvotor.merchantyouc.function.technician.TechPunchActivity;
import com.lanvotor.merchantyouc.function.technician.TechShowActivity;
import com.lanvotor.merchantyouc.function.technician.TechShowControlActivity;
import com.lanvotor.merchantyouc.function.technician.TechSignActivity;
import com.lanvotor.merchantyouc.function.technician.TechStatusActivity;
import com.lanvotor.merchantyouc.function.technician.TechnicianGroupActivity;
import com.lanvotor.merchantyouc.function.technician.TechnicianInfoActivity;
import com.lanvotor.merchantyouc.function.technician.TechnicianRegisterActivity;
import com.lanvotor.merchantyouc.function.technician.TechnicianWorkActivity;
import com.lanvotor.merchantyouc.function.vip.VipBindActivity;
import com.lanvotor.merchantyouc.function.vip.VipChargeFreePayActivity;
import com.lanvotor.merchantyouc.function.vip.VipChargeInviteRecordActivity;
import com.lanvotor.merchantyouc.function.vip.VipChargeInviteRuleActivity;
import com.lanvotor.merchantyouc.function.vip.VipIntegralResetActivity;
import com.lanvotor.merchantyouc.function.vip.VipInviteActivity;
import com.lanvotor.merchantyouc.function.vip.VipLevelListActivity;
import com.lanvotor.merchantyouc.function.vip.VipRechargeActivity;
import com.lanvotor.merchantyouc.function.vip.VipRechargeRuleSetActivity;
import com.lanvotor.merchantyouc.function.vip.VipRegisterActivity;
import com.lanvotor.merchantyouc.function.vip.VipSaleActivity;
import com.lanvotor.merchantyouc.function.vip.VipSetActivity;
import com.lanvotor.merchantyouc.function.vip.VipSetRechargeActivity;
import com.lanvotor.merchantyouc.function.vip.VipWealActivity;
import com.lanvotor.merchantyouc.function.waiter_management.WaiterManagementActivity;
import com.lanvotor.merchantyouc.model.MenusBean;
import com.lanvotor.merchantyouc.util.GoodsUtil;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.SelectorUtil;
import com.lanvotor.merchantyouc.util.ToastUtils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu ids are string keys shared by two switches: setImgRes picks the look and itemClick picks
 * the action. A new menu id therefore needs a case in both. An id with a case in neither is drawn
 * as a tile showing whatever icon and text its view held before (the layout defaults if freshly
 * inflated), and tapping it does nothing.
 */
public class MainGvAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so getCount and getView read the caller's own list. Entries
     * the caller adds or removes show up after notifyDataSetChanged. Positions handed to itemClick
     * index into this same list at tap time.
     */
    private List<MenusBean> showMenus;
    /**
     * Used both to inflate the tiles and to start every activity in itemClick. No intent here adds
     * FLAG_ACTIVITY_NEW_TASK, so this is expected to be an Activity context.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * The selected shop, forwarded to the task, handover and cashier screens. Ids 522 and 523
     * treat null or "0" as no shop chosen and refuse to open. Ids 465 to 470 pass the value on
     * without that check, null included.
     */
    private String shop_id;

    private String shopId;
    private String shopName;
    /**
     * Written by setShopSize and tested by id 897, which fires the Cec callback only while this
     * value is non-zero.
     */
    private int shopListSize;
    private int shopSize;
    /**
     * Forwarded unchanged as the "type" extra of the cashier intent in gotoCashier. A null value
     * is put as a null extra rather than being left out.
     */
    private String small_change_type;

    private String username;
    private String password;
    private String nickname;
    private String im;
    /**
     * Pixel sizes fixed once in the constructor from the screen width at that moment. getView
     * reads imgWide and imgHeight for every newly inflated tile, so a later change of screen width
     * is not picked up without a new adapter.
     */
    private int margin, space, margin_img, imgWide, imgHeight;
    /**
     * Optional. When it is null, a tap on id 897 does nothing.
     */
    private OnCecItemClickListener onCecClickListener;

    /**
     * Can be set or replaced at any time, because itemClick reads the field only when id 897 is
     * tapped.
     */
    public void setOnCecClickListener(OnCecItemClickListener onCecClickListener) {
        this.onCecClickListener = onCecClickListener;
    }

    public void setCec_info(String username, String password, String nickname, String im) {
        this.username = username;
        this.password = password;
        this.nickname = nickname;
        this.im = im;
    }

    /**
     * Opens the cashier directly through gotoCashier. It skips the null-or-"0" shop check that id
     * 522 performs, so it forwards whatever shop_id holds at the call, null included.
     */
    public void setClickTest() {
        gotoCashier();
    }

    public void setShop_info(String id, String name) {
        this.shopId = id;
        this.shopName = name;
    }

    /**
     * Writes shopListSize, the value that the id 897 branch of itemClick tests.
     */
    public void setShopSize(int size) {
        this.shopListSize = size;
    }

    public void setShopListSize(int size) {
        this.shopSize = size;
    }

    /**
     * Sizes come from ScreenUtils.getScreenWidth with integer arithmetic, so each division
     * truncates. Outside the big-landscape branch, a width of 1080 gives imgWide 1080 / 3 = 360
     * and imgHeight 360 * 21 / 22 = 343. Inside it, a width of 1920 gives 1920 / 9 = 213 and 213 *
     * 21 / 22 = 203. A tile is thus a ninth rather than a third of the screen width.
     */
    public MainGvAdapter(List<MenusBean> showMenus, Context context) {
        this.showMenus = showMenus;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The same isBigLandSet test is used again in two places: gotoCashier uses it to pick the
        // cashier activity, and id 529 uses it to decide whether its third generated child is
        // kept.
        if (ScreenUtils.isBigLandSet(context)) {
            margin = ScreenUtils.getScreenWidth(context) * 7 / 750;
            space = ScreenUtils.getScreenWidth(context) * 5 / 750;
            margin_img = ScreenUtils.getScreenWidth(context) * 25 / 3000;
            imgWide = ScreenUtils.getScreenWidth(context) / 9;
        } else {
            margin = ScreenUtils.getScreenWidth(context) * 18 / 750;
            space = ScreenUtils.getScreenWidth(context) * 14 / 750;
            margin_img = ScreenUtils.getScreenWidth(context) * 25 / 1500;
            imgWide = ScreenUtils.getScreenWidth(context) / 3;
        }
        // The height is always 21/22 of the width, whichever branch set it, so every tile is
        // slightly wider than it is tall.
        imgHeight = imgWide * 21 / 22;
    }


    public String getShop_id() {
        return shop_id;
    }

    /**
     * This is the shop field that itemClick and gotoCashier forward. setShop_info writes the
     * separate shopId field instead.
     */
    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getSmall_change_type() {
        return small_change_type;
    }

    /**
     * Read only by gotoCashier, so a change takes effect on the next cashier launch.
     */
    public void setSmall_change_type(String small_change_type) {
        this.small_change_type = small_change_type;
    }


    /**
     * One tile per entry, including entries with an empty id, which getView keeps as invisible
     * placeholders that still take up a grid cell.
     */
    @Override
    public int getCount() {
        return showMenus.size();
    }

    /**
     * Returns null rather than the bean. Code that needs the item behind a position must read
     * showMenus itself. Taps are handled by the listener set on rl_item in getView, not through
     * the AdapterView's item callbacks.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    /**
     * Every position reports 0, so item ids cannot be used to tell tiles apart.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Binds one tile using the view-holder pattern. A new view is inflated, sized and tagged with
     * its holder once. A recycled view gets its holder back from the tag. Every per-item state
     * (badge, visibility, icon, label, click target, new mark) is then set again from the bean at
     * this position, so nothing carries over from the item the view showed before.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflating with a null parent leaves the root without layout params. rl_item therefore
        // must not be the layout's root, because its params are read and cast below and only a
        // child gets them from its parent during inflation.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_main_vp_gv_item_new, null);
            holder = new ViewHolder();
            holder.iv_item = view.findViewById(R.id.iv_item);
            holder.tv_item = view.findViewById(R.id.tv_item);
            holder.iv_new = view.findViewById(R.id.iv_new);
            holder.rl_item = view.findViewById(R.id.rl_item);
            holder.tv_num = view.findViewById(R.id.tv_num);

            // Enlarges the count badge to 20dp square when the ScreenUtils size test passes. Doing
            // this only at inflation is enough, because the result depends on the device and not
            // on the item.
            if (ScreenUtils.isNewBigLandSetSize(context)) {
                holder.tv_num.getLayoutParams().height = ScreenUtils.dp2px(context, 20);
                holder.tv_num.getLayoutParams().width = ScreenUtils.dp2px(context, 20);
            }

            // The cast requires rl_item's parent in the item layout to be a RelativeLayout; any
            // other parent type throws ClassCastException here. The params object is changed in
            // place without a call to setLayoutParams. That takes effect because the freshly
            // inflated view has not been measured yet.
            RelativeLayout.LayoutParams para;
            para = (RelativeLayout.LayoutParams) holder.rl_item.getLayoutParams();
            para.width = imgWide;
            para.height = imgHeight;
            // Clears any padding that the layout gives rl_item, so the whole imgWide by imgHeight
            // box holds the tile content.
            holder.rl_item.setPadding(0, 0, 0, 0);

            // The tag is how the else branch finds the holder again. A convertView that did not
            // come from this method carries no ViewHolder and would fail the cast.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Only the visibility of tv_num is set here, never its text. A count of zero or below
        // hides the badge. Both branches are needed because a recycled view may still be showing
        // the previous item's badge.
        if (showMenus.get(position).getCount() > 0) {
            holder.tv_num.setVisibility(View.VISIBLE);
        } else {
            holder.tv_num.setVisibility(View.GONE);
        }
        // An empty id hides the tile with INVISIBLE rather than GONE, so the cell keeps its space
        // and the grid does not close the gap. setImgRes then matches no case and leaves the old
        // icon and text in place, which are not visible anyway.
        if (TextUtils.isEmpty(showMenus.get(position).getId())) {
            holder.rl_item.setVisibility(View.INVISIBLE);
        } else {
            holder.rl_item.setVisibility(View.VISIBLE);
        }

        // Runs on every bind, because the icon and label belong to the item, not to the recycled
        // view.
        setImgRes(holder.iv_item, holder.tv_item, position);

        // A new listener is attached on every bind so that it captures this call's position.
        // Keeping the one from inflation would open the menu that the view showed first. Taps land
        // on rl_item, so an invisible placeholder receives no touch events and cannot trigger
        // itemClick.
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClick(position);
            }
        });

        // The new-item mark is set on every bind for the same recycling reason as the count badge.
        holder.iv_new.setVisibility(showMenus.get(position).isNew() ? View.VISIBLE : View.GONE);

        return view;
    }

    /**
     * Caches the view lookups that are done once per inflated tile. As a non-static inner class,
     * each instance also keeps a reference to the adapter.
     */
    class ViewHolder {
        ImageView iv_item, iv_new;
        TextView tv_item, tv_num;
        RelativeLayout rl_item;
    }


    /**
     * Maps a menu id to an icon and a label. Each case hands the same mipmap to
     * SelectorUtil.pressSelector as both of its arguments. Some ids share a label (468 and 408,
     * 260 and 744), and 484 and 535 share an icon, so the tile alone does not tell those apart. An
     * id with no case falls to default and leaves iv and tv as they were.
     */
    private void setImgRes(ImageView iv, TextView tv, int position) {
        // A switch on a String compares with equals, so the id must match exactly. For example,
        // "0464" or "464 " would reach default.
        switch (showMenus.get(position).getId()) {
            case "464": //我的任务
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_my_task, R.mipmap.main_my_task));
                tv.setText("我的任务");
                break;
            case "465": //收钱接单
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_get_receive, R.mipmap.main_get_receive));
                tv.setText("收钱接单");
                break;
            case "466": //备货任务
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_ready_task, R.mipmap.main_ready_task));
                tv.setText("备货任务");
                break;
            case "467": //送货任务
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_distribution_task, R.mipmap.main_distribution_task));
                tv.setText("送货任务");
                break;
            case "468": //呼叫服务
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_call_task, R.mipmap.main_call_task));
                tv.setText("呼叫服务");
                break;
            case "469": //清扫任务
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_clean_task, R.mipmap.main_clean_task));
                tv.setText("清扫任务");
                break;
            case "470": //酒水存取
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_deposit_task, R.mipmap.main_deposit_task));
                tv.setText("酒水存取");
                break;
            case "255": // "包厢状态"
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_box_state, R.mipmap.main_box_state));
                tv.setText("包厢状态");
                break;
            case "256": // 订单管理
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_order_manage, R.mipmap.main_order_manage));
                tv.setText("订单管理");
                break;
            case "258": // 门店管理
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_stores_manage, R.mipmap.main_stores_manage));
                tv.setText("门店管理");
                break;
            case "408": //呼叫服务
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_call_serve, R.mipmap.main_call_serve));
                tv.setText("呼叫服务");
                break;
            case "410": // 消息通知
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_msg, R.mipmap.main_msg));
                tv.setText("消息通知");
                break;
            case "261": //员工管理
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_employees_manage, R.mipmap.main_employees_manage));
                tv.setText("员工管理");
                break;
            case "625": //员工资料
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_employee_info, R.mipmap.main_employee_info));
                tv.setText("员工资料");
                break;
            case "626": //员工组别
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_employee_group, R.mipmap.main_employee_group));
                tv.setText("员工组别");
                break;
            case "627": //职务权限
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_employee_permission, R.mipmap.main_employee_permission));
                tv.setText("职务权限");
                break;
            case "260": //意见管理
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_opinion_manage, R.mipmap.main_opinion_manage));
                tv.setText("意见管理");
                break;
            case "744": //意见管理
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_opinion_inside, R.mipmap.main_opinion_inside));
                tv.setText("意见管理");
                break;
            case "745": //服务评价
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_serve_comm, R.mipmap.main_serve_comm));
                tv.setText("门店服务评价");
                break;
            case "803": //服务评价
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_admin_serve_comm, R.mipmap.main_admin_serve_comm));
                tv.setText("员工服务评价");
                break;
            case "769": //平台意见
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_opinion_request, R.mipmap.main_opinion_request));
                tv.setText("平台意见");
                break;
            case "259": // 数据魔方
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_data_cube, R.mipmap.main_data_cube));
                tv.setText("数据魔方");
                break;
            case "409": // 员工还款
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_employee_account_manage, R.mipmap.main_employee_account_manage));
                tv.setText("员工还款");
                break;
            case "451": // 商品管理
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_goods_manage, R.mipmap.main_goods_manage));
                tv.setText("商品管理");
                break;
            case "463": // 寄存管理
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_deposit, R.mipmap.main_deposit));
                tv.setText("寄存管理");
                break;
            // 733 and 734 are the two children that id 463 keeps when it builds its filtered
            // sub-menu list in itemClick.
            case "733":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_deposit_list, R.mipmap.main_deposit_list));
                tv.setText("存取酒");
                break;
            case "734":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_deposit_total, R.mipmap.main_deposit_total));
                tv.setText("存取酒汇总单");
                break;
            case "472": // 商品赠送
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_goods_send, R.mipmap.main_goods_send));
                tv.setText("商品赠送");
                break;
            case "473": // 收银交接
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_cashier_manage, R.mipmap.main_cashier_manage));
                tv.setText("收银交接");
                break;
            case "523":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_cashier_connect, R.mipmap.main_cashier_connect));
                tv.setText("交接班");
                break;
            case "522":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_cashier_shop, R.mipmap.main_cashier_shop));
                tv.setText("点单收银");
                break;
            case "474":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_vip_manage, R.mipmap.main_vip_manage));
                tv.setText("会员营销");
                break;
            case "475":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_vip_recharge, R.mipmap.main_vip_recharge));
                tv.setText("会员充值");
                break;
            case "476":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_vip_register, R.mipmap.main_vip_register));
                tv.setText("注册二维码");
                break;
            case "477":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_vip_sale, R.mipmap.main_vip_sale));
                tv.setText("会员资料");
                break;
            case "478":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_vip_set, R.mipmap.main_vip_set));
                tv.setText("会员设置");
                break;
            case "489":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_vip_set_level, R.mipmap.main_vip_set_level));
                tv.setText("会员等级设置");
                break;
            case "484": // 充多少送多少
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_vip_recharge_rule, R.mipmap.main_vip_recharge_rule));
                tv.setText("充多少送多少");
                break;
            case "535": // 充值规则
                tv.setText("会员充值规则");
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_vip_recharge_rule, R.mipmap.main_vip_recharge_rule));
                break;
            case "636":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_vip_invite, R.mipmap.main_vip_invite));
                tv.setText("邀请注册会员奖励");
                break;
            case "641":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_vip_right, R.mipmap.main_vip_right));
                tv.setText("会员权益管理");
                break;
            case "650":
                tv.setText("会员卡自助绑定");
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_vip_bind, R.mipmap.main_vip_bind));
                break;
            case "680": //积分清零设置
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_vip_integral_set, R.mipmap.main_vip_integral_set));
                tv.setText("积分清零设置");
                break;
            case "681": //管理员充值
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_vip_admin_recharge, R.mipmap.main_vip_admin_recharge));
                tv.setText("管理员充值");
                break;
            case "832": //邀请会员奖励
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_vip_invite_recharge, R.mipmap.main_vip_invite_recharge));
                tv.setText("邀请会员充值奖励");
                break;
            case "833": //充值奖励规则
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_vip_invite_rule, R.mipmap.main_vip_invite_rule));
                tv.setText("充值奖励规则");
                break;
            case "834": //充值奖励记录
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_vip_invite_record, R.mipmap.main_vip_invite_record));
                tv.setText("充值奖励记录");
                break;
            case "480":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_bill_manage, R.mipmap.main_bill_manage));
                tv.setText("账单管理");
                break;
            case "485":
                tv.setText("运营日报");
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_daily, R.mipmap.main_daily));
                break;
            case "488":
                tv.setText("预定管理");
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_book, R.mipmap.main_book));
                break;
            case "507":
                tv.setText("门店营销");
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_shop_sale, R.mipmap.main_shop_sale));
                break;
            case "508":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_activity_coupon, R.mipmap.main_activity_coupon));
                tv.setText("卡券管理");
                break;
            // Ids 5080 to 5083 do not come from the menu data. itemClick builds them for id 508 by
            // appending the digits 0 to 3 to "508", and this switch gives them their labels, since
            // the generated beans carry only an id.
            case "5080"://优惠券管理
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_coupon_save, R.mipmap.main_coupon_save));
                tv.setText("优惠券管理");
                break;
            case "5082"://商品套餐券管理
                tv.setText("商品套餐券管理");
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_coupon_package, R.mipmap.main_coupon_package));
                break;
            case "5083"://开房套餐券管理
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_coupon_package_open, R.mipmap.main_coupon_package_open));
                tv.setText("开房套餐券管理");
                break;
            case "5081"://物品券管理
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_coupon_goods, R.mipmap.main_coupon_goods));
                tv.setText("物品券管理");
                break;
            case "509":
                tv.setText("麦霸大赛");
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_mic_game, R.mipmap.main_mic_game));
                break;
            case "524": //沽清
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_sale_off, R.mipmap.main_sale_off));
                tv.setText("沽清");
                break;
            case "527": // 活动营销
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_activity_sale, R.mipmap.main_activity_sale));
                tv.setText("活动营销");
                break;
            case "628":
                // 扫码领券
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_activity_sale_scan, R.mipmap.main_activity_sale_scan));
                tv.setText("扫码领券");
                break;
            case "629":
                // 活动送券
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_activity_sale_send, R.mipmap.main_activity_sale_send));
                tv.setText("活动送券");
                break;
            case "630":
                // 个人专享券
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_activity_sale_personal, R.mipmap.main_activity_sale_personal));
                tv.setText("个人专享券");
                break;
            case "631":
                // 生日礼券
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_activity_sale_birthday, R.mipmap.main_activity_sale_birthday));
                tv.setText("生日礼券");
                break;
            case "841"://消费送券
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_consum_send_coupon, R.mipmap.main_consum_send_coupon));
                tv.setText("消费送券");
                break;
            case "671":
                // 限时秒杀
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_activity_second_kill, R.mipmap.main_activity_second_kill));
                tv.setText("限时秒杀");
                break;
            case "801":
                // 全场广播
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_shop_sale_broadcast, R.mipmap.main_shop_sale_broadcast));
                tv.setText("全场广播");
                break;
            case "830":
                // 全场霸屏
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_shop_sale_bp, R.mipmap.main_shop_sale_bp));
                tv.setText("全场霸屏");
                break;
            case "529": // 打印管理
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_printer_manage, R.mipmap.main_printer_manage));
                tv.setText("打印管理");
                break;
            // Ids 5290 to 5292 are built the same way by id 529, from "529" plus 0, 1 and 2. 5292
            // is dropped outside the big-landscape branch.
            case "5290": // 打印通讯管理
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_printer_communication, R.mipmap.main_printer_communication));
                tv.setText("打印通讯管理");
                break;
            case "5291": // 打印服务管理
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_printer_service, R.mipmap.main_printer_service));
                tv.setText("打印服务管理");
                break;
            case "5292": // 打印程序下载
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_printer_download, R.mipmap.main_printer_download));
                tv.setText("打印程序下载");
                break;
            case "536":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_technician, R.mipmap.main_technician));
                tv.setText("艺人管理");
                break;
            case "537":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_technician_info, R.mipmap.main_technician_info));
                tv.setText("艺人资料");
                break;
            case "539":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_technician_register, R.mipmap.main_technician_register));
                tv.setText("艺人注册二维码");
                break;
            case "538":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_technician_work, R.mipmap.main_technician_work));
                tv.setText("艺人上下钟");
                break;
            case "540":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_tech_statue, R.mipmap.main_tech_statue));
                tv.setText("艺人实时状态");
                break;
            case "690":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_tech_fee_set, R.mipmap.main_tech_fee_set));
                tv.setText("艺人台费设置");
                break;
            case "748":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_tech_group, R.mipmap.main_tech_group));
                tv.setText("艺人组别");
                break;
            case "749":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_tech_preparar_detail, R.mipmap.main_tech_preparar_detail));
                tv.setText("艺人报备明细");
                break;
            case "767":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_tech_preparar_total, R.mipmap.main_tech_preparar_total));
                tv.setText("艺人报备汇总");
                break;
            case "765":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_tech_fee_recharge, R.mipmap.main_tech_fee_recharge));
                tv.setText("艺人台费充值记录");
                break;
            case "766":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_tech_fee_pay, R.mipmap.main_tech_fee_pay));
                tv.setText("艺人台费扣费记录");
                break;
            case "778":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_tech_show, R.mipmap.main_tech_show));
                tv.setText("艺人展示");
                break;
            case "780":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_tech_show_control, R.mipmap.main_tech_show_control));
                tv.setText("艺人展示控制台");
                break;
            case "837":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_tech_patch_sign, R.mipmap.main_tech_patch_sign));
                tv.setText("艺人补打卡");
                break;
            case "779":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_tech_serve_comm, R.mipmap.main_tech_serve_comm));
                tv.setText("艺人服务评价");
                break;
            case "848": // 艺人订单
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_tech_order, R.mipmap.main_tech_order));
                tv.setText("艺人订单");
                break;
            case "847": // 艺人报备
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_tech_sign, R.mipmap.main_tech_sign));
                tv.setText("艺人报备");
                break;
            case "587":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_send_set, R.mipmap.main_send_set));
                tv.setText("赠送设置");
                break;
            case "633":
                tv.setText("区域商品管理");
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_area_goods_manage, R.mipmap.main_area_goods_manage));
                break;
            case "634":
                tv.setText("管辖区域");
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_area_goods_manage_area, R.mipmap.main_area_goods_manage_area));
                break;
            case "635":
                tv.setText("管辖商品");
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_area_goods_manage_goods, R.mipmap.main_area_goods_manage_goods));
                break;
            case "651":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_stock_taking, R.mipmap.main_stock_taking));
                tv.setText("库存盘点");
                break;
            case "661":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_lost_record, R.mipmap.main_lost_record));
                tv.setText("客遗记录");
                break;
            case "660":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_hang_repay, R.mipmap.main_hang_repay));
                tv.setText("挂账还款");
                break;
            case "674":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_ai_operator, R.mipmap.main_ai_operator));
                tv.setText("AI运营");
                break;
            case "678":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_scan_send, R.mipmap.main_scan_send));
                tv.setText("刷卡赠送");
                break;
            case "730":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_repair_manage, R.mipmap.main_repair_manage));
                tv.setText("报修管理");
                break;
            case "805":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_approval, R.mipmap.main_approval));
                tv.setText("审批");
                break;
            case "809":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_data_control, R.mipmap.main_data_control));
                tv.setText("数据总控台");
                break;
            case "816":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_log, R.mipmap.main_log));
                tv.setText("系统日志");
                break;
            case "824":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_school, R.mipmap.main_school));
                tv.setText("星辰智慧学院");
                break;
            case "825": // 智慧硬件
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_wise_hardware, R.mipmap.main_wise_hardware));
                tv.setText("智慧硬件");
                break;
            case "826": // 智慧麦克风
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_wise_mic, R.mipmap.main_wise_mic));
                tv.setText("智慧麦克风");
                break;
            case "876": // 智慧刷脸机
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_wise_face, R.mipmap.main_wise_face));
                tv.setText("智慧刷脸机");
                break;
            case "840":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_hall, R.mipmap.main_hall));
                tv.setText("自助大厅");
                break;
            case "849":
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_ghi_shop, R.mipmap.main_ghi_shop));
                tv.setText("云海商城");
                break;
            case "891": // 服务生管理
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_waiter_management, R.mipmap.main_waiter_management));
                tv.setText("服务生管理");
                break;
            // 892 is the only child that id 891 keeps when it builds its sub-menu list.
            case "892":  // 服务生管理二级菜单
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_box_service, R.mipmap.main_box_service));
                tv.setText("包厢服务");
                break;
            // The tile for 897 is drawn here, but itemClick launches nothing for it. The tap is
            // handed to OnCecItemClickListener instead.
            case "897":  // 在线支持
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_online_service, R.mipmap.main_online_service));
                tv.setText("在线支持");
                break;
            case "902":  // 会员充值免单规则
                iv.setImageDrawable(SelectorUtil.pressSelector(R.mipmap.main_vip_charge_free_rule, R.mipmap.main_vip_charge_free_rule));
                tv.setText("会员充值免单规则");
                break;
            default:
                break;
        }
    }


    /**
     * Turns a tap into navigation by switching on the tapped bean's id, read from showMenus at tap
     * time. If the list changed after the last bind, the position may point at a different bean
     * than the one shown. The cases take a few shapes: plain launches, launches with extras
     * (shop_id, a type flag or a JSON list of child menus), sub-menus opened through
     * ChildMenuManageActivity, and cases that start no activity of their own.
     */
    private void itemClick(int position) {
        Intent intent;
        switch (showMenus.get(position).getId()) {
            case "464":
                intent = new Intent(context, MyTaskActivity.class);
                // Child menus travel as JSON that Gson builds from getChild_data, and the
                // receiving screen has to parse the text back into MenusBean objects. Gson turns a
                // null list into the text "null".
                intent.putExtra("menus", new Gson().toJson(showMenus.get(position).getChild_data()));
                context.startActivity(intent);
                break;
            case "465":
                // 465, 466 and 467 all open TaskOrderActivity. The only difference is the "type"
                // extra, which is set to the menu id itself.
                intent = new Intent(context, TaskOrderActivity.class);
                intent.putExtra("type", "465");
                intent.putExtra("shop_id", shop_id);
                context.startActivity(intent);
                break;
            case "466":
                intent = new Intent(context, TaskOrderActivity.class);
                intent.putExtra("type", "466");
                intent.putExtra("shop_id", shop_id);
                context.startActivity(intent);
                break;
            case "467":
                intent = new Intent(context, TaskOrderActivity.class);
                intent.putExtra("type", "467");
                intent.putExtra("shop_id", shop_id);
                context.startActivity(intent);
                break;
            case "468":
                // 468 and 469 follow the same pattern with TaskCallCleanActivity, while 470 below
                // passes shop_id with no type.
                intent = new Intent(context, TaskCallCleanActivity.class);
                intent.putExtra("type", "468");
                intent.putExtra("shop_id", shop_id);
                context.startActivity(intent);
                break;
            case "469":
                intent = new Intent(context, TaskCallCleanActivity.class);
                intent.putExtra("type", "469");
                intent.putExtra("shop_id", shop_id);
                context.startActivity(intent);
                break;
            case "470":
                intent = new Intent(context, TaskDepositActivity.class);
                intent.putExtra("shop_id", shop_id);
                context.startActivity(intent);
                break;
            case "255":
                context.startActivity(new Intent(context, BoxStateActivity.class));
                break;
            case "256":
                intent = new Intent(context, OrderListActivity.class);
                context.startActivity(intent);
                break;
            case "258": //门店管理
                context.startActivity(new Intent(context, MerchantListActivity.class));
                break;
            case "408":
                context.startActivity(new Intent(context, CallServeActivity.class));
                break;
            case "410":
                context.startActivity(new Intent(context, MsgActivity.class));
                break;
            case "625": //员工资料
                context.startActivity(new Intent(context, EmployeeMangeActivity.class));
                break;
            case "626": //员工组别
                context.startActivity(new Intent(context, EmployeeGroupActivity.class));
                break;
            case "627": //职务权限
                // The "type" extra here is a boolean true. 748 passes an int 2 under the same key
                // to a different activity, so each receiver must read the key with the getter that
                // matches the type put.
                intent = new Intent(context, EmployeeJobManageActivity.class);
                intent.putExtra("type", true);
                context.startActivity(intent);
                break;
            case "744": //意见管理
                context.startActivity(new Intent(context, OpinionManageActivity.class));
                break;
            case "745": //服务评价
                context.startActivity(new Intent(context, UserCommentActivity.class));
                break;
            case "803": //服务评价
                context.startActivity(new Intent(context, AdminCommActivity.class));
                break;
            case "769": //平台意见
                context.startActivity(new Intent(context, FeedBackActivity.class));
                break;
            case "259":
                intent = new Intent(context, ReportFormActivity.class);
                intent.putExtra("menus", new Gson().toJson(showMenus.get(position).getChild_data()));
                context.startActivity(intent);
                break;
            case "409": //员工还款
                context.startActivity(new Intent(context, EmployeeAccountActivity.class));
                break;
            case "451":
                context.startActivity(new Intent(context, GoodsMangeActivity.class));
                break;
            // Builds a filtered sub-menu. Of the children, only those with id 733 or 734 are kept,
            // in their order in child_data, so no other child reaches the sub-menu. If child_data
            // holds neither id, an empty JSON array is sent. The "type" extra carries the parent's
            // name, not an id.
            case "463":
                intent = new Intent(context, ChildMenuManageActivity.class);
                List<MenusBean> list = new ArrayList<>();
                for (MenusBean menusBean : showMenus.get(position).getChild_data()) {
                    if ("733".equals(menusBean.getId())) {
                        list.add(menusBean);
                    }
                    if ("734".equals(menusBean.getId())) {
                        list.add(menusBean);
                    }
                }
                intent.putExtra("menus", new Gson().toJson(list));
                intent.putExtra("type", showMenus.get(position).getName());
                context.startActivity(intent);
                break;
            case "733":
                context.startActivity(new Intent(context, DepositManageActivity.class));
                break;
            case "734":
                context.startActivity(new Intent(context, DepositTotalActivity.class));
                break;
            case "472":
                context.startActivity(new Intent(context, GoodsSendActivity.class));
                break;
            // Unlike 474 and the grouped cases below, the whole child list goes to
            // CashierManageActivity rather than to ChildMenuManageActivity.
            case "473":
                intent = new Intent(context, CashierManageActivity.class);
                intent.putExtra("menus", new Gson().toJson(showMenus.get(position).getChild_data()));
                context.startActivity(intent);
                break;
            // A null or "0" shop_id stops here with a toast and nothing is opened. null is tested
            // first, so the equals call cannot throw.
            case "523":
                if (null == shop_id || shop_id.equals("0")) {
                    ToastUtils.showToast("请先选择门店");
                } else {
                    intent = new Intent(context, CashierHandoverRecordActivity.class);
                    intent.putExtra("shop_id", shop_id);
                    context.startActivity(intent);
                }
                break;
            // Same shop guard as 523. When it passes, gotoCashier picks the cashier screen that
            // suits the display.
            case "522":
                if (null == shop_id || shop_id.equals("0")) {
                    ToastUtils.showToast("请先选择门店");
                } else {
                    gotoCashier();
                }
                break;
            case "474":
                intent = new Intent(context, ChildMenuManageActivity.class);
                intent.putExtra("menus", new Gson().toJson(showMenus.get(position).getChild_data()));
                intent.putExtra("type", showMenus.get(position).getName());
                context.startActivity(intent);
                break;
            case "475":
                context.startActivity(new Intent(context, VipRechargeActivity.class));
                break;
            // Reuses VipRechargeActivity with the type "admin_recharge". 475 opens the same
            // activity with no type extra, so reading that key there yields null.
            case "681": //管理员充值
                intent = new Intent(context, VipRechargeActivity.class);
                intent.putExtra("type", "admin_recharge");
                context.startActivity(intent);
                break;
            case "636": //邀请会员
                context.startActivity(new Intent(context, VipInviteActivity.class));
                break;
            case "476":
                context.startActivity(new Intent(context, VipRegisterActivity.class));
                break;
            case "477":
                context.startActivity(new Intent(context, VipSaleActivity.class));
                break;
            case "478":
                context.startActivity(new Intent(context, VipSetActivity.class));
                break;
            case "489":
                context.startActivity(new Intent(context, VipLevelListActivity.class));
                break;
            case "484":
                context.startActivity(new Intent(context, VipSetRechargeActivity.class));
                break;
            case "535":
                context.startActivity(new Intent(context, VipRechargeRuleSetActivity.class));
                break;
            case "641":
                context.startActivity(new Intent(context, VipWealActivity.class));
                break;
            case "650":
                context.startActivity(new Intent(context, VipBindActivity.class));
                break;
            case "680": //积分清零设置
                context.startActivity(new Intent(context, VipIntegralResetActivity.class));
                break;
            // Each of these ids opens ChildMenuManageActivity with its full, unfiltered child list
            // and its name, unlike 463 and 891, which filter. Listing an id here is enough to make
            // its tile open a sub-menu. Its children then need their own cases in both switches to
            // show and act.
            case "507":
            case "536":
            case "261": // 员工管理
            case "527":
            case "633":
            case "260": //意见管理
            case "825":
            case "832": // 邀请会员奖励
                intent = new Intent(context, ChildMenuManageActivity.class);
                intent.putExtra("menus", new Gson().toJson(showMenus.get(position).getChild_data()));
                intent.putExtra("type", showMenus.get(position).getName());
                context.startActivity(intent);
                break;
            case "833": //充值奖励规则
                context.startActivity(new Intent(context, VipChargeInviteRuleActivity.class));
                break;
            case "834": //充值奖励记录
                context.startActivity(new Intent(context, VipChargeInviteRecordActivity.class));
                break;
            case "480":
                context.startActivity(new Intent(context, BillManageActivity.class));
                break;
            case "485":
                intent = new Intent(context, DailyActivity.class);
                intent.putExtra("menus", new Gson().toJson(showMenus.get(position).getChild_data()));
                context.startActivity(intent);
                break;
            case "488":
                context.startActivity(new Intent(context, BookManageActivity.class));
                break;
            // Builds four generated children whose ids are the parent id with the loop index
            // appended as text: "508" + 0 gives "5080", and so on up to "5083". Only the id is set
            // on each new MenusBean; setImgRes supplies the label. The real child_data of 508 is
            // not read.
            case "508":
                // 卡券管理的自定义菜单
                intent = new Intent(context, ChildMenuManageActivity.class);
                List<MenusBean> childList = new ArrayList<>();
                for (int i = 0; i < 4; i++) {
                    MenusBean childMenu = new MenusBean();
                    childMenu.setId(showMenus.get(position).getId() + i);
                    childList.add(childMenu);
                }
                intent.putExtra("menus", new Gson().toJson(childList));
                intent.putExtra("type", showMenus.get(position).getName());
                context.startActivity(intent);
                break;
            case "509":
                intent = new Intent(context, ShopSaleMicGameActivity.class);
                context.startActivity(intent);
                break;
            // All four coupon ids open ShopSaleCouponActivity. They differ only in the "id" extra,
            // which carries the tapped id.
            case "5080"://优惠券管理
            case "5081"://物品券管理
            case "5082"://商品套餐券管理
            case "5083"://开房套餐券管理
                intent = new Intent(context, ShopSaleCouponActivity.class);
                intent.putExtra("id", showMenus.get(position).getId());
                context.startActivity(intent);
                break;
            case "628":
                // 扫码领券
                context.startActivity(new Intent(context, ShopSaleActivitySaleScanActivity.class));
                break;
            case "629":
                // 活动送券
                context.startActivity(new Intent(context, ShopSaleActivitySaleSendActivity.class));
                break;
            case "630":
                // 个人专享券
                context.startActivity(new Intent(context, ShopSaleActivitySalePersonalActivity.class));
                break;
            case "631":
                // 生日礼券
                context.startActivity(new Intent(context, ShopSaleActivitySaleBirthdayActivity.class));
                break;
            case "841":
                //消费送券
                context.startActivity(new Intent(context, ShopSaleActivityConsumeSendActivity.class));
                break;
            case "671":
                // 秒杀活动
                context.startActivity(new Intent(context, ShopSaleActivitySaleSecondKillActivity.class));
                break;
            case "801":
                // 全场广播
                context.startActivity(new Intent(context, ShopSaleBroadcastActivity.class));
                break;
            case "830":
                // 全场霸屏
                context.startActivity(new Intent(context, BaPingActivity.class));
                break;
            case "524":
                context.startActivity(new Intent(context, SaleOffActivity.class));
                break;
            // Uses the same generated-id scheme with three children, "5290" to "5292".
            case "529":
                intent = new Intent(context, ChildMenuManageActivity.class);
                List<MenusBean> childList1 = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    MenusBean childMenu = new MenusBean();
                    childMenu.setId(showMenus.get(position).getId() + i);
                    childList1.add(childMenu);
                }
                // Outside the big-landscape branch, the last entry, "5292", is removed, so that
                // sub-menu then holds two tiles. The list always holds three entries before the
                // removal, so size() - 1 is 2 and never negative.
                if (!ScreenUtils.isBigLandSet(context)) {
                    childList1.remove(childList1.size() - 1);
                }
                intent.putExtra("menus", new Gson().toJson(childList1));
                intent.putExtra("type", showMenus.get(position).getName());
                context.startActivity(intent);
                break;
            case "5290"://打印通讯
                context.startActivity(new Intent(context, PrinterManageCommunicationActivity.class));
                break;
            case "5291"://打印服务
                context.startActivity(new Intent(context, PrinterManageServiceActivity.class));
                break;
            // Starts no activity. It posts the String "printer_download" on the default EventBus,
            // so it only has an effect where a subscriber for String events is registered at that
            // moment. With none registered, the tap has no visible result.
            case "5292":
                // 打印程序下载
                EventBus.getDefault().post("printer_download");
                break;
            case "537": //艺人资料
                context.startActivity(new Intent(context, TechnicianInfoActivity.class));
                break;
            case "539": //艺人注册二维码
                context.startActivity(new Intent(context, TechnicianRegisterActivity.class));
                break;
            case "538": //艺人上下钟
                context.startActivity(new Intent(context, TechnicianWorkActivity.class));
                break;
            case "540": //艺人实时状态
                context.startActivity(new Intent(context, TechStatusActivity.class));
                break;
            case "690": //艺人台费设置
                context.startActivity(new Intent(context, TechFeeSetActivity.class));
                break;
            case "748": //艺人组别
                intent = new Intent(context, TechnicianGroupActivity.class);
                intent.putExtra("type", 2);
                context.startActivity(intent);
                break;
            case "749": //艺人报备明细
                context.startActivity(new Intent(context, TechPrepareDetailActivity.class));
                break;
            case "767": //艺人报备汇总
                context.startActivity(new Intent(context, TechPrepareTotalActivity.class));
                break;
            case "765": //艺人台费充值记录
                context.startActivity(new Intent(context, TechFeeRechargeActivity.class));
                break;
            case "766": //艺人台费扣费记录
                context.startActivity(new Intent(context, TechFeePayActivity.class));
                break;
            case "780": //艺人展示控制台
                context.startActivity(new Intent(context, TechShowControlActivity.class));
                break;
            case "778": //艺人展示
                context.startActivity(new Intent(context, TechShowActivity.class));
                break;
            case "779": //艺人服务评价
                context.startActivity(new Intent(context, TechCommActivity.class));
                break;
            case "837": //艺人补打卡
                context.startActivity(new Intent(context, TechPunchActivity.class));
                break;
            case "848": // 艺人订单
                context.startActivity(new Intent(context, TechOrderActivity.class));
                break;
            case "847": // 艺人报备
                context.startActivity(new Intent(context, TechSignActivity.class));
                break;
            case "587": //赠送设置
                context.startActivity(new Intent(context, SendSetActivity.class));
                break;
            case "634":
                context.startActivity(new Intent(context, AreaRuleManageActivity.class));
                break;
            case "635":
                context.startActivity(new Intent(context, GoodsRuleManageActivity.class));
                break;
            case "651": //库存盘点
                context.startActivity(new Intent(context, StockTakingActivity.class));
                break;
            case "660": //挂账还款
                context.startActivity(new Intent(context, EmployeeHangAccountActivity.class));
                break;
            case "661":
                context.startActivity(new Intent(context, LostRecordActivity.class));
                break;
            case "674":
                context.startActivity(new Intent(context, AI_OperatorActivity.class));
                break;
            case "678":
                context.startActivity(new Intent(context, ScanSendActivity.class));
                break;
            case "730":
                context.startActivity(new Intent(context, RepairMangeActivity.class));
                break;
            case "805":
                context.startActivity(new Intent(context, ApproveSecActivity.class));
                break;
            case "809":
                context.startActivity(new Intent(context, DataControlActivity.class));
                break;
            case "816":
                context.startActivity(new Intent(context, SystemLogActivity.class));
                break;
            case "824":
                context.startActivity(new Intent(context, SchoolActivity.class));
                break;
            case "826": // 麦克风
                context.startActivity(new Intent(context, MicDevListActivity.class));
                break;
            case "876": // 刷脸机
                context.startActivity(new Intent(context, FaceSetActivity.class));
                break;
            // Starts HallHomeActivity with its child menus, then calls GoodsUtil.getFlavorData.
            // startActivity returns before the new screen is created, so that call runs while the
            // launch is still pending.
            case "840":
                intent = new Intent(context, HallHomeActivity.class);
                intent.putExtra("menus", new Gson().toJson(showMenus.get(position).getChild_data()));
                context.startActivity(intent);
                GoodsUtil.getFlavorData();
                break;
            case "849":
                context.startActivity(new Intent(context, GhiShopActivity.class));
                break;
            // Filtered like 463, but keeps only child 892. If no such child exists, the sub-menu
            // receives an empty list.
            case "891": // 服务生管理
                intent = new Intent(context, ChildMenuManageActivity.class);
                List<MenusBean> list1 = new ArrayList<MenusBean>();
                for (MenusBean menusBean : showMenus.get(position).getChild_data()) {
                    if ("892".equals(menusBean.getId())) {
                        list1.add(menusBean);
                    }
                }
                intent.putExtra("menus", new Gson().toJson(list1));
                intent.putExtra("type", showMenus.get(position).getName());
                context.startActivity(intent);
                break;
            case "892": // 包厢服务
                context.startActivity(new Intent(context, WaiterManagementActivity.class));
                break;
            // Needs both a non-zero shopListSize (set through setShopSize) and a registered
            // listener. Otherwise the tap does nothing and gives no feedback. Unlike 522 and 523,
            // this case does not look at shop_id.
            case "897":
                if (shopListSize != 0) {
                    if (onCecClickListener != null)
                        onCecClickListener.onItemCecClick();
                }
                break;
            case "902": // 会员充值免单规则
                context.startActivity(new Intent(context, VipChargeFreePayActivity.class));
                break;
            // Ids with no case here are ignored, including any that setImgRes draws but gives no
            // action.
            default:
                break;
        }
    }

    /**
     * Shared by id 522, after its shop check, and by setClickTest, which skips that check. It
     * forwards shop_id and small_change_type as they stand at the call, so setters called later
     * affect only later taps.
     */
    private void gotoCashier() {
        // Large landscape screens get the cashier with the goods grid beside the cart.
        Intent intent = new Intent(context, ScreenUtils.isBigLandSet(context) ? CashierShopNewActivity.class : CashierShopActivity.class);
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("type", small_change_type);
        context.startActivity(intent);
    }


    /**
     * Callback through which the host, rather than this adapter, handles a tap on id 897. The host
     * implements it and registers it with setOnCecClickListener.
     */
    interface OnCecItemClickListener {
        void onItemCecClick();
    }

}
