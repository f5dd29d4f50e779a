/*
 * Shows one page of the main menu grid. The full menu list arrives as JSON in the arguments, and
 * onCreate keeps only the slice for this page index. On a page 0 that holds the menu with id
 * "464", a task count is fetched again and again on a handler timer whose delay comes from each
 * response, and the count is written into that menu and the floating widget. Tapping the grid's
 * chat entry either opens the chat screen directly or shows a shop picker; confirming the picker
 * fetches chat credentials for the chosen shop, initialises and logs in the chat client, then
 * opens the chat screen. The shop choice, credentials and timer handler are fields shared by these
 * callbacks.
 */
package com.lanvotor.merchantyouc.function.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseFragment;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.function.cec.CecChatActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.MenusBean;
import com.lanvotor.merchantyouc.model.ShopListBean;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.hyphenate.helpdesk.model.ContentFactory;

import floatwindow.xishuang.float_lib.FloatActionController;

import java.util.ArrayList;
import java.util.List;

import sunmi.sunmiui.utils.LogUtil;

public class MainViewPagerFragment extends BaseFragment {
    /**
     * Zero-based page number from the arguments; it picks this page's slice of menus and decides
     * whether task polling can start.
     */
    private int pagerIndex;
    /**
     * Menus for this page only, built by addShowItem and passed to the grid adapter in initView.
     */
    private List<MenusBean> showMenus;
    private GridView gv_item;
    private MainGvAdapter adapter;
    /**
     * Last count from the task-count request, copied into the "464" menu item and the floating
     * widget.
     */
    private int task_num;// 我的任务数量
    /**
     * Seconds between task-count polls. It starts at 15 and is replaced by the countdown in each
     * successful response, so the server sets the next delay.
     */
    private int countdown = 15;// 定时器

    /**
     * Serialising the menus to JSON lets the whole list travel in the arguments Bundle as one
     * string. onCreate parses it back with a TypeToken so the generic List type is kept.
     */
    public static MainViewPagerFragment newInstance(int index, List<MenusBean> menusBeen) {
        MainViewPagerFragment f = new MainViewPagerFragment();
        Bundle b = new Bundle();
        b.putInt("Index", index);
        b.putString("menus", new Gson().toJson(menusBeen));
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pagerIndex = getArguments().getInt("Index");
            String menus = getArguments().getString("menus");
            List<MenusBean> menuBeens = new Gson().fromJson(menus, new TypeToken<List<MenusBean>>() {
            }.getType());

            addShowItem(menuBeens);
            if (pagerIndex == 0) {
                if (isHaveMyTask()) {
                    loadTaskNumData(false);
                }
            }

            loadShopData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_view_pager, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handlerTask.removeCallbacks(runnableTask);
        if (handler != null) {
            handler.removeMessages(10);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 获取工作任务列表数量
     */
    private void loadTaskNumData(final boolean showDialog) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        String action = ReqJsonCreate.getTaskNum(getActivity(), null, "0");

        CommonRequest.request(getActivity(), action, showDialog, new ResponseHandler() {
            @Override
            public void onSuccess(String jsonData, AllResponseBean.ResponseBean responseBean) {
                // The response's countdown becomes the delay used in onFinish. A value of 0 would
                // make the next poll immediate.
                countdown = responseBean.getCountdown();
                task_num = responseBean.getCount();

                FloatActionController.getInstance().setObtainNumber(task_num);
                // 加上我的任务的缩略数字
                for (int i = 0; i < showMenus.size(); i++) {
                    // Only the first matching menu on this page gets the count; setShow then
                    // updates its badge.
                    if (showMenus.get(i).getId().equals("464")) {
                        showMenus.get(i).setCount(task_num);
                        setShow(i);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {
                if (handler != null) {
                    handler.removeMessages(10);
                    handler.sendEmptyMessageDelayed(10, countdown * 1000);
                }
            }
        });
    }

    /**
     * @param i 菜单项位置
     */
    private void setShow(int i) {
        // Changes only the badge visibility on a cell that is already drawn. If the grid is not
        // built yet, as when the first response arrives before onCreateView, only the menu's count
        // field changes.
        if (gv_item == null) {
            return;
        }

        // getChildAt works on the grid's current child views, with i taken as the position in
        // showMenus.
        View childView = gv_item.getChildAt(i);
        if (childView == null) {
            return;
        }

        TextView textView = (TextView) childView.findViewById(R.id.tv_num);
        // A count of 0 or less hides the badge.
        if (showMenus.get(i).getCount() > 0) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 定时器
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 10) {
                // 当前不是主页, 不发请求
                if (!AppManager.getAppManager().isTopActivity(MainActivity.class)) {
                    if (handler != null) {
                        handler.removeMessages(10);
                        handler.sendEmptyMessageDelayed(10, countdown * 1000);
                    }
                    return;
                }

                PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
                // A request is sent only when the screen is on and the app is not flagged as in
                // the background. Otherwise the tick waits one more countdown period.
                if (pm != null && pm.isScreenOn() && !MyApplication.isBackGround) {
                    loadTaskNumData(false);
                } else if (handler != null) {
                    handler.removeMessages(10);
                    handler.sendEmptyMessageDelayed(10, countdown * 1000);
                }
            }
        }
    };

    /**
     * 取出当前页要显示的菜单
     */
    private void addShowItem(List<MenusBean> menuBeens) {
        showMenus = new ArrayList<>();
        int showNum;
        if (ScreenUtils.isBigLandSet(getActivity())) {
            showNum = 18;
        } else {
            showNum = 6;
        }

        int maxIndex;
        if (menuBeens.size() > showNum * (pagerIndex + 1)) {
            maxIndex = pagerIndex * showNum + showNum;
        } else {
            maxIndex = menuBeens.size();
        }

        for (int i = pagerIndex * showNum; i <= maxIndex - 1; i++) {
            showMenus.add(menuBeens.get(i));
        }
    }

    /**
     * 是否有我的任务
     *
     * @return boolean
     */
    private boolean isHaveMyTask() {
        boolean ishaveTask = false;
        for (int i = 0; i < showMenus.size(); i++) {
            if (showMenus.get(i).getId().equals("464")) {
                ishaveTask = true;
                break;
            }
        }

        return ishaveTask;
    }

    /**
     * Builds the grid and the shop-picker dialog. The picker's list reads shop_list, which
     * loadShopData fills asynchronously, so the picker shows whatever shops have arrived by the
     * time it opens.
     */
    private void initView(View view) {
        gv_item = (GridView) view.findViewById(R.id.gv_item);

        int height;
        if (ScreenUtils.isBigLandSet(getActivity())) {
            // Nine columns give two full rows for the 18 items that addShowItem puts on a big
            // landscape page.
            gv_item.setNumColumns(9);
            height = ScreenUtils.getScreenWidth(getActivity()) * 25 / 3000;
        } else {
            height = ScreenUtils.getScreenWidth(getActivity()) * 25 / 1500;
        }

        adapter = new MainGvAdapter(showMenus, getActivity());
        gv_item.setAdapter(adapter);

        View contentView = View.inflate(getActivity(), R.layout.layout_dialog_shop_choose, null);
        lv_shop = (ListView) contentView.findViewById(R.id.lv_shop);
        adapterShop = new MyAdapter();
        lv_shop.setAdapter(adapterShop);

        // Tapping a row makes that shop the only selection and records its id and name for
        // loadCecInfo.
        lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setClick(position);
            }
        });

