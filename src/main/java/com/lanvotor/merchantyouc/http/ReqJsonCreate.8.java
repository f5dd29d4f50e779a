package com.lanvotor.merchantyouc.http;

import android.content.Context;

import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.PayTypeBean;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.PrinterKeyUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建请求json
 */
public class ReqJsonCreate {

    /**
     * Every builder in this class follows one pattern: start from getRequest with a request code,
     * add fields, then serialize with getRequestJson. A JSONException is only printed, and the
     * method returns the empty string, so "" from any builder means the body was not built. A null
     * argument passed to put removes that key, so null fields are left out of the body rather than
     * sent as JSON null.
     */
    public static String updateVipRate(Context mContext, String level, String levelName,
                                       String roomRate, String goodsRate, String rule, String vipFees, List<DataArrayBean> list, String img,
                                       String present_account_use_condition, String present_account_use_max, String min_recharge_amount, String points_rule,
                                       String points_deduction_status, String points_deduction
    ) {
        String res = "";
        try {
            JSONObject jObj = getRequest("10015", mContext);
            jObj.put("level", level);
            jObj.put("name", levelName);
            jObj.put("room_discount_rate", roomRate);
            jObj.put("goods_discount_rate", goodsRate);
            jObj.put("present_account_use_condition", present_account_use_condition);
            jObj.put("present_account_use_max", present_account_use_max);
            jObj.put("min_recharge_amount", min_recharge_amount);
            jObj.put("rule", rule);
            jObj.put("card_fee", vipFees);

            jObj.put("points_rule", points_rule);
            jObj.put("points_deduction_status", points_deduction_status);
            jObj.put("points_deduction", points_deduction);

            JSONArray jsonArray = new JSONArray();
            // A null list throws NullPointerException, which is not caught here. An empty list
            // sends an empty weal_info array.
            for (int i = 0; i < list.size(); i++) {
                JSONObject json = new JSONObject();
                json.put("id", list.get(i).getId());
                // A missing times count is sent as "0" instead of being dropped, so every
                // weal_info entry carries the times key.
                json.put("times", list.get(i).getTimes() == null ? "0" : list.get(i).getTimes());
                json.put("name", list.get(i).getName());
                jsonArray.put(json);
            }
            jObj.put("weal_info", jsonArray);
            jObj.put("img", img);
            // The body is serialized only after weal_info and img are in place. Anything put after
            // this call would not reach the returned string.
            res = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    public static String vipSetGif(Context mContext, String modifyId, String packageName, String shop_id, String reward_name, String gif_type, String gif_min_amount, String gift_start_date, String gift_end_date) {
        String json = "";
        try {
            JSONObject jObj = getRequest("10017", mContext);
            jObj.put("id", modifyId);
            jObj.put("shop_id", packageName);
            jObj.put("gift_id", shop_id);
            jObj.put("gift_name", reward_name);
            jObj.put("type", gif_type);
            jObj.put("validity", gif_min_amount);
            jObj.put("start_time", gift_start_date);
            jObj.put("disabled_day", gift_end_date);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String vipDelGift(Context mContext, String id) {
        String json = "";
        try {
            JSONObject jObj = getRequest("10018", mContext);
            jObj.put("id", id);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String vipDetail(Context mContext, String vip_card, String shopid) {
        String json = "";
        try {
            JSONObject jObj = getRequest("10020", mContext);
            jObj.put("vip_card", vip_card);
            jObj.put("shop_id", shopid);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String vipDetailList(Context mContext, String vip_card, String type, String shopid, String page) {
        String json = "";
        try {
            JSONObject jObj = getRequest("10021", mContext);
            jObj.put("vip_card", vip_card);
            jObj.put("shop_id", shopid);
            jObj.put("type", type);
            jObj.put("page", page);
            // Page size is fixed at 15 and sent as a string, as in the other list requests that
            // hard-code it.
            jObj.put("page_size", "15");
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String micGameChooseGift(Context mContext, String satisfy_shop_id, String type, String name, String page) {
        String json = "";
        try {
            JSONObject jObj = getRequest("10022", mContext);
            jObj.put("satisfy_shop_id", satisfy_shop_id);
            jObj.put("type", type);
            jObj.put("name", name);
            jObj.put("page", page);
            jObj.put("page_size", "15");
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String vipPointUpdate(Context mContext, String point_rule) {
        String json = "";
        try {
            JSONObject jObj = getRequest("10026", mContext);
            jObj.put("points_rule", point_rule);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String vipPointSet(Context mContext, String vip_points_rule) {
        String json = "";
        try {
            JSONObject jObj = getRequest("a613", mContext);
            jObj.put("points_add_by_pay", vip_points_rule);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String vipIntegralResetAdd(Context mContext, String id, String shop_id, String reset_time, String reset_vip_level) {
        String json = "";
        try {
            // A null id selects b701, and the id put below then stores nothing, because org.json
            // removes a key whose value is null. Any non-null id, even an empty one, selects b703
            // and is sent.
            JSONObject jObj = getRequest(id != null ? "b703" : "b701", mContext);
            jObj.put("shop_id", shop_id);
            // 修改时才传id
            jObj.put("id", id);
            jObj.put("clean_datetime",reset_time);
            jObj.put("clean_level_ids", reset_vip_level);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String smsSet(Context mContext, String shop_id, List<String> rowKeys) {
        String json = "";
        try {
            JSONObject jObj = getRequest("b710", mContext);
            jObj.put("shop_id", shop_id);
            // A null rowKeys omits ext_sms_type from the body, while an empty list sends an empty
            // array.
            if (rowKeys != null) {
                JSONArray array = new JSONArray();
                for (String key : rowKeys) {
                    array.put(key);
                }
                jObj.put("ext_sms_type", array);
            }
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String vipSetCouponList(Context mContext, String shopid, String type, String gif_name, String page) {
        String json = "";
        try {
            JSONObject jObj = getRequest("10025", mContext);
            jObj.put("shop_id", shopid);
            jObj.put("gift_name", gif_name);
            jObj.put("type", type);
            jObj.put("page", page);
            jObj.put("page_size", "15");
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String changeVipLevel( Context mContext,String vip_card, int level, String shop_id) {
        String json = "";
        try {
            JSONObject jObj = getRequest("10029", mContext);
            jObj.put("vip_card", vip_card);
            // The int is sent as its decimal string, so level 3 becomes "3".
            jObj.put("level", level+"");
            jObj.put("shop_id", shop_id);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String vipSetCouponSet(Context mContext, String id, String gift_id, String quantity) {
        String json = "";
        try {
            // Uses the same request code as vipSetGif, but sends only id, gift_id and quantity.
            JSONObject jObj = getRequest("10017", mContext);
            jObj.put("id", id);
            jObj.put("gift_id", gift_id);
            jObj.put("quantity", quantity);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getDailyData(Context mContext, String types, String shop_id, String date) {
        String json = "";
        try {
            // The request code is taken from the caller's types value. This one builder can
            // therefore serve several daily reports that share the shop_id and time fields.
            JSONObject jObj = getRequest(types, mContext);
            jObj.put("shop_id", shop_id);
            jObj.put("time", date);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getDailySaleData(Context mContext, String shop_id, String date, String data_group, int include_vip_charge) {
        String json = "";
        try {
            JSONObject jObj = getRequest("a701", mContext);
            jObj.put("shop_id", shop_id);
            jObj.put("time", date);
            // Both null and "" fall back to type "0". Any other value is sent as given.
            jObj.put("type", (data_group == null || data_group.equals("") ? "0" : data_group));
            // Sent as a JSON number, unlike most fields in this class, which are strings.
            jObj.put("include_vip_charge", include_vip_charge);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getDailySaleDetail(Context mContext, String types, String shop_id, String date, int page) {
        String json = "";
        try {
            JSONObject jObj = getRequest("a702", mContext);
            jObj.put("id", types);
            jObj.put("shop_id", shop_id);
            jObj.put("time", date);

            // page goes out as a string here, while getDailyGoodsDetail sends it as a number.
            jObj.put("page", "" + page);
            jObj.put("page_size", "15");
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getDailyGoodsSaleData(Context mContext, String shop_id, String goods_type, String out_in_type, String store_id, String date, int page) {
        String json = "";
        try {
            JSONObject jObj = getRequest("11007", mContext);
            jObj.put("shop_id", shop_id);
            jObj.put("type", out_in_type);
            jObj.put("goods_type", goods_type);
            jObj.put("store_id", store_id);
            jObj.put("date", date);
            jObj.put("page", "" + page);
            jObj.put("page_size", "0");
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getDailyGoodsSaleDataPrint(Context mContext, String shop_id, String out_in_type, String goods_type, String store_id, String date) {
        String json = "";
        try {
            JSONObject jObj = getRequest("110071", mContext);
            jObj.put("shop_id", shop_id);
            jObj.put("type", out_in_type);
            jObj.put("goods_type", goods_type);
            jObj.put("store_id", store_id);
            jObj.put("date", date);
            // The printer key and checkstand id are looked up by shop_id. The printer fields
            // therefore follow whichever shop_id is passed in.
            jObj.put("printer_key", PrinterKeyUtils.getPrinterKey(mContext, shop_id));
            jObj.put("checkstand_id", PrinterKeyUtils.getCheckID(mContext, shop_id));
            // bill_sync_printer is read from the application-wide preferences, not from mContext.
            // It defaults to 1 when it was never stored. Every builder that sends it uses the same
            // key and default.
            jObj.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));

            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getDailyGoods(Context mContext, String shop_id, String date, String goodType) {
        String json = "";
        try {
            JSONObject jObj = getRequest("110021", mContext);
            jObj.put("shop_id", shop_id);
            jObj.put("time", date);
            jObj.put("type", goodType);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getDailyGoodsDetail(Context mContext, String shop_id, String date, String goodType, String merchant_goods_id, int page) {
        String json = "";
        try {
            JSONObject jObj = getRequest("a703", mContext);
            jObj.put("shop_id", shop_id);
            jObj.put("time", date);
            jObj.put("goods_type", goodType);
            jObj.put("merchant_goods_id", merchant_goods_id);
            // page is a JSON number here, unlike the string pages in the other list requests.
            jObj.put("page", page);
            // Large landscape layouts request 30 rows per page and all others request 15. Code
            // that counts pages has to use the same size for the same device.
            jObj.put("page_size", ScreenUtils.isBigLandSet(mContext) ? "30" : "15");
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getBillList(Context mContext, String shop_id, String room_id, String date, String pageNum) {
        String json = "";
        try {
            JSONObject jObj = getRequest("12001", mContext);
            jObj.put("shop_id", shop_id);
            jObj.put("room_id", room_id);
            jObj.put("date", date);
            jObj.put("page", pageNum);
            jObj.put("page_size", "15");
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Same request code as the overload above. A null bill_no drops that key, which gives the same
     * body as the other overload.
     */
    public static String getBillList(Context mContext, String shop_id, String room_name, String time, String bill_no, String pageNum) {
        String json = "";
        try {
            JSONObject jObj = getRequest("12001", mContext);
            jObj.put("shop_id", shop_id);
            jObj.put("room_id", room_name);
            jObj.put("bill_no", bill_no);
            jObj.put("date", time);
            jObj.put("page", pageNum);
            jObj.put("page_size", "15");
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getBillDetail(Context mContext, String room_no, String unique_key) {
        String json = "";
        try {
            JSONObject jObj = getRequest("12002", mContext);
            jObj.put("bill_no", room_no);
            jObj.put("unique_key", unique_key);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getBillPrint(Context mContext, String room_no, String fp) {
        String json = "";
        try {
            JSONObject jObj = getRequest("12003", mContext);
            jObj.put("bill_no", room_no);
            jObj.put("invoice_amount", fp);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String setBillStandAdmin(Context mContext, String room_no, String admin_id, String admin_name) {
        String json = "";
        try {
            JSONObject jObj = getRequest("12013", mContext);
            jObj.put("bill_no", room_no);
            jObj.put("stand_admin_id", admin_id);
            jObj.put("stand_admin_name", admin_name);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String updateBillRemark(Context mContext, String bill_id, String remark) {
        String json = "";
        try {
            JSONObject jObj = getRequest("a1401", mContext);
            jObj.put("bill_id", bill_id);
            jObj.put("remark", remark);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String printBill(Context mContext, String unique_key) {
        String json = "";
        try {
            JSONObject jObj = getRequest("a1403", mContext);
            jObj.put("unique_key", unique_key);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String changeBillMin(Context mContext, String billId, String money, String paytype) {
        String json = "";
        try {
            JSONObject jObj = getRequest("a1405", mContext);
            jObj.put("unique_key", billId);
            jObj.put("minimum_consumption", money);
            jObj.put("pay_type", paytype);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getBillPayDetail(Context mContext, String shop_id, String bill_id, String buttontype, String apiType) {
        String json = "";
        try {
            JSONObject jObj = getRequest("12004", mContext);
            jObj.put("room_id", bill_id);
            jObj.put("shop_id", shop_id);
            jObj.put("pay_type", buttontype);
            jObj.put("api_type", apiType);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String checkManageDiscount(Context mContext, String person_id, String managePassword, String manageRate, String shopId) {
        String json = "";
        try {
            JSONObject jObj = getRequest("12005", mContext);
            jObj.put("id", person_id);
            jObj.put("password", managePassword);
            jObj.put("discount", manageRate);
            jObj.put("shop_id", shopId);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    public static String updateManagerReceive(Context mContext, String unique_key, String some_money,
                                              String manage_reason, String customer_uid) {
        String json = "";
        try {
            JSONObject jObj = getRequest("12006", mContext);
            jObj.put("unique_key", unique_key);
            jObj.put("manager_amount", some_money);
            jObj.put("manager_reason", manage_reason);
            jObj.put("manager_amount_uid", customer_uid);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String cancelManagerReceive(Context mContext, String unique_key, String api_type) {
        String json = "";
        try {
            JSONObject jObj = getRequest("a511", mContext);
            jObj.put("unique_key", unique_key);
            jObj.put("api_type", api_type);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String afterPayWechat_Alipay(Context mContext, String authCode, String type, String payLogId, String afterPayLogId, String payAdminUid, String payType) {
        String json = "";
        try {
            JSONObject jObj = getRequest("12008", mContext);
            jObj.put("type", type);
            jObj.put("auth_code", authCode);
            jObj.put("pay_log_id", payLogId);
            jObj.put("after_pay_log_id", afterPayLogId);
            jObj.put("pay_type", payType);
            jObj.put("pay_admin_uid", payAdminUid);
            // Same preference key and default as the other builders, so an unset preference sends
            // 1.
            jObj.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));

            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getBillRefundDetail(Context mContext, String unique_key, String reason) {
        String json = "";
        try {
            JSONObject jObj = getRequest("12009", mContext);
            jObj.put("bill_no", unique_key);
            jObj.put("from", reason);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getBillRefund(Context mContext, String id, String refSum) {
        String json = "";
        try {
            JSONObject jObj = getRequest("12010", mContext);
            jObj.put("pay_id", id);
            jObj.put("refund_amount", refSum);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getBillCancelFree(Context mContext, String id) {
        String json = "";
        try {
            JSONObject jObj = getRequest("12012", mContext);
            jObj.put("pay_id", id);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String continueSing(Context mContext, String unique_key) {
        String json = "";
        try {
            JSONObject jObj = getRequest("a512", mContext);
            jObj.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            jObj.put("unique_key", unique_key);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getBillCloseRoom(Context mContext, String shop_id, String open_log_id) {
        String json = "";
        try {
            JSONObject jObj = getRequest("12011", mContext);
            jObj.put("open_log_id", open_log_id);
            jObj.put("printer_key", PrinterKeyUtils.getPrinterKey(mContext, shop_id));
            jObj.put("checkstand_id", PrinterKeyUtils.getCheckID(mContext, shop_id));
            jObj.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String billPay(Context mContext, String shop_id, String billId, String pay_type, String actual_pay,
                                 String paySum, String manageId, String manageRate, String rewardId, String buttontype,
                                 String hangingAccountUid, String bondsmanId, String remark, String payLogNo, List<PayTypeBean> multiList,
                                 String paypresentKeyword, String paypresentPassword, String part_vip_account_used_str, String part_vip_present_used_str, String vip_card_id) {

        String json = "";
        try {
            JSONObject jObj = getRequest("12007", mContext);
            jObj.put("unique_key", billId);
            jObj.put("pay_platform", pay_type);  // 支付平台
            jObj.put("actual_pay", actual_pay); //真实支付金额
            jObj.put("payment_amount", paySum); //订单金额
            jObj.put("manager_id", manageId);  // 经理Id
            jObj.put("manager_discount", manageRate); //  折扣
            jObj.put("reward_id", rewardId); // 奖励Id
            // Printer key, checkstand id and bill_sync_printer are resolved the same way as in the
            // other print-triggering builders, keyed by shop_id.
            jObj.put("printer_key", PrinterKeyUtils.getPrinterKey(mContext, shop_id));
            jObj.put("checkstand_id", PrinterKeyUtils.getCheckID(mContext, shop_id));
            jObj.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            jObj.put("remark", remark);
            jObj.put("pay_type", buttontype);
            jObj.put("hanging_account_uid", hangingAccountUid);
            jObj.put("bondsman_id", bondsmanId);
            jObj.put("pay_admin_uid", payLogNo);
            jObj.put("paypresent_keyword", paypresentKeyword);
            jObj.put("paypresent_password", paypresentPassword);

            // 积分抵扣：积分和抵扣金额都不为0时才传
            if (!part_vip_present_used_str.equals("0.00") && !part_vip_account_used_str.equals("0.00")) {
                jObj.put("use_point_amount", part_vip_account_used_str);
                jObj.put("use_point", part_vip_present_used_str);
                jObj.put("use_point_vip_card", vip_card_id);
            }

            // A null multiList leaves mult_pay out entirely. A list whose entries all have money
            // of 0 or less still sends an empty array.
            if (multiList != null) {
                JSONArray array = new JSONArray();
                for (PayTypeBean payTypeBean : multiList) {
                    // Entries with zero or negative money are skipped, so a split of 30 and 0
                    // sends a single entry.
                    if (payTypeBean.getMoney() > 0) {
                        JSONObject object = new JSONObject();
                        object.put("pay_platform", payTypeBean.getPay_platform());
                        object.put("actual_pay", PriceUtils.format2Bit(payTypeBean.getMoney()));
                        array.put(object);
                    }
                }
                jObj.put("mult_pay", array);
            }
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getManageDiscount(Context mContext, String id, String manage_id, String discount, String api_type) {
        String json = "";
        try {
            JSONObject jObj = getRequest("a507", mContext);
            jObj.put("unique_key", id);
            jObj.put("manager_id", manage_id);
            jObj.put("manager_discount", discount);
            jObj.put("api_type", api_type);
            // billType为vip_discount&ignore_same_vip=true&flag=cancel_vip_present_pay
            if("vip_discount".equals(api_type)) {
                // Only the exact api_type "vip_discount" adds these two fields. ignore_same_vip
                // goes out as a JSON boolean, not a string. A null api_type does not throw,
                // because equals is called on the literal.
                jObj.put("flag", "cancel_vip_present_pay");
                jObj.put("ignore_same_vip", true);
              }
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String updateBoxCustommers(Context mContext, String billId, String customersNum) {
        String json = "";
        try {
            JSONObject jObj = getRequest("a509", mContext);
            jObj.put("unique_key", billId);
            jObj.put("customers_num", customersNum);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String shopRecharge(Context mContext, String type, String reward_names, String mAppMerchantId, String recharge) {
        String json = "";
        try {
            JSONObject jObj = getRequest("a510", mContext);
            jObj.put("type", type);
            jObj.put("package_id", reward_names);
            jObj.put("shop_id", mAppMerchantId);
            jObj.put("amount", recharge);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    //服务费充值
    public static String shopServeRecharge(Context mContext, String type, String reward_names, String mAppMerchantId, String recharge, String recharge_owe) {
        String json = "";
        try {
            // Same request code as shopRecharge. The only extra field is recharge_owe.
            JSONObject jObj = getRequest("a510", mContext);
            jObj.put("type", type);
            jObj.put("package_id", reward_names);
            jObj.put("shop_id", mAppMerchantId);
            jObj.put("amount", recharge);
            jObj.put("recharge_owe", recharge_owe);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    //版本续费，版本开通
    public static String versionRecharge(Context mContext, String shop_id, String pay_log_id, String reward_names, String invoiceType, String invoiceHead, String invoiceEin, String invoiceEmail) {
        String json = "";
        try {
            JSONObject jObj = getRequest("a520", mContext);
            jObj.put("shop_id", shop_id);
            jObj.put("amount", pay_log_id);
            jObj.put("package_id", reward_names);
            jObj.put("invoice_type", invoiceType);
            // invoice_ein is sent only for invoice type "2". Head and email are always put. A null
            // invoiceType skips the ein without throwing.
            if ("2".equals(invoiceType)) {
                jObj.put("invoice_ein", invoiceEin);
            }
            jObj.put("invoice_head", invoiceHead);
            jObj.put("invoice_email", invoiceEmail);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    //平台退款
    public static String billContentRefund(Context mContext, String id, String op_phone_number, String password) {
        String json = "";
        try {
            JSONObject jObj = getRequest("a523", mContext);
            jObj.put("mobile", op_phone_number);
            jObj.put("id", id);
            jObj.put("password", password);
            json = getRequestJson(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
