/*
 * Adapter for the change-record rows. It keeps a reference to the caller's list, so rows added
 * there appear after notifyDataSetChanged. Each row shows the admin name, the creation time and a
 * text built from whichever changed fields are present. getItem returns null and getItemId returns
 * 0 for every position.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.model.RowsBean;

import java.util.List;

public class VipIntegralResetUpdateAdapter extends BaseAdapter {

	private Context context;
	private List<RowsBean> items;

	public VipIntegralResetUpdateAdapter(Context context, List<RowsBean> items) {
		this.context = context;
		this.items = items;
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
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// A new row view and holder are made only when there is no recycled view. Otherwise the
		// holder stored in the tag is reused, which avoids repeated findViewById calls.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.activity_vip_integral_update_item,
					null);
			holder = new ViewHolder();
			holder.tv_admin = (TextView) view.findViewById(R.id.tv_admin);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_update_content = (TextView) view.findViewById(R.id.tv_update_content);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.tv_admin.setText(items.get(i).getAdmin_name());
		holder.tv_time.setText(items.get(i).getCreated_at());
		StringBuilder builder = new StringBuilder();
		// If both fields are set, the text has two lines. If only the time is set, it ends with a
		// newline. If neither is set, the text is empty.
		if (!TextUtils.isEmpty(items.get(i).getFresh_clean_datetime())) {
			builder.append("清零时间改成：").append(items.get(i).getFresh_clean_datetime())
					.append("\n");
		}
		if (!TextUtils.isEmpty(items.get(i).getFresh_clean_level_ids_str())) {
			builder.append("会员等级改成：").append(items.get(i).getFresh_clean_level_ids_str());
		}
		holder.tv_update_content.setText(builder.toString());
		return view;
	}

	class ViewHolder {
		TextView tv_admin, tv_time, tv_update_content;
	}
}
