/*
 * Turns a parsed speech result into a screen launch for a spoken room. saveCacheBox stores the
 * shop's room list in preferences under "room_cache", and doVoice looks the spoken room name up in
 * that cache through getRoomBean. A booking opens at once. Other commands first query the room's
 * current state in checkRoomOpen, may be rejected by a status or function-code check, and then
 * start the matching activity. Spoken and toast feedback goes through playVoice, which posts a
 * NoticeVoiceBean on EventBus. Until saveCacheBox has filled the cache, no room resolves and every
 * command ends in the "repeat" prompt.
 */
package com.lanvotor.merchantyouc.util;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.function.book.BookAdd_EditActivity;
import com.lanvotor.merchantyouc.function.box_state.BillPayActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxBuyListActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxCountTimeOpenActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxOwnTimeBuyActivity;
import com.lanvotor.merchantyouc.function.cashier.CashierShopActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.NoticeVoiceBean;
import com.lanvotor.merchantyouc.model.RoomBean;
import com.lanvotor.merchantyouc.model.VoiceBean;
import com.lanvotor.merchantyouc.model.WakeUpBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VoiceDoUtils {

    /**
     * Intent names are compared with semanticBean.getIntent(), so they must match the speech
     * parser's intent strings exactly.
     */
    private static final String INTENT_BOOK = "book"; // 预定
    private static final String INTENT_OPEN_PACKAGE = "open_package"; // 包厢
    private static final String INTENT_OPEN_COUNT_TIME = "open_count_time"; // 计时
    private static final String INTENT_OPEN_BD= "open_bd"; // 包断
    private static final String INTENT_BILL_PAY = "bill_pay"; // 快结
    private static final String INTENT_BILL_COLLECTION = "bill_collection"; // 挂账
    private static final String INTENT_CASHIER = "cashier"; // 收银

    /**
     * Shows a toast for the four known prompts and posts the resource id for a subscriber to play.
     * Nothing happens at all while the application's activity counter is zero.
     */
    private static void playVoice(int resID) {
        if (MyApplication.getApp().getmActivityCount() == 0)
            return;

        AudioManager am = (AudioManager) MyApplication.getApp().getSystemService(Context.AUDIO_SERVICE);
        boolean isWired = false;
        if(am!=null)
            isWired = am.isWiredHeadsetOn();

        // Any other resource id gets no toast but is still posted below.
        switch (resID) {
            case R.raw.success:
                ToastUtils.showToast("请继续操作哦~");
                break;
            case R.raw.repeat:
                ToastUtils.showToast("请再说一遍试试哦~");
                break;
            case R.raw.try_again:
                ToastUtils.showToast("当前包厢不可用，请确认后试试哦~");
                break;
            case R.raw.wake_up:
                ToastUtils.showToast("Hi~我是巨嗨,请说出你的指令~");
                break;
        }
        // The "repeat" and "try again" prompts are only toasted, not posted, unless a wired
        // headset is plugged in. "success" and "wake_up" are always posted.
        if(!isWired && (resID == R.raw.repeat || resID == R.raw.try_again)) {
            return;
        }

        NoticeVoiceBean bean = new NoticeVoiceBean();
        bean.setVoiceRes(resID);
        EventBus.getDefault().post(bean);
    }

    /**
     * 缓存所有包厢ID
     */
    public static void saveCacheBox() {
        // The list starts empty and is saved even when the response has no rooms, so an empty
        // result replaces an older cache with "[]". On failure nothing is written, and the
        // previous cache stays.
        final List<RoomBean> allBox = new ArrayList<>();
        String shopId = PreferencesUtils.getString(MyApplication.getApp(), "default_shop_id", "");
        CommonRequest.requestNoUi(MyApplication.getApp(),
                ReqJsonCreate.getBoxNum(MyApplication.getApp(), shopId),
                new ResponseHandler() {
                    @Override
                    public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                        DataArrayResponse dataResponse = new Gson().fromJson(json, DataArrayResponse.class);
                        if (dataResponse.getResponse().getData() != null
                                && dataResponse.getResponse().getData().size() != 0) {
                            for (DataArrayBean info : dataResponse.getResponse().getData()) {
                                RoomBean room = new RoomBean();
                                room.setRoom_id(info.getId());
                                room.setRoom_name(info.getName());
                                room.setRoom_type(info.getRoom_type());
                                room.setRoom_type_name(info.getRoom_type_name());
                                allBox.add(room);
                            }
                        }
                        // This JSON is the only source that getRoomID and getRoomBean read.
                        PreferencesUtils.putString(MyApplication.getApp(), "room_cache", new Gson().toJson(allBox));
                    }

                    @Override
                    public void onFailure(String error) { }

                    @Override
                    public void onFinish() { }
                });
    }

    /**
     * Linear search of the cached rooms by exact id, returning the room's name. A missing or
     * unreadable cache, a null id in the cache, or no match all end in "", because any exception
     * is swallowed.
     */
    public static String getRoomID(Context mContext, String roomID) {
        try {
            String jsonRoom = PreferencesUtils.getString(mContext, "room_cache", "");
            Type type = new TypeToken<List<RoomBean>>(){}.getType();
            List<RoomBean> allBox = new Gson().fromJson(jsonRoom, type);
            for (RoomBean bean : allBox) {
                if (bean.getRoom_id().equals(roomID))
                    return bean.getRoom_name();
            }
        } catch (Exception e) { }
        return "";
    }

    /**
     * Returns the first cached room whose lower-cased name equals the spoken name in one of three
     * forms: as given, with digits turned into Chinese numerals, or with Chinese numerals turned
     * into digits. For example, spoken "a8" matches a cached "A八" through the second form. Any
     * exception, such as a null name or a missing cache, gives null.
     */
    public static RoomBean getRoomBean(Context mContext, String roomName) {
        try {
            String jsonRoom = PreferencesUtils.getString(mContext, "room_cache", "");
            List<RoomBean> allBox = new Gson().fromJson(jsonRoom, new TypeToken<List<RoomBean>>(){}.getType());
            for (RoomBean bean : allBox) {
                if (bean.getRoom_name().toLowerCase().equals(roomName.toLowerCase()))
                    return bean;
                if (bean.getRoom_name().toLowerCase().equals(getChineseNum(roomName.toLowerCase())))
                    return bean;
                if (bean.getRoom_name().toLowerCase().equals(getArabNum(roomName.toLowerCase())))
                    return bean;
            }
        } catch (Exception e) { }
        return null;
    }

    /**
     * Converts one digit at a time, so "12" becomes "一二", not "十二". A room cached as "十二"
     * therefore does not match a spoken "12".
     */
    private static String getChineseNum(String num) {
        num = num.replace("1", "一");
        num = num.replace("2", "二");
        num = num.replace("3", "三");
        num = num.replace("4", "四");
        num = num.replace("5", "五");
        num = num.replace("6", "六");
        num = num.replace("7", "七");
        num = num.replace("8", "八");
        num = num.replace("9", "九");
        num = num.replace("0", "零");
        return num;
    }

    /**
     * Replaces only the ten single numerals. "十" is left alone, so "十二" becomes "十2".
     */
    private static String getArabNum(String num) {
        num = num.replace("一", "1");
        num = num.replace("二", "2");
        num = num.replace("三", "3");
        num = num.replace("四", "4");
        num = num.replace("五", "5");
        num = num.replace("六", "6");
        num = num.replace("七", "7");
        num = num.replace("八", "8");
        num = num.replace("九", "9");
        num = num.replace("零", "0");
        return num;
    }

    /**
     * 语音操作
     * @param mContext context
     * @param bean data
     */
    public static void doVoice(final Context mContext, VoiceBean bean) {
        // The shop id and name are read before the null check, so they are ready for both the
        // booking extras and the wallet check.
        final String shopId = PreferencesUtils.getString(mContext, "default_shop_id", "");
        final String shopName = PreferencesUtils.getString(mContext, "default_shop_name", "");

        if (bean == null)
            return;

        // Only the first semantic result is used. With no semantics, control falls to the
        // plain-text branch at the end.
        if (bean.getSemantic() != null && bean.getSemantic().size() != 0) {
            List<VoiceBean.SemanticBean> semantics = bean.getSemantic();
            final VoiceBean.SemanticBean semanticBean = semantics.get(0);
            List<VoiceBean.SemanticBean.SlotsBean> slotsBeans = semanticBean.getSlots();
            if (slotsBeans == null)
                return;

            String room_name = "";
            String room_id = null;
            String room_type = null;
            String room_type_name = null;
            String admin_name = null;

            // When several slots share a name, the later one overwrites the earlier. A room slot
            // that fails to resolve leaves room_id unchanged.
            for (VoiceBean.SemanticBean.SlotsBean slot : slotsBeans) {
                if (slot.getName().equals("room_name")) {
                    room_name = slot.getNormValue();
                    RoomBean rb = getRoomBean(mContext, room_name);
                    if (rb != null) {
                        room_id = rb.getRoom_id();
                        room_type = rb.getRoom_type();
                        room_type_name = rb.getRoom_type_name();
                    }
                }
                if (slot.getName().equals("admin_name"))
                    admin_name = slot.getNormValue();
            }
            // Every intent, booking included, needs a room found in the cache. Otherwise the user
            // is asked to repeat.
            if (TextUtils.isEmpty(room_id)) {
                playVoice(R.raw.repeat);
                return;
            }

            // A switch on a null String throws a NullPointerException, so the intent must be
            // non-null here.
            switch (semanticBean.getIntent()) {
                // Booking skips the server state query and opens the booking editor directly with
                // the resolved room details.
                case INTENT_BOOK:
                    Intent in = new Intent(mContext, BookAdd_EditActivity.class);
                    in.putExtra("shop_id", shopId);
                    in.putExtra("shop", shopName);
                    in.putExtra("room_id", room_id);
                    in.putExtra("room_name", room_name);
                    in.putExtra("room_type", room_type);
                    in.putExtra("room_type_name", room_type_name);
                    in.putExtra("admin_name", admin_name);
                    mContext.startActivity(in);

                    success();
                    break;
                default:
                    // For the three opening intents, the room query is issued only from the
                    // callback passed to checkWallet.
                    if (INTENT_OPEN_PACKAGE.equals(semanticBean.getIntent())
                            || INTENT_OPEN_COUNT_TIME.equals(semanticBean.getIntent())
                            || INTENT_OPEN_BD.equals(semanticBean.getIntent())) {
                        // These final copies are needed because the anonymous callback can only
                        // capture effectively final locals, and the originals are reassigned in
                        // the slot loop.
                        final String finalRoomId = room_id;
                        final String finalRoom_name = room_name;
                        final String finalRoom_type = room_type;
                        final String finalRoom_type_name = room_type_name;
                        ShopWalletCheckUtil.checkWallet(mContext, shopId, new PrinterKeyUtils.DoPrintCheckEvent() {
                            @Override
                            public void doEvent() {
                                checkRoomOpen(mContext, finalRoomId, finalRoom_name, finalRoom_type, finalRoom_type_name, semanticBean.getIntent());
                            }
                        });
                    } else {
                        // Billing, cashier and unknown intents query right away. An unknown intent
                        // still sends the request but matches no case in the response switch, so
                        // nothing follows.
                        checkRoomOpen(mContext, room_id, room_name, room_type, room_type_name, semanticBean.getIntent());
                    }
                    break;
            }
        } else {
            // Text without a semantic result triggers the repeat prompt, except for empty text and
            // two fixed phrases, which are ignored silently.
            if (!TextUtils.isEmpty(bean.getText()) && !bean.getText().equals("你") && !bean.getText().equals("巨嗨巨嗨"))
                playVoice(R.raw.repeat);
        }
    }

    /**
     * Fetches the room's state with the request code "1009a" and routes the response by intent. A
     * failed request has no handler, so the command silently stops.
     */
    private static void checkRoomOpen(final Context mContext, final String room_id, final String room_name,
                                      final String room_type, final String room_type_name, final String intent) {
        CommonRequest.request(mContext,
                ReqJsonCreate.getRoomID(mContext, "1009a", room_id),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String json, AllResponseBean.ResponseBean response) {
                        Gson gson = new Gson();
                        DataObjectResponse dor = gson.fromJson(json, DataObjectResponse.class);
                        final DataObjBean bean = dor.getResponse().getData();

                        switch (intent) {
                            case INTENT_OPEN_PACKAGE:
                                // Opening a drinks package requires a status of 0. Timed and
                                // flat-rate opening pass the state through without checking it.
                                if (bean.getStatus() != 0) {
                                    playVoice(R.raw.try_again);
                                } else {
                                    openPackageList(mContext, room_id, room_name, room_type, room_type_name, bean);
                                }
                                break;
                            case INTENT_OPEN_COUNT_TIME:
                                openCount(mContext, room_id, room_name, room_type, room_type_name, bean);
                                break;
                            case INTENT_OPEN_BD:
                                openBD(mContext, room_id, room_name, room_type, room_type_name, bean);
                                break;
                            case INTENT_BILL_PAY:
                                // Each billing-type action requires its own code to appear in the
                                // room's function list; "22" is for quick pay, "31" for bill
                                // collection and "25" for cashier.
                                if (isIllegal(bean, "22")) {
                                    playVoice(R.raw.try_again);
                                } else {
                                    billPay(mContext, room_id, room_name, bean, null);
                                }
                                break;
                            case INTENT_BILL_COLLECTION:
                                if (isIllegal(bean, "31")) {
                                    playVoice(R.raw.try_again);
                                } else {
                                    billPay(mContext, room_id, room_name, bean, "collect_money");
                                }
                                break;
                            case INTENT_CASHIER:
                                if (isIllegal(bean, "25")) {
                                    playVoice(R.raw.try_again);
                                } else {
                                    gotoCashier(mContext, room_id, room_name, room_type_name, bean);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onFailure(String error) { }

                    @Override
                    public void onFinish() { }
                });
    }

    /**
     * Returns true when the code is absent from the comma-separated list. For example, "22,25"
     * checked for "31" splits into ["22","25"], finds no exact match, and returns true. Matching
     * is exact, so an entry with spaces around it does not count.
     */
    private static boolean isIllegal(DataObjBean bean, String type) {
        String[] functions = bean.getFunctions().split(",");
        boolean isEffective = false;
        for (String function : functions) {
            if (function.equals(type)) {
                isEffective = true;
            }
        }
        return !isEffective;
    }

    /**
     * 酒水套餐
     */
    private static void openPackageList(Context mContext, String room_id, String room_name,
                                        String room_type, String room_type_name, DataObjBean bean) {
        // Each launcher calls success before startActivity, which posts the sleep event and then
        // the success prompt.
        success();
        Intent intent = new Intent(mContext, BoxBuyListActivity.class);
        intent.putExtra("room_id", room_id);
        intent.putExtra("room_name", room_name);
        intent.putExtra("room_type", room_type);
        intent.putExtra("room_type_name", room_type_name);
        // The shop is read from preferences again here rather than passed in from doVoice.
        intent.putExtra("shop", PreferencesUtils.getString(mContext, "default_shop_name"));
        intent.putExtra("shop_id", PreferencesUtils.getString(mContext, "default_shop_id"));
        intent.putExtra("book_id", bean.getBook_id());
        intent.putExtra("book_no", bean.getBook_no());
        intent.putExtra("is_box_in", true);
        mContext.startActivity(intent);
    }

    /**
     * 计时
     */
    private static void openCount(Context mContext, String room_id, String room_name,
                                  String room_type, String room_type_name, DataObjBean bean) {
        success();
        Intent intent = new Intent(mContext, BoxCountTimeOpenActivity.class);
        intent.putExtra("room_id", room_id);
        intent.putExtra("room_name", room_name);
        intent.putExtra("room_type", room_type);
        intent.putExtra("room_type_name", room_type_name);
        intent.putExtra("shop", PreferencesUtils.getString(mContext, "default_shop_name"));
        intent.putExtra("shop_id", PreferencesUtils.getString(mContext, "default_shop_id"));
        intent.putExtra("book_id", bean.getBook_id());
        intent.putExtra("book_no", bean.getBook_no());
        intent.putExtra("is_box_in", true);
        mContext.startActivity(intent);
    }

    /**
     * 包断
     */
    private static void openBD(Context mContext, String room_id, String room_name,
                                  String room_type, String room_type_name, DataObjBean bean) {
        success();
        Intent intent = new Intent(mContext, BoxOwnTimeBuyActivity.class);
        intent.putExtra("room_id", room_id);
        intent.putExtra("room_name", room_name);
        intent.putExtra("room_type", room_type);
        intent.putExtra("room_type_name", room_type_name);
        intent.putExtra("shop", PreferencesUtils.getString(mContext, "default_shop_name"));
        intent.putExtra("shop_id", PreferencesUtils.getString(mContext, "default_shop_id"));
        intent.putExtra("book_id", bean.getBook_id());
        intent.putExtra("book_no", bean.getBook_no());
        // Unlike the other opening screens, flat-rate opening also receives the room's order id
        // and status.
        intent.putExtra("order_id", bean.getOrder_id());
        intent.putExtra("status", bean.getStatus());
        intent.putExtra("is_box_in", true);
        mContext.startActivity(intent);
    }

    /**
     * 快结
     */
    private static void billPay(Context mContext, String room_id, String room_name,
                                DataObjBean bean, String pay_type) {
        // The same screen serves two commands: pay_type is null for quick pay and "collect_money"
        // for bill collection.
        success();
        Intent intent = new Intent(mContext, BillPayActivity.class);
        // The change-room message is added only when the response carries one.
        if (bean.getChange_room_msg() != null)
            intent.putExtra("CHANGE_MSG", bean.getChange_room_msg());
        intent.putExtra("room_id", room_id);
        intent.putExtra("room_name", room_name);
        intent.putExtra("shop", PreferencesUtils.getString(mContext, "default_shop_name"));
        intent.putExtra("shop_id", PreferencesUtils.getString(mContext, "default_shop_id"));
        intent.putExtra("order_id", bean.getOrder_id());
        intent.putExtra("open_type", bean.getOpen_type());
        intent.putExtra("pay_type", pay_type);
        mContext.startActivity(intent);
    }

    /**
     * 收银
     */
    private static void gotoCashier(Context mContext, String room_id, String room_name,
                                    String room_type_name, DataObjBean bean) {
        success();
        Intent intent = new Intent(mContext, CashierShopActivity.class);
        intent.putExtra("room_id", room_id);
        intent.putExtra("room_name", room_name);
        intent.putExtra("room_type_name", room_type_name);
        intent.putExtra("shop", PreferencesUtils.getString(mContext, "default_shop_name"));
        intent.putExtra("shop_id", PreferencesUtils.getString(mContext, "default_shop_id"));
        // Both change-type extras are set only when the response includes that object. Otherwise
        // the screen gets neither extra.
        if (bean.getSmall_change_type_v2() != null) {
            intent.putExtra("SMALL_CHANGE_TYPE_AFTER_PAY", bean.getSmall_change_type_v2().getAfter_pay());
            intent.putExtra("SMALL_CHANGE_TYPE_ORDER", bean.getSmall_change_type_v2().getOrder());
        }
        mContext.startActivity(intent);
    }

    /**
     * Posts a WakeUpBean of type 8 on the default EventBus.
     */
    private static void sleepVoice() {
        WakeUpBean bean = new WakeUpBean();
        bean.setType(8);
        EventBus.getDefault().post(bean);
    }

    /**
     * The sleep event is posted before the success prompt, and success calls it before every
     * launch.
     */
    private static void success() {
        sleepVoice();
        playVoice(R.raw.success);
    }
}
