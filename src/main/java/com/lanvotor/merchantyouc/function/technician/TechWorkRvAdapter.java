/*
 * Displays a list of DataArrayBean records in a RecyclerView, choosing for each row a block cell
 * or a list row from the number parsed out of the record's type string. Setting either header view
 * turns on two header slots at adapter positions 0 and 1, and getItemViewType, getItemCount,
 * getRealPosition and onBindViewHolder all apply the same shift of 2 between adapter positions and
 * data indexes. Block cells take their background, texts and visible views from the record's
 * ct_status and type, and their size from the screen width, with a column count that depends on
 * the tablet and big-landscape flags. Taps are passed to listeners registered through setters.
 * When the RecyclerView uses a GridLayoutManager, headers and list rows span a whole row.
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

public class TechWorkRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener mListener;
    /**
     * Held by reference, so every index used in binding reads the caller's list as it is at that
     * moment.
     */
    private List<DataArrayBean> mDatas;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Together with isBigLand, selects which cell-width formula onBindViewHolder uses: 9, 4 or 2
     * columns.
     */
    private boolean isTablet;
    private boolean isBigLand;
    /**
     * Read on each bind of a type 0 cell, so a change shows only on cells bound after it.
     */
    private boolean isRoomSelect;
    private boolean isStatus;
    private OnPhoneClickListener onPhoneClickListener;
    private View mHeaderView1;
    private View mHeaderView2;

    /**
     * Data view types equal the parsed type string of a record; the header types are negative,
     * outside these values.
     */
    public static final int TYPE_GV_NORMAL = 0;
    public static final int TYPE_LV_NORMAL = 1;
    public static final int TYPE_GV_NORMAL2 = 2;
    public static final int TYPE_HEADER = -1;

    public static final int TYPE_HEADER2 = -2;


    /**
     * The inflater is built once from the context and reused for every holder created.
     */
    public TechWorkRvAdapter(List<DataArrayBean> datas, Context context, boolean isTablet, boolean isBigLand) {
        this.mDatas = datas;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.isTablet = isTablet;
        this.isBigLand = isBigLand;
    }

    public boolean isRoomSelect() {
        return isRoomSelect;
    }

    public void setRoomSelect(boolean roomSelect) {
        isRoomSelect = roomSelect;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Called from the cancel button of status 3 cells with the adapter position, which counts the
     * two header slots when headers are set, not with the data index.
     */
    private AdapterItemClickInterface cancelChooseClickListener;

    public AdapterItemClickInterface getCancelChooseClickListener() {
        return cancelChooseClickListener;
    }

    public void setCancelChooseClickListener(AdapterItemClickInterface cancelChooseClickListener) {
        this.cancelChooseClickListener = cancelChooseClickListener;
    }

    public void setOnPhoneClickListener(OnPhoneClickListener onPhoneClickListener) {
        this.onPhoneClickListener = onPhoneClickListener;
    }

    //为头部添加布局
    public void setHeaderView(View headerView) {
        // Setting a header view changes the position offset of every data row, and the first
        // header adds both header slots, so the whole list is reported as changed.
        mHeaderView1 = headerView;
        //为RecyclerView添加头布局，是通过给RV的条目添加
        notifyDataSetChanged();
    }

    public void setHeaderView2(View headerView) {
        // Either header alone turns on both slots; a slot whose view is unset gets an empty View
        // in onCreateViewHolder.
        mHeaderView2 = headerView;
        notifyDataSetChanged();
    }

    //3：确定位置(从0开始)是谁的布局
    @Override
    public int getItemViewType(int position) {
        // Without headers the adapter position is the data index itself.
        if ((mHeaderView1 == null) && (mHeaderView2 == null)) {
            return StringUtil.parseInt(mDatas.get(position).getType());//和普通布局一样
        }
        if (position == 0) {
            return TYPE_HEADER;//头布局
        }
        // With headers, position 5 maps to data index 3, the same shift getRealPosition applies.
        if (position == 1) {
            return TYPE_HEADER2;//头布局
        }
        return StringUtil.parseInt(mDatas.get(position - 2).getType());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        //4：填不同的布局
        if (viewType == TYPE_HEADER) {//如果是头布局的类型，就创建头部类型的创建体
            // A header slot whose view was not set holds an empty view.
            return new HeadHolder((null != mHeaderView1) ? mHeaderView1 : new View(context));//头部展示
        }
        if (viewType == TYPE_HEADER2) {//如果是头布局的类型，就创建头部类型的创建体
            return new HeadHolder((null != mHeaderView2) ? mHeaderView2 : new View(context));//头部展示
        }
        // Types 0 and 2 share the block layout; every other non-header type gets the list layout,
        // which onBindViewHolder fills only for type 1.
        if (viewType == TYPE_GV_NORMAL || viewType == TYPE_GV_NORMAL2) {//普通方块布局
            view = inflater.inflate(R.layout.activity_tech_work_item_layout, parent, false);
            return new GvHolder(view);
        } else {//普通列表布局
            view = inflater.inflate(R.layout.activity_tech_work_item_layout2, parent, false);
            return new LvHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        //5：绑定不同布局数据
        if (getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_HEADER2) {//如果类型是头部
            //直接返回不绑定数据
            return;
        }

        // pos indexes mDatas and is passed to the item, phone and avatar listeners, while position
        // stays the adapter position.
        final int pos = getRealPosition(holder);

        switch (getItemViewType(position)) {
            case TYPE_GV_NORMAL:
            case TYPE_GV_NORMAL2:
                //先强制转换，再绑定数据
                final GvHolder gvHolder = (GvHolder) holder;
                // desc is one space unless the status is 2, where it becomes a bracketed marker
                // placed between the label and the start and end times.
                String desc = " ";
                // The status is parsed to an int: 1, 2 and 3 each get their own background and
                // phone icon, and any other value, -1 included, gets the free style.
                switch (StringUtil.parseInt(mDatas.get(pos).getCt_status())) {
                    case 1:
                        gvHolder.rl.setBackgroundResource(R.drawable.shape_block_tech_work);
                        gvHolder.iv_phone.setImageResource(R.mipmap.tech_head_mobile1);
                        break;
                    case 2:
                        gvHolder.rl.setBackgroundResource(R.drawable.shape_block_tech_ct_work);
                        gvHolder.iv_phone.setImageResource(R.mipmap.tech_head_mobile2);
                        desc = "(串台)";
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

                // A new listener is set on every bind because holders are recycled, so it always
                // reports the pos of the record now shown.
                gvHolder.rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onItemClick(pos);
                        }
                    }
                });

                // Compares the raw status string; every branch sets the cancel button's visibility
                // so a recycled holder does not keep it from an earlier record.
                if ("-1".equals(mDatas.get(pos).getCt_status())) {
                    gvHolder.tv_start_time.setText("空闲中");
                    gvHolder.tv_cancel_choose.setVisibility(View.GONE);
                } else if ("3".equals(mDatas.get(pos).getCt_status())) {
                    gvHolder.tv_start_time.setText("被选中");
                    gvHolder.tv_cancel_choose.setVisibility(View.VISIBLE);
                    gvHolder.tv_cancel_choose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (cancelChooseClickListener != null) {
                                cancelChooseClickListener.click(v, position);
                            }
                        }
                    });
                } else {
                    gvHolder.tv_start_time.setText("上钟" + desc + mDatas.get(pos).getStart_time());
                    gvHolder.tv_cancel_choose.setVisibility(View.GONE);
                }

                //有下钟时间
                if (mDatas.get(pos).getEnd_time() != null) {
                    gvHolder.tv_end_time.setVisibility(View.VISIBLE);
                    gvHolder.tv_end_time.setText("下钟" + desc + mDatas.get(pos).getEnd_time());
                } else {
                    if (!TextUtils.isEmpty(mDatas.get(pos).getPunch_out_time())) {
                        gvHolder.tv_end_time.setVisibility(View.VISIBLE);
                        gvHolder.tv_end_time.setText("剩余时间：" + mDatas.get(pos).getPunch_out_time());
                    } else {
                        gvHolder.tv_end_time.setVisibility(View.GONE);
                    }
                }
                //绑定数据
                if (StringUtil.parseInt(mDatas.get(pos).getType()) == 0) {
                    // Room-select mode hides the room name and keeps only the group name.
                    if (isRoomSelect) {
                        gvHolder.tv_box_name.setVisibility(View.GONE);
                        gvHolder.tv_group_name.setVisibility(View.VISIBLE);
                        gvHolder.tv_group_name.setText(mDatas.get(pos).getGroup_name());
                    } else {
                        // The room name, with its suffix, is shown only when it is non-null and
                        // non-empty.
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

                    // With an empty waist tag only the stage name is shown; otherwise the two are
                    // joined with "--".
                    if (TextUtils.isEmpty(mDatas.get(pos).getWaist_tag())) {
                        gvHolder.tv_name.setText(mDatas.get(pos).getStage_name());
                    } else {
                        gvHolder.tv_name.setText(mDatas.get(pos).getStage_name() + "--" + mDatas.get(pos).getWaist_tag());
                    }

                    gvHolder.iv_head.setVisibility(View.VISIBLE);
                    if (mDatas.get(pos).getAvatar_url() != null && !mDatas.get(pos).getAvatar_url().equals("")) {
                        UILUtils.showImageViewToCircle(mDatas.get(pos).getAvatar_url(), gvHolder.iv_head);
                    } else {
                        gvHolder.iv_head.setImageResource(R.mipmap.ic_user_head_default);
                    }

                    //有拨打电话权限时才显示电话图标
                    if (PreferencesUtils.getBoolean(context, "TECH_MOBILE_PERMISSION")) {
                        gvHolder.iv_phone.setVisibility(View.VISIBLE);
                        gvHolder.iv_phone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onPhoneClickListener != null) {
                                    onPhoneClickListener.onItemPhoneClick(pos);
                                }
                            }
                        });
                    } else {
                        gvHolder.iv_phone.setVisibility(View.GONE);
                    }

                    // The avatar tap reads the flag again when tapped, so it shows a toast instead
                    // of calling the listener when the flag is false at that moment.
                    gvHolder.iv_head.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!PreferencesUtils.getBoolean(context, "TECH_MOBILE_PERMISSION")) {
                                ToastUtils.showToast("您没有权限拨打艺人电话");
                            } else {
                                if (onPhoneClickListener != null) {
                                    onPhoneClickListener.onItemPhoneClick(pos);
                                }
                            }
                        }
                    });
                } else {
                    // The group name goes in the box-name slot and the room name in the name slot.
                    gvHolder.tv_box_name.setText(mDatas.get(pos).getGroup_name());
                    //这里是房间号
                    gvHolder.tv_name.setText(mDatas.get(pos).getRoom_name() + "包厢");
                    //包厢条目不显示头像和电话
                    gvHolder.iv_head.setVisibility(View.GONE);
                    gvHolder.iv_phone.setVisibility(View.GONE);
                }
                //适当地改变下布局
                LinearLayout.LayoutParams gvMar = null;
                int mar = 0;
                // Layout params are cast to LinearLayout.LayoutParams here and below, so the rl
                // view's parent in the block layout must be a LinearLayout.
                if (isTablet) {
                    if (isBigLand) {//大屏
                        mar = ScreenUtils.dp2px(context, 10);
                        // Nine columns with ten gaps of mar: for a width of 1920 px and a mar of
                        // 20 px, itemWidth is (1920 - 200) / 9 = 191 and the height is 191 * 100 /
                        // 120 = 159, with 0.6 dp added to the width.
                        int itemWidth = (ScreenUtils.getScreenWidth(context) - 10 * mar) / 9;
                        setPC_BigSize(gvHolder);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gvHolder.rl.getLayoutParams();
                        params.width = ScreenUtils.dp2px(context, 0.6f) + itemWidth;
                        params.height = itemWidth * 100 / 120;
                    } else {//大平板
                        // Four columns with five gaps: a width of 1500 gives mar = 15000 / 750 =
                        // 20, itemWidth = (1500 - 100) / 4 = 350 and height = 350 * 92 / 120 =
                        // 268.
                        mar = (ScreenUtils.getScreenWidth(context) * 10) / 750;
                        int itemWidth = (ScreenUtils.getScreenWidth(context) - 5 * mar) / 4;
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gvHolder.rl.getLayoutParams();
                        params.width = itemWidth;
                        params.height = itemWidth * 92 / 120;
                    }
                } else {//手机
                    // Two columns with three gaps: a width of 1080 gives mar = 21600 / 750 = 28,
                    // itemWidth = (1080 - 84) / 2 = 498 and height = 498 * 300 / 345 = 433;
                    // multiplying before dividing keeps the integer maths from losing the fraction
                    // early.
                    mar = (ScreenUtils.getScreenWidth(context) * 20) / 750;
                    int itemWidth = (ScreenUtils.getScreenWidth(context) - 3 * mar) / 2;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gvHolder.rl.getLayoutParams();
                    params.width = itemWidth;
                    params.height = itemWidth * (300) / (345);
                }

                gvMar = (LinearLayout.LayoutParams) gvHolder.rl.getLayoutParams();
                // Half of mar above and below each cell, so two rows in a row are mar apart; the
                // horizontal margin is zero.
                gvMar.setMargins(0, mar / 2, 0, mar / 2);

                break;
            case TYPE_LV_NORMAL:
                LvHolder lvHolder = (LvHolder) holder;

                // The list row always joins stage name and waist tag with "-", with no empty-tag
                // check as in block cells.
                lvHolder.tv_name.setText(mDatas.get(pos).getStage_name() + "-" + mDatas.get(pos).getWaist_tag());

                lvHolder.tv_times.setText("上钟次数：" + mDatas.get(pos).getWork_times() + "次");
                lvHolder.tv_status.setText("最新动态：" + mDatas.get(pos).getLatest_status());
                //头像等
                if (mDatas.get(pos).getAvatar_url() != null && !mDatas.get(pos).getAvatar_url().equals("")) {
                    UILUtils.displayImage(mDatas.get(pos).getAvatar_url(), lvHolder.iv_head);
                } else {
                    lvHolder.iv_head.setImageResource(R.mipmap.ic_user_head_default);
                }

                // The list row's phone icon is not gated by the stored permission flag and always
                // reports pos.
                lvHolder.iv_phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onPhoneClickListener != null) {
                            onPhoneClickListener.onItemPhoneClick(pos);
                        }
                    }
                });
                break;
        }
    }


    /**
     * 设置大屏大小
     */
    private void setPC_BigSize(GvHolder gvHolder) {
        // Text sizes and icon sizes change only when this ScreenUtils check passes; the sizes are
        // fixed sp and dp values, and nothing here sets them back.
        if (!ScreenUtils.isBigLandSetSizeUnit(context)) return;

        gvHolder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        gvHolder.tv_box_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        gvHolder.tv_start_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        gvHolder.tv_end_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        gvHolder.tv_director_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        gvHolder.tv_group_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);

        // The layout params objects are changed in place, during binding and before the cell is
        // laid out.
        gvHolder.iv_phone.getLayoutParams().height = ScreenUtils.dp2px(context, 15);
        gvHolder.iv_phone.getLayoutParams().width = ScreenUtils.dp2px(context, 15);
        gvHolder.iv_head.getLayoutParams().width = ScreenUtils.dp2px(context, 45);
        gvHolder.iv_head.getLayoutParams().height = ScreenUtils.dp2px(context, 45);

        ((RelativeLayout.LayoutParams) gvHolder.iv_head.getLayoutParams()).topMargin = ScreenUtils.dp2px(context, 5);
        ((LinearLayout.LayoutParams) gvHolder.tv_end_time.getLayoutParams()).topMargin = 0;
    }

    //6: 确定偏移量
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // Uses the layout position; the shift of 2 applies whenever either header is set.
        int position = holder.getLayoutPosition();
        return mHeaderView1 == null && mHeaderView2 == null ? position : position - 2;
    }

    @Override
    public int getItemCount() {
        // Two slots are added whenever either header is set, matching the shift in getItemViewType
        // and getRealPosition.
        return (mHeaderView1 == null) && (mHeaderView2 == null) ? mDatas.size() : mDatas.size() + 2;
    }

    /**
     * 网格布局下，让头部和列表类型的条目占满一行
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets a span lookup; with any other manager every item keeps its
        // default width.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {//position针对所有条目(包括header和item)的位置，返回跨度值 判断Item类型是属于Header还是普通Item
                    // Headers and type 1 rows take the full span count, and block cells take one
                    // span, so with a span count of 4 block cells sit four to a row.
                    return (getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_HEADER2|| getItemViewType(position) == TYPE_LV_NORMAL) //是Header 和列表item 占满一行
                            ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /* 创建ViewHolder头布局的创建体 */
    class HeadHolder extends RecyclerView.ViewHolder {

        public HeadHolder(View itemView) {
            super(itemView);
        }
    }

    /* 创建ViewHolder 第一种普通布局（9宫格布局） */
    class GvHolder extends RecyclerView.ViewHolder {
        /**
         * Every view is looked up once when the holder is created and reused on each bind.
         */
        RelativeLayout rl;
        TextView tv_name, tv_box_name, tv_group_name, tv_director_name, tv_start_time, tv_end_time, tv_cancel_choose;
        ImageView iv_head, iv_phone, iv_lock_statues;
        TextView tv_sh_count;//上钟次数
        TextView tv_ct_count;//串台次数

        public GvHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_box_name = itemView.findViewById(R.id.tv_box_name);
            tv_start_time = itemView.findViewById(R.id.tv_start_time);
            tv_group_name = itemView.findViewById(R.id.tv_group_name);
            tv_director_name = itemView.findViewById(R.id.tv_director_name);
            tv_end_time = itemView.findViewById(R.id.tv_end_time);
            iv_head = itemView.findViewById(R.id.iv_head);
            iv_phone = itemView.findViewById(R.id.iv_phone);
            tv_cancel_choose = itemView.findViewById(R.id.tv_cancel_choose);
            rl = itemView.findViewById(R.id.rl);
            iv_lock_statues = itemView.findViewById(R.id.iv_lock_statues);
            tv_sh_count = itemView.findViewById(R.id.tv_sh_count);
            tv_ct_count = itemView.findViewById(R.id.tv_ct_count);
        }
    }

    /* 创建ViewHolder 第二种普通布局（列表布局） */
    class LvHolder extends RecyclerView.ViewHolder {
        /**
         * Views of the list row layout, looked up once per holder.
         */
        TextView tv_name, tv_times, tv_status;
        ImageView iv_head, iv_phone;

        public LvHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_times = itemView.findViewById(R.id.tv_times);
            tv_status = itemView.findViewById(R.id.tv_status);
            iv_head = itemView.findViewById(R.id.iv_head);
            iv_phone = itemView.findViewById(R.id.iv_phone);
        }
    }

    interface OnItemClickListener {
        /**
         * Receives the data index, with any header slots already subtracted.
         */
        void onItemClick(int position);
    }

    interface OnPhoneClickListener {
        /**
         * Receives the data index of the cell or row whose phone icon or avatar was tapped.
         */
        void onItemPhoneClick(int position);
    }
}