        // Confirm fetches chat credentials for the current shopId. The dialog is dismissed in
        // loadCecInfo's onFinish, not here.
        contentView.findViewById(R.id.tv_oks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog_shop_choose.isShowing()) {
                    loadCecInfo();
                }
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog_shop_choose.isShowing()) {
                    dialog_shop_choose.dismiss();
                }
            }
        });

        dialog_shop_choose = new Dialog_view(getActivity(), contentView, R.style.dialog);

        adapter.setOnCecClickListener(new MainGvAdapter.OnCecItemClickListener() {
            @Override
            public void onItemCecClick() {
                boolean isCecLoggedIn = ChatClient.getInstance().isLoggedInBefore();
                // A previous chat session opens the chat directly once its details are known here.
                // Otherwise a shop must be picked first so the chat credentials can be fetched for it.
                if (isCecLoggedIn && im != null) {
                    LogUtil.i("ssss 已经登录 ===", "111");
                    // Builds the chat screen intent with the service number im and a visitor
                    // nickname prefixed with "nick_", the same way cecLogin does after a
                    // successful login.
                    Intent intent = new IntentBuilder(getActivity())
                            .setTargetClass(CecChatActivity.class)
                            .setServiceIMNumber(im)
                            .setTitleName("示例公司")
                            .setShowUserNick(true)
                            .setVisitorInfo(ContentFactory.createVisitorInfo(null).nickName("nick_" + nickname))
                            .build();
                    getActivity().startActivity(intent);
                } else {
                    LogUtil.i("ssss 未登录 ===", "111");
                    // When loadShopData found more than one shop, the first one is already marked
                    // as selected, so confirming without a tap uses it.
                    dialog_shop_choose.show();
                }
            }
        });
    }

    private Runnable runnableTask;
    private Handler handlerTask = new Handler();

    /**
     * Clearing every select flag before setting the tapped one keeps at most one shop marked.
     * notifyDataSetChanged then redraws the check icons.
     */
    private void setClick(int position) {
        for (ShopListBean shopListBean : shop_list) {
            shopListBean.setSelect(0);
        }

        shop_list.get(position).setSelect(1);
        shopId = shop_list.get(position).getId();
        shopName = shop_list.get(position).getName();
        adapterShop.notifyDataSetChanged();// 刷新数据
    }

    private ListView lv_shop;
    private MyAdapter adapterShop;
    private List<ShopListBean> shop_list = new ArrayList<>();
    /**
     * Rows come straight from shop_list, and getCount follows its current size.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shop_list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when no recycled view is passed in. Recycled rows get their
            // text and icon state rewritten below, because they may still hold another row's
            // state.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.activity_item_choice_item, null);
                holder = new ViewHolder();
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_type.setText(shop_list.get(position).getName());
            holder.tv_type.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_25));
            holder.iv_choose.setVisibility(View.VISIBLE);
            // The icon stays visible on every row. Its enabled state, not its visibility, marks
            // the shop whose select flag is 1.
            holder.iv_choose.setEnabled(shop_list.get(position).getSelect() == 1);//设置状态
            return convertView;
        }
    }

    class ViewHolder {
        TextView tv_type;
        ImageView iv_choose;
    }

    /**
     * The current shop choice, set by setClick or, when several shops load, set to the first shop
     * in loadShopData.
     */
    private String shopId, shopName;
    private Dialog dialog_shop_choose;

    /**
     * Requests chat settings for shopId and shows a progress dialog. On success the chat client
     * and UI provider are initialised with the returned app key and tenant id, and the login
     * fields are stored.
     */
    private void loadCecInfo() {
        String req = ReqJsonCreate.getCecInfoReq(getActivity(), shopId);
        CommonRequest.request(getActivity(), req, true, new ResponseHandler() {

            @Override
            public void onSuccess(String jsonData, AllResponseBean.ResponseBean responseBean) {
                DataObjectResponse dataObjectResponse = new Gson().fromJson(jsonData, DataObjectResponse.class);
                DataObjBean cecInfoBean = dataObjectResponse.getResponse().getData();
                if (cecInfoBean != null) {
                    // 初始化
                    ChatClient.getInstance().init(
                            getActivity(),
                            new ChatClient.Options()
                                    .setAppkey(cecInfoBean.getAppkey())
                                    .setTenantId(cecInfoBean.getTenantId()));
                    UIProvider.getInstance().init(getActivity());

                    username = cecInfoBean.getUsername();
                    password = cecInfoBean.getPassword();
                    nickname = cecInfoBean.getNickname();
                    im = cecInfoBean.getIm();
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {
                // Logs in whenever both fields are set. That includes values left from an earlier
                // successful call, even when this request failed.
                if (username != null && password != null) {
                    cecLogin();
                } else {
                    LogUtil.i("ssss 账号为空 ===", "000");
                }

                // The picker closes whatever the outcome of the request.
                dialog_shop_choose.dismiss();
            }
        });
    }

    /**
     * Chat identifiers from the last successful loadCecInfo. A non-null im also lets a grid tap
     * skip the shop picker when a stored login exists.
     */
    private String nickname;
    private String username;
    private String password;
    private String im;

    /**
     * Adds to shop_list rather than replacing it. onFinish then picks one of three cases: no shops
     * changes nothing; one shop hands its id and name to the grid adapter and stops; two or more
     * preselect the first and pass the count to the adapter.
     */
    private void loadShopData() {
        final String req = ReqJsonCreate.getShopData(getActivity(), "operation");
        CommonRequest.request(getActivity(), req, true, new ResponseHandler() {
            @Override
            public void onSuccess(String jsonData, AllResponseBean.ResponseBean responseBean) {
                if (responseBean.getShop_list() == null || responseBean.getShop_list().size() == 0) {
                    return;
                }

                shop_list.addAll(responseBean.getShop_list());
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {
                if (shop_list.size() == 0) {
                    return;
                }

                // 只有一个门店
                if (shop_list.size() == 1) {
                    adapter.setShop_info(shop_list.get(0).getId(), shop_list.get(0).getName());
                    return;
                }

                shop_list.get(0).setSelect(1);
                shopId = shop_list.get(0).getId();
                shopName = shop_list.get(0).getName();
                adapter.setShopSize(shop_list.size());
            }
        });
    }

    /**
     * Logs in with the stored username and password. On success the chat screen opens. On error it
     * still opens if the client reports an earlier stored login, using the same im and nickname
     * but without the user-nick flag.
     */
    private void cecLogin() {
        ChatClient.getInstance().login(username, password, new Callback() {
            @Override
            public void onSuccess() {
                // 登录成功,进入聊天
                LogUtil.i("ssss 登录成功 ===", "000");
                Intent intent = new IntentBuilder(getActivity())
                        .setTargetClass(CecChatActivity.class)
                        .setServiceIMNumber(im)
                        .setTitleName("示例公司")
                        .setShowUserNick(true)
                        .setVisitorInfo(ContentFactory.createVisitorInfo(null).nickName("nick_" + nickname))
                        .build();
                getActivity().startActivity(intent);
            }

            @Override
            public void onError(int code, String error) {
                LogUtil.i("ssss onError ===", error);
                // 登录失败,只有已经登录过才能进入聊天
                if (ChatClient.getInstance().isLoggedInBefore()) {
                    Intent intent = new IntentBuilder(getActivity())
                            .setTargetClass(CecChatActivity.class)
                            .setTitleName("示例公司")
                            .setServiceIMNumber(im)
                            .setVisitorInfo(ContentFactory.createVisitorInfo(null).nickName("nick_" + nickname))
                            .build();
                    getActivity().startActivity(intent);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }
}
