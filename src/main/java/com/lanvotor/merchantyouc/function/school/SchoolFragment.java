/*
 * Shows a paged, pull-to-refresh list of school entries for one category, fetched with the request
 * code "a1901" for the current type and page. onCreateView reads the type argument, wires the
 * views in initView and calls lazyLoad, which fetches page one only once the views exist and the
 * fragment is visible. Pulling down or changing the radio group restarts at page one, pulling up
 * appends the next page, and returning from any screen opened with request code 121 reloads from
 * page one. The items list is shared by the adapter and the response handler, and page holds the
 * next page to request.
 */
package com.lanvotor.merchantyouc.function.school;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.LazyFragment;
import com.lanvotor.merchantyouc.base.WebActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.SchoolBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayout;
import com.lanvotor.merchantyouc.widget.swiperefreshlayout.SwipeRefreshLayoutDirection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SchoolFragment extends LazyFragment {

    private TextView tv_empty;
    /**
     * Next page to request; initRequest sets it back to 1, and it advances only after a non-empty
     * page arrives.
     */
    private int page = 1;
    /**
     * Category code sent with every request; it starts from the "type" argument and is replaced by
     * the radio group choice.
     */
    private String type;
    private ListView lv_list;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Backing list shared with the adapter; the response handler changes it and onFinish tells the
     * adapter.
     */
    private List<SchoolBean> items = new ArrayList<>();
    private SchoolListAdapter adapter;

    private RadioGroup rg_type;
    /**
     * Set once the views exist, so lazyLoad cannot fetch before initView has run.
     */
    private boolean isPrepared;
    /**
     * Set on the first fetch so that later visibility changes do not fetch again.
     */
    private boolean isLoad;

    /**
     * Stores the category in the arguments, where onCreateView reads it back.
     */
    public static SchoolFragment newInstance(String type){
        SchoolFragment fragment = new SchoolFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_school, container, false);
        // Expects the arguments set by newInstance; initView needs type to decide whether the
        // radio group is shown.
        type = getArguments().getString("type");
        initView(v);

        // Must be set before lazyLoad, or the first call returns early and nothing loads.
        isPrepared = true;
        lazyLoad();
        return v;
    }

    private void initView(final View v){
        tv_empty = (TextView) v.findViewById(R.id.tv_empty);

        lv_list = (ListView) v.findViewById(R.id.lv_list);
        lv_list.setDividerHeight(0);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // BOTTOM appends the next page without resetting page; every other direction
                // restarts at page one.
                switch(direction){
                    case BOTTOM:
                        loadData(false);

                        break;
                    default:
                        initRequest(false);
                }
            }
        });

        adapter = new SchoolListAdapter(getActivity(), items);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // The item type picks the screen: types 1, 2, 4, 6, 7 and 8 open the outside link
                // in WebActivity, while type 3 or 5 opens the document detail when label is "1"
                // and the case detail otherwise. Codes outside these cases open nothing.
                switch (StringUtil.parseInt(items.get(position).getType())){
                    case 1:
                    case 2:
                    case 4:
                    case 6:
                    case 7:
                    case 8:
                        intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("url", items.get(position).getOutside_link());
                        intent.putExtra("id", items.get(position).getId());
                        // Code 121 is matched in onActivityResult to reload the list when the
                        // opened screen closes.
                        startActivityForResult(intent, 121);
                        break;
                    case 3:
                    case 5:
                        if("1".equals(items.get(position).getLabel())){
                            intent = new Intent(getActivity(), SchoolCaseDetailDocActivity.class);
                            // The whole bean is passed as a JSON string for the detail screen to
                            // rebuild.
                            intent.putExtra("detail", new Gson().toJson(items.get(position)));
                            startActivityForResult(intent, 121);
                        }else {
                            intent = new Intent(getActivity(), SchoolCaseDetailActivity.class);
                            intent.putExtra("detail", new Gson().toJson(items.get(position)));
                            startActivityForResult(intent, 121);
                        }
                        break;
                }
            }
        });

        rg_type = (RadioGroup) v.findViewById(R.id.rg_type);
        // The group is shown only for type "6", but its listener is attached in every case.
        if("6".equals(type)) {
            rg_type.setVisibility(View.VISIBLE);
        }
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_buss:
                        type = "1";
                        break;
                    case R.id.rb_gh:
                        type = "6";

                        break;
                    case R.id.rb_operate:
                        type = "8";
                        break;
                    case R.id.rb_pro:
                        type = "7";
                        break;
                }
                // Every check change restarts at page one with a progress dialog; an id matching
                // no case keeps the old type but still reloads.
                initRequest(true);
            }
        });
    }

    private void loadData(boolean isShowDialog){
        CommonRequest.request(getActivity(), ReqJsonCreate.getTypeList(getActivity(), "a1901", type, page), isShowDialog, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
                // Old items are cleared only when page one's response arrives, so the previous
                // list stays visible during the request.
                if (page == 1) {
                    items.clear();
                }
                List<SchoolBean> pageItems = JsonUtil.getSchoolDataList(response);
                if (pageItems != null && pageItems.size() != 0) {
                    items.addAll(pageItems);
                    // For example, after pages 1 and 2 load, page is 3; an empty third page leaves
                    // it at 3 and shows a toast, so the next pull-up asks for page 3 again.
                    page++;
                } else {
                    showToast(R.string.no_anymore);
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed page one empties the list so the empty text appears; a failed later
                // page keeps the items already loaded.
                if (page == 1) {
                    items.clear();
                }
            }

            @Override
            public void onFinish() {
                swipeRefreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
                // The empty text is shown exactly when the list holds no items after the update.
                if (items.size() == 0) {
                    tv_empty.setVisibility(View.VISIBLE);
                } else {
                    tv_empty.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initRequest(boolean isShowDialog){
        // Resetting page first makes the response handler clear the list before adding the new
        // items.
        page = 1;
        loadData(isShowDialog);
    }

    @Override
    protected void lazyLoad() {
        // Both the views and visibility are required, so this is called from onCreateView and,
        // presumably, again when visibility changes.
        if(!isPrepared || !isVisible) {
            return;
        }

        if(!isLoad){
            isLoad = true;
            load();
        }
    }

    private void load(){
        loadData(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 121 triggers a reload, and the result code is ignored, so any return refreshes
        // the list.
        switch (requestCode){
            case 121:
                initRequest(false);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
