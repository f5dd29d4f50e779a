/*
 * Shows a grid of room cards, one per RoomDataBean in the shared items list, with an optional
 * header view that takes adapter position 0 and spans a full row when the layout is a
 * GridLayoutManager. Each card's size is fixed once, when its BigBoxHolder is created, from the
 * screen width and the isBigLand/isTablet flags. A full bind restores the name's default top
 * margin, sets the name text and, for rooms with status 1, runs the in-use path that ends in the
 * countdown check. A bind with payloads reruns only that countdown, so a timer can refresh cards
 * cheaply.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.BoxStateBean;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter positions are shifted by one against items whenever mHeaderView is set; getRealPosition
 * and getItemCount keep that offset.
 */
public class BoxStateRvAdapterSec extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private List<BoxStateBean.RoomDataBean> items;
    private Context context;
    private OnItemClickListener mListener;
    private AdapterItemClickInterface alertClick,callClick;
    //标题类型
    public static final int TYPE_HEADER = -1;
    //内容类型
    public static final int BOX_VIEW = 0;
    private View mHeaderView;
    /**
     * isTablet and isBigLand are fixed in the constructor and pick the sizing branch and the
     * in-use display path; showHint only moves through its getter and setter here.
     */
    private boolean showHint = true,isTablet,isBigLand;

    public void setAlertClick(AdapterItemClickInterface alertClick) {
        this.alertClick = alertClick;
    }

    public void setCallClick(AdapterItemClickInterface callClick) {
        this.callClick = callClick;
    }

    public BoxStateRvAdapterSec(List<BoxStateBean.RoomDataBean> items, Context context, boolean isTablet, boolean isBigLand) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.isTablet = isTablet;
        this.isBigLand = isBigLand;
    }

    public boolean isShowHint() {
        return showHint;
    }

    public void setShowHint(boolean showHint) {
        this.showHint = showHint;
    }

    /**
     * 设置Item点击监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Notifies an insert at 0 because the header pushes every card down one adapter position.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    /**
     * With no header every position is a card; with a header only position 0 is TYPE_HEADER.
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return BOX_VIEW;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        return BOX_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the single supplied header view rather than inflating one, so only one header
        // holder can exist.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new HeadHolder(mHeaderView);
        } else {
            View view;
            view = inflater.inflate(R.layout.activity_box_state_gv_item_test, parent, false);
            return new BigBoxHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        try {
            if (payloads == null || payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                BigBoxHolder boxHolder = (BigBoxHolder) holder;
                // This path shifts the position by isBigLand rather than by mHeaderView, unlike
                // getRealPosition.
                if (!isBigLand)         //移动端有个header，有header手机端的header和pc端第一个box同位置，pc并没有，所以要-1
                    position--;

                if (items.get(position).getStatus() == 1)
                    setDownTime(boxHolder, position);
            }
        } catch (Exception e) {
            Log.d("refresh", "error:" + e.getMessage());
        }
    }

    /**
     * 设置每个Item的信息(有header的类型相同)
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // The header view is supplied already built, so there is nothing to bind.
            if (getItemViewType(position) == TYPE_HEADER) {
                return;
            }

            // Derived from the holder's layout position, minus one when a header exists, so items
            // index 0 is the first card under the header.
            position = getRealPosition(holder);
            BigBoxHolder boxHolder = (BigBoxHolder) holder;
            // Restores the top margin first, because a recycled holder may still carry the 10dp
            // shift that setDownTime applied for an earlier room.
            setItemGone(boxHolder);
            setBigGeneralInfo(boxHolder, position);
            if (items.get(position).getStatus() == 1) {
                setInConsumeView(boxHolder, position);
            } else {
                setOtherViewVisible(boxHolder, position);
            }
            setCallServe(boxHolder, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: with a header, layout position 3 maps to items index 2; without one it maps to 3.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    /**
     * 设置包厢基本信息
     */
    private void setBigGeneralInfo(BigBoxHolder holder, final int position) {
        // Name and room type name are joined by one space; a null part is shown as the text
        // "null".
        holder.tv_box_name.setText(items.get(position).getRoom_name() + " " + items.get(position).getRoom_type_name());
    }

    /**
     * 设置呼叫服务
     */
    private void setCallServe(BigBoxHolder holder, int position){

            if ("1".equals(items.get(position).getCall_server_status())) {
                    if (!ScreenUtils.isBigLandSet(context)) {
                        PreferencesUtils.getBoolean(context, "BOX_DAILY_EARN_PERMISSION");
                    }
                    ScreenUtils.isBigLandSet(context);
            }

    }


    /**
     * 设置pc包厢显示
     */
    private void setBigViewSize(BigBoxHolder holder) {
        // Big landscape uses 8 columns sized from 10/11 of the screen width; for example, a 1920px
        // width with a 16px gap gives (1745 - 128) / 8 = 202px wide and 202 * 95 / 120 = 159px
        // high.
        if (isBigLand) {
            int gap = ScreenUtils.dp2px(context, 8);
            int size = (ScreenUtils.getScreenWidth(context) * 10 / 11 - gap * 8) / 8;
            setPC_BigSize(holder);
            setItemSize(holder,gap,size,size*95/120,35);
        } else {
            //移动端size
            if (isTablet && ScreenUtils.getScreenWidth(context) > 1200) {
                int gap = ScreenUtils.getScreenWidth(context) * 10 / 750;

                int size = (ScreenUtils.getScreenWidth(context) - gap * 5) / 4;
                setItemSize(holder,gap,size,size*92/120,50);
            } else {
                // Phones get 2 columns with 3 gaps; for example, 1080px gives gap 28, size (1080 -
                // 84) / 2 = 498 and height 498 * 328 / 345 = 473.
                int gap = ScreenUtils.getScreenWidth(context) * 20 / 750;
                int size = (ScreenUtils.getScreenWidth(context) - gap * 3) / 2;
                setItemSize(holder,gap,size,size*328/345,50);
            }
        }
    }


    /**
     * Resets the name to the top margin captured when the holder was built, undoing any countdown
     * shift.
     */
    private void setItemGone(BigBoxHolder holder) {
        ((RelativeLayout.LayoutParams) holder.tv_box_name.getLayoutParams()).topMargin = holder.defaultTopMargin;
    }
    /**
     * 设置pc端的包厢大小
     */
    private void setPC_BigSize(BigBoxHolder holder) {
        // The name drops to 14sp only when ScreenUtils.isBigLandSetSizeUnit reports true;
        // otherwise the layout's own size stays.
        if (ScreenUtils.isBigLandSetSizeUnit(context)) {
            setOtherPC_BigSize(holder);
        }
    }

    private void setOtherPC_BigSize(BigBoxHolder holder) {
        holder.tv_box_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    /**
     * 设置字体颜色、顶部标签等
     */
    private void setInConsumeView(BigBoxHolder holder, int position) {
        // Big landscape reads the box_show_set1 preference to choose which booker detail to show
        // (0 and unknown values share a branch); phones go through setPhoneSet instead.
        if (isBigLand) {
            switch (PreferencesUtils.getInt(context, "box_show_set1", 0)) {
                case 0:
                    PreferencesUtils.getBoolean(context, "BOX_DAILY_OPEN_PERMISSION");
                    break;
                case 1:
                    "1".equals(items.get(position).getCall_server_status());
                    showBookerName(holder, position);
                    break;
                case 2:
                    "1".equals(items.get(position).getCall_server_status());
                    showBookerGroup(holder, position);
                    break;
                default:
                    PreferencesUtils.getBoolean(context, "BOX_DAILY_OPEN_PERMISSION");
                    break;
            }

            if (PreferencesUtils.getInt(context, "box_show_set3", 0) == 0) {
                PreferencesUtils.getBoolean(context, "BOX_DAILY_EARN_PERMISSION");
            } else {
                showBookerDirectorName(holder, position);
            }
            PreferencesUtils.getInt(context, "box_show_set2", 0);
            if (items.get(position).getBook_msg() != null) {
                StringBuilder sb = new StringBuilder(items.get(position).getBook_msg());
                // A booking message longer than 5 characters gets a line break after the fifth
                // character.
                if (sb.length() > 5)
                    sb.insert(5, "\n");
            }
            items.get(position).isAlertShow();
        } else {
            setPhoneSet(holder, position);
        }

        if (items.get(position).getParty_theme() != null) {
            if (items.get(position).getParty_theme().size() != 0) {
                Iterator iterator = items.get(position).getParty_theme().iterator();
                while (iterator.hasNext()) {
                    if ("1".equals(((String) iterator.next()))) {
                        break;
                    }
                }

            }
        }

        if (items.get(position).getUnpaid_amount() != null) {
            if (PriceUtils.getDouble(items.get(position).getUnpaid_amount()) > 0) {
                PreferencesUtils.getBoolean(context, "BOX_DETAIL_UNPAID_PERMISSION");
            }
        }

        // Runs last on the in-use path, so the countdown shift is applied after all other settings
        // for this card.
        setDownTime(holder, position);
    }

    /**
     * 设置手机端包厢房费项目
     */
    private void setPhoneSet(BigBoxHolder holder, int position) {

        // Each setN is a 0/1 switch for one segment: the daily open count (on by default), the
        // booker and the minimum spend.
        int set1 = PreferencesUtils.getInt(context, "box_show_phone1", 1);      //日开房次数
        int set2 = PreferencesUtils.getInt(context, "box_show_phone2", 0);      //预定人
        int set3 = PreferencesUtils.getInt(context, "box_show_phone3", 0);      //低消金额
        // A segment is turned off when the open-count permission is missing, the booker is empty,
        // or the minimum spend parses to zero or less.
        if (!(PreferencesUtils.getBoolean(context, "BOX_DAILY_OPEN_PERMISSION")))
            set1 = 0;
        if (TextUtils.isEmpty(items.get(position).getBook_admin()))
            set2 = 0;
        if (PriceUtils.getDouble(items.get(position).getMinimum_consumption()) <= 0)
            set3 = 0;
        boolean isShowHintWord;
        // Label prefixes are added only when exactly one segment remains; with two or three, only
        // bare values are shown to save space.
        if ((set1 + set2 + set3) == 1)
            isShowHintWord = true;      //只剩一个为true
        else
            isShowHintWord = false;
        // Segments are appended in a fixed order and separated by two spaces; for example, open
        // count and minimum spend both on gives the count with its suffix, two spaces, then the
        // formatted amount, with no labels.
        StringBuilder sb_booker_info = new StringBuilder();

        if (set1 == 1) {
            if (isShowHintWord)
                sb_booker_info.append("\u65e5\u5f00\u623f\u6570:");
            sb_booker_info.append(items.get(position).getOpen_room_total());
            sb_booker_info.append("\u6b21");
        }

        if (set2 == 1) {
            if (sb_booker_info.length() != 0)
                sb_booker_info.append("  ");
            if (isShowHintWord)
                sb_booker_info.append("\u9884\u5b9a\u4eba:");
            sb_booker_info.append(items.get(position).getBook_admin());
        }

        if (set3 == 1) {
            if (sb_booker_info.length() != 0)
                sb_booker_info.append("  ");
            if (isShowHintWord)
                sb_booker_info.append("\u4f4e\u6d88\u91d1\u989d:");
            sb_booker_info.append(PriceUtils.format2BitRMB(items.get(position).getMinimum_consumption()));
        }
    }

    /**
     * 设置倒计时
     */
    private void setDownTime(BigBoxHolder holder, final int position) {
        // end_time is taken as epoch seconds, so the current time is divided by 1000 before
        // subtracting.
        long downTime = StringUtil.parseLong(items.get(position).getEnd_time()) - Calendar.getInstance().getTimeInMillis() / 1000;
        //使用中且倒计时15分钟之内
        if (items.get(position).getStatus() == 1 && downTime <= 15 * 60 && downTime > 0)
            ((RelativeLayout.LayoutParams) holder.tv_box_name.getLayoutParams()).topMargin = ScreenUtils.dp2px(context, 10);
    }


    /**
     * 设置状态（空闲、待清洁、维修等）
     */
    private void setGeneralBg(BoxHolder holder, int position) {
        // Statuses 0 and -1 both count as not in use; within them, awaiting guest confirmation
        // takes priority over booked, which takes priority over free. Status 2 is repair, 3 is
        // cleaning, and other values leave the background unchanged.
        switch (items.get(position).getStatus()) {
            case 0:
            case -1:
                if ("1".equals(items.get(position).getGuests_status())) {//待客户确认
                    holder.rl_bg.setBackgroundResource(R.mipmap.block_wait_pc_bg);
                    break;
                }
                if ("1".equals(items.get(position).getBook_status())) {//已预订
                    holder.rl_bg.setBackgroundResource(R.mipmap.block_book_pc_bg);
                    break;
                }
                holder.rl_bg.setBackgroundResource(R.mipmap.block_free_pc_bg);
                break;
            case 1:
                // 使用中
                setConsumeBg(holder, position);

                break;
            case 2:
                holder.rl_bg.setBackgroundResource(R.mipmap.block_repair_pc_bg);
                break;
            case 3:
                holder.rl_bg.setBackgroundResource(R.mipmap.block_clean_pc_bg);
                break;
            default:
                break;
        }
    }

    /**
     * 设置使用中背景
     */
    private void setConsumeBg(BoxHolder holder, int position) {
        // Open room type "7" takes priority over any consume status.
        if ("7".equals(items.get(position).getOpen_room_type())) { //包买包赠
            holder.rl_bg.setBackgroundResource(R.mipmap.block_own_pc_bg);
            return;
        }

        // consume_status is parsed to an int; 2 and 4 share one background, and any value outside
        // 1 to 5 gets the default in-use background.
        switch (StringUtil.parseInt(items.get(position).getConsume_status())) {
            case 1: {//预结未支付
                holder.rl_bg.setBackgroundResource(R.mipmap.block_pre_pay_pc_bg);
                break;
            }
            case 2:
            case 4: {//继续点消费 & 等在场确认
                holder.rl_bg.setBackgroundResource(R.mipmap.block_continue_pc_bg);
                break;
            }
            case 3: {//客转栋
                holder.rl_bg.setBackgroundResource(R.mipmap.block_own_pc_bg);
                break;
            }
            case 5: {//已支付
                holder.rl_bg.setBackgroundResource(R.mipmap.block_finish_pay_pc_bg);
                break;
            }
            default: {//消费未确认
                holder.rl_bg.setBackgroundResource(R.mipmap.block_use_pc_bg);
            }
        }
    }

    /**
     * 设置PC包厢文字颜色
     */
    private void setBigTvColor(BigBoxHolder holder, int position) {
        // Colors are applied only in big landscape; phone cards keep their layout colors.
        if (!isBigLand) //pc手机都会用，手机端不用返回
            return;
        if (isBD(position)) {//客转栋
            setTvColor(holder, "#ffffff");
        } else {
            setTvColor(holder, "#000000");
        }
    }

    /**
     * 设置pc小包厢文字颜色
     */
    private void setSmallTvColor(BoxHolder holder, int position) {
        if (!isBigLand)//手机会用，手机端不用返回
            return;
        if (isBD(position)) {//客转栋
            setSTvColor(holder, "#5c4e0a");
        } else {
            setSTvColor(holder, "#ffffff");
        }
    }

    /**
     * True for the same two cases that get block_own_pc_bg in setConsumeBg: open room type "7" or
     * consume status 3.
     */
    private boolean isBD(int position) {
        return "7".equals(items.get(position).getOpen_room_type()) || //包买包赠
                StringUtil.parseInt(items.get(position).getConsume_status()) == 3;//客转栋
    }

    @Override
    public int getItemCount() {
        // One extra adapter item for the header, matching the offset used by getRealPosition.
        return mHeaderView == null ? items.size() : items.size() + 1;
    }

    /**
     * 设置字体颜色
     */
    private void setTvColor(BigBoxHolder holder, String color) {
    }

    /**
     * 设置小字体颜色
     */
    private void setSTvColor(BoxHolder holder, String color) {
        // Color.parseColor throws on a malformed string; the callers pass only fixed hex literals.
        holder.tv_box_name.setTextColor(Color.parseColor(color));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The span lookup is set only when the RecyclerView already has a GridLayoutManager on
        // attach; a manager set later gets no full-width header.
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            //header占满一行
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header takes the full span count so it fills a row; every card takes one
                    // span.
                    return getItemViewType(position) == TYPE_HEADER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * 设置pc平板端大小以及间距
     */
    private void setPcPadSmallViewSize(BoxHolder holder) {
        int gap;
        int size;
        // Big landscape fits 19 columns in 10/11 of the width; for example, 1920px with a 16px gap
        // gives (1745 - 304) / 19 = 75px wide and 75 * 38 / 46 = 61px high.
        if (isBigLand) {
            gap = ScreenUtils.dp2px(context, 8);        //包厢与包厢间距左右
            size = (ScreenUtils.getScreenWidth(context) * 10 / 11 - gap * 19) / 19;     //view大小

            if (ScreenUtils.isBigLandSetSizeUnit(context))
                holder.tv_box_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            else
                holder.tv_box_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rl_bg.getLayoutParams();
            // Width gets an extra 0.2dp, converted by dp2px, on top of the computed size.
            params.width = size + ScreenUtils.dp2px(context, 0.2f);
            params.height = size * 38 / 46;
        } else {
            // Otherwise 8 columns with 9 gaps, each gap being 5/750 of the screen width.
            gap = ScreenUtils.getScreenWidth(context) * 5 / 750;
            size = (ScreenUtils.getScreenWidth(context) - gap * 9) / 8;
            setItemSize(holder,gap,size,size*38/46,25);
        }
        setSmallItemSelect(holder, gap, size,size * 38 / 46);
    }

    /**
     * 设置pc平板端中包厢大小以及间距
     */
    private void setPcPadMiddleViewSize(BoxHolder holder) {
        int gap = ScreenUtils.dp2px(context, 10);
        // 12 columns with 13 gaps of 10dp each, taken from 10/11 of the screen width; height keeps
        // the 38:46 ratio.
        int size = (ScreenUtils.getScreenWidth(context) * 10 / 11 - gap * 13) / 12;
        if (isBigLand)
            holder.tv_box_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        else
            holder.tv_box_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        int height = size * 38 / 46;
        setItemSize(holder, gap, size, height, 30);
        setSmallItemSelect(holder, gap, size, height);
    }

    private void setSmallItemSelect(BoxHolder holder, int gap, int width, int height) {
    }

    /**
     * Sets only the background's width and height from the computed size and height.
     */
    private void setItemSize(BoxHolder holder,int gap,int size,int height,int dp) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.rl_bg.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = height;
        ScreenUtils.dp2px(context, 3);
    }

    private void showBookerDirectorName(BigBoxHolder holder, int position) {
    }

    private void showBookerGroup(BigBoxHolder holder, int position) {
    }

    private void showBookerName(BigBoxHolder holder, int position) {
    }


    private void setOtherViewVisible(BigBoxHolder holder, int position) {
    }

    class HeadHolder extends RecyclerView.ViewHolder {
        public HeadHolder(View itemView) {
            super(itemView);
        }
    }


    class BoxHolder extends RecyclerView.ViewHolder {
        TextView tv_box_name;
        RelativeLayout rl_bg;

        public BoxHolder(View itemView) {
            super(itemView);
            tv_box_name = (TextView) itemView.findViewById(R.id.tv_box_name);
            rl_bg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
        }
    }


    /**
     * Looks up the same two views its parent did, then records the layout's original name top
     * margin before any bind can change it.
     */
    class BigBoxHolder extends BoxHolder {
        int defaultTopMargin;

        public BigBoxHolder(View itemView) {
            super(itemView);
            rl_bg = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
            tv_box_name = (TextView) itemView.findViewById(R.id.tv_box_name);
            // Read from the inflated layout so setItemGone can restore it after a countdown shift
            // on a recycled holder.
            defaultTopMargin = ((RelativeLayout.LayoutParams) tv_box_name.getLayoutParams()).topMargin;
            // Sizing runs once per holder, because it depends only on the screen width and the
            // adapter's fixed flags, not on which room is bound.
            setBigViewSize(this);
        }


    }

    interface OnItemClickListener {
        void onItemClick(int pos);
    }
}
