/*
 * Builds the cells of a grid of room-action buttons from a list of FunctionBean entries, each cell
 * an icon above a short label, both chosen by the bean's string id. getView either inflates a new
 * cell and caches its child views in a ViewHolder stored as the view tag, or reuses a recycled
 * cell through that tag. It then sizes the icon as a square from the screen width, the column
 * count, the outer margin and the gap between cells. Finally it fills the icon and the label
 * through setImg and setText. Column count, margin and space are read on every getView call, so a
 * call to setCol_num only affects cells bound after it; the adapter does not refresh itself.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.FunctionBean;
import com.lanvotor.merchantyouc.util.BitmapUtil;
import com.lanvotor.merchantyouc.util.ScreenUtils;

import java.util.List;

public class BoxStateDetailSetItemAdapter extends BaseAdapter {

    /**
     * Reassigned on every getView call, so it only ever refers to the holder of the cell currently
     * being bound, not to any fixed row.
     */
    private ViewHolder viewHolder = null;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Defaults to four columns; the values 7 and 10 select their own sizing formulas in getView,
     * and every other value uses the default formula.
     */
    private int col_num = 4;
    /**
     * Subtracted twice, once per side, from the width returned by ScreenUtils.getScreenWidth, so
     * it must be in the same unit as that width.
     */
    private int margin;
    /**
     * Gap between neighbouring cells, in the same unit as margin; how many gaps are subtracted
     * depends on col_num.
     */
    private int space;
    private List<FunctionBean> items;

    /**
     * The list is kept by reference rather than copied, and it must not be null, because getCount
     * calls size on it directly.
     */
    public BoxStateDetailSetItemAdapter(Context context, List<FunctionBean> items
            , int margin, int space) {
        this.context = context;
        this.items = items;
        this.margin = margin;
        this.space = space;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Takes space before margin, the reverse of the constructor's order, and it replaces all three
     * layout values at once.
     */
    public void setCol_num(int col_num, int space, int margin) {
        this.col_num = col_num;
        this.space = space;
        this.margin = margin;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * This method and getItemId return null and 0 for every position, so the bean at a position
     * can only be read from the list passed to the constructor.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means the list has no recycled cell to offer, so a new one is
        // inflated and its child views are looked up once.
        if (convertView == null) {
            // Inflating with a null parent drops any layout params set on the root of the item
            // layout; the icon's own params, which getView resizes, come from inside that layout
            // and are kept.
            convertView = inflater.inflate(
                    R.layout.activity_box_state_detail_gv_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_set = (TextView) convertView.findViewById(R.id.tv_set);
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll_bg);
            // The text size is set only when a cell is first inflated, so a reused cell keeps the
            // 16sp or 12sp size chosen at that time.
            if (ScreenUtils.isBigLandSet(context)) {
                viewHolder.tv_set.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
            } else {
                viewHolder.tv_set.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            }
            // Storing the holder as the tag lets recycled cells skip the findViewById lookups on
            // later calls.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // square icon sized from the screen width, the column count and the spacing
        int size;
        switch (col_num) {
            // Seven columns use half the screen width and subtract col_num + 2 gaps; for example,
            // width 1080, margin 20, space 10 gives (540 - 40 - 90) / 7 = 410 / 7 = 58 after
            // integer division.
            case 7:
                size = (ScreenUtils.getScreenWidth(context) / 2 - margin * 2 - (col_num + 2) * space) / col_num;
                break;
            // Ten columns use the full width but also subtract col_num + 2 gaps; with width 1080,
            // margin 20, space 10 this gives (1080 - 40 - 120) / 10 = 92.
            case 10:
                size = (ScreenUtils.getScreenWidth(context) - margin * 2 - (col_num + 2) * space) / col_num;
                break;
            // Other column counts subtract only the col_num - 1 gaps between cells; for 4 columns,
            // width 1080, margin 20, space 10 this gives (1080 - 40 - 30) / 4 = 1010 / 4 = 252.
            default:
                size = (ScreenUtils.getScreenWidth(context) - margin * 2 - (col_num - 1) * space) / col_num;
                break;
        }
        // The cast requires the icon's parent in the item layout to be a LinearLayout; the params
        // object is edited in place, and width and height get the same value so the icon stays
        // square.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.iv_icon.getLayoutParams();
        params.width = size;
        params.height = size;
        // Both mappers switch on the same id, and neither has a default branch, so an id with no
        // matching case leaves a recycled cell showing the icon or label of the item it last
        // displayed.
        setImg(items.get(position).getId(),viewHolder.iv_icon);
        setText(items.get(position).getId(),viewHolder.tv_set);
        return convertView;
    }

    /**
     * Ids "19" and "21" share one icon, and so do "50" and "51". Ids "5" and "33" have different
     * icons and different labels in setText. No case exists for "11".
     */
    private void setImg(String id, ImageView iv_icon) {
        // A switch on a String compares with equals after hashing, so a null id throws a
        // NullPointerException here.
        switch (id){
            case "1":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_distant_restart);
                break;
            case "2":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_upload_log);
                break;
            case "4":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_clean);
                break;
            case "9":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_call_serve);
                break;
            case "8":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_close_room);
                break;
            case "5":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_open_room);
                break;
            case "6":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_repair);
                break;
            case "3":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_repair_cancel);
                break;
            case "7":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_gono_money);
                break;
            case "10":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_group_buy);
                break;
            case "12":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_count_open);
                break;
            case "13":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_change_room);
                break;
            case "14":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_cancel_book);
                break;
            case "15":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_book_manage);
                break;
            case "17":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_wait);
                break;
            case "16":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_cancel_wait);
                break;
            case "18":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_pre_buy);
                break;
            case "20":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_own_time);
                break;
            case "19":
            case "21":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_continue_time);
                break;
            case "22":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_finish_pay);
                break;
            case "23":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_cancel_finish_pay);
                break;
            case "24":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_exchange_package);
                break;
            case "25":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_cashier);
                break;
            case "26":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_tech);
                break;
            case "27":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_pause);
                break;
            case "28":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_recover);
                break;
            case "29":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_cancel_open);
                break;
            case "30":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_continue_open);
                break;
            case "31":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_collection);
                break;
            case "33":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_package_open);
                break;
            case "32":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_restart);
                break;
            case "34":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_vip_list);
                break;
            case "35":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_goods_send);
                break;
            case "36":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_refund);
                break;
            case "37":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_del_song);
                break;
            case "38":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_change_less);
                break;
            case "39":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_change_package);
                break;
            case "40":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_cancel_bd);
                break;
            case "41":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_re_bill);
                break;
            case "42":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_get_wine);
                break;
            case "43":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_save_wine);
                break;
            case "44":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_change_book);
                break;
            case "45":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_lock);
                break;
            case "46":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_unlock);
                break;
            case "47":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_ft_history);
                break;
            case "48":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_book_udpate);
                break;
            case "49":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_change_goods_send);
                break;
            case "50":
            case "51":
                bitMapSetImg(iv_icon, R.mipmap.ic_box_goods_free_or_cancel);
                break;
        }
    }

    /**
     * Decodes the resource through BitmapUtil.readBitMap and sets the result as a bitmap instead
     * of calling setImageResource.
     */
    private void bitMapSetImg(ImageView iv, int resId){
        // Any Exception is swallowed without logging, and an OutOfMemoryError, which is an Error
        // and not an Exception, needs its own catch; in both cases the ImageView keeps whatever
        // image it had before.
        try{
            iv.setImageBitmap(BitmapUtil.readBitMap(context, resId));
        }catch (Exception e){
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }
    }

    /**
     * Labels are hard-coded strings rather than string resources; ids "19" and "21" get the same
     * label, while "50" and "51" share an icon but get different labels.
     */
    private void setText(String id, TextView tv_set) {
        switch (id){
            case "1":
                tv_set.setText("远程重启");
                break;
            case "2":
                tv_set.setText("日志上传");
                break;
            case "4":
                tv_set.setText("清扫完成");
                break;
            case "9":
                tv_set.setText("呼叫服务");
                break;
            case "8":
                tv_set.setText("关房");
                break;
            case "5":
                tv_set.setText("开房");
                break;
            case "6":
                tv_set.setText("设备维修");
                break;
            case "3":
                tv_set.setText("取消维修");
                break;
            case "7":
                tv_set.setText("续费");
                break;
            case "10":
                tv_set.setText("团购开房");
                break;
            case "12":
                tv_set.setText("计时开房");
                break;
            case "13":
                tv_set.setText("转房");
                break;
            case "14":
                tv_set.setText("取消预订");
                break;
            case "15":
                tv_set.setText("新增预定");
                break;
            case "17":
                tv_set.setText("待客");
                break;
            case "16":
                tv_set.setText("取消待客");
                break;
            case "18":
                tv_set.setText("时间预买");
                break;
            case "19":
                tv_set.setText("续时");
                break;
            case "20":
                tv_set.setText("包断");
                break;
            case "21":
                tv_set.setText("续时");
                break;
            case "22":
                tv_set.setText("结账买单");
                break;
            case "23":
                tv_set.setText("取消结账");
                break;
            case "24":
                tv_set.setText("兑换");
                break;
            case "25":
                tv_set.setText("点单收银");
                break;
            case "26":
                tv_set.setText("艺人");
                break;
            case "27":
                tv_set.setText("暂停营业");
                break;
            case "28":
                tv_set.setText("恢复营业");
                break;
            case "29":
                tv_set.setText("取消开房");
                break;
            case "30":
                tv_set.setText("续房");
                break;
            case "31":
                tv_set.setText("收款");
                break;
            case "33":
                tv_set.setText("套餐开房");
                break;
            case "32":
                tv_set.setText("重启");
                break;
            case "34":
                tv_set.setText("查看会员");
                break;
            case "35":
                tv_set.setText("商品赠送");
                break;
            case "36":
                tv_set.setText("退款退货");
                break;
            case "37":
                tv_set.setText("删歌");
                break;
            case "38":
                tv_set.setText("转低消");
                break;
            case "39":
                tv_set.setText("更换套餐");
                break;
            case "40":
                tv_set.setText("取消包断");
                break;
            case "41":
                tv_set.setText("反结账");
                break;
            case "42":
                tv_set.setText("取酒");
                break;
            case "43":
                tv_set.setText("存酒");
                break;
            case "44":
                tv_set.setText("转预订");
                break;
            case "45":
                tv_set.setText("锁房");
                break;
            case "46":
                tv_set.setText("取消锁房");
                break;
            case "47":
                tv_set.setText("翻台历史");
                break;
            case "48":
                tv_set.setText("预定修改");
                break;
            case "49":
                tv_set.setText("商品转赠送");
                break;
            case "50":
                tv_set.setText("商品免单");
                break;
            case "51":
                tv_set.setText("取消商品免单");
                break;
        }
    }

    /**
     * Non-static inner class holding the three views looked up once per inflated cell, so getView
     * can refill them without another search of the view tree.
     */
    class ViewHolder {
        TextView tv_set;
        ImageView iv_icon;
        LinearLayout ll;
    }
}
