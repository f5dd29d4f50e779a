package com.lanvotor.merchantyouc.http;

import android.content.Context;
import android.text.TextUtils;

import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.MD5Utils;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PrinterKeyUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the request body for each server action as a JSON string. Every method starts from
 * getRequest with an action code, adds its own fields and returns what getRequestJson makes of the
 * object. A JSONException is printed and swallowed, so the method then returns "" and callers must
 * treat an empty string as a failed build. Other exceptions, such as a NullPointerException from a
 * null list, are not caught and reach the caller. Android's JSONObject.put removes the key when
 * the value is null, so a null String argument means that field is left out of the request rather
 * than sent as null.
 */
public class ReqJsonCreate {

    public static String getTechFeeRechargePrint(Context context, String shop_id, String group_id, String start_time,
                                                 String end_time, String keyword, String search, int page) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest("a1312", context);
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("start_time", start_time);
            jsonObject.put("end_time", end_time);
            jsonObject.put("group_id", group_id);
            jsonObject.put("keyword", keyword);
            jsonObject.put("search", search);
            // page is sent as a string, so page 2 becomes "2". page_size is a fixed "15".
            jsonObject.put("page", page + "");
            jsonObject.put("page_size", "15");
            jsonObject.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shop_id));
            jsonObject.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shop_id));
            // bill_sync_printer is read from preferences and defaults to 1 when nothing is stored.
            // It is sent as a number, unlike the page fields, which are strings. printer_key and
            // checkstand_id are looked up for the same shop_id as the request.
            jsonObject.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getTechPrepareDetail(Context context, String shop_id, String group_id, String time, String type,
                                              String keyword, String search, int page) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest("a1301", context);
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("time", time);
            jsonObject.put("type", type);
            jsonObject.put("group_id", group_id);
            jsonObject.put("keyword", keyword);
            jsonObject.put("search", search);
            jsonObject.put("page", page + "");
            jsonObject.put("page_size", "15");
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getTechPrepareTotal(Context context, String shop_id, String group_id, String time, String director_uid, int page) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest("a1307", context);
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("time", time);
            jsonObject.put("director_uid", director_uid);
            jsonObject.put("group_id", group_id);
            jsonObject.put("page", page + "");
            jsonObject.put("page_size", "15");
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getTechPrepareTotalPrint(Context context, String shop_id, String group_id, String time, String director_uid,
            int page) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest("00063", context);
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("time", time);
            jsonObject.put("director_uid", director_uid);
            jsonObject.put("group_id", group_id);
            // type is fixed here and cannot be set by the caller, unlike in
            // getTechPrepareDetailPrint.
            jsonObject.put("type", "15");
            jsonObject.put("page", page + "");
            jsonObject.put("page_size", "15");
            // Same printer fields as getTechFeeRechargePrint, looked up for this shop_id.
            jsonObject.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shop_id));
            jsonObject.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shop_id));
            jsonObject.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getTechPrepareDetailPrint(Context context, String shop_id, String group_id, String time, String type,
                                                   String keyword, String search, int page) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest("a1309", context);
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("time", time);
            jsonObject.put("type", type);
            jsonObject.put("group_id", group_id);
            jsonObject.put("keyword", keyword);
            jsonObject.put("search", search);
            jsonObject.put("page", page + "");
            jsonObject.put("page_size", "15");
            // Same printer fields as getTechFeeRechargePrint, looked up for this shop_id.
            jsonObject.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shop_id));
            jsonObject.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shop_id));
            jsonObject.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getTechOrder(Context context, String shop_id, String type, String status, String start_time, String end_time,  String key_word, String search, int page) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest("a1314", context);
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("status", status);
            jsonObject.put("type", type);
            jsonObject.put("start_time", start_time);
            jsonObject.put("end_time", end_time);
            // This action uses the key "key_word", while a1312 and a1301 use "keyword". Keep each
            // spelling as it is.
            jsonObject.put("key_word", key_word);
            jsonObject.put("search", search);
            jsonObject.put("page", page + "");
            jsonObject.put("page_size", "15");
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getTechRefund(Context context, String id, String refund_amount, String refund_reason) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest("a1315", context);
            jsonObject.put("id", id);
            jsonObject.put("refund_amount", refund_amount);
            jsonObject.put("refund_reason", refund_reason);
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getFunctionList(Context context, String action, int page) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest(action, context);
            jsonObject.put("page", page + "");
            // page_size is "30" when ScreenUtils.isBigLandSet returns true and "15" otherwise. The
            // action code comes from the caller, so this one builder serves several list requests.
            jsonObject.put("page_size", ScreenUtils.isBigLandSet(context) ? "30" : "15");
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    public static String sendSetEdit(Context context, String id, String shop_id, String name, List<RowsBean> goodsInfo,
                                     List<DataArrayBean> goodsType) {
        String sendSetEdit = "";
        try {
            JSONObject sendSetEditRequest = getRequest("21001", context);
            sendSetEditRequest.put("shop_id", shop_id);
            sendSetEditRequest.put("id", id);
            sendSetEditRequest.put("name", name);
            // A null goodsInfo leaves goods_info out, while an empty list sends an empty array, so
            // the two cases reach the server differently. goodsType below behaves the same way.
            if (null != goodsInfo) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < goodsInfo.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("goods_id", goodsInfo.get(i).getId());
                    // A null or "" quantity is sent as "0". Any other value is sent in its string
                    // form, so a quantity of 3 goes out as "3".
                    jsonObject.put("quantity", (goodsInfo.get(i).getQuantity() != null && !goodsInfo.get(i).getQuantity().equals(""))
                            ? goodsInfo.get(i).getQuantity() + "" : "0");
                    // Only goods_type 0 maps to "0". Every other value, for example 2, is
                    // collapsed to "1".
                    jsonObject.put("type", goodsInfo.get(i).getGoods_type() == 0 ? "0" : "1");
                    jsonArray.put(jsonObject);
                }
                sendSetEditRequest.put("goods_info", jsonArray);
            }
            if (null != goodsType) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < goodsType.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", goodsType.get(i).getId());
                    jsonObject.put("quantity",
                            TextUtils.isEmpty(goodsType.get(i).getQuantity()) ? "0" : goodsType.get(i).getQuantity() + "");
                    jsonObject.put("name", goodsType.get(i).getName());
                    jsonObject.put("amount",
                            TextUtils.isEmpty(goodsType.get(i).getAmount()) ? "0" : goodsType.get(i).getAmount() + "");
                    jsonObject.put("is_ware", goodsType.get(i).getIs_ware());
                    jsonArray.put(jsonObject);
                }
                sendSetEditRequest.put("goods_type_info", jsonArray);
            }
            sendSetEdit = getRequestJson(sendSetEditRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendSetEdit;
    }
    
    public static String getAdminSendSetList(Context context, String shop_ids, String admin_id, int page) {
        String adminSendSetList = "";
        try {
            JSONObject adminSendSetListRequest = getRequest("21004", context);
            adminSendSetListRequest.put("shop_ids", shop_ids);
            adminSendSetListRequest.put("admin_id", admin_id);
            adminSendSetListRequest.put("page", page + "");
            // Only page follows the caller here. page_size is fixed at "0" rather than the "15"
            // used by the other lists.
            adminSendSetListRequest.put("page_size", "0");
            adminSendSetList = getRequestJson(adminSendSetListRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adminSendSetList;
    }
    
    public static String getEmployeeChooseList(Context context, String action, String shop_ids) {
        String employeeChooseList = "";
        try {
            JSONObject employeeChooseListRequest = getRequest(action, context);
            employeeChooseListRequest.put("shop_ids", shop_ids);
            // Both page and page_size are fixed at "0", and this method takes no paging arguments.
            employeeChooseListRequest.put("page", "0");
            employeeChooseListRequest.put("page_size", "0");
            employeeChooseList = getRequestJson(employeeChooseListRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return employeeChooseList;
    }
    
    public static String chooseAdminSendRule(Context context, String admin_id, List<DataArrayBean> list) {
        String chooseAdminSendRule = "";
        try {
            JSONObject chooseAdminSendRuleRequest = getRequest("21005", context);
            chooseAdminSendRuleRequest.put("admin_id", admin_id);
            if (list != null) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    // Only rows with select == 1 are sent. If none are selected, a non-null list
                    // still sends an empty present_setting_info array, while a null list omits the
                    // key.
                    if (list.get(i).getSelect() == 1) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("rule_id", list.get(i).getId());
                        jsonObject.put("shop_id", list.get(i).getShop_id());
                        jsonArray.put(jsonObject);
                    }
                }
                chooseAdminSendRuleRequest.put("present_setting_info", jsonArray);
            }
            chooseAdminSendRule = getRequestJson(chooseAdminSendRuleRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chooseAdminSendRule;
    }
    
    public static String getSendCount(Context context, String shop_id, String vip_level, String money_time,
                                      String money_sum, String consume_sum, String sex, String age) {
        String sendCount = "";
        try {
            JSONObject sendCountRequest = getRequest("22002", context);
            sendCountRequest.put("shop_id", shop_id);
            sendCountRequest.put("vip_level", vip_level);
            sendCountRequest.put("money_time", money_time);
            sendCountRequest.put("money_sum", money_sum);
            sendCountRequest.put("consume_sum", consume_sum);
            sendCountRequest.put("sex", sex);
            sendCountRequest.put("age", age);
            sendCount = getRequestJson(sendCountRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendCount;
    }
    
    public static String getSendActivityEdit(Context context, String id, String shop_id, String title, String start_time,
                                             String end_time, String send_platform, String vip_level, String money_time, String money_sum,
                                             String consume_sum, String sex, String age, String vip_no_consume, String memo, String img,
                                             List<DataArrayBean> gift_info) {
        String sendActivityEdit = "";
        try {
            JSONObject sendActivityEditRequest = getRequest("22003", context);
            sendActivityEditRequest.put("shop_id", shop_id);
            sendActivityEditRequest.put("id", id);
            // title, send_platform and memo are sent as name, platform and desc.
            sendActivityEditRequest.put("name", title);
            sendActivityEditRequest.put("start_time", start_time);
            sendActivityEditRequest.put("end_time", end_time);
            sendActivityEditRequest.put("platform", send_platform);
            sendActivityEditRequest.put("vip_level", vip_level);
            sendActivityEditRequest.put("money_time", money_time);
            sendActivityEditRequest.put("money_sum", money_sum);
            sendActivityEditRequest.put("consume_sum", consume_sum);
            sendActivityEditRequest.put("sex", sex);
            sendActivityEditRequest.put("age", age);
            sendActivityEditRequest.put("vip_no_consume", vip_no_consume);
            sendActivityEditRequest.put("desc", memo);
            sendActivityEditRequest.put("img", img);
            JSONArray giftInfoArray = new JSONArray();
            // gift_info must not be null, since size() would throw an uncaught
            // NullPointerException. An empty list still sends an empty gift_info array. Each
            // quantity goes out as the bean returns it, with no "0" default like the one in
            // sendSetEdit.
            for (int i = 0; i < gift_info.size(); i++) {
                JSONObject giftObject = new JSONObject();
                giftObject.put("gift_id", gift_info.get(i).getGift_id());
                giftObject.put("quantity", gift_info.get(i).getQuantity());
                giftInfoArray.put(giftObject);
            }
            sendActivityEditRequest.put("gift_info", giftInfoArray);
            sendActivityEdit = getRequestJson(sendActivityEditRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendActivityEdit;
    }
    
    public static String getCouponRecordList(Context context, String action, String id, String type, int page) {
        String couponRecordList = "";
        try {
            JSONObject couponRecordListRequest = getRequest(action, context);
            couponRecordListRequest.put("id", id);
            couponRecordListRequest.put("type", type);
            couponRecordListRequest.put("page", page + "");
            couponRecordListRequest.put("page_size", "15");
            couponRecordList = getRequestJson(couponRecordListRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return couponRecordList;
    }
    
    public static String sendCouponTime(Context context, String uid, String send_time) {
        String selectCoupon = "";
        try {
            JSONObject selectCouponRequest = getRequest("22007", context);
            // The uid argument is sent under "id".
            selectCouponRequest.put("id", uid);
            selectCouponRequest.put("send_time", send_time);
            selectCoupon = getRequestJson(selectCouponRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return selectCoupon;
    }
    
    public static String personalCouponObj(Context context, String shop_id, String key_word, String search) {
        String personalCouponObj = "";
        try {
            JSONObject personalCouponObjRequest = getRequest("23001", context);
            personalCouponObjRequest.put("shop_id", shop_id);
            personalCouponObjRequest.put("key_word", key_word);
            personalCouponObjRequest.put("search", search);
            personalCouponObj = getRequestJson(personalCouponObjRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return personalCouponObj;
    }
    
    public static String getPersonalActivityEdit(Context context, String shop_id, String name, String platform, String ahead_user_id, String mobile,
            List<DataArrayBean> gift_info) {
        String personalActivityEdit = "";
        try {
            JSONObject personalActivityEditRequest = getRequest("23002", context);
            personalActivityEditRequest.put("shop_id", shop_id);
            personalActivityEditRequest.put("name", name);
            personalActivityEditRequest.put("platform", platform);
            personalActivityEditRequest.put("ahead_user_id", ahead_user_id);
            personalActivityEditRequest.put("mobile", mobile);
            JSONArray giftInfoArray = new JSONArray();
            // Same contract as getSendActivityEdit: gift_info must be non-null, an empty list
            // sends an empty array, and quantity is passed through as it is.
            for (int i = 0; i < gift_info.size(); i++) {
                JSONObject giftObject = new JSONObject();
                giftObject.put("gift_id", gift_info.get(i).getGift_id());
                giftObject.put("quantity", gift_info.get(i).getQuantity());
                giftInfoArray.put(giftObject);
            }
            personalActivityEditRequest.put("gift_info", giftInfoArray);
            personalActivityEdit = getRequestJson(personalActivityEditRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return personalActivityEdit;
    }
    
    public static String getBirthdaylActivityEdit(Context context, String id, String shop_id, String send_platform, String content, String send_again,
            List<DataArrayBean> gift_info) {
        String birthdaylActivityEdit = "";
        try {
            JSONObject birthdaylActivityEditRequest = getRequest("24001", context);
            birthdaylActivityEditRequest.put("shop_id", shop_id);
            birthdaylActivityEditRequest.put("id", id);
            birthdaylActivityEditRequest.put("platform", send_platform);
            // These replacements must run before the put below, since put stores the string as it
            // is at that moment. Each fixed label text is swapped for its {nickname}, {shop_name}
            // or {mobile} token, and String.replace swaps every occurrence, not just the first. A
            // null content throws a NullPointerException here, which the JSONException handler
            // does not catch.
            content = content.replace("会员微信昵称", "{nickname}");
            content = content.replace("门店名称", "{shop_name}");
            content = content.replace("门店电话", "{mobile}");
            birthdaylActivityEditRequest.put("content", content);
            birthdaylActivityEditRequest.put("send_again", send_again);
            JSONArray giftInfoArray = new JSONArray();
            // Same gift_info contract as the other activity edits: a non-null list is required,
            // and an empty one sends an empty array.
            for (int i = 0; i < gift_info.size(); i++) {
                JSONObject giftObject = new JSONObject();
                giftObject.put("gift_id", gift_info.get(i).getGift_id());
                giftObject.put("quantity", gift_info.get(i).getQuantity());
                giftInfoArray.put(giftObject);
            }
            birthdaylActivityEditRequest.put("gift_info", giftInfoArray);
            birthdaylActivityEdit = getRequestJson(birthdaylActivityEditRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return birthdaylActivityEdit;
    }
    
    public static String birthdayCouponUse(Context context, String uid, String name, String mobile, int page) {
        String birthdayCouponUse = "";
        try {
            JSONObject birthdayCouponUseRequest = getRequest("24003", context);
            birthdayCouponUseRequest.put("id", uid);
            // The name argument is sent as key_word and mobile as search, the same field pair the
            // other searches use.
            birthdayCouponUseRequest.put("key_word", name);
            birthdayCouponUseRequest.put("search", mobile);
            birthdayCouponUseRequest.put("page", page + "");
            birthdayCouponUseRequest.put("page_size", "15");
            birthdayCouponUse = getRequestJson(birthdayCouponUseRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return birthdayCouponUse;
    }

    public static String addLostList(Context context, String shop_id, String id, int type, String pickup_user_id, String pickup_remark,
            String show_id, List<RowsBean> goodsBeans, List<String> imgBeans, String check_id) {
        String goodsAdd = "";
        try {
            JSONObject addGoodsRequest = getRequest("25001", context);
            addGoodsRequest.put("shop_id", shop_id);
            // The id argument goes out as room_id, and check_id below goes out as bill_no.
            addGoodsRequest.put("room_id", id);
            addGoodsRequest.put("type", type + "");
            addGoodsRequest.put("pickup_user_id", pickup_user_id);
            addGoodsRequest.put("pickup_remark", pickup_remark);
            // img_info is sent only for type 2. For that type imgBeans must not be null, or the
            // for-each throws an uncaught NullPointerException. For any other type imgBeans is
            // never read and may be null.
            if (type == 2) {
                JSONArray infoArray = new JSONArray();
                for (String str : imgBeans) {
                    infoArray.put(str);
                }
                addGoodsRequest.put("img_info", infoArray);
            }
            addGoodsRequest.put("bill_no", check_id);
            // leave_goods is left out both for a null list and for an empty one. This differs from
            // sendSetEdit, where an empty list still sends an empty array.
            if ((goodsBeans != null) && (goodsBeans.size() != 0)) {
                JSONArray goods_array = new JSONArray();
                for (RowsBean bean : goodsBeans) {
                    JSONObject obj = new JSONObject();
                    obj.put("goods_id", bean.getId());
                    obj.put("goods_name", bean.getGoods_name());
                    obj.put("goods_unit_name", bean.getGoods_unit_name());
                    obj.put("quantity", bean.getQuantity());
                    goods_array.put(obj);
                }
                addGoodsRequest.put("leave_goods", goods_array);
            }
            goodsAdd = getRequestJson(addGoodsRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return goodsAdd;
    }

    public static String getLostList(Context context, String shop_id, String status, String type, String start_time, String end_time, int page) {
        String goodsList = "";
        try {
            JSONObject goodsListRequest = getRequest("25002", context);
            goodsListRequest.put("shop_id", shop_id);
            goodsListRequest.put("status", status);
            goodsListRequest.put("type", type);
            goodsListRequest.put("start_time", start_time);
            goodsListRequest.put("end_time", end_time);
            goodsListRequest.put("page", page + "");
            goodsListRequest.put("page_size", "15");
            goodsList = getRequestJson(goodsListRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return goodsList;
    }

    public static String returnLost(Context context, String ids, String username, String usermobile, String return_user_id, String return_remark) {
        String goodsReturn = "";
        try {
            JSONObject goodsReturnRequest = getRequest("25005", context);
            // ids goes under the singular key "id" as one string. username and usermobile go out
            // as guest_name and guest_mobile.
            goodsReturnRequest.put("id", ids);
            goodsReturnRequest.put("guest_name", username);
            goodsReturnRequest.put("guest_mobile", usermobile);
            goodsReturnRequest.put("return_user_id", return_user_id);
            goodsReturnRequest.put("return_remark", return_remark);
            goodsReturn = getRequestJson(goodsReturnRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return goodsReturn;
    }

    public static String adminCheck(Context context, String shop_id, String work_number, String password, String bondsman_work_number, String bondsman_password) {
        String adminCheck = "";
        try {
            JSONObject employeeLoginRequest = getRequest("a201", context);
            employeeLoginRequest.put("shop_id", shop_id);
            employeeLoginRequest.put("work_number", work_number);
            employeeLoginRequest.put("password", password);
            employeeLoginRequest.put("bondsman_work_number", bondsman_work_number);
            // A null bondsman work number or password leaves that key out, so the request can also
            // be built without a second person's credentials.
            employeeLoginRequest.put("bondsman_password", bondsman_password);
            adminCheck = getRequestJson(employeeLoginRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adminCheck;
    }

    public static String adminPayCheck(Context context, String work_number, String password) {
        // Passes null for user_type and swiping. Because JSONObject drops null values, those two
        // keys are absent from the request rather than empty.
        return adminPayCheck(context, work_number, password, null, null);
    }
    
    public static String adminPayCheck(Context context, String work_number, String password,String user_type,String swiping) {
        String adminCheck = "";
        try {
            JSONObject employeeLoginRequest = getRequest("a203", context);
            employeeLoginRequest.put("work_number", work_number);
            employeeLoginRequest.put("password", password);
            employeeLoginRequest.put("user_type", user_type);
            employeeLoginRequest.put("swiping", swiping);
            adminCheck = getRequestJson(employeeLoginRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adminCheck;
    }
    
    public static String adminFreePayCheck(Context context, String paypresent_keyword, String paypresent_password) {
        String adminCheck = "";
        try {
            JSONObject employeeLoginRequest = getRequest("a204", context);
            employeeLoginRequest.put("paypresent_keyword", paypresent_keyword);
            employeeLoginRequest.put("paypresent_password", paypresent_password);
            adminCheck = getRequestJson(employeeLoginRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adminCheck;
    }

    public static String getReceiveRecord(Context context, String start_time, String end_time, int page) {
        String receiveRecord = "";
        try {
            JSONObject employeeLoginRequest = getRequest("a205", context);
            employeeLoginRequest.put("start_time", start_time);
            employeeLoginRequest.put("end_time", end_time);
            employeeLoginRequest.put("page", page + "");
            // Same page_size rule as getFunctionList: "30" when isBigLandSet is true, otherwise
            // "15".
            employeeLoginRequest.put("page_size", ScreenUtils.isBigLandSet(context) ? "30" : "15");
            receiveRecord = getRequestJson(employeeLoginRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return receiveRecord;
    }

    public static String withdrawBankEdit(Context context, String bank_account_name, String bank_account_mobile, String bank_account, String bank_name, String verify_code) {
        String withdrawBankEdit = "";
        try {
            JSONObject employeeLoginRequest = getRequest("a207", context);
            employeeLoginRequest.put("bank_account_name", bank_account_name);
            employeeLoginRequest.put("bank_account_mobile", bank_account_mobile);
            employeeLoginRequest.put("bank_account", bank_account);
            employeeLoginRequest.put("bank_name", bank_name);
            employeeLoginRequest.put("verify_code", verify_code);
            withdrawBankEdit = getRequestJson(employeeLoginRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return withdrawBankEdit;
    }

    public static String setWithdrawPwd(Context context, String password, String type, String mobile, String verify_code) {
        String withdrawPwd = "";
        try {
            JSONObject employeeLoginRequest = getRequest("a208", context);
            // The password is MD5-encoded and lower-cased before sending, so the digest has one
            // case whatever case MD5Utils.encode returns. a209 below does the same, while a201 and
            // a203 send the password as given.
            employeeLoginRequest.put("password", MD5Utils.encode(password).toLowerCase());
            employeeLoginRequest.put("type", type);
            employeeLoginRequest.put("mobile", mobile);
            employeeLoginRequest.put("verify_code", verify_code);
            withdrawPwd = getRequestJson(employeeLoginRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return withdrawPwd;
    }

    public static String withdraw(Context context, String password, String amount) {
        String withdraw = "";
        try {
            JSONObject employeeLoginRequest = getRequest("a209", context);
            employeeLoginRequest.put("password", MD5Utils.encode(password).toLowerCase());
            employeeLoginRequest.put("amount", amount);
            withdraw = getRequestJson(employeeLoginRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return withdraw;
    }

    public static String getWithdrawRecord(Context context, String start_time, String end_time, String status, int page) {
        String result = "";
        try {
            JSONObject employeeLoginRequest = getRequest("a210", context);
            employeeLoginRequest.put("start_time", start_time);
            employeeLoginRequest.put("end_time", end_time);
            employeeLoginRequest.put("status", status);
            employeeLoginRequest.put("page", page + "");
            employeeLoginRequest.put("page_size", ScreenUtils.isBigLandSet(context) ? "30" : "15");
            result = getRequestJson(employeeLoginRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getStockList(Context context, String shop_id, String store_id, String start_time, String end_time, int page) {
        String stockList = "";
        try {
            JSONObject storeList = getRequest("a301", context);
            storeList.put("shop_id", shop_id);
            storeList.put("store_id", store_id);
            storeList.put("start_time", start_time);
            storeList.put("end_time", end_time);
            storeList.put("page", page + "");
            storeList.put("page_size", "15");
            stockList = getRequestJson(storeList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stockList;
    }

    public static String getDepositTotal(Context context, String shop_id, String type, String date, String room_area, int page) {
        String depositTotal = "";
        try {
            JSONObject storeList = getRequest("a406", context);
            storeList.put("shop_id", shop_id);
            // The type argument goes under deposit_type.
            storeList.put("deposit_type", type);
            storeList.put("date", date);
            storeList.put("room_area", room_area);
            storeList.put("page", page + "");
            storeList.put("page_size", ScreenUtils.isBigLandSet(context) ? "30" : "15");
            depositTotal = getRequestJson(storeList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return depositTotal;
    }

    public static String getGoodsTaste(Context context, String merchant_goods_ids) {
        String getGoodsTaste = "";
        try {
            JSONObject tasteList = getRequest("a901", context);
            if (merchant_goods_ids != null) {
                // split drops trailing empty strings and does not trim. For example, "3,5," gives
                // ["3","5"], "3, 5" gives ["3"," 5"], and "" gives one empty element [""]. The ids
                // go out as JSON strings, not numbers. A null argument leaves merchant_goods_ids
                // out entirely.
                String[] ids = merchant_goods_ids.split(",");
                JSONArray jsonArray = new JSONArray();
                for (String id : ids) {
                    jsonArray.put(id);
                }
                tasteList.put("merchant_goods_ids", jsonArray);
            }
            getGoodsTaste = getRequestJson(tasteList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getGoodsTaste;
    }

    public static String doGoodsStatus(Context context, String shop_id, String id, String status, String order_info_ids, String api_type) {
        String doGoodsStatus = "";
        try {
            JSONObject tasteList = getRequest("a801", context);
            tasteList.put("id", id);
            tasteList.put("status", status);
            tasteList.put("api_type", api_type);
            JSONArray jsonArray = new JSONArray();
            // order_info_ids is always sent. A null argument becomes an empty array instead of a
            // missing key. Splitting follows the same rules as in getGoodsTaste, so trailing
            // commas vanish and spaces stay.
            if (order_info_ids != null) {
                String[] ids = order_info_ids.split(",");
                for (String id1 : ids) {
                    jsonArray.put(id1);
                }
                tasteList.put("order_info_ids", jsonArray);
            } else {
                tasteList.put("order_info_ids", jsonArray);
            }
            // The printer fields depend on shop_id, which is used only for this lookup and is not
            // itself put into the request.
            tasteList.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shop_id));
            tasteList.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shop_id));
            tasteList.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            doGoodsStatus = getRequestJson(tasteList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return doGoodsStatus;
    }
}
