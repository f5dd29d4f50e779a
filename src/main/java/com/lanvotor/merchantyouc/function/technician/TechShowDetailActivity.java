/*
 * Shows one record's artists as swipeable pages, each a fragment built from an item's JSON plus
 * the room id. The id from the intent is sent with request b13011, whose response supplies room_id
 * and the list. With more than one artist the list is padded so swiping wraps, and the pager opens
 * on the artist whose id matches. DamuBean events add their text to a barrage overlay.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DamuBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.widget.BarrageView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TechShowDetailActivity extends BaseActivity {

    private ViewPager vp_tech;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Backs the pages one to one with fragments; after padding it holds two extra copies.
     */
    private List<DataArrayBean> techs = new ArrayList<>();
    private TechVpAdapter vpAdapter;


    private String room_id;
    private String id;
    /**
     * True once the list was padded for wrapping; pages 0 and last are then copies.
     */
    private boolean isOver1;
    private BarrageView barrageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_show_detail);
        initView();
        initData();
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        getTechData();
    }

    private void getTechData() {
        CommonRequest.request(this, ReqJsonCreate.getIdOperate(this, "b13011", id), true, new ResponseHandler() {
            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean bean) {
                DataObjBean dataObj = JsonUtil.getDataObj(msg);
                room_id = dataObj.getRoom_id();
                techs.clear();
                techs.addAll(dataObj.getList());
                setViewpagerData();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void setViewpagerData() {
        if (techs.size() > 1) {
            isOver1 = true;
            // 首尾各补一页，实现循环滑动
            techs.add(0, techs.get(techs.size() - 1));
            techs.add(techs.get(1));
            vp_tech.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Landing on a copy jumps without animation to the real page: with 5 pages,
                    // page 0 (copy of C) goes to 3 and page 4 (copy of A) goes to 1.
                    if (i == 0) {
                        vp_tech.setCurrentItem(techs.size() - 2, false);
                    } else if (i == fragments.size() - 1) {
                        vp_tech.setCurrentItem(1, false);
                    }
                }
            });
        }
        for (DataArrayBean da : techs) {
            fragments.add(TechShowDetailFragment.newInstance(new Gson().toJson(da), room_id));
        }
        vpAdapter.notifyDataSetChanged();
        if (isOver1) {
            // Only real pages 1 to size-2 are searched, so the pager opens on the real page of the
            // matching artist, not a copy; a single artist stays on page 0.
            for (int i = 1; i < techs.size() - 1; i++) {
                if (techs.get(i).getId().equals(id)) {
                    vp_tech.setCurrentItem(i, false);
                }
            }
        }
        // A limit above the page count keeps every fragment alive, so the wrap jumps do not
        // rebuild pages.
        vp_tech.setOffscreenPageLimit(fragments.size() + 1);
    }

    private void initView() {
        vp_tech = (ViewPager) findViewById(R.id.vp_tech);
        vpAdapter = new TechVpAdapter();
        vp_tech.setAdapter(vpAdapter);
        barrageView = (BarrageView) findViewById(R.id.barrageview);
    }

    public void onEventMainThread(DamuBean event) {
        // Null events and empty messages are ignored.
        if(event!=null&&!TextUtils.isEmpty(event.getMsg())){
            barrageView.addDanMu(event.getMsg());
        }
    }

    /**
     * Pages come straight from fragments, so that list must be filled before notifyDataSetChanged
     * is called.
     */
    class TechVpAdapter extends FragmentStatePagerAdapter {

        public TechVpAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
