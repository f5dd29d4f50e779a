/*
 * Adapter for a grid of technician cards built from a DataArrayBean list. Each card is sized from
 * the screen width and shows name, like count, image or placeholder, and a status badge chosen
 * from select_status. An optional tag list is shown too; its item clicks open
 * TechShowDetailActivity for that technician. Views are reused through a ViewHolder kept in the
 * view's tag.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.UILUtils;

import java.util.List;

public class TechShowGvAdapter extends BaseAdapter {
    private List<DataArrayBean> items;
    private Context context;

    public TechShowGvAdapter(List<DataArrayBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Sizing runs only when a view is first inflated, since every card has the same size and
        // reused views keep it.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_tech_show_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
            viewHolder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            viewHolder.tv_like_num = (TextView) view.findViewById(R.id.tv_like_num);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.iv_img = (ImageView) view.findViewById(R.id.iv_img);
            viewHolder.lv_tag = (ListView) view.findViewById(R.id.lv_tag);
            viewHolder.lv_tag.setEnabled(false);
            viewHolder.lv_tag.setItemsCanFocus(false);
            viewHolder.lv_tag.setClickable(false);

            // Two columns share the screen minus 28 dp. With a 1080 px screen at density 3 this
            // gives (1080 - 84) / 2 = 498 px wide, and 498 * 25 / 17 = 732 px tall after integer
            // division.
            int width = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 28)) / 2;
            int height = width * 25 / 17;

            // The cast needs rl_bg's parent in the item layout to be a LinearLayout.
            LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) viewHolder.rl_bg.getLayoutParams();
            rl.width = width;
            rl.height = height;

            viewHolder.iv_img.getLayoutParams().width = width;
            viewHolder.iv_img.getLayoutParams().height = height;
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv_name.setText(items.get(position).getStage_name());
        viewHolder.tv_like_num.setText(items.get(position).getLike_num());


        // TextUtils.isEmpty treats both null and "" as empty, and either case shows the
        // placeholder.
        if (TextUtils.isEmpty(items.get(position).getImg())) {
            viewHolder.iv_img.setImageResource(R.mipmap.tech_loading);
        } else {
            UILUtils.displayTechImage(items.get(position).getImg(), viewHolder.iv_img);
        }



        // 1 and 2 get different texts and backgrounds; any other parsed value hides the badge, so
        // a reused view never keeps a stale badge.
        switch (StringUtil.parseInt(items.get(position).getSelect_status())) {
            case 1:
                viewHolder.tv_status.setVisibility(View.VISIBLE);
                viewHolder.tv_status.setText("已选");
                viewHolder.tv_status.setBackgroundResource(R.drawable.shape_tech_choose_status);
                break;
            case 2:
                viewHolder.tv_status.setVisibility(View.VISIBLE);
                viewHolder.tv_status.setText("已被选");
                viewHolder.tv_status.setBackgroundResource(R.drawable.shape_tech_choosed_status);
                break;
            default:
                viewHolder.tv_status.setVisibility(View.GONE);
                break;
        }

        //标签
        if (items.get(position).getLabel()!=null&&items.get(position).getLabel().size()!= 0) {
            viewHolder.lv_tag.setVisibility(View.VISIBLE);
            // A new adapter and listener are set on each bind, so the click uses this row's
            // position and not the one the view was first made for.
            TechLabelLvAdapter adapter = new TechLabelLvAdapter(context, items.get(position).getLabel());
            viewHolder.lv_tag.setAdapter(adapter);
            viewHolder.lv_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int tagPosition, long id) {
                    Intent intent = new Intent(context, TechShowDetailActivity.class);
                    intent.putExtra("id", items.get(position).getId());
                    ((Activity) context).startActivityForResult(intent, 900);
                }
            });
        }else {
            viewHolder.lv_tag.setVisibility(View.GONE);
        }
        return view;
    }


    class ViewHolder {
        RelativeLayout rl_bg;
        ImageView iv_img;
        TextView tv_name, tv_like_num, tv_status;
        ListView lv_tag;
    }
}
