/*
 * Binds a list of room beans into grid cells. Each cell is either a large, detailed card or a
 * compact tile with name, type and background. An optional caller-supplied header takes position 0
 * and spans the whole grid row. A full bind first picks the background and text colours, then
 * hides every optional mark, then shows only the marks that the room's status, booking, payment
 * and service fields call for. Cell sizes are derived from the screen width, and several fields
 * are shown or hidden by boolean and int flags read from PreferencesUtils on every bind. A bind
 * with a non-empty payload only refreshes the end-time countdown.
 */
package com.lanvotor.merchantyouc.function.box_state;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.model.BoxStateBean;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.TextViewUtil;

import java.util.Calendar;
import java.util.List;

/**
 * The holder class made in onCreateViewHolder depends on VIEW_SIZE_TYPE, and onBindViewHolder
 * casts to the class that VIEW_SIZE_TYPE implies. Change the size type only together with a fresh
 * set of holders. A BoxHolder cast to BigBoxHolder throws inside the try, and that cell is left
 * unbound.
 */
public class BoxStateRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list reference is kept as given. Adapter positions index into it after one is
     * subtracted for a header, so caller edits show up on the next bind or notify.
     */
    private List<BoxStateBean.RoomDataBean> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Used only in setBigViewSize, where it selects the four-column sizing when the screen is also
     * wider than 1200 px.
     */
    private boolean isTablet;
    /**
     * Selects the landscape sizing, the alternate text colours, the extra fields of
     * setInConsumeView and the payload position offset. It also decides whether the phone
     * selection shape is applied in the holders.
     */
    private boolean isBigLand;

    /**
     * Compared against BOX_VIEW_BIG, BOX_VIEW_MIDDLE and BOX_VIEW_SMALL. Its default of 0 equals
     * BOX_VIEW_BIG, so cells use the large layout until the setter is called.
     */
    private int VIEW_SIZE_TYPE;
    /**
     * When true, a label prefix is placed before each value (earnings, open count, booking,
     * minimum, start time). When false, only the value and its unit appear.
     */
    private boolean showHint = true;
    /**
     * Called with the tapped alert icon and the item index captured at bind time.
     */
    private AdapterItemClickInterface alertClick;
    /**
     * Called with the tapped service frame and the item index. It is wired only when
     * ScreenUtils.isBigLandSet is true.
     */
    private AdapterItemClickInterface callClick;

    /**
     * RecyclerView header view
     */
    private View mHeaderView;
    /**
     * RecyclerView type
     */
    public static final int TYPE_HEADER = -1;
    /**
     * BOX_VIEW is the view type returned by getItemViewType, while the BOX_VIEW_* sizes are values
     * for VIEW_SIZE_TYPE. BOX_VIEW and BOX_VIEW_BIG share the value 0, and neither collides with
     * TYPE_HEADER at -1.
     */
    public static final int BOX_VIEW = 0;
    public static final int BOX_VIEW_BIG = 0;
    public static final int BOX_VIEW_MIDDLE = 1;
    public static final int BOX_VIEW_SMALL = 2;

    public void setAlertClick(AdapterItemClickInterface alertClick) {
        this.alertClick = alertClick;
    }

    public void setCallClick(AdapterItemClickInterface callClick) {
        this.callClick = callClick;
    }

    public BoxStateRvAdapter(List<BoxStateBean.RoomDataBean> items, Context context
            , boolean isTablet, boolean isBigLand) {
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
     * Only stores the value and does not notify. Existing holders keep the class and sizes they
     * were created with.
     */
    public void setVIEW_SIZE_TYPE(int VIEW_SIZE_TYPE) {
        this.VIEW_SIZE_TYPE = VIEW_SIZE_TYPE;
    }

    /**
     * Item Listener
     *
     */
    interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * When non-null at bind time, the root of each cell gets a click listener that reports the
     * item index, not the adapter position.
     */
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * After this call getItemCount grows by one and every item shifts down one adapter position.
     * notifyItemInserted(0) tells the RecyclerView to lay out the new first row.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    /**
     * Only two view types exist. Every non-header row returns BOX_VIEW, and the large or compact
     * holder choice is made from VIEW_SIZE_TYPE, not from the view type.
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

    /**
     * The header holder wraps the same caller view every time. Other holders inflate the consume
     * layout for the large size and the small layout for every other size value.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new HeadHolder(mHeaderView);
        }
        View view;
        if (VIEW_SIZE_TYPE == BOX_VIEW_BIG) {
            view = inflater.inflate(R.layout.activity_box_state_gv_item_layout_consume, parent, false);
            return new BigBoxHolder(view);
        } else {
            view = inflater.inflate(R.layout.activity_box_state_gv_item_layout_small, parent, false);
            return new BoxHolder(view);
        }
    }

    /**
     * Any non-empty payload is treated as a countdown refresh. Only setDownTime runs, and only for
     * status 1, so the rest of the cell stays as last fully bound. The holder is cast to
     * BigBoxHolder, so this path fits the large size only. Failures are logged under the "refresh"
     * tag and swallowed.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        try {

            if (payloads != null && !payloads.isEmpty()) {

                BigBoxHolder bigBoxHolder = (BigBoxHolder) holder;
                // The index shift here depends on isBigLand, not on whether a header exists.
                // Without big-land, adapter position 3 reads items index 2; with big-land it reads
                // index 3.
                if (!isBigLand) {
                    position--;
                }
                switch (items.get(position).getStatus()) {

                    case 1:
                        setDownTime(bigBoxHolder, position);
                        break;

                }
            } else {
                // An empty or null payload goes to the superclass, which performs a full bind
                // through the two-argument overload.
                super.onBindViewHolder(holder, position, payloads);
            }
        } catch (Exception e) {
            Log.d("refresh", "error:" + e.getMessage());
        }
    }


    /**
     * Full bind. The order matters: colours and background first, then setItemGone hides every
     * optional mark left by a recycled holder, then the status-specific helpers re-show what
     * applies. setCallServe runs last because it may override tv_day_earn visibility set earlier.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int rPosition) {


        try {
            // The header's content belongs to the caller, so nothing is bound for it.
            if (getItemViewType(rPosition) == TYPE_HEADER) {
                return;
            }
            // Taken from the holder's layout position minus the header rather than from rPosition.
            // It is final because the click listener below captures it.
            final int position = getRealPosition(holder);

            if (VIEW_SIZE_TYPE == BOX_VIEW_BIG) {

                BigBoxHolder bigBoxHolder = (BigBoxHolder) holder;

                setGeneralBg(bigBoxHolder, position);

                setBigTvColor(bigBoxHolder, position);

                setItemGone(bigBoxHolder);

                setBigGeneralInfo(bigBoxHolder, position);

                // Status 1 gets the consumption view with its many marks. Every other status goes
                // to setOtherViewVisible for tip, pause and booking text.
                switch (items.get(position).getStatus()) {

                    case 1:

                        setInConsumeView(bigBoxHolder, position);

                        break;
                    default:
                        setOtherViewVisible(bigBoxHolder, position);

                }

                setCallServe(bigBoxHolder, position);


            } else {

                // Compact tiles are resized on every bind for the middle and small sizes. Any
                // other non-big size value keeps the inflated layout sizes.
                BoxHolder boxHolder = (BoxHolder) holder;

                if (VIEW_SIZE_TYPE == BOX_VIEW_MIDDLE) {
                    setPcPadMiddleViewSize(boxHolder);
                } else if (VIEW_SIZE_TYPE == BOX_VIEW_SMALL) {
                    setPcPadSmallViewSize(boxHolder);

                }

                boxHolder.tv_box_name.setText(items.get(position).getRoom_name());
                boxHolder.tv_box_type.setText(items.get(position).getRoom_type_name());

                setGeneralBg(boxHolder, position);

                setSmallTvColor(boxHolder, position);

                setMininumCounsum(boxHolder.iv_mini_pay_flag, position);
            }

            // The cast to BoxHolder also fits BigBoxHolder, its subclass. The reported index is
            // the one captured at this bind.
            if (mListener != null)
                ((BoxHolder) holder).rl_root.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        mListener.onItemClick(position);
                    }
                });
        } catch (Exception e) {
            // Any exception during binding is printed and swallowed, so the cell may stay partly
            // updated.
            e.printStackTrace();
        }

    }

    /**
     * Position in items, not counting the header view
     *
     * @param holder ViewHolder
     * @return position
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }


    /**
     * Resets a recycled large cell to its bare state so marks from the previous room do not
     * linger. clearAnimation stops view Animations set on these icons, and the right-hand drawable
     * of tv_tip_1 is cleared. tv_box_name's drawable is handled in setBigGeneralInfo instead.
     */
    private void setItemGone(BigBoxHolder holder) {
        holder.tv_minimum.setVisibility(View.GONE);
        holder.iv_mini_pay_flag.setVisibility(View.GONE);
        holder.iv_alert.setVisibility(View.GONE);
        holder.iv_sign_vip.setVisibility(View.GONE);
        holder.iv_sign_serve.setVisibility(View.GONE);
        holder.iv_sign_change.setVisibility(View.GONE);
        holder.iv_sign_continue_open.setVisibility(View.GONE);
        holder.iv_sign_book.setVisibility(View.GONE);
        holder.iv_sign_pause.setVisibility(View.GONE);
        holder.iv_unpaid_money.setVisibility(View.GONE);
        holder.tv_unpaid_money.setVisibility(View.GONE);
        holder.tv_pc_book_msg.setVisibility(View.GONE);
        holder.tv_book_msg.setVisibility(View.GONE);
        holder.tv_book_admin.setVisibility(View.GONE);
        holder.tv_end_time.setVisibility(View.GONE);
        holder.tv_tip_2.setVisibility(View.GONE);
        holder.iv_mini_pay_flag.clearAnimation();
        holder.iv_alert.clearAnimation();
        holder.iv_sign_serve.clearAnimation();
        holder.iv_unpaid_money.clearAnimation();
        holder.tv_tip_1.setCompoundDrawables(null, null, null, null);

        holder.tv_birthday_sign.setVisibility(View.GONE);
    }

    /**
     * Name and type are joined with one space. Earnings and open count appear only when their
     * permission flag in preferences is true.
     */
    private void setBigGeneralInfo(BigBoxHolder holder, int position) {
        holder.tv_box_name.setText(items.get(position).getRoom_name() + " " + items.get(position).getRoom_type_name());
        if (PreferencesUtils.getBoolean(context, "BOX_DAILY_EARN_PERMISSION")) {
            holder.tv_day_earn.setVisibility(View.VISIBLE);
            holder.tv_day_earn.setText((isShowHint() ? "日总收益:" : "") + items.get(position).getIncome() + "元");
        } else {
            holder.tv_day_earn.setVisibility(View.GONE);
        }
        if (PreferencesUtils.getBoolean(context, "BOX_DAILY_OPEN_PERMISSION")) {
            holder.tv_day_open_times.setVisibility(View.VISIBLE);
            holder.tv_day_open_times.setText((isShowHint() ? "日开房数:" : "") + items.get(position).getOpen_room_total() + "次");
        } else {
            holder.tv_day_open_times.setVisibility(View.GONE);
        }

        // The group-buy icon appears only for status 1 with open_room_type "6".
        // setCompoundDrawables draws nothing without bounds, hence setBounds to the drawable's
        // minimum size. The else branch removes the icon and padding so a recycled cell does not
        // keep them.
        if (items.get(position).getStatus() == 1 && "6".equals(items.get(position).getOpen_room_type())) {
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.group_buy_sign);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tv_box_name.setCompoundDrawables(null, null, drawable, null);
            holder.tv_box_name.setCompoundDrawablePadding(ScreenUtils.dp2px(context, 3));

        } else {
            holder.tv_box_name.setCompoundDrawables(null, null, null, null);
            holder.tv_box_name.setCompoundDrawablePadding(0);
        }
    }

    /**
     * When call_server_status is "1", the ring icon is shown and its frame animation started;
     * otherwise it is hidden and reset to the static ring1 image. That replaces the animated
     * drawable, so the next show starts from a fresh drawable.
     */
    private void setCallServe(BigBoxHolder holder, final int position) {
        if ("1".equals(items.get(position).getCall_server_status())) {
            holder.iv_sign_serve.setVisibility(View.VISIBLE);

            final ImageView iv = holder.iv_sign_serve;

            // Posted to a Handler on the binding thread's looper, so the image swap and start()
            // run after the current bind returns. The cast assumes both ring resources are frame
            // animations.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    iv.setImageResource(ScreenUtils.isBigLandSet(context) ? R.drawable.anim_ring_pc : R.drawable.anim_ring);
                    AnimationDrawable animationDrawable = (AnimationDrawable) iv.getDrawable();
                    animationDrawable.start();
                }
            });

            // INVISIBLE keeps tv_day_earn's space in the layout, whereas setBigGeneralInfo had set
            // it GONE when the permission is missing.
            if (!ScreenUtils.isBigLandSet(context) && !PreferencesUtils.getBoolean(context, "BOX_DAILY_EARN_PERMISSION"))
                holder.tv_day_earn.setVisibility(View.INVISIBLE);

            if (ScreenUtils.isBigLandSet(context)) {
                holder.fl_serve_pc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callClick != null) callClick.click(v, position);
                    }
                });
            }
        } else {
            holder.iv_sign_serve.setVisibility(View.GONE);
            holder.iv_sign_serve.setImageResource(R.mipmap.ring1);
        }
    }


    /**
     * cal item view size by width
     */
    private void setBigViewSize(BigBoxHolder holder) {
        int paddingItem;
        int width;
        int height;
        if (isBigLand) {
            paddingItem = ScreenUtils.dp2px(context, 8);
            width = ((ScreenUtils.getScreenWidth(context) * 10 / 11) - paddingItem * 8) / 8;
            height = width * 95 / 120;
            setPC_BigSize(holder);
            setItemSize(holder, paddingItem, width, height, 35);

        } else if (isTablet && ScreenUtils.getScreenWidth(context) > 1200) {
            paddingItem = ScreenUtils.getScreenWidth(context) * 10 / 750;
            width = (ScreenUtils.getScreenWidth(context) - paddingItem * 5) / 4;
            height = width * 92 / 120;
            setItemSize(holder, paddingItem, width, height, 50);
        } else {
            // Two columns with 3 gaps. With width 1080: padding 28, width (1080 - 84) / 2 = 498,
            // height 498 * 328 / 345 = 473.
            paddingItem = ScreenUtils.getScreenWidth(context) * 20 / 750;
            width = (ScreenUtils.getScreenWidth(context) - paddingItem * 3) / 2;
            height = width * 328 / 345;
            setItemSize(holder, paddingItem, width, height, 50);
        }
        // The countdown label is inset by half a gap.
        if (holder.tv_end_time != null) {
            ((RelativeLayout.LayoutParams) holder.tv_end_time.getLayoutParams()).leftMargin = paddingItem / 2;
        }
    }

    /**
     * In landscape the small tile is one of 19 columns within ten elevenths of the width. With
     * width 2200 and 8 dp = 16 px: (2000 - 304) / 19 = 89 px wide and 89 * 38 / 46 = 73 px high.
     * Here rl_bg is sized directly rather than through setItemSize.
     */
    private void setPcPadSmallViewSize(BoxHolder holder) {
        int paddingItem;
        int width;
        int height;
        if (isBigLand) {

            paddingItem = ScreenUtils.dp2px(context, 8);
            width = ((ScreenUtils.getScreenWidth(context) * 10 / 11) - paddingItem * 19) / 19;

            if (ScreenUtils.isBigLandSetSizeUnit(context)) {
                holder.tv_box_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                holder.tv_box_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

            } else {
                holder.tv_box_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                holder.tv_box_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

            }

            holder.iv_mini_pay_flag.getLayoutParams().width = ScreenUtils.dp2px(context, 20);
            holder.iv_mini_pay_flag.getLayoutParams().height = ScreenUtils.dp2px(context, 20);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.rl_bg.getLayoutParams();
            layoutParams.width = width + ScreenUtils.dp2px(context, 0.2f);
            height = width * 38 / 46;
            layoutParams.height = height;

        } else {
            // Otherwise 8 columns with 9 gaps, each gap being 5/750 of the screen width.
            paddingItem = ScreenUtils.getScreenWidth(context) * 5 / 750;
            width = (ScreenUtils.getScreenWidth(context) - paddingItem * 9) / 8;
            height = width * 38 / 46;

            setItemSize(holder, paddingItem, width, height, 25);

        }

        // Called last so its even paddings replace the top-heavy ones that setItemSize applied.
        setSmallItemSelect(holder, paddingItem, width, height);

    }

    /**
     * Twelve columns with 13 gaps of 10 dp in ten elevenths of the width, in either orientation.
     * With width 2200 and 10 dp = 20 px: (2000 - 260) / 12 = 145 wide and 145 * 38 / 46 = 119
     * high. Only the text sizes depend on isBigLand.
     */
    private void setPcPadMiddleViewSize(BoxHolder holder) {
        int paddingItem;
        int width;
        int height;

        paddingItem = ScreenUtils.dp2px(context, 10);
        width = (ScreenUtils.getScreenWidth(context) * 10 / 11 - paddingItem * 13) / 12;
        if (isBigLand) {
            holder.tv_box_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            holder.tv_box_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        } else {
            holder.tv_box_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            holder.tv_box_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        height = width * 38 / 46;

        setItemSize(holder, paddingItem, width, height, 30);

        setSmallItemSelect(holder, paddingItem, width, height);
    }

    /**
     * Sizes the background to width by height. The root padding is half a gap on each side, 80% of
     * a gap on top and 20% below. The selection frame's padding is 3 dp smaller, and v_select is 3
     * dp larger on every side, so the frame rings the background. With gap 20 and a 6 px border,
     * root padding is 10, 16, 10, 4 and select padding is 4, 10, 4, 0.
     */
    private void setItemSize(BoxHolder holder, int paddingItem, int width, int height, int imgSize) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.rl_bg.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;


        int selectBorder = ScreenUtils.dp2px(context, 3);

        holder.rl_root.setPadding(paddingItem / 2, (int) (paddingItem * 0.8), paddingItem / 2, (int) (paddingItem * 0.2));
        holder.rl_select.setPadding(paddingItem / 2 - selectBorder, (int) (paddingItem * 0.8) - selectBorder, paddingItem / 2 - selectBorder, 0);
        holder.v_select.getLayoutParams().width = width + selectBorder * 2;
        holder.v_select.getLayoutParams().height = height + selectBorder * 2;

        // The minimum-spend flag becomes an imgSize dp square.
        if (holder.iv_mini_pay_flag != null) {
            holder.iv_mini_pay_flag.getLayoutParams().width = ScreenUtils.dp2px(context, imgSize);
            holder.iv_mini_pay_flag.getLayoutParams().height = ScreenUtils.dp2px(context, imgSize);
        }

    }

    private void setSmallItemSelect(BoxHolder holder, int paddingItem, int width, int height) {

        holder.rl_root.setPadding(paddingItem / 2, paddingItem / 2, paddingItem / 2, paddingItem / 2);
        int selectBorder = ScreenUtils.dp2px(context, 3);
        holder.rl_select.setPadding(paddingItem / 2 - selectBorder, paddingItem / 2 - selectBorder,
                paddingItem / 2 - selectBorder, paddingItem / 2 - selectBorder);
        holder.v_select.getLayoutParams().width = width + selectBorder * 2;
        holder.v_select.getLayoutParams().height = height + selectBorder * 2;
    }

    /**
     * Two sizing sets for large landscape cards, chosen by ScreenUtils.isBigLandSetSizeUnit. The
     * else branch uses smaller text and 15 dp mark icons.
     */
    private void setPC_BigSize(BigBoxHolder holder) {
        if (!ScreenUtils.isBigLandSetSizeUnit(context)) {
            holder.tv_minimum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            holder.tv_pc_book_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

            holder.tv_unpaid_money.getLayoutParams().height = ScreenUtils.dp2px(context, 35);
            holder.tv_unpaid_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.iv_unpaid_money.getLayoutParams().height = ScreenUtils.dp2px(context, 35);

            holder.tv_box_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            holder.tv_birthday_sign.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);


        } else {
            setOtherPC_BigSize(holder);

            holder.tv_tip_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

            holder.iv_sign_vip.getLayoutParams().height = ScreenUtils.dp2px(context, 15);
            holder.iv_sign_vip.getLayoutParams().width = ScreenUtils.dp2px(context, 15);

            holder.iv_sign_continue_open.getLayoutParams().height = ScreenUtils.dp2px(context, 15);
            holder.iv_sign_continue_open.getLayoutParams().width = ScreenUtils.dp2px(context, 15);

            holder.iv_sign_change.getLayoutParams().height = ScreenUtils.dp2px(context, 15);
            holder.iv_sign_change.getLayoutParams().width = ScreenUtils.dp2px(context, 15);

            holder.iv_sign_serve.getLayoutParams().height = ScreenUtils.dp2px(context, 15);
            holder.iv_sign_serve.getLayoutParams().width = ScreenUtils.dp2px(context, 15);

            holder.iv_alert.getLayoutParams().height = ScreenUtils.dp2px(context, 12);
            holder.iv_alert.getLayoutParams().width = ScreenUtils.dp2px(context, 12);

        }
    }

    /**
     * Shrinks the secondary texts to 8 to 9 sp and the name and birthday mark to 14 sp, and makes
     * the pause icon 15 dp square.
     */
    private void setOtherPC_BigSize(BigBoxHolder holder) {
        holder.tv_day_earn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        holder.tv_day_open_times.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        holder.tv_book_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        holder.tv_book_admin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        holder.tv_tip_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

        holder.tv_box_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        holder.tv_birthday_sign.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        holder.iv_sign_pause.getLayoutParams().height = ScreenUtils.dp2px(context, 15);
        holder.iv_sign_pause.getLayoutParams().width = ScreenUtils.dp2px(context, 15);
    }

    /**
     * Statuses 0, -1 and 3 show the message in tv_tip_1, and status 2 shows the repair remark. Any
     * other status leaves the tip hidden, as setItemGone left it.
     */
    private void setOtherViewVisible(BigBoxHolder holder, int position) {
        switch (items.get(position).getStatus()) {
            case 0:
            case -1:
            case 3:

                holder.tv_tip_1.setVisibility(View.VISIBLE);
                holder.tv_tip_1.setText(items.get(position).getMsg());

                break;
            case 2:

                holder.tv_tip_1.setVisibility(View.VISIBLE);
                holder.tv_tip_1.setText(items.get(position).getRepair_remark());
                break;
        }
        if ("1".equals(items.get(position).getPause_status())) {
            holder.iv_sign_pause.setVisibility(View.VISIBLE);

        } else {
            holder.iv_sign_pause.setVisibility(View.GONE);

        }

        // Booking lines appear only for status 0 with book_status "1". Each non-empty part is
        // appended, and the customer line ends in a newline while the arrival time starts with
        // one. With hints off and all three parts present, the text is name, newline, creation
        // time, newline, arrival time.
        if (items.get(position).getStatus() == 0 && "1".equals(items.get(position).getBook_status())) {

            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(items.get(position).getBook_customer_name())) {
                builder.append(isShowHint() ? "预定客人:" : "").append(items.get(position).getBook_customer_name()).append("\n");
            }
            if (!TextUtils.isEmpty(items.get(position).getBook_create_time())) {
                builder.append(isShowHint() ? "预定时间:" : "").append(items.get(position).getBook_create_time());
            }
            if (!TextUtils.isEmpty(items.get(position).getBook_time())) {
                builder.append(isShowHint() ? "\n到店时间:" : "\n").append(items.get(position).getBook_time());
            }


            if (builder.length() != 0) {
                holder.tv_book_msg.setVisibility(View.VISIBLE);
                holder.tv_book_msg.setText(builder.toString());
            } else {
                holder.tv_book_msg.setVisibility(View.GONE);
            }
        } else {
            holder.tv_book_msg.setVisibility(View.GONE);

        }


        // The booking note goes to tv_book_admin for every non-consuming status, whenever it is
        // non-empty.
        if (!TextUtils.isEmpty(items.get(position).getBook_msg())) {
            holder.tv_book_admin.setVisibility(View.VISIBLE);
            holder.tv_book_admin.setText(items.get(position).getBook_msg());
        } else {
            holder.tv_book_admin.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the large card for status 1. Landscape cards read the int preferences box_show_set1,
     * box_show_set2 and box_show_set3 to choose what fills the secondary rows. Other cards use the
     * phone summary line. In both cases INVISIBLE is used instead of GONE when the call-service
     * mark is on, so the row keeps its space.
     */
    private void setInConsumeView(BigBoxHolder holder, int position) {

        setMininumCounsum(holder.iv_mini_pay_flag, position);

        if (PreferencesUtils.getBoolean(context, "BOX_DAILY_EARN_PERMISSION")) {
            holder.tv_tip_1.setVisibility(View.VISIBLE);
            holder.tv_tip_1.setText((isShowHint() ? "当前消费:" : "") + items.get(position).getCurrent_spend() + "元");
        } else {
            holder.tv_tip_1.setVisibility(View.GONE);
        }
        holder.tv_tip_2.setVisibility(View.VISIBLE);
        holder.tv_tip_2.setText(items.get(position).getMsg());

        if (isBigLand) {
            // 1 shows the booking customer, 2 shows the booking group, and any other value shows
            // the daily open count if permitted.
            switch (PreferencesUtils.getInt(context, "box_show_set1", 0)) {
                case 1:
                    if ("1".equals(items.get(position).getCall_server_status())) {
                        holder.tv_day_open_times.setVisibility(View.INVISIBLE);
                    } else {
                        holder.tv_day_open_times.setVisibility(View.GONE);
                    }
                    showBookerName(holder, position);
                    break;
                case 2:
                    if ("1".equals(items.get(position).getCall_server_status())) {
                        holder.tv_day_open_times.setVisibility(View.INVISIBLE);
                    } else {
                        holder.tv_day_open_times.setVisibility(View.GONE);
                    }

                    showBookerGroup(holder, position);
                    break;

                default:
                    if (PreferencesUtils.getBoolean(context, "BOX_DAILY_OPEN_PERMISSION")) {
                        holder.tv_day_open_times.setVisibility(View.VISIBLE);
                        holder.tv_day_open_times.setText((isShowHint() ? "日开房数:" : "") + items.get(position).getOpen_room_total() + "次");
                    } else {

                        if ("1".equals(items.get(position).getCall_server_status())) {
                            holder.tv_day_open_times.setVisibility(View.INVISIBLE);
                        } else {
                            holder.tv_day_open_times.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
            // With 0, the earnings row shows daily income if permitted. With any other value, the
            // row shows the booking director name instead.
            if (PreferencesUtils.getInt(context, "box_show_set3", 0) == 0) {
                if (PreferencesUtils.getBoolean(context, "BOX_DAILY_EARN_PERMISSION")) {
                    holder.tv_day_earn.setText((isShowHint() ? "日总收益:" : "") + items.get(position).getIncome() + "元");
                    holder.tv_day_earn.setVisibility(View.VISIBLE);

                } else {
                    if ("1".equals(items.get(position).getCall_server_status())) {
                        holder.tv_day_earn.setVisibility(View.INVISIBLE);
                    } else {
                        holder.tv_day_earn.setVisibility(View.GONE);
                    }
                }
            } else {
                showBookerDirectorName(holder, position);
            }

            // A value of 1 replaces the message in tv_tip_2 with the open start time.
            if (PreferencesUtils.getInt(context, "box_show_set2", 0) == 1) {
                holder.tv_tip_2.setText((isShowHint() ? "开房时间:" : "") + items.get(position).getOpen_start_time_str());
            }

            // The minimum appears only when its parsed amount is above zero, formatted by
            // PriceUtils.format2BitRMB.
            if (PriceUtils.getDouble(items.get(position).getMinimum_consumption()) > 0) {
                holder.tv_minimum.setVisibility(View.VISIBLE);
                holder.tv_minimum.setText((isShowHint() ? "低消:\n" : "")
                        + PriceUtils.format2BitRMB(items.get(position).getMinimum_consumption()));


            } else {
                holder.tv_minimum.setVisibility(View.GONE);
            }

            // Any non-null note is shown, and a newline is inserted after the fifth character when
            // it is longer. For example, "ABCDEFG" becomes "ABCDE" and "FG" on two lines.
            if (items.get(position).getBook_msg() != null) {
                StringBuilder sb = new StringBuilder(items.get(position).getBook_msg());
                if (sb.length() > 5) {
                    sb.insert(5, "\n");
                }
                holder.tv_pc_book_msg.setVisibility(View.VISIBLE);
                holder.tv_pc_book_msg.setText(sb.toString());
            } else {
                holder.tv_pc_book_msg.setVisibility(View.GONE);
            }

            // The alert icon pulses, and tapping it reports to alertClick. Without the earnings
            // permission, tv_tip_1 turns INVISIBLE so its space remains.
            if (items.get(position).isAlertShow()) {
                holder.iv_alert.setVisibility(View.VISIBLE);
                if (!PreferencesUtils.getBoolean(context, "BOX_DAILY_EARN_PERMISSION")) {
                    holder.tv_tip_1.setVisibility(View.INVISIBLE);
                }
                final ImageView iv = holder.iv_alert;
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Pulses alpha 1 to 0.2 and back every 1.5 s.
                        Object previous = iv.getTag(R.id.iv_alert);
                        if (previous instanceof ObjectAnimator) {
                            ((ObjectAnimator) previous).cancel();
                        }
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(iv, "alpha", new float[]{1.0f, 0.6f, 0.2f, 0.6f, 1.0f});
                        objectAnimator.setDuration(1500);
                        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                        objectAnimator.start();
                        iv.setTag(R.id.iv_alert, objectAnimator);
                    }
                });
                holder.iv_alert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (alertClick != null) alertClick.click(v, position);
                    }
                });
            } else {
                holder.iv_alert.setVisibility(View.GONE);
            }

            // Adds the excess icon to the right of tv_tip_1, or clears it so a recycled cell does
            // not keep it.
            if (items.get(position).isOverAlertShow()) {
                TextViewUtil.setDrawableRight(holder.tv_tip_1, R.mipmap.ic_box_sign_excess);
            } else {
                holder.tv_tip_1.setCompoundDrawables(null, null, null, null);
            }
        } else {
            //phone
            setPhoneSet(holder, position);
        }

        if ("1".equals(items.get(position).getVip_card_status())) {
            holder.iv_sign_vip.setVisibility(View.VISIBLE);

        } else {
            holder.iv_sign_vip.setVisibility(View.GONE);

        }

        // The birthday mark shows when any party theme entry equals "1". A null or empty list
        // hides it.
        if (items.get(position).getParty_theme() != null && items.get(position).getParty_theme().size() != 0) {
            boolean isHasBirthday = false;
            for (String s : items.get(position).getParty_theme()) {
                if ("1".equals(s)) {

                    isHasBirthday = true;

                    break;
                }
            }
            if (isHasBirthday) {
                holder.tv_birthday_sign.setVisibility(View.VISIBLE);
            } else {
                holder.tv_birthday_sign.setVisibility(View.GONE);
            }

        } else {
            holder.tv_birthday_sign.setVisibility(View.GONE);
        }

        // The continue-open mark shows for consume status "6", and the change mark for change_room
        // "1".
        if ("6".equals(items.get(position).getConsume_status())) {
            holder.iv_sign_continue_open.setVisibility(View.VISIBLE);

        } else {
            holder.iv_sign_continue_open.setVisibility(View.GONE);

        }
        if ("1".equals(items.get(position).getChange_room())) {

            holder.iv_sign_change.setVisibility(View.VISIBLE);

        } else {

            holder.iv_sign_change.setVisibility(View.GONE);

        }
        // The unpaid amount needs three things: a non-null value, a parsed value above zero, and
        // the BOX_DETAIL_UNPAID_PERMISSION flag.
        if (items.get(position).getUnpaid_amount() != null
                && PriceUtils.getDouble(items.get(position).getUnpaid_amount()) > 0
                && PreferencesUtils.getBoolean(context, "BOX_DETAIL_UNPAID_PERMISSION")) {
            holder.tv_unpaid_money.setVisibility(View.VISIBLE);
            holder.iv_unpaid_money.setVisibility(View.VISIBLE);

            holder.tv_unpaid_money.setText("未收款：¥" + items.get(position).getUnpaid_amount());
            final ImageView iv = holder.iv_unpaid_money;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Six evenly spaced keyframes over 5000 ms put one keyframe each second. The
                    // icon dims to 0.4 at 1 s, is back to full at 2 s, and holds for the remaining
                    // 3 s before repeating.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(iv, "alpha", new float[]{1.0f, 0.4f, 1.0f, 1.0f, 1.0f, 1.0f});
                    try {
                        // The item is looked up when the posted runnable runs, not at bind time.
                        // The animation starts only when end_time_flag is 1.
                        if (items.get(position).getEnd_time_flag() == 1) {
                            objectAnimator.setDuration(5000);
                            objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                            objectAnimator.start();
                        } else {
                            objectAnimator.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            holder.tv_unpaid_money.setVisibility(View.GONE);
            holder.iv_unpaid_money.setVisibility(View.GONE);
        }

        // Also called on a full bind, so the countdown text and the name margin match the current
        // time.
        setDownTime(holder, position);
        if ("1".equals(items.get(position).getPause_status())) {
            holder.iv_sign_pause.setVisibility(View.VISIBLE);
        } else {
            holder.iv_sign_pause.setVisibility(View.GONE);
        }

    }

    /**
     * Up to three values are joined on one line by two spaces: the open count (default on), the
     * booker and the minimum. Each is forced off when its permission or data is missing. Labels
     * appear only when exactly one value remains. For example, count 5 with booker B and no
     * minimum gives the count with its unit, two spaces, then B, with no labels.
     */
    private void setPhoneSet(BigBoxHolder holder, int position) {
        int setItem1 = PreferencesUtils.getInt(context, "box_show_phone1", 1);
        int setItem2 = PreferencesUtils.getInt(context, "box_show_phone2", 0);
        int setItem3 = PreferencesUtils.getInt(context, "box_show_phone3", 0);

        if (!PreferencesUtils.getBoolean(context, "BOX_DAILY_OPEN_PERMISSION")) {
            setItem1 = 0;
        }
        if (TextUtils.isEmpty(items.get(position).getBook_admin())) {
            setItem2 = 0;
        }
        if (PriceUtils.getDouble(items.get(position).getMinimum_consumption()) <= 0) {
            setItem3 = 0;
        }

        boolean isSingle = (setItem1 + setItem2 + setItem3) == 1;

        StringBuilder builder = new StringBuilder();
        if (setItem1 == 1) {
            builder.append(isSingle ? "日开房数:" : "");
            builder.append(items.get(position).getOpen_room_total()).append("次");
        }

        if (setItem2 == 1) {
            builder.append(builder.length() != 0 ? "  " : "");
            builder.append(isSingle ? "预定人:" : "");
            builder.append(items.get(position).getBook_admin());
        }
        if (setItem3 == 1) {
            builder.append(builder.length() != 0 ? "  " : "");
            builder.append(isSingle ? "低消金额:" : "");
            builder.append(PriceUtils.format2BitRMB(items.get(position).getMinimum_consumption()));
        }
        if (builder.length() == 0) {
            if ("1".equals(items.get(position).getCall_server_status())) {
                holder.tv_day_open_times.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_day_open_times.setVisibility(View.GONE);
            }
        } else {
            holder.tv_day_open_times.setText(builder.toString());
            holder.tv_day_open_times.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The end time is parsed as epoch seconds and compared with the current time in seconds. The
     * countdown shows only for status 1 with between 1 and 900 seconds left. For example, 754 s
     * left shows 754 / 60 = 12 minutes, and 45 s left shows seconds.
     */
    private void setDownTime(BigBoxHolder holder, int position) {
        long downSecond = StringUtil.parseLong(items.get(position).getEnd_time()) - (Calendar.getInstance().getTimeInMillis() / 1000);
        if (items.get(position).getStatus() == 1 && downSecond <= 900 && downSecond > 0) {
            holder.tv_end_time.setVisibility(View.VISIBLE);
            if (downSecond >= 60) {
                holder.tv_end_time.setText("还剩" + downSecond / 60 + "分钟");
            } else {
                holder.tv_end_time.setText("还剩" + downSecond + "秒");
            }
            RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) holder.tv_box_name.getLayoutParams();
            // The name's original top margin is saved once per holder under the R.id.tv_box_name
            // tag key. Without that check, a second countdown bind would save the 10 dp value as
            // the original.
            if (holder.tv_box_name.getTag(R.id.tv_box_name) == null) {
                holder.tv_box_name.setTag(R.id.tv_box_name, nameParams.topMargin);
            }
            nameParams.topMargin = ScreenUtils.dp2px(context, 10);
        } else {
            // Restores the saved margin only if one was saved, which means the countdown was shown
            // on this holder before.
            holder.tv_end_time.setVisibility(View.GONE);
            Object originalMargin = holder.tv_box_name.getTag(R.id.tv_box_name);
            if (originalMargin instanceof Integer) {
                ((RelativeLayout.LayoutParams) holder.tv_box_name.getLayoutParams()).topMargin = (Integer) originalMargin;
            }
        }
    }

    /**
     * Used when box_show_set1 is 1. tv_book_msg is hidden when the customer name is empty.
     */
    private void showBookerName(BigBoxHolder holder, int position) {
        if (!TextUtils.isEmpty(items.get(position).getBook_customer_name())) {
            holder.tv_book_msg.setVisibility(View.VISIBLE);
            holder.tv_book_msg.setText((isShowHint() ? "预定客人:" : "") + items.get(position).getBook_customer_name());
        } else {
            holder.tv_book_msg.setVisibility(View.GONE);
        }
    }

    /**
     * Used when box_show_set1 is 2. tv_book_msg is hidden when the group name is empty.
     */
    private void showBookerGroup(BigBoxHolder holder, int position) {
        if (!TextUtils.isEmpty(items.get(position).getBook_admin_group_name())) {
            holder.tv_book_msg.setVisibility(View.VISIBLE);
            holder.tv_book_msg.setText((isShowHint() ? "预定组别:" : "") + items.get(position).getBook_admin_group_name());
        } else {
            holder.tv_book_msg.setVisibility(View.GONE);
        }
    }

    /**
     * The row is always made visible. With no director name it holds only the label, or nothing
     * when hints are off.
     */
    private void showBookerDirectorName(BigBoxHolder holder, int position) {
        holder.tv_day_earn.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(items.get(position).getBook_director_name())) {
            holder.tv_day_earn.setText((isShowHint() ? "艺人主管:" : "") + items.get(position).getBook_director_name());
        } else {
            holder.tv_day_earn.setText((isShowHint() ? "艺人主管:" : ""));
        }
    }

    /**
     * Statuses outside 1, 2, 3, 0 and -1 keep whatever background the view already had. For 0 and
     * -1, guests_status "1" takes precedence over book_status "1".
     */
    private void setGeneralBg(BoxHolder holder, int position) {


        switch (items.get(position).getStatus()) {

            case 1:

                setConsumeBg(holder, position);

                break;

            case 2:

                holder.rl_bg.setBackgroundResource(R.mipmap.block_repair_pc_bg);

                break;
            case 3:

                holder.rl_bg.setBackgroundResource(R.mipmap.block_clean_pc_bg);

                break;
            case 0:
            case -1:

                if ("1".equals(items.get(position).getGuests_status())) {

                    holder.rl_bg.setBackgroundResource(R.mipmap.block_wait_pc_bg);
                } else if ("1".equals(items.get(position).getBook_status())) {
                    holder.rl_bg.setBackgroundResource(R.mipmap.block_book_pc_bg);
                } else {
                    holder.rl_bg.setBackgroundResource(R.mipmap.block_free_pc_bg);
                }

                break;
        }

        // The selection frame follows the bean's own isSelect flag, so selection lives in the
        // data, not in the adapter.
        if (items.get(position).isSelect()) {
            holder.rl_select.setVisibility(View.VISIBLE);
        } else {
            holder.rl_select.setVisibility(View.GONE);
        }
    }

    /**
     * open_room_type "7" overrides the consume status. Otherwise the parsed consume status picks
     * the background; 2 and 4 share one, and unmatched values use block_use_pc_bg.
     */
    private void setConsumeBg(BoxHolder holder, int position) {
        if ("7".equals(items.get(position).getOpen_room_type())) {
            holder.rl_bg.setBackgroundResource(R.mipmap.block_own_pc_bg);
            return;
        }
        switch (StringUtil.parseInt(items.get(position).getConsume_status())) {

            case 2:
            case 4:
                holder.rl_bg.setBackgroundResource(R.mipmap.block_continue_pc_bg);
                break;
            case 3:
                holder.rl_bg.setBackgroundResource(R.mipmap.block_own_pc_bg);
                break;
            case 5:
                holder.rl_bg.setBackgroundResource(R.mipmap.block_finish_pay_pc_bg);
                break;
            case 1:
                holder.rl_bg.setBackgroundResource(R.mipmap.block_pre_pay_pc_bg);
                break;

            default:
                holder.rl_bg.setBackgroundResource(R.mipmap.block_use_pc_bg);
                break;

        }
    }

    /**
     * Only landscape cards recolour their text: white when isBD holds, black otherwise. Other
     * cards keep the colours from the layout.
     */
    private void setBigTvColor(BigBoxHolder holder, int position) {
        if (!isBigLand) return;

        if (isBD(position)) {
            setTvColor(holder, "#ffffff");
        } else {
            setTvColor(holder, "#000000");
        }
    }

    /**
     * Landscape tiles use dark text when isBD holds and white otherwise.
     */
    private void setSmallTvColor(BoxHolder holder, int position) {
        if (!isBigLand) return;

        if (isBD(position)) {
            setSTvColor(holder, "#5c4e0a");
        } else {
            setSTvColor(holder, "#ffffff");
        }
    }

    /**
     * Matches the two cases that give block_own_pc_bg in setConsumeBg, so the text colour follows
     * that background. It does not check the status.
     */
    private boolean isBD(int position) {
        return "7".equals(items.get(position).getOpen_room_type())
                || StringUtil.parseInt(items.get(position).getConsume_status()) == 3;
    }

    /**
     * Shared by both cell sizes. The flag shows a frame animation when minimum_consumption_status
     * is 1. start() is posted so it runs after the drawable is set and the bind has returned.
     */
    private void setMininumCounsum(final ImageView iv_mini_pay_flag, int position) {
        iv_mini_pay_flag.clearAnimation();
        if (items.get(position).getMinimum_consumption_status() == 1) {
            iv_mini_pay_flag.setVisibility(View.VISIBLE);
            iv_mini_pay_flag.setImageResource(R.drawable.anim_box_mini);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AnimationDrawable animationDrawable = (AnimationDrawable) iv_mini_pay_flag.getDrawable();
                    animationDrawable.start();
                }
            });
        } else {
            iv_mini_pay_flag.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // +1是因为headerView需要占用一个位置
        return mHeaderView == null ? items.size() : items.size() + 1;
    }


    /**
     * Colours only the name and type of a compact tile.
     */
    private void setSTvColor(BoxHolder holder, String color) {
        holder.tv_box_name.setTextColor(Color.parseColor(color));
        holder.tv_box_type.setTextColor(Color.parseColor(color));

    }

    /**
     * Parses the colour string once per view, and all ten secondary texts get the same colour.
     */
    private void setTvColor(BigBoxHolder holder, String color) {
        holder.tv_birthday_sign.setTextColor(Color.parseColor(color));
        holder.tv_day_earn.setTextColor(Color.parseColor(color));
        holder.tv_day_open_times.setTextColor(Color.parseColor(color));
        holder.tv_book_msg.setTextColor(Color.parseColor(color));
        holder.tv_book_admin.setTextColor(Color.parseColor(color));
        holder.tv_tip_1.setTextColor(Color.parseColor(color));
        holder.tv_tip_2.setTextColor(Color.parseColor(color));
        holder.tv_broke_net.setTextColor(Color.parseColor(color));
        holder.tv_pc_book_msg.setTextColor(Color.parseColor(color));
        holder.tv_minimum.setTextColor(Color.parseColor(color));
    }

    /**
     * Compact tile views looked up by id. Off landscape, the selection view gets the phone
     * selection shape.
     */
    class BoxHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_root;
        TextView tv_box_type;
        TextView tv_box_name;
        RelativeLayout rl_bg;
        View v_select;
        RelativeLayout rl_select;
        ImageView iv_mini_pay_flag;

        public BoxHolder(View view) {
            super(view);
            tv_box_type = (TextView) view.findViewById(R.id.tv_box_type);
            tv_box_name = (TextView) view.findViewById(R.id.tv_box_name);
            iv_mini_pay_flag = (ImageView) view.findViewById(R.id.iv_mini_pay_flag);
            rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
            rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
            v_select = view.findViewById(R.id.v_select);
            rl_select = (RelativeLayout) view.findViewById(R.id.rl_select);
            if (!isBigLand) {
                v_select.setBackgroundResource(R.drawable.shape_block_select_phone);
            }
        }
    }

    /**
     * Wraps the caller's header view unchanged. The adapter binds nothing into it.
     */
    class HeadHolder extends RecyclerView.ViewHolder {

        public HeadHolder(View view) {
            super(view);
        }

    }


    /**
     * Large card views looked up by id. The service icon comes from the PC view id and fl_serve_pc
     * is set only when ScreenUtils.isBigLandSet holds, and setCallServe touches fl_serve_pc only
     * under that same check. setBigViewSize runs here, so the card's size is fixed when the holder
     * is created.
     */
    class BigBoxHolder extends BoxHolder {

        TextView tv_birthday_sign;
        TextView tv_day_earn;
        TextView tv_day_open_times;
        TextView tv_book_msg;
        TextView tv_book_admin;

        TextView tv_tip_1;
        TextView tv_tip_2;
        TextView tv_broke_net;
        TextView tv_end_time;
        ImageView iv_alert;
        FrameLayout fl_serve_pc;
        TextView tv_pc_book_msg;

        ImageView iv_sign_vip;
        TextView tv_minimum;
        ImageView iv_sign_serve;
        ImageView iv_sign_change;
        ImageView iv_sign_continue_open;
        ImageView iv_sign_book;
        ImageView iv_sign_pause;
        ImageView iv_unpaid_money;

        TextView tv_unpaid_money;

        public BigBoxHolder(View view) {
            super(view);
            rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
            rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
            tv_box_name = (TextView) view.findViewById(R.id.tv_box_name);
            tv_birthday_sign = (TextView) view.findViewById(R.id.tv_birthday_sign);
            tv_day_earn = (TextView) view.findViewById(R.id.tv_day_earn);
            tv_day_open_times = (TextView) view.findViewById(R.id.tv_day_open_times);
            tv_book_msg = (TextView) view.findViewById(R.id.tv_book_msg);
            tv_book_admin = (TextView) view.findViewById(R.id.tv_book_admin);
            v_select = view.findViewById(R.id.v_select);
            rl_select = (RelativeLayout) view.findViewById(R.id.rl_select);
            if (!isBigLand) {
                v_select.setBackgroundResource(R.drawable.shape_block_select_phone);
            }
            tv_tip_1 = (TextView) view.findViewById(R.id.tv_tip_1);
            tv_tip_2 = (TextView) view.findViewById(R.id.tv_tip_2);
            tv_broke_net = (TextView) view.findViewById(R.id.tv_broke_net);
            tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
            tv_pc_book_msg = (TextView) view.findViewById(R.id.tv_pc_book_msg);
            tv_minimum = (TextView) view.findViewById(R.id.tv_minimum);
            iv_mini_pay_flag = (ImageView) view.findViewById(R.id.iv_mini_pay_flag);
            iv_alert = (ImageView) view.findViewById(R.id.iv_alert);
            iv_sign_vip = (ImageView) view.findViewById(R.id.iv_sign_vip);
            if (ScreenUtils.isBigLandSet(context)) {
                iv_sign_serve = (ImageView) view.findViewById(R.id.iv_sign_serve_pc);
                fl_serve_pc = (FrameLayout) view.findViewById(R.id.fl_serve_pc);
            } else {
                iv_sign_serve = (ImageView) view.findViewById(R.id.iv_sign_serve);
            }
            iv_sign_change = (ImageView) view.findViewById(R.id.iv_sign_change);
            iv_sign_continue_open = (ImageView) view.findViewById(R.id.iv_sign_continue_open);
            iv_sign_book = (ImageView) view.findViewById(R.id.iv_sign_book);
            iv_sign_pause = (ImageView) view.findViewById(R.id.iv_sign_pause);
            iv_unpaid_money = (ImageView) view.findViewById(R.id.iv_unpaid_money);
            tv_unpaid_money = (TextView) view.findViewById(R.id.tv_unpaid_money);

            setBigViewSize(this);
        }
    }


    /**
     * With a GridLayoutManager, the header spans every column and other rows take one column. The
     * lookup calls getItemViewType on each query, so it follows a header set later. Other layout
     * managers are left unchanged.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    return (getItemViewType(position) == TYPE_HEADER) ? gridManager.getSpanCount() : 1;

                }
            });
        }
    }
}
