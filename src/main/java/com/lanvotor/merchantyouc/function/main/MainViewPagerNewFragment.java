/*
 * Shows a grid of menu entries and opens a customer-service chat for a chosen shop. The menus
 * arrive as JSON in the arguments and get three padding entries. If one menu has id "464", the
 * fragment polls a task count for it: each request's onFinish posts message 10 after countdown
 * seconds, and the handler either queries again or just re-posts. The shop list loads once into
 * shop_list. Tapping the chat item either opens the chat directly or shows the shop dialog, whose
 * confirm runs loadCecInfo and then cecLogin. These share shopId, im and the credentials.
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
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;

import floatwindow.xishuang.float_lib.FloatActionController;

import java.util.ArrayList;
import java.util.List;

import sunmi.sunmiui.utils.LogUtil;

public class MainViewPagerNewFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Grid adapter over showMenus. It receives the shop id and name, or the shop count, from
     * loadShopData, and reports taps on the chat item.
     */
    private com.lanvotor.merchantyouc.function.main.MainGvAdapter adapter;
    private MyAdapter adapterShop;
    /**
     * Parsed menus plus three padding entries with an empty id. Grid child positions index this
     * same list in setShow.
     */
    private List<MenusBean> showMenus;
    private GridView gv_item;
    /**
     * Latest count from the task query, also passed to the floating-window controller.
     */
    private int task_num;
    private ListView lv_shop;
    private Dialog dialog_shop_choose;
    private String username;
    private String password;
    /**
     * Service number from the chat-info reply. Being non-null is part of the test that skips the
     * shop dialog.
     */
    private String im;
    /**
     * Shop sent with the chat-info request. It is set by setClick, or to the first shop when
     * loadShopData finds more than one.
     */
    private String shopId;
    private String shopName;
    private String nickname;
    /**
     * Seconds between task queries, replaced by the server's countdown after each successful
     * query. For example, 15 gives a delay of 15 * 1000 = 15000 ms.
     */
    private int countdown = 15;//查询间隔
    private List<ShopListBean> shop_list = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    // While the main activity is not on top, no query runs but the timer keeps
                    // going.
                    if (!AppManager.getAppManager().isTopActivity(MainActivity.class)) {
                        if (handler != null) {
                            // Removing before sending keeps at most one pending message 10, so the
                            // chain never doubles.
                            handler.removeMessages(10);
                            handler.sendEmptyMessageDelayed(10, countdown * 1000);
                        }
                    } else {
                        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
                        if (pm != null && pm.isScreenOn()) {//息屏或应用在后台时不查询，只继续定时
                            if (MyApplication.isBackGround == false) {
                                // No re-post here, because loadTaskNumData's onFinish schedules
                                // the next message.
                                loadTaskNumData(false);
                            } else {
                                if (handler != null) {
                                    handler.removeMessages(10);
                                    handler.sendEmptyMessageDelayed(10, countdown * 1000);
                                }
                            }
                        } else {
                            if (handler != null) {
                                handler.removeMessages(10);
                                handler.sendEmptyMessageDelayed(10, countdown * 1000);
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Gson gson = new Gson();
            // Reads the JSON written by newInstance.
            showMenus = gson.fromJson(getArguments().getString("menus"), new TypeToken<List<MenusBean>>() {
            }.getType());
            // The padding entries carry an empty id, so the loops calling getId().equals(...)
            // handle them without special cases and they never match "464".
            for (int i = 0; i < 3; i++) {
                MenusBean menusBean = new MenusBean();
                menusBean.setId("");
                showMenus.add(menusBean);
            }
            // Polling starts only when a "464" menu exists. Without one, message 10 is never
            // posted.
            if (isHaveMyTask()) loadTaskNumData(false);//查询我的任务
            // Fills shop_list once per fragment creation. The chat item relies on it.
            loadShopData(); //获取主营门店
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflateView = inflater.inflate(R.layout.fragment_main_item, container, false);
        initView(inflateView);
        return inflateView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the handler ends polling, since every re-post first checks handler != null; a
        // request finishing late no longer reschedules.
        if (handler != null) {
            handler.removeMessages(10);
            handler = null;
        }
        dismissDialogs(dialog_shop_choose);
    }

    private void loadTaskNumData(boolean isDialogShow) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The dialog flag is passed through. Polling calls use false so the periodic queries stay
        // silent.
        CommonRequest.request(getActivity(), ReqJsonCreate.getTaskNum(getActivity(), null, "0"), isDialogShow, new ResponseHandler() {
            @Override
            public void onSuccess(String message, AllResponseBean.ResponseBean response) {
                // The server interval takes effect at once, because onFinish below reads
                // countdown.
                countdown = response.getCountdown();
                task_num = response.getCount();
                FloatActionController.getInstance().setObtainNumber(task_num);
                // Updates only the first "464" entry, then refreshes its badge.
                for (int i = 0; i < showMenus.size(); i++) {
                    if (showMenus.get(i).getId().equals("464")) {
                        showMenus.get(i).setCount(task_num);
                        setShow(i);
                        break;
                    }
                }
            }

            @Override
            public void onFinish() {
                // Runs after success or failure alike, so a failed query still schedules the next
                // one.
                if (handler != null) {
                    handler.removeMessages(10);
                    handler.sendEmptyMessageDelayed(10, countdown * 1000);
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    private void setShow(int i) {
        if (gv_item == null) {
            return;
        }
        // Grid children exist only for visible rows, so the list index is shifted by the first
        // visible position. For example, item 10 with first visible 8 gives child 2. An off-screen
        // item yields null and is skipped.
        View view = gv_item.getChildAt(i - gv_item.getFirstVisiblePosition());
        if (view == null) {
            return;
        }
        TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
        // Only toggles the badge's visibility: a count above zero shows it, and zero or less hides
        // it.
        if (showMenus.get(i).getCount() > 0) {
            tv_num.setVisibility(View.VISIBLE);
        } else {
            tv_num.setVisibility(View.GONE);
        }
    }

    public static MainViewPagerNewFragment newInstance(List<MenusBean> menus) {
        MainViewPagerNewFragment fragment = new MainViewPagerNewFragment();
        Bundle bundle = new Bundle();
        // The menus travel as JSON in the arguments, and onCreate parses them back.
        bundle.putString("menus", new Gson().toJson(menus));
        fragment.setArguments(bundle);
        return fragment;
    }

    private boolean isHaveMyTask() {
        boolean isHaveMyTask = false;
        for (int i = 0; i < showMenus.size(); i++) {
            if (showMenus.get(i).getId().equals("464")) {
                isHaveMyTask = true;
                break;
            }
        }
        return isHaveMyTask;
    }

    private void initView(View view) {
        adapterShop = new MyAdapter();
        gv_item = (GridView) view.findViewById(R.id.gv_item);
        int w = 0;
        // Wide landscape screens get nine grid columns; other screens keep the layout's setting.
        if (ScreenUtils.isBigLandSet(getActivity())) {
            gv_item.setNumColumns(9);
            w = ScreenUtils.getScreenWidth(getActivity()) * 25 / 3000;
        } else {
            w = ScreenUtils.getScreenWidth(getActivity()) * 25 / 1500;
        }
        // The adapter gets the same showMenus list that loadTaskNumData updates in place.
        adapter = new com.lanvotor.merchantyouc.function.main.MainGvAdapter(showMenus, getActivity());
        gv_item.setAdapter(adapter);
        // The shop dialog's content and list are built once per view creation and reused on every
        // show.
        View contentView = View.inflate(getActivity(), R.layout.layout_dialog_shop_choose, null);
        lv_shop = (ListView) contentView.findViewById(R.id.lv_shop);
        lv_shop.setAdapter(adapterShop);
        lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setClick(position);
            }
        });
        contentView.findViewById(R.id.tv_oks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming acts only while the dialog is visible. loadCecInfo dismisses it when
                // its request finishes.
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
        adapter.setOnCecClickListener(new com.lanvotor.merchantyouc.function.main.MainGvAdapter.OnCecItemClickListener() {
            @Override
            public void onItemCecClick() {
                // With a chat login already present and its details known here the shop chooser
                // is skipped. Otherwise, picking a shop and confirming leads to loadCecInfo and
                // then cecLogin.
                if (ChatClient.getInstance().isLoggedInBefore() && im != null) {//直接进入会话页面
                    LogUtil.i("ssss 已经登录 ===", "111");
                    // Reuses the im kept from the last chat-info reply, with user nicknames shown.
                    Intent intent = new IntentBuilder(getActivity())
                            .setTargetClass(CecChatActivity.class)
                            .setServiceIMNumber(im)
                            .setTitleName("示例客服")
                            .setShowUserNick(true)
                            .build();
                    getActivity().startActivity(intent);
                } else {
                    dialog_shop_choose.show();
                }
            }
        });
    }


    private void loadShopData() {
        CommonRequest.request(getActivity(), ReqJsonCreate.getShopData(getActivity(), "operation"), true, new ResponseHandler() {
            @Override
            public void onSuccess(String message, AllResponseBean.ResponseBean response) {
                // A missing or empty list leaves shop_list as it was, so onFinish makes no change.
                if (response.getShop_list() == null || response.getShop_list().size() == 0) {
                    return;
                }
                // Appends to the list that MyAdapter reads for the dialog rows.
                shop_list.addAll(response.getShop_list());
            }

            @Override
            public void onFinish() {
                // With one shop, its id and name go straight to the grid adapter. With several,
                // the first is preselected and becomes shopId, and the adapter gets the count.
                // With none, nothing changes.
                if (shop_list.size() != 0) {
                    if (shop_list.size() == 1) {
                        adapter.setShop_info(shop_list.get(0).getId(), shop_list.get(0).getName());
                    } else {
                        shop_list.get(0).setSelect(1);
                        shopId = shop_list.get(0).getId();
                        shopName = shop_list.get(0).getName();
                        adapter.setShopSize(shop_list.size());
                    }
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * 获取客服账号信息
     */
    private void loadCecInfo() {
        // Requests chat account details for the currently selected shopId.
        CommonRequest.request(getActivity(), ReqJsonCreate.getCecInfoReq(getActivity(), shopId), true, new ResponseHandler() {
            @Override
            public void onSuccess(String message, AllResponseBean.ResponseBean response) {
                Gson gson = new Gson();
                // The raw message is parsed again as DataObjectResponse to reach the data object
                // carrying the chat account fields.
                DataObjectResponse dor = gson.fromJson(message, DataObjectResponse.class);
                DataObjBean obj = dor.getResponse().getData();
                if (obj != null) {
                    // The chat client and UI provider are initialised with the server's app key
                    // and tenant before any login, which cecLogin depends on.
                    ChatClient.getInstance().init(getActivity(), new ChatClient.Options().setAppkey(obj.getAppkey()).setTenantId(obj.getTenantId()));
                    UIProvider.getInstance().init(getActivity());
                    username = obj.getUsername();
                    password = obj.getPassword();
                    nickname = obj.getNickname();
                    im = obj.getIm();
                }
            }

            @Override
            public void onFinish() {
                // Logs in only when both credentials are known, values that can remain from an
                // earlier reply. The dialog closes either way.
                if (username != null && password != null) {
                    cecLogin();
                } else {
                    LogUtil.i("ssss 账号为空 ===", "000");
                }
                dialog_shop_choose.dismiss();
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    private void cecLogin() {
        // A successful login opens the chat screen with the stored service number.
        ChatClient.getInstance().login(username, password, new com.hyphenate.helpdesk.callback.Callback() {
            @Override
            public void onSuccess() {
                Intent intent = new IntentBuilder(getActivity())
                        .setTargetClass(CecChatActivity.class)
                        .setServiceIMNumber(im)
                        .setTitleName("示例客服")
                        .setShowUserNick(true)
                        .build();
                getActivity().startActivity(intent);
            }

            @Override
            public void onError(int i, String s) {
                LogUtil.i("ssss onError ===", s);
                // On a login error, the chat still opens if an earlier session exists, this time
                // without the nickname flag.
                if(ChatClient.getInstance().isLoggedInBefore()){
                    Intent intent = new IntentBuilder(getActivity())
                            .setTargetClass(CecChatActivity.class)
                            .setTitleName("示例客服")
                            .setServiceIMNumber(im)
                            .build();
                    getActivity().startActivity(intent);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    /**
     * Single selection: every shop is cleared, then the tapped one is marked and becomes shopId
     * and shopName, and the rows redraw.
     */
    private void setClick(int position) {
        for (ShopListBean bean : shop_list) {
            bean.setSelect(0);
        }
        shop_list.get(position).setSelect(1);
        shopId = shop_list.get(position).getId();
        shopName = shop_list.get(position).getName();
        LogUtil.i("ssss 服务门店 =id= ", shopId);
        LogUtil.i("ssss 服务门店 =name= ", shopName);
        adapterShop.notifyDataSetChanged();
    }

    /**
     * Dialog rows built directly from shop_list, showing each shop's name and selection mark.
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
            // Inflates and caches the holder only for new rows. Recycled rows reuse the holder
            // from their tag.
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
            // The mark stays visible on every row. Its enabled state, true only for select == 1,
            // tells the chosen shop apart.
            holder.iv_choose.setEnabled(shop_list.get(position).getSelect() == 1);

            return convertView;
        }
    }

    /**
     * Cached row views stored in each row's tag.
     */
    class ViewHolder {
        TextView tv_type;
        ImageView iv_choose;
    }
}
