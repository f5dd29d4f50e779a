/*
 * Shows a grid of child menus passed in by the launching intent: the "menus" extra is JSON that
 * Gson parses into a MenusBean list for MainGvAdapter, and the "type" extra becomes both the title
 * and the analytics page name. Page timing starts in onResume and ends in onPause under the same
 * name, so each visible span is paired. A "printer_download" string event opens the printer
 * download dialog.
 */
package com.lanvotor.merchantyouc.function.main;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.dialog.PrinterDownloadDialogFragment;
import com.lanvotor.merchantyouc.model.MenusBean;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 主页面
 *
 */
public class ChildMenuManageActivity extends BaseActivity {
    private LinearLayout ll_root;
    private MainGvAdapter adapter;
    private GridView gv_item;
    private List<MenusBean> menus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_choose);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        isChildSet=true;
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setTvRight(null);
        tl.setTvTitle(getIntent().getStringExtra("type"));
        gv_item = (GridView) findViewById(R.id.gv_item);
        int width;
        // Large landscape screens get nine columns; otherwise the column count from the layout is
        // kept.
        if (isBigLandSet()) {
            gv_item.setNumColumns(9);
           width =  ScreenUtils.getScreenWidth(this)*25/3000;
        }else {
            width =  ScreenUtils.getScreenWidth(this)*25/1500;
        }
        menus = new Gson().fromJson(getIntent().getStringExtra("menus"), new TypeToken<List<MenusBean>>(){}.getType());
        // A missing "menus" extra makes Gson return null; the grid then gets no adapter and stays
        // empty.
        if (menus==null) return;
        adapter = new MainGvAdapter(menus,this);
        gv_item.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getIntent().getStringExtra("type")+"主页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getIntent().getStringExtra("type")+"主页");
    }

    /**
     * Any other string event is ignored; the dialog is shown with no tag.
     */
    public void onEventMainThread(String msg) {
        if ("printer_download".equals(msg)) {
            PrinterDownloadDialogFragment downloadDialogFragment = new PrinterDownloadDialogFragment();
            downloadDialogFragment.show(getSupportFragmentManager(), null);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
