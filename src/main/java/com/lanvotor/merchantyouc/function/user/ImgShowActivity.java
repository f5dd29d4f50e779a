/*
 * Pages through a list of images full screen and shows an "n/total" position counter. The intent
 * extra "img" holds a JSON string that JsonUtil.getStringList turns into URLs. Those URLs are
 * appended to imgs, the same list the adapter reads, and notifyDataSetChanged then makes the pager
 * pick them up. initView has to run before initData, because initData writes to tv_pos and to the
 * adapter.
 */
package com.lanvotor.merchantyouc.function.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImgShowActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_pos;
    private MyViewPager vp_item;

    /**
     * This instance is shared with the adapter, so it must be changed in place and never
     * reassigned.
     */
    private List<String> imgs=new ArrayList<String>();
    private ImgShowViewpagerAdapter viewpagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_show);
        initView();
        initData();
    }

    private void initData() {
        String img=getIntent().getStringExtra("img");
        imgs.addAll(JsonUtil.getStringList(img));
        // The counter starts at the first page; an empty list shows "1/0".
        tv_pos.setText("1/"+imgs.size());
        viewpagerAdapter.notifyDataSetChanged();
    }

    private void initView() {
        tv_pos = (TextView) findViewById(R.id.tv_pos);
        vp_item = (MyViewPager) findViewById(R.id.vp_item);
        if(isBigLandSet()){
            vp_item.setMinPageOffset(0.1f);
        }
        vp_item.addOnPageChangeListener(new MyViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the third of five pages shows "3/5".
                tv_pos.setText((position+1)+"/"+imgs.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewpagerAdapter=new ImgShowViewpagerAdapter(getSupportFragmentManager(),imgs);
        vp_item.setAdapter(viewpagerAdapter);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close button is the only view that uses this listener.
            case R.id.iv_close:
                finish();
                break;
        }
    }
}
