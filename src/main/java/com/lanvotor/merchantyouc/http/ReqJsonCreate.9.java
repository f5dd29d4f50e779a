package com.lanvotor.merchantyouc.http;

import android.content.Context;

import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.PayTypeBean;
import com.lanvotor.merchantyouc.model.TasteBean;
import com.lanvotor.merchantyouc.model.WelcomeModeBean;
import com.lanvotor.merchantyouc.util.HallDataManage;
import com.lanvotor.merchantyouc.util.OsUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.PrinterKeyUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static builders for request payloads. Each starts from getRequest with a request code, adds
 * fields, and returns what getRequestJson gives back. On JSONException the stack trace is printed
 * and "" is returned, so callers must treat an empty string as a failed build. Other exceptions,
 * such as a NullPointerException from a null list, are not caught here. A null argument removes
 * its key under org.json rather than sending a JSON null.
 */
public class ReqJsonCreate {
    /**
     * 查询预订部区域列表
     *
     * @param context
     * @param shopId
     * @param discount_permit
     * @param princess
     * @return
     */
    public static String getBookEmployee(Context context, String shopId, String discount_permit, String princess) {
        String encryetString = "";

        try {
            JSONObject paramObj = getRequest("13001", context);
            paramObj.put("shop_id", shopId);
            paramObj.put("discount_permit", discount_permit);//判断等级

            paramObj.put("princess", princess);
            String encryet = getRequestJson(paramObj);
            encryetString = encryet;


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encryetString;
    }
    /**
     * 大屏按区域，人员查询订单
     *
     * @param context
     * @param shopId
     * @return
     */
    public static String getBookEmployee(Context context, String shopId, String name, String type, String order, String api_type, String group_id,
                                         String discount_permit, int page, int pageSize) {
        String encryetString = "";

        try {
            JSONObject paramObj = getRequest("130011", context);
            paramObj.put("shop_id", shopId);
            paramObj.put("name", name);
            paramObj.put("type", type);
            paramObj.put("order", order);//排序
            paramObj.put("api_type", api_type);
            paramObj.put("discount_permit", discount_permit);//判断等级
            paramObj.put("group_id", group_id);//区域ID
            // page and page_size are sent as strings, so page 2 goes out as "2".
            paramObj.put("page", page + "");//第几页
            paramObj.put("page_size", pageSize + "");//几条
            String encryet = getRequestJson(paramObj);
            encryetString = encryet;


        } catch (JSONException e) {

            e.printStackTrace();
        }
        return encryetString;
    }
    /**
     * 按名称查询
     *
     * @param context
     * @param shop_id
     * @return
     */
    public static String getBookEmployee(Context context, String shop_id) {
        String encryetString = "";

        try {
            JSONObject paramObj = getRequest("b901", context);
            // The argument named shop_id is sent under the key "name".
            paramObj.put("name", shop_id);
            String encryet = getRequestJson(paramObj);
            encryetString = encryet;


        } catch (JSONException e) {

            e.printStackTrace();
        }
        return encryetString;
    }
    //修改订单接待人

    public static String upadatebookAdmin(Context context, String bid,String book_admin_id,String tourist) {
        String encryetString = "";

        try {
            JSONObject jsonObject = getRequest("13012", context);
            jsonObject.put("id", bid);
            jsonObject.put("book_admin_id", book_admin_id);
            jsonObject.put("tourist", tourist);
            jsonObject.put("router_method", "Book");
            jsonObject.put("router_class", "updateBookAdminUid");
            String encryet = getRequestJson(jsonObject);
            encryetString = encryet;

        } catch (JSONException e) {

            e.printStackTrace();
        }
        return encryetString;
    }


    public static String add_editbook(Context context, String url, String id, String shop_id, String customer_name, String customer_contact, String customer_num, String book_time, String room_type, String room_id, String book_admin_id, String book_admin_name, String remark,String unique_key,String tourist,String stage_set,String stage_type,String stage_remark,String welcome_temp_switch,WelcomeModeBean welcomeModeBean,String welcome_minutes) {
        String encryetString = "";
        try {
            // url is the request code handed to getRequest, and the caller chooses it.
            JSONObject jsonObject = getRequest(url, context);
            jsonObject.put("id", id);
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("customer_name", customer_name);
            jsonObject.put("customer_contact", customer_contact);
            jsonObject.put("customer_num", customer_num);
            jsonObject.put("book_time", book_time);
            jsonObject.put("room_type", room_type);
            jsonObject.put("room_id", room_id);
            jsonObject.put("book_admin_id", book_admin_id);
            jsonObject.put("book_admin_name", book_admin_name);
            jsonObject.put("remark", remark);
            jsonObject.put("unique_key", unique_key);
            jsonObject.put("tourist", tourist);

            jsonObject.put("stage_set", stage_set);
            // stage_type and stage_remark are sent only when stage_set is exactly the string "1".
            // Any other value, including null, leaves them out.
            if ("1".equals(stage_set)) {
                jsonObject.put("stage_type", stage_type);
                jsonObject.put("stage_remark", stage_remark);
            }
            jsonObject.put("welcome_temp_switch", welcome_temp_switch);
            // With the switch at "1", a null welcomeModeBean still sends welcome_temp, as an empty
            // object {}.
            if ("1".equals(welcome_temp_switch)) {
                jsonObject.put("welcome_minutes", welcome_minutes);
                JSONObject jsonWEL = new JSONObject();
                if (welcomeModeBean != null) {
                    jsonWEL.put("id", welcomeModeBean.getId());
                    jsonWEL.put("name", welcomeModeBean.getName());
                    jsonWEL.put("title", welcomeModeBean.getTitle());
                    jsonWEL.put("content", welcomeModeBean.getContent());
                }
                jsonObject.put("welcome_temp", jsonWEL);
            }

            String encryet = getRequestJson(jsonObject);
            encryetString = encryet;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encryetString;
    }

    /**
     * 获取预订单列表
     */
    public static String getbookList(Context context, String shop_id, String book_no, String search_time, String search_time2, String select_human, String page_number, String type, String room_id) {
        String encryetString = "";

        try {
            JSONObject paramObj = getRequest("13003", context);
            paramObj.put("shop_id", shop_id);
            // select_human is sent under the key "status".
            paramObj.put("status", select_human);
            paramObj.put("book_no", book_no);
            paramObj.put("start_time", search_time);
            paramObj.put("end_time", search_time2);
            // The same type argument is sent twice, once as no_time and once as type.
            paramObj.put("no_time", type);
            paramObj.put("type", type);
            paramObj.put("room_id", room_id);
            paramObj.put("page", page_number);
            // Page size depends on the screen setting: 32 rows when ScreenUtils.isBigLandSet is
            // true, otherwise 14. page_number is passed through unchanged.
            paramObj.put("page_size", ScreenUtils.isBigLandSet(context) ? "32" : "14");
            String encryet = getRequestJson(paramObj);
            encryetString = encryet;


        } catch (JSONException e) {

            e.printStackTrace();
        }
        return encryetString;
    }

    public static String getbookDetail(Context context, String id) {
        String encryetString = "";

        try {
            JSONObject paramObj = getRequest("13004", context);
            paramObj.put("id", id);

            String encryet = getRequestJson(paramObj);
            encryetString = encryet;


        } catch (JSONException e) {

            e.printStackTrace();
        }
        return encryetString;
    }

    public static String setbookInvalid(Context context, String id, String invalid_reason, String invalid_type) {
        String encryetString = "";

        try {
            JSONObject paramObj = getRequest("13005", context);
            paramObj.put("id", id);
            paramObj.put("invalid_reason", invalid_reason);
            paramObj.put("invalid_type", invalid_type);

            String encryet = getRequestJson(paramObj);
            encryetString = encryet;


        } catch (JSONException e) {

            e.printStackTrace();
        }
        return encryetString;
    }

    public static String setBillContactBook(Context context, String book_id, String bill_id) {
        String encryetString = "";

        try {
            JSONObject paramObj = getRequest("13007", context);
            paramObj.put("book_id", book_id);
            paramObj.put("bill_id", bill_id);

            String encryet = getRequestJson(paramObj);
            encryetString = encryet;


        } catch (JSONException e) {

            e.printStackTrace();
        }
        return encryetString;
    }

    public static String checkWechatBookCode(Context context, String shopId, String code) {
        String encryetString = "";
        try {
            JSONObject paramObj = getRequest("13008", context);
            paramObj.put("shop_id", shopId);
            // Every double quote is stripped from the code before it is sent, so "\"AB12\"" goes
            // out as "AB12". A null code is put as null, which leaves the "code" key out.
            if (code != null && code.contains("\"")) {
                paramObj.put("code", code.replace("\"", ""));
            } else {
                paramObj.put("code", code);
            }
            String encryet = getRequestJson(paramObj);
            encryetString = encryet;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encryetString;
    }

    public static String wechatBookOpen(Context context, String roomId, String bookId, List<DataArrayBean> list,
                                        List<DataArrayBean> mList, String goodsPriceRuleId) {
        String encryetString = "";
        try {
            JSONObject paramObj = getRequest("13009", context);
            paramObj.put("room_id", roomId);
            paramObj.put("book_id", bookId);

            JSONArray presentJsonArray = new JSONArray();
            // list must not be null, because the for-each would throw a NullPointerException that
            // escapes this method. An empty list still sends "present" as [].
            for (DataArrayBean presentBean : list) {
                JSONObject presentJsonObject = new JSONObject();
                presentJsonObject.put("id", presentBean.getId());
                presentJsonObject.put("quantity", presentBean.getQuantity());
                presentJsonArray.put(presentJsonObject);
            }
            paramObj.put("present", presentJsonArray);

            // A null id and "-1" both mean no price rule. In either case the key is left out
            // rather than sent as "-1".
            if (goodsPriceRuleId != null && !goodsPriceRuleId.equals("-1")) {
                paramObj.put("goods_price_rule_id", goodsPriceRuleId);
            }

            // flavors_goods is sent only when mList has items. Goods with a null or empty taste
            // list are skipped. Tastes with quantity 0 or less are dropped, so a good whose tastes
            // are all 0 is still sent with "flavors": [].
            if (mList != null && mList.size() != 0) {
                JSONArray flavorsGoodsJsonArray = new JSONArray();
                for (DataArrayBean goodBean : mList) {
                    if (goodBean.getTaste_list() != null && goodBean.getTaste_list().size() != 0) {
                        JSONObject gJsonObject = new JSONObject();
                        gJsonObject.put("id", goodBean.getMerchant_goods_id());
                        JSONArray flavorsJsonArray = new JSONArray();
                        for (TasteBean tasteBean : goodBean.getTaste_list()) {
                            if (tasteBean.getQuantity() > 0) {
                                JSONObject tasteJsonObject = new JSONObject();
                                tasteJsonObject.put("flavor", tasteBean.getFlavor());
                                tasteJsonObject.put("quantity", tasteBean.getQuantity());
                                flavorsJsonArray.put(tasteJsonObject);
                            }
                        }

                        gJsonObject.put("flavors", flavorsJsonArray);

                        flavorsGoodsJsonArray.put(gJsonObject);
                    }
                }
                paramObj.put("flavors_goods", flavorsGoodsJsonArray);
            }

            String encryet = getRequestJson(paramObj);
            encryetString = encryet;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encryetString;
    }

    /**
     * 色度产品的接口
     *
     * @param context
     * @param roomId
     * @param bookId
     * @param list
     * @param mList
     * @param partyThemeId
     * @return
     */
    public static String wechatHallBookOpen(Context context, String roomId, String bookId, List<DataArrayBean> list,
                                            List<DataArrayBean> mList, String partyThemeId) {

        String encryetString = "";
        try {
            // This uses the same request code 13009 as wechatBookOpen. It differs only by
            // party_theme_id and the hall_* fields.
            JSONObject paramObj = getRequest("13009", context);
            paramObj.put("room_id", roomId);
            paramObj.put("book_id", bookId);
            paramObj.put("party_theme_id", partyThemeId);
            // hall_token and hall_uid are sent only when hall user info exists. hall_mac is added
            // in every case.
            if (HallDataManage.getInstance().getUserInfoBean() != null) {
                paramObj.put("hall_token", HallDataManage.getInstance().getUserInfoBean().getToken());
                paramObj.put("hall_uid", HallDataManage.getInstance().getUserInfoBean().getUid());
            }
            paramObj.put("hall_mac", OsUtil.getMac());

            JSONArray presentJsonArray = new JSONArray();
            // list must not be null here either. The present and flavor rules below match
            // wechatBookOpen.
            for (DataArrayBean presentBean : list) {
                JSONObject presentJsonObject = new JSONObject();
                presentJsonObject.put("id", presentBean.getId());
                presentJsonObject.put("quantity", presentBean.getQuantity());
                presentJsonArray.put(presentJsonObject);
            }
            paramObj.put("present", presentJsonArray);

            if (mList != null && mList.size() != 0) {
                JSONArray flavorsGoodsJsonArray = new JSONArray();
                for (DataArrayBean goodBean : mList) {
                    if (goodBean.getTaste_list() != null && goodBean.getTaste_list().size() != 0) {
                        JSONObject gJsonObject = new JSONObject();
                        gJsonObject.put("id", goodBean.getMerchant_goods_id());
                        JSONArray flavorsJsonArray = new JSONArray();
                        for (TasteBean tasteBean : goodBean.getTaste_list()) {
                            if (tasteBean.getQuantity() > 0) {
                                JSONObject tasteJsonObject = new JSONObject();
                                tasteJsonObject.put("flavor", tasteBean.getFlavor());
                                tasteJsonObject.put("quantity", tasteBean.getQuantity());
                                flavorsJsonArray.put(tasteJsonObject);
                            }
                        }

                        gJsonObject.put("flavors", flavorsJsonArray);

                        flavorsGoodsJsonArray.put(gJsonObject);
                    }
                }
                paramObj.put("flavors_goods", flavorsGoodsJsonArray);
            }

            String encryet = getRequestJson(paramObj);
            encryetString = encryet;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encryetString;


    }

    public static String wechatBookOpenEdit(Context context, String id, String code, String bookAdminId, String roomId, String remark,
                                            String tourist,String stage_set,String stage_type,String stage_remark,String welcome_temp_switch,WelcomeModeBean welcomeModeBean,String welcome_minutes) {
        String encryetString = "";
        try {
            JSONObject jsonObject = getRequest("13010", context);
            jsonObject.put("id", id);
            // Quotes are stripped from the code the same way as in checkWechatBookCode.
            if (code != null && code.contains("\"")) {
                jsonObject.put("code", code.replace("\"", ""));
            } else {
                jsonObject.put("code", code);
            }
            jsonObject.put("book_admin_id", bookAdminId);
            jsonObject.put("tourist", tourist);

            jsonObject.put("stage_set",stage_set);
            // The stage and welcome rules here match add_editbook. A null bean still sends an
            // empty welcome_temp.
            if ("1".equals(stage_set)){
                jsonObject.put("stage_type",stage_type);
                jsonObject.put("stage_remark",stage_remark);
            }
            jsonObject.put("welcome_temp_switch",welcome_temp_switch);
            if ("1".equals(welcome_temp_switch)){
                jsonObject.put("welcome_minutes",welcome_minutes);

                JSONObject jsonWEL =new JSONObject();
                if (welcomeModeBean != null){
                    jsonWEL.put("id",welcomeModeBean.getId());
                    jsonWEL.put("name",welcomeModeBean.getName());
                    jsonWEL.put("title",welcomeModeBean.getTitle());
                    jsonWEL.put("content",welcomeModeBean.getContent());
                }

                jsonObject.put("welcome_temp",jsonWEL);
            }

            jsonObject.put("room_id", roomId);
            jsonObject.put("remark", remark);
            String encryet = getRequestJson(jsonObject);
            encryetString = encryet;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encryetString;
    }

    /**
     * 计时开台支付界面
     *
     * @param context
     * @param roomId
     * @param orderId
     * @param type
     * @param changeRoomType
     * @return
     */
    public static String getCountTimeOpenInfo(Context context, String roomId, String orderId, String type,String changeRoomType) {
        String encryetString = "";
        try {
            JSONObject paramObj = getRequest("14001", context);
            paramObj.put("room_id", roomId);
            paramObj.put("type", type);
            paramObj.put("order_id", orderId);
            paramObj.put("change_room_type", changeRoomType);

            String encryet = getRequestJson(paramObj);
            encryetString = encryet;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encryetString;
    }

    /**
     * 计时开台
     *
     * @param context
     * @param shopId
     * @param roomId
     * @param cardNo
     * @param bookId
     * @return
     */
    public static String countTimeOpen(Context context, String shopId, String roomId, String cardNo, String book_no, String bookId,
                                       String minimum_consumption, String vip_minimum_consumption, int snack_id, String minimum_type,
                                       String changeRoomType,String snack_change_type,String customerMinimumAmount, String goodsPriceRuleId) {
        String encryetString = "";
        try {
            JSONObject paramObj = getRequest("14002", context);

            paramObj.put("room_id", roomId);
            paramObj.put("card_no", cardNo);
            // "tourist" is a sentinel value for bookId, not a real id. It sends tourist=1 and
            // leaves out both book_no and book_id. Any other value, even null, takes the booking
            // branch.
            if ("tourist".equals(bookId)) {
                paramObj.put("tourist", "1");
            } else {
                paramObj.put("book_no", book_no);
                paramObj.put("book_id", bookId);
            }
            paramObj.put("minimum_consumption", minimum_consumption);
            paramObj.put("vip_minimum_consumption", vip_minimum_consumption);
            // printer_key and checkstand_id are looked up by shopId. shopId itself is not sent in
            // this request.
            paramObj.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shopId));
            paramObj.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shopId));
            // bill_sync_printer is read from the app-wide preferences and defaults to 1 when
            // unset.
            paramObj.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            // snack_id is an int, so it goes into the JSON as a number, unlike most fields here,
            // which are strings.
            paramObj.put("snack_id", snack_id);
            paramObj.put("minimum_type", minimum_type);
            paramObj.put("change_room_type", changeRoomType);

            paramObj.put("snack_change_type",snack_change_type);//是否自动改价
            paramObj.put("customer_minimum_amount", customerMinimumAmount);

            // The price rule is left out when its id is null or "-1".
            if (goodsPriceRuleId != null && !goodsPriceRuleId.equals("-1")) {
                paramObj.put("goods_price_rule_id", goodsPriceRuleId);
            }

            String encryet = getRequestJson(paramObj);
            encryetString = encryet;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encryetString;
    }

    /**
     * 核对手机号和短信码
     *
     * @param context
     * @param shop_id
     * @param mobile
     * @param pwd
     * @return
     */
    public static String checkPhoneVIP(Context context, String shop_id, String mobile, String pwd) {
        String encryetString = "";
        try {
            JSONObject paramObj = getRequest("14003", context);
            paramObj.put("shop_id", shop_id);
            paramObj.put("mobile", mobile);
            paramObj.put("sms_code", pwd);
            String encryet = getRequestJson(paramObj);
            encryetString = encryet;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encryetString;
    }

    /**
     * 核对手机号和短信码
     *
     * @param context
     * @param shop_id
     * @param mobile
     * @param pwd
     * @param unique_key
     * @return
     */
    public static String checkAfterPayPhoneVIP(Context context, String shop_id, String mobile, String pwd, String unique_key) {
        String encryetString = "";
        try {
            JSONObject paramObj = getRequest("14003", context);
            paramObj.put("shop_id", shop_id);
            paramObj.put("mobile", mobile);
            paramObj.put("sms_code", pwd);
            // This shares code 14003 with checkPhoneVIP. The type "after_pay" together with
            // unique_key marks the after-pay check.
            paramObj.put("type", "after_pay");
            paramObj.put("unique_key", unique_key);
            String encryet = getRequestJson(paramObj);
            encryetString = encryet;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encryetString;
    }

    /**
     * 餐后支付验证会员
     *
     * @param context
     * @param vip_card
     * @param unique_key
     * @return
     */
    public static String checkAfterPayVIP(Context context, String vip_card, String unique_key) {
        String encryetString = "";
        try {
            JSONObject paramObj = getRequest("a501", context);
            paramObj.put("vip_card", vip_card);
            paramObj.put("unique_key", unique_key);
            String encryet = getRequestJson(paramObj);
            encryetString = encryet;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encryetString;
    }

    /**
     * 餐后支付取消验证会员
     *
     * @param context
     * @return
     */
    public static String cancelAfterPayVIP(Context context, String unique_key) {
        String encryetString = "";
        try {
            JSONObject paramObj = getRequest("a515", context);
            paramObj.put("unique_key", unique_key);
            String encryet = getRequestJson(paramObj);
            encryetString = encryet;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encryetString;
    }

    /**
     * 餐后支付取消验证会员
     *
     * @param context
     * @return
     */
    public static String cancelAfterPayVIP(Context context, String unique_key, String type) {
        String encryetString = "";
        try {
            JSONObject paramObj = getRequest("a515", context);
            // This uses the same code a515 as the two-argument overload, with api_type added.
            paramObj.put("api_type", type);
            paramObj.put("unique_key", unique_key);
            String encryet = getRequestJson(paramObj);
            encryetString = encryet;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encryetString;
    }

    /**
     * 获取计时开台页面
     *
     * @param context
     * @param vid
     * @param orderid
     * @return
     */

    public static String getCountTimeOpenDetail(Context context, String vid, String orderid) {
        String encryetString = "";
        try {
            JSONObject paramObj = getRequest("14004", context);
            paramObj.put("room_id", vid);
            paramObj.put("order_id", orderid);
            String encryet = getRequestJson(paramObj);
            encryetString = encryet;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encryetString;
    }

    /**
     * 包时详情信息
     *
     * @param context
     * @param vid
     * @param orderid
     * @return
     */
    public static String getTimePreBuyDetail(Context context, String vid, String orderid, String endTimer, String packTime, String changeRoomType) {
        String encryetString = "";
        try {
            JSONObject paramObj = getRequest("14006", context);
            paramObj.put("room_id", vid);
            paramObj.put("order_id", orderid);//计时开台订单号
            paramObj.put("end_time", endTimer);
            // packTime is sent as "type".
            paramObj.put("type", packTime);
            paramObj.put("change_room_type", changeRoomType);
            String encryet = getRequestJson(paramObj);
            encryetString = encryet;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encryetString;
    }

    /**
     * 计时开台收款
     *
     * @param context
     * @param method
     * @param orderId
     * @param shop_id
     * @param roomId
     * @param pay_platform
     * @param rewardNo
     * @param cardNo
     * @param paymentAmount
     * @param comparePay
     * @param actualPay
     * @param alter_timing_reason
     * @return
     */
    public static String getCountTimeOpenPay(Context context, String method, String orderId, String shop_id, String roomId, String pay_platform, String rewardNo,
                                             String cardNo, String paymentAmount, String comparePay, String actualPay, String alter_timing_reason, String endTimer, String rechargemoney, String type, String timetype, String bookId, List<PayTypeBean> listpay, String customersNum, String changeRoomType,String special_bd,String paypresent_keyword,String paypresent_password, String manager_amount_uid,String goodsPriceRuleId) {
        String encryetString = "";
        try {
            // method is the request code, and the caller chooses it.
            JSONObject paramObj = getRequest(method, context);
            paramObj.put("order_id", orderId);
            paramObj.put("pay_platform", pay_platform);
            paramObj.put("reward_no", rewardNo);
            paramObj.put("card_no", cardNo);
            paramObj.put("payment_amount", paymentAmount);
            paramObj.put("shop_id", shop_id);

            paramObj.put("room_id", roomId);
            paramObj.put("actual_pay", actualPay);
            paramObj.put("alter_timing_reason", alter_timing_reason);
            paramObj.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shop_id));
            paramObj.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shop_id));
            paramObj.put("end_time", endTimer);
            // rechargemoney is sent as "remark" and timetype as "time_id".
            paramObj.put("remark", rechargemoney);
            paramObj.put("type", type);
            paramObj.put("time_id", timetype);
            paramObj.put("manager_amount_uid", manager_amount_uid);

            // The same rule as elsewhere applies: a null id or "-1" means no price rule is sent.
            if (goodsPriceRuleId != null && !goodsPriceRuleId.equals("-1")) {
                paramObj.put("goods_price_rule_id", goodsPriceRuleId);
            }

            // This is the same "tourist" sentinel as in countTimeOpen. Only book_id is dropped
            // here, because this request carries no book_no.
            if ("tourist".equals(bookId)) {
                paramObj.put("tourist", "1");
            } else {
                paramObj.put("book_id", bookId);
            }

            paramObj.put("compare_pay", comparePay);
            paramObj.put("customers_num", customersNum);
            paramObj.put("change_room_type", changeRoomType);
            paramObj.put("special_bd", special_bd);

            paramObj.put("paypresent_keyword", paypresent_keyword);
            paramObj.put("paypresent_password", paypresent_password);

            // mult_pay lists only pay methods with money above 0, each amount formatted by
            // PriceUtils.format2Bit. A null listpay leaves the key out. An empty list, or one
            // where every amount is 0, sends [].
            if (listpay != null) {
                JSONArray ja_str = new JSONArray();
                for (PayTypeBean pb : listpay) {
                    if(pb.getMoney()>0) {
                        JSONObject jo = new JSONObject();
                        jo.put("pay_platform", pb.getPay_platform());
                        jo.put("actual_pay", PriceUtils.format2Bit(pb.getMoney()));
                        ja_str.put(jo);
                    }
                }
                paramObj.put("mult_pay", ja_str);
            }
            String encryet = getRequestJson(paramObj);
            encryetString = encryet;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encryetString;
    }

    /**
     * 获取换房目标房间信息接口
     *
     * @param context
     * @param roomid
     * @return
     */
    public static String getChangeDetail(Context context, String roomid) {
        String encryetString = "";
        try {
            JSONObject paramObj = getRequest("15001", context);
            paramObj.put("room_id", roomid);
            String encryet = getRequestJson(paramObj);
            encryetString = encryet;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encryetString;
    }

    /**
     * 获取换房当前的房间信息
     *
     * @param context
     * @param method
     * @param vid
     * @return
     */
    public static String getChangeRoomDetail(Context context, String method, String vid, String orderid) {
        String encryetString = "";
        try {
            JSONObject paramObj = getRequest(method, context);
            paramObj.put("room_id", vid);
            // The argument named orderid is sent as original_room_id.
            paramObj.put("original_room_id", orderid);
            String encryet = getRequestJson(paramObj);
            encryetString = encryet;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encryetString;
    }

    /**
     * 换房操作
     *
     * @param context
     * @param shopId
     * @param vid
     * @param orderid
     * @param multiply
     * @param changetime
     * @param contacts
     * @param ts
     * @return
     */
    public static String changeCountRoom(Context context, String shopId, String vid, String orderid, String multiply,
                                         String changetime, String contacts, String ts) {
        String encryetString = "";
        try {
            JSONObject paramObj = getRequest("15003", context);
            // vid is the target room. orderid is sent as original_room_id, multiply as
            // new_min_consumption, ts as snack_id and contacts as remark.
            paramObj.put("room_id", vid);
            paramObj.put("new_min_consumption", multiply);
            paramObj.put("original_room_id", orderid);
            paramObj.put("time", changetime);
            paramObj.put("remark", contacts);
            paramObj.put("snack_id", ts);
            paramObj.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shopId));
            paramObj.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shopId));
            // bill_sync_printer is read from the app-wide preferences rather than from the context
            // argument. It defaults to 1 when unset.
            paramObj.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            String encryet = getRequestJson(paramObj);
            encryetString = encryet;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encryetString;
    }

    /**
     * 包时更换包房
     *
     * @param context
     * @param shopId
     * @param vid
     * @param orderid
     * @param actual_pay
     * @param money
     * @param managerpwd
     * @param changetime
     * @param contacts
     * @return
     */
    public static String changePackageRoom(Context context, String shopId, String vid, String orderid, String actual_pay, String money,
                                           String managerpwd, String changetime, String contacts, String payoff, String isPay,
                                           List<PayTypeBean> listpay,String paypresent_keyword,String paypresent_password) {
        String encryetString = "";
        try {
            JSONObject paramObj = getRequest("15004", context);
            paramObj.put("room_id", vid);//  目标房间id
            paramObj.put("original_room_id", orderid);//原来的房间id
            // Several arguments go out under keys other than their names: money as pay_platform,
            // managerpwd as payment_amount, payoff as compare_pay and changetime as card_no.
            paramObj.put("actual_pay", actual_pay);
            paramObj.put("pay_platform", money);//支付方式
            paramObj.put("payment_amount", managerpwd);
            paramObj.put("compare_pay", payoff);
            paramObj.put("is_manager_pay", isPay);
            paramObj.put("card_no", changetime);
            paramObj.put("remark", contacts);
            paramObj.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shopId));
            paramObj.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shopId));
            paramObj.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            paramObj.put("paypresent_keyword", paypresent_keyword);
            paramObj.put("paypresent_password", paypresent_password);

            // The mult_pay rule matches getCountTimeOpenPay: only amounts above 0 are listed, and
            // a null listpay leaves the key out.
            if (listpay != null) {
                JSONArray ja_str = new JSONArray();
                for (PayTypeBean pb : listpay) {
                    if(pb.getMoney() >0) {
                        JSONObject jo = new JSONObject();
                        jo.put("pay_platform", pb.getPay_platform());
                        jo.put("actual_pay", PriceUtils.format2Bit(pb.getMoney()));
                        ja_str.put(jo);
                    }
                }
                paramObj.put("mult_pay", ja_str);
            }
            String encryet = getRequestJson(paramObj);
            encryetString = encryet;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encryetString;
    }

    /**
     * 包时充值更换包房
     *
     * @param context
     * @param shopId
     * @param vid
     * @param orderid
     * @param actual_pay
     * @param pre_price
     * @param pay_platform
     * @param payment_amount
     * @param card_no
     * @param contacts
     * @param time
     * @return
     */
    public static String changePerBuyRoom(Context context, String shopId, String vid, String orderid, String actual_pay, String pre_price,
                                          String pay_platform, String payment_amount, String card_no, String contacts, String time, String type,
                                          String payoff, String isPay, String otherpay,List<PayTypeBean> listpay,String paypresent_keyword,String paypresent_password) {
        String encryetString = "";
        try {
            JSONObject paramObj = getRequest("15007", context);
            paramObj.put("room_id", vid);//目标房间id
            paramObj.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shopId));
            paramObj.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shopId));
            paramObj.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            paramObj.put("original_room_id", orderid);//原来的房间id
            paramObj.put("actual_pay", actual_pay);
            // pre_price is sent as preferential_price.
            paramObj.put("preferential_price", pre_price);
            paramObj.put("pay_platform", pay_platform);
            paramObj.put("payment_amount", payment_amount);
            paramObj.put("compare_pay", payoff);
            paramObj.put("card_no", card_no);
            paramObj.put("time", time);
            paramObj.put("remark", contacts);
            paramObj.put("type", type);
            paramObj.put("is_manager_pay", isPay);
            // otherpay is sent as snack_id.
            paramObj.put("snack_id", otherpay);

            paramObj.put("paypresent_keyword", paypresent_keyword);
            paramObj.put("paypresent_password", paypresent_password);
            // The mult_pay rule matches getCountTimeOpenPay: only amounts above 0 are listed, and
            // a null listpay leaves the key out.
            if (listpay != null) {
                JSONArray ja_str = new JSONArray();
                for (PayTypeBean pb : listpay) {
                    if(pb.getMoney() >0) {
                        JSONObject jo = new JSONObject();
                        jo.put("pay_platform", pb.getPay_platform());
                        jo.put("actual_pay", PriceUtils.format2Bit(pb.getMoney()));
                        ja_str.put(jo);
                    }
                }
                paramObj.put("mult_pay", ja_str);
            }
            String encryet = getRequestJson(paramObj);
            encryetString = encryet;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encryetString;
    }

    /**
     * 获取原房间信息
     *
     * @param context
     * @param room_id
     * @return
     */
    public static String getOriginalDetail(Context context, String room_id) {
        String encryetString = "";
        try {
            JSONObject paramObj = getRequest("15008", context);
            paramObj.put("original_room_id", room_id);
            String encryet = getRequestJson(paramObj);
            encryetString = encryet;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encryetString;
    }

    public static String checkPWD(Context context, String pwd) {
        // This delegates to the three-argument overload with the fixed code 15005.
        return checkPWD(context, "15005", pwd);
    }

}
