/*
 * Fills a WordWrapView with one inflated item per bean, for choice chips, membership benefits or
 * room-state filters, and reads the chosen ids back out. Each fill method first clears the view,
 * so calling it again rebuilds the items rather than adding to them. Selection lives in the beans'
 * select flags. The views reflect those flags only when built, and getParams reads the flags, not
 * the views.
 */
package com.lanvotor.merchantyouc.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.BoxFilterBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.widget.WordWrapView;

import java.util.List;

public class WordWrapUtils {

    /**
     * 初始化WordWrapView
     *
     * @param mContext        上下文
     * @param wordWrapView    WordWrapView
     * @param dataArrayBeans  数据
     * @param isMultiNotRadio 是否是多选
     */
    public static void initWrapView(Context mContext, WordWrapView wordWrapView,
                                    List<DataArrayBean> dataArrayBeans, boolean isMultiNotRadio) {
        // Clearing first means a refresh replaces the old items instead of adding to them.
        if (wordWrapView.getChildCount() != 0)
            wordWrapView.removeAllViews();

        for (int i = 0; i < dataArrayBeans.size(); i++) {
            View view = View.inflate(mContext, R.layout.layout_choose_items, null);
            ((TextView) view.findViewById(R.id.tv_type)).setText(dataArrayBeans.get(i).getName());
            ImageView iv_choose = (ImageView) view.findViewById(R.id.iv_choose);
            // The multi-select flag changes only which pair of icons the selector uses. Nothing
            // here forces a single choice in radio mode.
            iv_choose.setImageDrawable(isMultiNotRadio ?
                    SelectorUtil.selectSelector(R.mipmap.ic_item_muti_no_select,
                            R.mipmap.ic_item_muti_select) :
                    SelectorUtil.selectSelector(R.mipmap.ic_item_radio_no_select,
                            R.mipmap.ic_item_radio_select));
            // The selected state picks the "selected" drawable from the state selector built
            // above.
            iv_choose.setSelected(dataArrayBeans.get(i).isSelect());

            wordWrapView.addView(view);
        }
    }

    /**
     * 获取选择的参数
     *
     * @param dataArrayBeans 所有参数
     * @return 选择的参数
     */
    public static String getParams(List<DataArrayBean> dataArrayBeans) {
        // Joins the ids of selected beans in list order. For example, beans with ids 3 and 7
        // selected give "3,7", and no selection gives "".
        StringBuilder typeIDs = new StringBuilder();
        for (DataArrayBean info : dataArrayBeans) {
            if (info.isSelect()) {
                typeIDs.append(info.getId()).append(",");
            }
        }
        // Removes the trailing comma left by the last append.
        if (typeIDs.length() > 0)
            typeIDs.deleteCharAt(typeIDs.length() - 1);
        return typeIDs.toString();
    }

    public static void initVipWealWrapView(Context mContext, WordWrapView wordWrapView,
                                    List<DataArrayBean> dataArrayBeans) {
        if (wordWrapView.getChildCount() != 0)
            wordWrapView.removeAllViews();

        for (int i = 0; i < dataArrayBeans.size(); i++) {
            View view = View.inflate(mContext, R.layout.activity_vip_level_update_weal_items, null);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            ImageView iv_vip_own = (ImageView) view.findViewById(R.id.iv_vip_own);
            UILUtils.displayImage(dataArrayBeans.get(i).getIcon(), iv_icon);
            ((TextView) view.findViewById(R.id.tv_name)).setText(dataArrayBeans.get(i).getName());

            TextView tv_times = (TextView) view.findViewById(R.id.tv_times);
            String cycle = "";
            // Cycle 1, 2 and 3 give a yearly, monthly or weekly prefix. Any other value leaves the
            // prefix empty.
            switch (dataArrayBeans.get(i).getCycle()) {
                case 1:
                    cycle = "每年";
                    break;
                case 2:
                    cycle = "每月";
                    break;
                case 3:
                    cycle = "每周";
                    break;
            }
            // With remaining uses, the text reads remaining over total. For example, cycle 2, left
            // 2 and times 5 gives "每月2/5次", and a null total shows "/0".
            if (dataArrayBeans.get(i).getLeft_times() != null) {
                String times = cycle + (dataArrayBeans.get(i).getTimes() == null ?
                        dataArrayBeans.get(i).getLeft_times() + "/0" :
                        dataArrayBeans.get(i).getLeft_times() + "/" + dataArrayBeans.get(i).getTimes()) + "次";
                tv_times.setText(times);
            } else {
                // Without remaining uses, only the total is shown, and a null total shows "0".
                String times = cycle + (dataArrayBeans.get(i).getTimes() == null ?
                        "0" : dataArrayBeans.get(i).getTimes()) + "次";
                tv_times.setText(times);
            }

            // The "owned" badge shows only when the type parses to 1.
            iv_vip_own.setVisibility(StringUtil.parseInt(dataArrayBeans.get(i).getType()) == 1 ?
                    View.VISIBLE : View.GONE);

            wordWrapView.addView(view);
        }
    }

    public static void initBoxStateWrapView(Context mContext, WordWrapView wordWrapView,
                                            List<BoxFilterBean> boxFilterBeans) {
        if (wordWrapView.getChildCount() != 0)
            wordWrapView.removeAllViews();

        for (int i = 0; i < boxFilterBeans.size(); i++) {
            View view = View.inflate(mContext, R.layout.activity_box_state_menu_item, null);
            ((ImageView) view.findViewById(R.id.iv_img)).setImageResource(boxFilterBeans.get(i).getImgRes());
            ((TextView) view.findViewById(R.id.tv_count)).setText(StringUtil.parseIntString(boxFilterBeans.get(i).getCount()));
            ((TextView) view.findViewById(R.id.tv_type)).setText(boxFilterBeans.get(i).getType());
            LinearLayout menull = (LinearLayout) view.findViewById(R.id.ll_menu);
            LinearLayout rootll = (LinearLayout) view.findViewById(R.id.ll_root);
            // Narrower side padding applies only on tablets whose screen width, as ScreenUtils
            // reports it, is above 1200.
            if (mContext.getResources().getBoolean(R.bool.isTablet)
                    && ScreenUtils.getScreenWidth(mContext) > 1200) {
                menull.setPadding(5, 0, 5, 0);
            }
            // The clicked filter gets the bg color and every other filter gets white, so the bean
            // flags decide which item looks active.
            if (boxFilterBeans.get(i).isClick())
                menull.setBackgroundResource(R.color.bg);
            else
                menull.setBackgroundResource(R.color.white);
            wordWrapView.addView(view);
        }
    }
}
