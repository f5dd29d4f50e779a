/*
 * Adapts a list of SchoolBean.BodyImgsBean to rows that show an image, a shop label and two
 * clickable texts. Clicks report the row position through two optional AdapterItemDoInterface
 * callbacks, which are set after construction. The adapter never changes the items itself, and the
 * shop label is read from the bean each time a row is bound.
 */
package com.lanvotor.merchantyouc.function.school;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.AdapterItemDoInterface;
import com.lanvotor.merchantyouc.model.SchoolBean;
import com.lanvotor.merchantyouc.util.UILUtils;

import java.util.List;

public class CaseSourceLvAdapter extends BaseAdapter {
    private List<SchoolBean.BodyImgsBean> items;
    private Context context;
    private AdapterItemDoInterface show_bigListener;
    /**
     * Either listener may stay null, in which case the matching click does nothing.
     */
    private AdapterItemDoInterface choose_shopListener;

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

    public CaseSourceLvAdapter(Context context, List<SchoolBean.BodyImgsBean> imgs) {
        this.context = context;
        this.items = imgs;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.school_case_item_source, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.tv_show_page = (TextView) convertView.findViewById(R.id.tv_show_page);
            viewHolder.tv_choose_shop = (TextView) convertView.findViewById(R.id.tv_choose_shop);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Image loading is handed to UILUtils.displaySchoolImage with the row's URL.
        UILUtils.displaySchoolImage(items.get(position).getUrl(), viewHolder.iv_img);
        // When the bean has a shop set, its name is shown; otherwise the label shows a prompt to
        // choose a shop.
        if (items.get(position).getShopListBean() != null) {
            viewHolder.tv_choose_shop.setText(items.get(position).getShopListBean().getName());
        } else {
            viewHolder.tv_choose_shop.setText("选择门店");
        }
        // Listeners are attached on every bind, replacing those of a recycled view, so each click
        // reports the position currently shown. The listener fields are read at click time, so a
        // listener set after the rows were bound still receives clicks.
        viewHolder.tv_show_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (show_bigListener != null) {
                    show_bigListener.doOperator(position);
                }
            }
        });
        viewHolder.tv_choose_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (choose_shopListener != null) {
                    choose_shopListener.doOperator(position);
                }

            }
        });
        return convertView;
    }

    public void setShow_bigListener(AdapterItemDoInterface show_bigListener) {
        this.show_bigListener = show_bigListener;
    }

    public void setChoose_shopListener(AdapterItemDoInterface choose_shopListener) {
        this.choose_shopListener = choose_shopListener;
    }

    class ViewHolder {
        ImageView iv_img;
        TextView tv_show_page;
        TextView tv_choose_shop;
    }
}
