/*
 * Base for list screens with pull-to-refresh: subclasses call initSwipeRefreshLayout once their
 * layout holds a view with id swipeRefresh, implement loadData to fetch the page held in page, and
 * pass each result to addItems. A top pull resets page to 1 through initRequest, while a bottom
 * pull asks for the next page.
 */
package com.lanvotor.merchantyouc.base;

import android.os.Bundle;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;

import java.util.List;

public abstract class BaseRefreshActivity extends BaseActivity {
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Next page to request; only addItems increments it, and only initRequest resets it.
     */
    protected int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化刷新和加载
     */
    protected void initSwipeRefreshLayout() {
        //上下拉刷新
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // Every direction except BOTTOM falls to default and restarts from page 1.
                switch (direction) {
                    default:
                        initRequest(false);
                        break;
                    case BOTTOM:
                        loadData(false);
                        break;
                }
            }
        });
    }

    protected void addItems(List list, List<?> lists) {
        // Clearing only on page 1 makes a refresh replace the list, while later pages append to
        // it.
        if (page == 1) {
            list.clear();
        }
        // An empty or null result leaves page unchanged, so the next bottom pull requests the same
        // page again.
        if (lists == null || lists.size() == 0) {
            showToast("暂无更多数据");
        } else {
            list.addAll(lists);
            page++;
        }
    }

    protected void addItems(List list, List<?> lists, String message) {
        if (page == 1) {
            list.clear();
        }
        if (lists == null || lists.size() == 0) {
            showToast(message);
        } else {
            list.addAll(lists);
            page++;
        }
    }

    /**
     * 重置页码为1后重新加载数据
     */
    protected void initRequest(boolean isAdd) {
        page = 1;
        loadData(isAdd);
    }

    protected abstract void loadData(boolean isAdd);
}
