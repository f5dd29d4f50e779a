/*
 * Binds a list of DataArrayBean records into a RecyclerView, optionally preceded by two header
 * slots. getItemViewType, getItemCount and getRealPosition share one rule: once either header view
 * is set, positions 0 and 1 are headers and the data index is the adapter position minus 2. Each
 * record's parsed type picks a card layout (types 0 and 2, GvHolder) or a row layout (any other
 * value, LvHolder). Card binding picks colors from ct_status, fills the time, count and name
 * labels, and sizes the card from the screen width for phone, tablet or big landscape screens.
 * onAttachedToRecyclerView makes headers and rows fill a whole grid line while each card takes one
 * span, and clicks go out through the item, phone and cancel listeners the caller sets.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.ToastUtils;
import com.lanvotor.merchantyouc.util.UILUtils;

import java.util.List;

public class TechStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference as passed in, so changes to the caller's list show only after a notify
     * call; data index equals adapter position minus the header offset.
     */
    private List<DataArrayBean> mDatas;
    private LayoutInflater inflater;
    private OnItemClickListener mListener;
    private Context context;
    private View mHeaderView1;
    private View mHeaderView2;
    private AdapterItemClickInterface cancelChooseClickListener;

    /**
     * Header types are negative, so they stay apart from the data types 0, 1 and 2 that this class
     * checks.
     */
    public static final int TYPE_HEADER = -1;
    public static final int TYPE_HEADER2 = -2;
    public static final int TYPE_GV_NORMAL = 0;
    /**
     * Type 2 inflates the same card layout as type 0 but is bound as a room card, not a person
     * card.
     */
    public static final int TYPE_GV_NORMAL2 = 2;
    public static final int TYPE_LV_NORMAL = 1;
    /**
     * isTablet chooses tablet sizing over phone sizing; isBigLand is read only when isTablet is
     * true.
     */
    private boolean isTablet;
    private boolean isBigLand;//是否是超大屏

    private boolean isStatus;//状态页面
    /**
     * When true, type 0 cards hide the box name and show only the group name.
     */
    private boolean isRoomSelect;

    public boolean isRoomSelect() {
        return isRoomSelect;
    }

    public void setRoomSelect(boolean roomSelect) {
        isRoomSelect = roomSelect;
    }

    /**
     * Receives the data index computed by getRealPosition, not the adapter position.
     */
    interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public AdapterItemClickInterface getCancelChooseClickListener() {
        return cancelChooseClickListener;
    }

    public void setCancelChooseClickListener(AdapterItemClickInterface cancelChooseClickListener) {
        this.cancelChooseClickListener = cancelChooseClickListener;
    }

    /**
     * Fired from the phone icon of both layouts and from the head image of type 0 cards when the
     * permission preference is set.
     */
    interface OnPhoneClickListener {
        void onItemPhoneClick(int position);
    }

    public void setOnPhoneClickListener(OnPhoneClickListener listener) {
        this.onPhoneClickListener = listener;
    }

    private OnPhoneClickListener onPhoneClickListener;

    public void setHeaderView(View view) {
        // The first header set adds both header slots to getItemCount, so the whole list is
        // reported as changed.
        mHeaderView1 = view;
        notifyDataSetChanged();
    }

    /**
     * Setting only this header still turns on the offset of 2, and slot 0 then holds an empty
     * view.
     */
    public void setHeaderView2(View view) {
        mHeaderView2 = view;
        notifyDataSetChanged();
    }

    public TechStatusAdapter(List<DataArrayBean> datas, Context context, boolean isTablet, boolean isBigLand) {
        mDatas = datas;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.isTablet = isTablet;
        this.isBigLand = isBigLand;
    }

    /**
     * With a header set and 5 records, getItemCount is 7 and position 4 returns the parsed type of
     * record 2; without headers the position indexes mDatas directly.
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView1 == null && mHeaderView2 == null) {
            return StringUtil.parseInt(mDatas.get(position).getType());
        } else if (position == 0) {
            return TYPE_HEADER;
        } else if (position == 1) {
            return TYPE_HEADER2;
        } else {
            return StringUtil.parseInt(mDatas.get(position - 2).getType());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A header slot whose view was not set holds an empty view.
        if (viewType == TYPE_HEADER) {
            return new HeadHolder(mHeaderView1 != null ? mHeaderView1 : new View(context));
        }
        if (viewType == TYPE_HEADER2) {
            return new HeadHolder(mHeaderView2 != null ? mHeaderView2 : new View(context));
        }
        // Any viewType other than the two header types, 0 and 2, including an unexpected value
        // parsed from a record, inflates the row layout.
        if (viewType == TYPE_GV_NORMAL || viewType == TYPE_GV_NORMAL2) {
            View view = inflater.inflate(R.layout.activity_tech_work_item_layout, parent, false);
            return new GvHolder(view);
        } else {
            View view = inflater.inflate(R.layout.activity_tech_work_item_layout2, parent, false);
            return new LvHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Header views are supplied whole by the caller, so there is nothing to bind.
        if (getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_HEADER2) return;
        // Click listeners created below capture this index at bind time, so each bind replaces
        // them with ones holding the current record index.
        final int pos = getRealPosition(holder);
        switch (getItemViewType(position)) {
            case TYPE_GV_NORMAL:
            case TYPE_GV_NORMAL2:
                String kong_str = " ";//串台状态在时间前标注，其余状态用空格
                final GvHolder gvHolder = (GvHolder) holder;
                // ct_status selects the card background and phone icon: 1, 2 and 3 each have their
                // own pair, and every other value, including "-1", gets the free style. Only 2
                // swaps kong_str for the marker, so later time labels read the start label, the
                // marker, then the time, instead of a space.
                switch (StringUtil.parseInt(mDatas.get(pos).getCt_status())) {
                    case 1:
                        gvHolder.rl.setBackgroundResource(R.drawable.shape_block_tech_work);
                        gvHolder.iv_phone.setImageResource(R.mipmap.tech_head_mobile1);
                        break;
                    case 2:
                        gvHolder.rl.setBackgroundResource(R.drawable.shape_block_tech_ct_work);
                        gvHolder.iv_phone.setImageResource(R.mipmap.tech_head_mobile2);
                        kong_str = "(串台)";
                        break;
                    case 3:
                        gvHolder.rl.setBackgroundResource(R.drawable.shape_block_tech_choose);
                        gvHolder.iv_phone.setImageResource(R.mipmap.tech_head_mobile4);
                        break;
                    default:
                        gvHolder.rl.setBackgroundResource(R.drawable.shape_block_tech_free);
                        gvHolder.iv_phone.setImageResource(R.mipmap.tech_head_mobile3);
                        break;
                }

                gvHolder.rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.onItemClick(pos);
                        }
                    }
                });
                // Visible unless lock_status is "-1"; when it is null or empty, visibility is left
                // as the recycled holder had it.
                if (mDatas.get(pos).getLock_status() != null && !TextUtils.isEmpty(mDatas.get(pos).getLock_status())) {
                    if (mDatas.get(pos).getLock_status().equals("-1")) {
                        gvHolder.iv_lock_statues.setVisibility(View.GONE);
                    } else {
                        gvHolder.iv_lock_statues.setVisibility(View.VISIBLE);
                    }
                }
                // Each count badge hides only on the exact string "0"; any other value is shown as
                // given.
                if (mDatas.get(pos).getSh_count().equals("0")) {
                    gvHolder.tv_sh_count.setVisibility(View.GONE);
                } else {
                    gvHolder.tv_sh_count.setVisibility(View.VISIBLE);
                    gvHolder.tv_sh_count.setText(mDatas.get(pos).getSh_count());
                }
                if (mDatas.get(pos).getCt_count().equals("0")) {
                    gvHolder.tv_ct_count.setVisibility(View.GONE);
                } else {
                    gvHolder.tv_ct_count.setVisibility(View.VISIBLE);
                    gvHolder.tv_ct_count.setText(mDatas.get(pos).getCt_count());
                }
                //显示上钟时间
                if (mDatas.get(pos).getCt_status().equals("-1")) {
                    // For an idle record with a sign type name, the start label joins the idle
                    // text and the name, and the end label is set from the sign time here but may
                    // be rewritten by the block below.
                    if (!TextUtils.isEmpty(mDatas.get(pos).getSign_type_name())) {
                        gvHolder.tv_start_time.setText("空闲中——" + mDatas.get(pos).getSign_type_name());
                        gvHolder.tv_cancel_choose.setVisibility(View.GONE);
                        if (mDatas.get(pos).getSign_time() != null && !mDatas.get(pos).getSign_time().equals("")) {
                            gvHolder.tv_end_time.setVisibility(View.VISIBLE);
                            gvHolder.tv_end_time.setText(mDatas.get(pos).getSign_type_name() + ":" + kong_str + mDatas.get(pos).getSign_time());
                        } else {
                            gvHolder.tv_end_time.setVisibility(View.GONE);
                        }
                    } else {
                        gvHolder.tv_start_time.setText("空闲中");
                        gvHolder.tv_cancel_choose.setVisibility(View.GONE);
                    }
                } else {
                    // Only the "3" state shows the cancel control and wires it to
                    // cancelChooseClickListener; every other branch hides it, which resets
                    // recycled holders.
                    if ("3".equals(mDatas.get(pos).getCt_status())) {
                        gvHolder.tv_start_time.setText("被选中");
                        gvHolder.tv_cancel_choose.setVisibility(View.VISIBLE);
                        gvHolder.tv_cancel_choose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (cancelChooseClickListener != null) {
                                    cancelChooseClickListener.click(view, position);
                                }
                            }
                        });
                    } else {
                        // Remaining non-idle states show the start label, kong_str, then
                        // start_time.
                        gvHolder.tv_start_time.setText("上钟" + kong_str + mDatas.get(pos).getStart_time());
                        gvHolder.tv_cancel_choose.setVisibility(View.GONE);
                    }
                }
                //显示下钟时间、剩余时间或签到时间
                if (mDatas.get(pos).getEnd_time() != null) {
                    gvHolder.tv_end_time.setVisibility(View.VISIBLE);
                    gvHolder.tv_end_time.setText("下钟" + kong_str + mDatas.get(pos).getEnd_time());
                } else if (!TextUtils.isEmpty(mDatas.get(pos).getPunch_out_time())) {
                    gvHolder.tv_end_time.setVisibility(View.VISIBLE);
                    gvHolder.tv_end_time.setText("剩余时间：" + mDatas.get(pos).getPunch_out_time());
                } else {
                    if (mDatas.get(pos).getSign_time() != null && !mDatas.get(pos).getSign_time().equals("") && mDatas.get(pos).getCt_status().equals("-1")) {
                        gvHolder.tv_end_time.setVisibility(View.VISIBLE);
                        gvHolder.tv_end_time.setText(mDatas.get(pos).getSign_type_name() + ":" + kong_str + mDatas.get(pos).getSign_time());
                    } else {
                        gvHolder.tv_end_time.setVisibility(View.GONE);
                    }
                }
                // Type 0 is a person card with name, group, avatar and phone; type 2 falls to the
                // else branch and shows the room.
                if (StringUtil.parseInt(mDatas.get(pos).getType()) == 0) {
                    if (isRoomSelect) {
                        gvHolder.tv_box_name.setVisibility(View.GONE);
                        gvHolder.tv_group_name.setVisibility(View.VISIBLE);
                        gvHolder.tv_group_name.setText(mDatas.get(pos).getGroup_name());
                    } else {
                        // The box name shows only when room_name is non-empty, with the room
                        // suffix appended.
                        if (mDatas.get(pos).getRoom_name() != null && !mDatas.get(pos).getRoom_name().equals("")) {
                            gvHolder.tv_box_name.setText(mDatas.get(pos).getRoom_name() + "包厢");
                            gvHolder.tv_box_name.setVisibility(View.VISIBLE);
                        } else {
                            gvHolder.tv_box_name.setVisibility(View.GONE);
                        }
                        gvHolder.tv_group_name.setVisibility(View.VISIBLE);
                        gvHolder.tv_group_name.setText(mDatas.get(pos).getGroup_name());
                    }
                    if (!TextUtils.isEmpty(mDatas.get(pos).getDirector_name())) {
                        gvHolder.tv_director_name.setText("主管:" + mDatas.get(pos).getDirector_name());
                        gvHolder.tv_director_name.setVisibility(View.VISIBLE);
                    } else {
                        gvHolder.tv_director_name.setVisibility(View.GONE);
                    }
                    // waist_tag is appended after "--" only when non-empty.
                    if (TextUtils.isEmpty(mDatas.get(pos).getWaist_tag())) {
                        gvHolder.tv_name.setText(mDatas.get(pos).getStage_name());
                    } else {
                        gvHolder.tv_name.setText(mDatas.get(pos).getStage_name() + "--" + mDatas.get(pos).getWaist_tag());
                    }
                    gvHolder.iv_head.setVisibility(View.VISIBLE);
                    // Empty or null avatar URLs fall back to the default head image; otherwise the
                    // image loads cropped to a circle.
                    if (mDatas.get(pos).getAvatar_url() != null && !mDatas.get(pos).getAvatar_url().equals("")) {
                        UILUtils.showImageViewToCircle(mDatas.get(pos).getAvatar_url(), gvHolder.iv_head);
                    } else {
                        gvHolder.iv_head.setImageResource(R.mipmap.ic_user_head_default);
                    }

                    // The permission preference is read on every bind, so the phone icon follows
                    // the current setting whenever a card is rebound.
                    if (PreferencesUtils.getBoolean(context, "TECH_MOBILE_PERMISSION")) {
                        gvHolder.iv_phone.setVisibility(View.VISIBLE);
                        gvHolder.iv_phone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (onPhoneClickListener != null) {
                                    onPhoneClickListener.onItemPhoneClick(pos);
                                }
                            }
                        });
                    } else {
                        gvHolder.iv_phone.setVisibility(View.GONE);
                    }
                    // Permission is checked again at click time, so a change made after binding
                    // takes effect; without it a toast is shown and no callback fires.
                    gvHolder.iv_head.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!PreferencesUtils.getBoolean(context, "TECH_MOBILE_PERMISSION")) {
                                ToastUtils.showToast("您没有权限拨打艺人电话");
                                return;
                            }
                            if (onPhoneClickListener != null) {
                                onPhoneClickListener.onItemPhoneClick(pos);
                            }
                        }
                    });
                } else {
                    //显示包厢号
                    gvHolder.tv_box_name.setText(mDatas.get(pos).getGroup_name());
                    // Room cards put the group name in the box field and the room name as the main
                    // text, and hide the head and phone icons.
                    gvHolder.tv_name.setText(mDatas.get(pos).getRoom_name() + "包厢");
                    gvHolder.iv_head.setVisibility(View.GONE);
                    gvHolder.iv_phone.setVisibility(View.GONE);
                }
                // margin is set in every branch and reused below as the vertical gap between
                // cards.
                int margin;
                if (isTablet) {
                    //pc大屏、小屏，设置尺寸
                    //屏幕总宽度-总间隔/列数=总宽度
                    if (isBigLand) {
                        // Nine columns with ten gaps of 10dp; for example a 1920px screen with
                        // 10dp as 20px gives (1920 - 200) / 9 = 191 width plus 0.6dp, and height
                        // 191 * 100 / 120 = 159.
                        margin = ScreenUtils.dp2px(context, 10);
                        int itemWidth = (ScreenUtils.getScreenWidth(context) - 10 * margin) / 9;
                        //pc大屏,设置控件字体及图标大小
                        setPC_BigSize(gvHolder);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gvHolder.rl.getLayoutParams();
                        lp.width = itemWidth + ScreenUtils.dp2px(context, 0.6f);
                        lp.height = itemWidth * 100 / 120;
                    } else {
                        // Four columns with five gaps, the gap scaled to a 750-unit design width;
                        // a 1500px screen gives margin 20, width (1500 - 100) / 4 = 350 and height
                        // 350 * 92 / 120 = 268.
                        margin = ScreenUtils.getScreenWidth(context) * 10 / 750;
                        int itemWidth = (ScreenUtils.getScreenWidth(context) - 5 * margin) / 4;
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gvHolder.rl.getLayoutParams();
                        lp.width = itemWidth;
                        lp.height = itemWidth * 92 / 120;
                    }
                } else {//手机，按750宽度的比例计算间隔
                    // 屏幕总宽度-总间隔/列数=总宽度
                    margin = ScreenUtils.getScreenWidth(context) * 20 / 750;
                    // Two columns with three gaps; a 750px screen gives margin 20, width (750 -
                    // 60) / 2 = 345 and height 345 * 300 / 345 = 300, matching the design size.
                    int itemWidth = (ScreenUtils.getScreenWidth(context) - 3 * margin) / 2;
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gvHolder.rl.getLayoutParams();
                    lp.width = itemWidth;
                    lp.height = itemWidth * 300 / 345;
                }
                //设置item上下的间隔
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gvHolder.rl.getLayoutParams();
                lp.setMargins(0, margin / 2, 0, margin / 2);
                break;
            case TYPE_LV_NORMAL:
                LvHolder lvHolder = (LvHolder) holder;
                // The row always joins stage_name and waist_tag with "-", even when waist_tag is
                // empty.
                lvHolder.tv_name.setText(mDatas.get(pos).getStage_name() + "-" + mDatas.get(pos).getWaist_tag());
                lvHolder.tv_times.setText("上钟次数：" + mDatas.get(pos).getWork_times() + "次");
                lvHolder.tv_status.setText("最新动态：" + mDatas.get(pos).getLatest_status());
                if (mDatas.get(pos).getAvatar_url() != null && !mDatas.get(pos).getAvatar_url().equals("")) {
                    UILUtils.displayImage(mDatas.get(pos).getAvatar_url(), lvHolder.iv_head);
                } else {
                    lvHolder.iv_head.setImageResource(R.mipmap.ic_user_head_default);
                }
                // Unlike type 0 cards, the row's phone icon is not gated by the permission
                // preference.
                lvHolder.iv_phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onPhoneClickListener != null) {
                            onPhoneClickListener.onItemPhoneClick(pos);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Wraps the caller's header view, or an empty placeholder, with no bound fields.
     */
    class HeadHolder extends RecyclerView.ViewHolder {

        public HeadHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the card views once per inflation; binding expects every one of these ids in
     * activity_tech_work_item_layout.
     */
    class GvHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_box_name, tv_start_time, tv_group_name, tv_director_name, tv_end_time, tv_sh_count, tv_ct_count;
        ImageView iv_head, iv_phone, iv_lock_statues;
        TextView tv_cancel_choose;
        RelativeLayout rl;

        /**
         * The casts fail if an id in the card layout refers to a different view class.
         */
        public GvHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_box_name = (TextView) itemView.findViewById(R.id.tv_box_name);
            tv_start_time = (TextView) itemView.findViewById(R.id.tv_start_time);
            tv_group_name = (TextView) itemView.findViewById(R.id.tv_group_name);
            tv_director_name = (TextView) itemView.findViewById(R.id.tv_director_name);
            tv_end_time = (TextView) itemView.findViewById(R.id.tv_end_time);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            iv_phone = (ImageView) itemView.findViewById(R.id.iv_phone);
            tv_cancel_choose = (TextView) itemView.findViewById(R.id.tv_cancel_choose);
            rl = (RelativeLayout) itemView.findViewById(R.id.rl);
            iv_lock_statues = (ImageView) itemView.findViewById(R.id.iv_lock_statues);
            tv_sh_count = (TextView) itemView.findViewById(R.id.tv_sh_count);
            tv_ct_count = (TextView) itemView.findViewById(R.id.tv_ct_count);
        }
    }

    /**
     * Row holder for activity_tech_work_item_layout2; only these five views are bound.
     */
    class LvHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_times, tv_status;
        ImageView iv_head, iv_phone;

        public LvHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_times = (TextView) itemView.findViewById(R.id.tv_times);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            iv_phone = (ImageView) itemView.findViewById(R.id.iv_phone);
        }
    }

    /**
     * Uses the layout position, so after layout the result matches the data index; with headers,
     * position 2 maps to record 0.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView1 == null && mHeaderView2 == null ? position : position - 2;
    }

    @Override
    public int getItemCount() {
        // Either header adds two slots, which is why both header views are checked together
        // everywhere.
        return mHeaderView1 == null && mHeaderView2 == null ? mDatas.size() : mDatas.size() + 2;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 4, headers and rows take all 4 spans while each card
                    // takes 1, so four cards sit on a line.
                    return (getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_HEADER2
                            || getItemViewType(position) == TYPE_LV_NORMAL) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Does nothing unless ScreenUtils reports the big landscape unit setting; otherwise it shrinks
     * text and icons for the nine-column grid, and since it runs on each bind, the holder keeps
     * these sizes.
     */
    private void setPC_BigSize(GvHolder gvHolder) {
        if (!ScreenUtils.isBigLandSetSizeUnit(context)) return;
        gvHolder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        gvHolder.tv_box_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        gvHolder.tv_start_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        gvHolder.tv_end_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        gvHolder.tv_director_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        gvHolder.tv_group_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        gvHolder.iv_phone.getLayoutParams().height = ScreenUtils.dp2px(context, 15);
        gvHolder.iv_phone.getLayoutParams().width = ScreenUtils.dp2px(context, 15);

        // The head image is fixed at 45dp square, and its top margin cast below requires iv_head
        // to sit inside a RelativeLayout.
        gvHolder.iv_head.getLayoutParams().width = ScreenUtils.dp2px(context, 45);
        gvHolder.iv_head.getLayoutParams().height = ScreenUtils.dp2px(context, 45);

        ((RelativeLayout.LayoutParams) gvHolder.iv_head.getLayoutParams()).topMargin = ScreenUtils.dp2px(context, 5);
        ((LinearLayout.LayoutParams) gvHolder.tv_end_time.getLayoutParams()).topMargin = 0;
    }

}
