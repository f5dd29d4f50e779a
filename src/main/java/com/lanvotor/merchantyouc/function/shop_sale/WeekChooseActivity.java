/*
 * Lets the user pick days from a list of week entries passed in as JSON under the "week" extra,
 * and returns the edited list the same way. Entry 0 acts as a select-all switch: tapping it copies
 * its new state to every other entry, and tapping any other entry sets entry 0 to selected only
 * when all the rest are. Confirming from the title bar's right-hand menu requires at least one
 * selected entry, then serialises the whole list back to the caller with RESULT_OK and closes.
 */
package com.lanvotor.merchantyouc.function.shop_sale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.model.WeekBean;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class WeekChooseActivity extends BaseActivity implements View.OnClickListener{
    private List<WeekBean> week=new ArrayList<WeekBean>();
    private ListView lv_week;
    private MyAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_choose);

        // initView must run first because initData notifies the adapter it creates.
        initView();
        initData();
    }

    private void initData() {

        String weekstr=getIntent().getStringExtra("week");
        // Without the extra the list stays empty and nothing can be picked or confirmed.
        if(weekstr!=null){
            List<WeekBean> ws=new Gson().fromJson(weekstr, new TypeToken<List<WeekBean>>(){}.getType());
            week.addAll(ws);
        }
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        TitleView tv= (TitleView) findViewById(R.id.tl);
        tv.setOnMenuClickListener(this);
        lv_week= (ListView) findViewById(R.id.lv_week);
        lv_week.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Toggles the tapped entry first so the rules below see its new state.
                week.get(position).setSelect(!week.get(position).isSelect());
                if(position==0){
                    for (int i = 1; i < week.size(); i++) {
                        week.get(i).setSelect(week.get(0).isSelect());
                    }
                }else {
                    // Counts selected entries from index 1 on; e.g. with 8 entries, 7 of them
                    // days, entry 0 becomes selected only when checkCount reaches 7, and
                    // deselecting one day clears it again.
                    int checkCount=0;
                    for (int i = 1; i < week.size(); i++) {
                        WeekBean bean = week.get(i);
                        if(bean.isSelect()) {
                            checkCount ++;
                        }
                    }
                    week.get(0).setSelect(checkCount == (week.size() - 1));
                }
                    adapter.notifyDataSetChanged();

            }
        });
        adapter = new MyAdapter();
        lv_week.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        // Only the title's right-hand menu item confirms; other clicks are ignored.
        if(id==R.id.tv_right){
            setWeek();
        }
    }

    private void setWeek() {
        // Any selected entry, including entry 0 alone, passes this check.
        boolean isCheck=false;
        for(WeekBean bean:week){
            if(bean.isSelect()){
                isCheck=true;
                break;
            }
        }
        if(!isCheck){
            showToast("请确认选择");
            return;
        }

        Intent data = new Intent();
        // The full list is returned, selected or not, so the caller reads each entry's select flag
        // rather than a list of chosen days.
        data.putExtra("week", new Gson().toJson(week));
        setResult(RESULT_OK, data);
        finish();
    }


    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return week.size();
        }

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
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.activity_item_choice_item, null);
                holder = new ViewHolder();
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_type.setText(week.get(position).getWeek_name());
            // Selection is shown through the icon's enabled state, set on every bind so a recycled
            // row never keeps another entry's state.
            holder.iv_choose.setEnabled(week.get(position).isSelect());
            return convertView;
        }

        class ViewHolder {
            ImageView iv_choose;
            TextView tv_type;
        }
    }
}
