package com.lanvotor.merchantyouc.http;

import android.content.Context;
import android.text.TextUtils;

import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.PayTypeBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.TasteBean;
import com.lanvotor.merchantyouc.util.HallDataManage;
import com.lanvotor.merchantyouc.util.MD5Utils;
import com.lanvotor.merchantyouc.util.OsUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.PrinterKeyUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON request bodies for the cashier, deposit, task and member screens. Each method
 * starts from getRequest with its request code and returns "" if a JSONException occurs. Other
 * runtime exceptions, such as a NullPointerException, are not caught and reach the caller.
 * org.json's put removes the key when the value is null, so null arguments are left out of the
 * body rather than sent as null.
 */
public class ReqJsonCreate {

    public static String takeDeposit(Context context, String code, String id, String mobile, String sms_code, List<DataArrayBean> goods, String room_id, String shop_id, String take_admin_id) {
        String str = "";
        try {
            JSONObject object = getRequest(code, context);
            object.put("id", id);
            object.put("shop_id", shop_id);
            object.put("mobile", mobile);
            object.put("sms_code", sms_code);
            object.put("room_id", room_id);
            object.put("take_admin_id", take_admin_id);
            // Printer key and checkstand id are resolved per shop, so they follow shop_id rather
            // than the current screen.
            object.put("printer_key",PrinterKeyUtils.getPrinterKey(context, shop_id));
            object.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shop_id));
            // bill_sync_printer defaults to 1 when the preference has never been set. It is read
            // through the application context, not the one passed in.
            object.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(),"bill_sync_printer",1));
            // A null list leaves out the goods key, while an empty list sends an empty array.
            if (goods != null) {
                JSONArray goodsArray = new JSONArray();
                for (int i = 0; i < goods.size(); i++) {
                    JSONObject good = new JSONObject();
                    good.put("merchant_goods_id", goods.get(i).getMerchant_goods_id());
                    // Quantity is sent as a string here, while checkDepositIllegal sends the
                    // getter's value unchanged.
                    good.put("quantity", goods.get(i).getGet_quantity() + "");
                    goodsArray.put(good);
                }
                object.put("goods", goodsArray);
            }



            str = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String checkDepositIllegal(Context context, String id,String shop_id, List<DataArrayBean> goods) {
        String str = "";
        try {
            JSONObject object = getRequest("a401", context);
            object.put("id", id);
            object.put("shop_id", shop_id);
            if (goods != null) {
                JSONArray goodsArray = new JSONArray();
                for (int i = 0; i < goods.size(); i++) {
                    JSONObject good = new JSONObject();
                    good.put("merchant_goods_id", goods.get(i).getMerchant_goods_id());
                    good.put("quantity", goods.get(i).getGet_quantity());
                    goodsArray.put(good);
                }
                object.put("goods", goodsArray);
            }
            str = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String setDepositIllegal(Context context, String id, String uid) {
        String str = "";
        try {
            JSONObject object = getRequest("a404", context);
            object.put("id", id);
            object.put("uid", uid);
            str = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String confiscateDeposit(Context context, String id, String store_id) {
        String str = "";
        try {
            JSONObject object = getRequest("6010", context);
            object.put("id", id);
            object.put("store_id", store_id);
            str = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getTaskNum(Context context, String shop_id, String task_id) {
        String str = "";
        try {
            JSONObject object = getRequest("8001", context);
            object.put("task_id", task_id);
            object.put("shop_id", shop_id);
            str = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getOrderTask(Context context, String code, String shop_id, String room_id, String area, String start_time, String end_time, String page, String page_rows) {
        String str = "";
        try {
            JSONObject object = getRequest(code, context);
            object.put("shop_id", shop_id);
            object.put("room_id", room_id);
            object.put("area_id", area);
            object.put("start_date", start_time);
            object.put("end_date", end_time);
            object.put("page", page);
            object.put("page_size", page_rows);

            str = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getHistoryTask(Context context, String code, String shop_id, String room_id, String area, String start_time, String end_time, String page) {
        String str = "";
        try {
            JSONObject object = getRequest(code, context);
            object.put("shop_id", shop_id);
            object.put("room_id", room_id);
            object.put("area_id", area);
            object.put("start_date", start_time);
            object.put("end_date", end_time);
            object.put("page", page);
            // page_size is fixed at 15 here, whereas getOrderTask and getOtherTask take it from
            // the caller.
            object.put("page_size", "15");
            str = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }


    public static String getCloseOrderTask(Context context, String order_id, String reason) {
        String str = "";
        try {
            JSONObject object = getRequest("80021", context);
            object.put("order_id", order_id);
            object.put("close_remark", reason);
            str = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getOtherTask(Context context, String code, String shop_id, String room_id, String area, String page, String page_rows) {
        String str = "";
        try {
            JSONObject object = getRequest(code, context);
            object.put("shop_id", shop_id);
            object.put("room_id", room_id);
            object.put("area_id", area);
            object.put("page", page);
            object.put("page_size", page_rows);
            str = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getCloseDepositTask(Context context, String id, String reason) {
        String str = "";
        try {
            JSONObject object = getRequest("80071", context);
            object.put("id", id);
            object.put("close_reason", reason);
            str = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * Builds the 2035 checkout request. manager_amount feeds actual_pay, manager_price and the
     * is_manager_pay flag together, so all three are present or absent as a set.
     */
    public static String getConfirmCashier(Context context, String shop_id, String room_id, String amount, String payPlatformKey, String money, String changePrice, String reward_no, String card_no, List<RowsBean> listGoods, String orderRemark, String userId, String shoppingGuide, List<PayTypeBean> payBeans, String manager_amount, String alter_timing_reason, String manager_amount_default, String mobile, String password, String paypresentKeyword, String paypresentPassword, String manager_amount_uid, String use_point_amount, String use_point, String use_point_vip_card,String isFree) {
        String str = "";
        try {
            JSONObject object = getRequest("2035", context);
            object.put("shop_id", shop_id);
            object.put("room_id", room_id);
            object.put("amount", amount);
            object.put("pay_platform", payPlatformKey);
            object.put("payment_amount", money);
            object.put("change_amount", changePrice);
            object.put("compare_pay", userId);//个人优惠对比使用的user_id
            object.put("original_actual_pay", manager_amount_default);
            object.put("free_order_rule_id", isFree);
            object.put("reward_no", reward_no);
            object.put("card_no", card_no);
            object.put("shopping_guide", shoppingGuide);// 导购的user_id
            object.put("actual_pay", manager_amount);
            object.put("manager_price", manager_amount);
            object.put("alter_timing_reason", alter_timing_reason);
            // Because put drops nulls, is_manager_pay is sent only when a manager amount was
            // given. actual_pay and manager_price above are also absent in that case.
            object.put("is_manager_pay", manager_amount != null ? "1" : null);//买单成功后是否需要记录改价
            object.put("mobile", mobile);
            object.put("manager_amount_uid", manager_amount_uid);//修改实付 使用的管理员uid
            // Both strings must be non-null, or this throws a NullPointerException that the
            // handler does not catch. The test is an exact text match on "0.00", so "0" or "0.0"
            // counts as non-zero and the three point fields are sent.
            if ((!use_point_amount.equals("0.00") && (!use_point.equals("0.00")))) {
                object.put("use_point_amount", use_point_amount);//使用积分 减免的金额
                object.put("use_point", use_point);//使用的积分数量
                object.put("use_point_vip_card", use_point_vip_card);//使用积分的会员卡号
            }


            // When password is exactly "sw=1", only swiping=1 is sent and no password key. Any
            // other value goes out as password, and null is dropped by put.
            if ("sw=1".equals(password)) {
                object.put("swiping", "1");
            } else {
                object.put("password", password);
            }
            object.put("paypresent_keyword", paypresentKeyword);//赠送 会员卡号
            object.put("paypresent_password", paypresentPassword);

            object.put("printer_key",PrinterKeyUtils.getPrinterKey(context, shop_id));

            object.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shop_id));

            object.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(),"bill_sync_printer",1));//云打印开关

            if (listGoods != null) {
                object.put("goods", getCashierGoodsArray(listGoods));
            }

            if (payBeans != null) {
                JSONArray array = new JSONArray();
                // Only split payments with a positive amount are sent. When payBeans is non-null
                // but none qualify, an empty mult_pay array is still sent.
                for (PayTypeBean mult : payBeans) {
                    if (mult.getMoney() > 0) {
                        JSONObject obj = new JSONObject();
                        obj.put("pay_platform", mult.getPay_platform());
                        obj.put("actual_pay", PriceUtils.format2Bit(mult.getMoney()));
                        array.put(obj);
                    }
                }
                object.put("mult_pay", array);
            }
            object.put("remark", orderRemark);

            str = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;


    }


    public static String getCashierOrderPrice(Context context, String shop_id, String room_id, String amount, String payPlatformKey, String money, String changePrice, String reward_no, String card_no, List<RowsBean> listGoods, String orderRemark, String shoppingGuide, List<PayTypeBean> payBeans, String manager_amount, String alter_timing_reason, String manager_amount_default, String mobile, String password, String paypresentKeyword, String paypresentPassword, String manager_amount_uid,String isFree) {
        String str = "";
        try {
            JSONObject object = getRequest("2035", context);
            object.put("shop_id", shop_id);
            object.put("room_id", room_id);
            object.put("amount", amount);
            object.put("pay_platform", payPlatformKey);
            object.put("payment_amount", money);
            object.put("change_amount", changePrice);
            object.put("original_actual_pay", manager_amount_default);
            object.put("free_order_rule_id", isFree);

            // Uses the same code 2035 as getConfirmCashier. get_actual_pay=1 is added here, while
            // compare_pay and the points fields are not sent.
            object.put("get_actual_pay", "1");
            object.put("reward_no", reward_no);
            object.put("card_no", card_no);
            object.put("shopping_guide", shoppingGuide);// 导购的user_id
            object.put("actual_pay", manager_amount);
            object.put("manager_price", manager_amount);
            object.put("alter_timing_reason", alter_timing_reason);//改价格的原因
            object.put("is_manager_pay", manager_amount != null ? "1" : null);//买单成功后是否需要记录改价
            object.put("mobile", mobile);
            object.put("manager_amount_uid", manager_amount_uid);//修改实付 使用的管理员uid
            if ("sw=1".equals(password)) {
                object.put("swiping", "1");
            } else {
                object.put("password", password);
            }
            object.put("paypresent_keyword", paypresentKeyword);//  会员卡号
            object.put("paypresent_password", paypresentPassword);//密码

            object.put("printer_key",PrinterKeyUtils.getPrinterKey(context, shop_id));

            object.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shop_id));

            object.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(),"bill_sync_printer",1));//云打印开关

            if (listGoods != null) {
                object.put("goods", getCashierGoodsArray(listGoods));
            }

            if (payBeans != null) {
                JSONArray array = new JSONArray();
                for (PayTypeBean mult : payBeans) {
                    if (mult.getMoney() > 0) {
                        JSONObject obj = new JSONObject();
                        obj.put("pay_platform", mult.getPay_platform());
                        obj.put("actual_pay", PriceUtils.format2Bit(mult.getMoney()));
                        array.put(obj);
                    }
                }
                object.put("mult_pay", array);
            }
            object.put("remark", orderRemark);

            str = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;


    }


    /**
     * 从大厅中（点单）随时买单
     *
     * @return
     */
    public static String getConfirmCashierHall(Context context, String amount, String payPlatformKey, String reward_no, String card_no, List<RowsBean> listGoods, String orderRemark, String shoppingGuide) {

        String str = "";
        try {
            JSONObject object = getRequest("2035", context);

            // Room and shop come from HallDataManage and the stored default_shop_id preference
            // instead of from arguments. That same shop id selects the printer key and checkstand
            // below.
            object.put("room_id", HallDataManage.getInstance().getRoom_id());
            String shop_id = PreferencesUtils.getString(context, "default_shop_id");
            object.put("shop_id", shop_id);
            object.put("hall_token", HallDataManage.getInstance().getUserInfoBean().getToken());
            object.put("hall_uid", HallDataManage.getInstance().getUserInfoBean().getUid());
            object.put("hall_mac", OsUtil.getMac());

            object.put("amount", amount);
            object.put("pay_platform", payPlatformKey);
            object.put("compare_pay", shoppingGuide);//个人优惠对比使用的user_id

            object.put("reward_no", reward_no);
            object.put("card_no", card_no);

            object.put("printer_key",PrinterKeyUtils.getPrinterKey(context, shop_id));

            object.put("checkstand_id",PrinterKeyUtils.getCheckID(context, shop_id));
            object.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(),"bill_sync_printer",1));//云打印开关
            if (listGoods != null) {
                object.put("goods", getCashierGoodsArray(listGoods));
            }
            object.put("remark", orderRemark);

            str = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;


    }

    /**
     * Serializes cashier rows in list order. Callers only pass a non-null list, and an empty list
     * yields an empty array.
     */
    private static JSONArray getCashierGoodsArray(List<RowsBean> listGoods) throws JSONException {
        JSONArray goodsArray = new JSONArray();

        for (int i = 0; i < listGoods.size(); i++) {
            JSONObject good = new JSONObject();
            good.put("id", listGoods.get(i).getId());
            // 赠送商品传 quantity（字符串），其余传 goods_count
            good.put("quantity", listGoods.get(i).getIs_present() == 1 ? ""+listGoods.get(i).getQuantity() : listGoods.get(i).getGoods_count());

            good.put("type", listGoods.get(i).getType());
            good.put("r_goods_id", listGoods.get(i).getR_goods_id());
            // Type 2 rows carry sub-goods, and their flavors go under flavors_goods per sub-good
            // rather than on the row itself.
            if (listGoods.get(i).getType() == 2) {
                // flavors_goods is only added when the row has sub-goods. It can still be an empty
                // array if no sub-good has tastes.
                if (listGoods.get(i).getGoods() != null && listGoods.get(i).getGoods().size() != 0) {
                    JSONArray flavor_goods = new JSONArray();
                    for (RowsBean rowsBean : listGoods.get(i).getGoods()) {
                        // Sub-goods without a taste list are skipped entirely, not sent with empty
                        // flavors.
                        if (rowsBean.getTaste_list() != null && rowsBean.getTaste_list().size() != 0) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", rowsBean.getId());
                            JSONArray flavors = new JSONArray();
                            for (TasteBean tasteBean : rowsBean.getTaste_list()) {
                                // Tastes with a quantity of zero or less are dropped. A sub-good
                                // whose tastes are all zero is still sent, with an empty flavors
                                // array.
                                if (tasteBean.getQuantity() > 0) {
                                    JSONObject obj = new JSONObject();
                                    obj.put("flavor", tasteBean.getFlavor());
                                    obj.put("quantity", tasteBean.getQuantity());
                                    flavors.put(obj);
                                }
                            }
                            jsonObject.put("flavors", flavors);
                            flavor_goods.put(jsonObject);
                        }
                    }
                    good.put("flavors_goods", flavor_goods);
                }
            } else {
                // Same filtering as the type 2 branch: a row with a non-empty taste list always
                // gets a flavors array, possibly empty once zero-quantity tastes are removed.
                if (listGoods.get(i).getTaste_list() != null && listGoods.get(i).getTaste_list().size() != 0) {
                    JSONArray flavors = new JSONArray();
                    for (TasteBean tasteBean : listGoods.get(i).getTaste_list()) {
                        if (tasteBean.getQuantity() > 0) {
                            JSONObject obj = new JSONObject();
                            obj.put("flavor", tasteBean.getFlavor());
                            obj.put("quantity", tasteBean.getQuantity());
                            flavors.put(obj);
                        }
                    }
                    good.put("flavors", flavors);
                }
            }
            goodsArray.put(good);
        }
        return goodsArray;
    }

    /**
     * 支付宝或者微信 主动查询
     *
     * @param context
     * @param auth_code
     * @param shop_id
     * @param order_id
     * @param type
     * @param bookNo    台牌号
     * @param bookId    台牌号id，若为游客点单传“tourist”，此时不传台牌号
     * @param orderType
     * @param apiType
     * @return
     */
    public static String getAlipay_WechatPay(Context context, String auth_code, String shop_id, String order_id, String type, String bookNo, String bookId, String orderType, String apiType) {
        String str = "";
        try {
            JSONObject object = getRequest("9004", context);
            object.put("auth_code", auth_code);
            object.put("order_id", order_id);
            object.put("type", type);
            // The value "tourist" replaces both book_no and book_id with tourist=1. shop_id is not
            // sent in this request itself; it only selects the printer key and checkstand id.
            if ("tourist".equals(bookId)) {
                object.put("tourist", "1");
            } else {
                object.put("book_no", bookNo);
                object.put("book_id", bookId);
            }
            object.put("order_type", orderType);
            object.put("api_type", apiType);

            object.put("printer_key",PrinterKeyUtils.getPrinterKey(context, shop_id));

            object.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shop_id));

            object.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(),"bill_sync_printer",1));//云打印开关

            str = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }


    public static String checkCouponStatus(Context context, String shop_id, String room_id, String price, String reward_no, String pay_order_type) {
        String str = "";
        try {
            JSONObject object = getRequest("90051", context);
            object.put("shop_id", shop_id);
            // A null room_id is sent as "0" instead of being dropped like other null arguments.
            object.put("room_id", room_id == null ? "0" : room_id);
            object.put("preferential_price", price);//代金券面值
            object.put("reward_no", reward_no);//代金券券码
            object.put("satisfy_scene", pay_order_type);
            str = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    //储值金额 捆绑 最高使用积分
    public static String getVipCanUsePointByPhone(Context context, String shop_id, String mobile, String sms_code, String price) {
        String str = "";
        try {
            // Same code a620 as getVipCanUsePoint, but here mobile and sms_code are sent as given
            // under their own keys, with no hashing.
            JSONObject obj = getRequest("a620", context);
            obj.put("shop_id", shop_id);
            obj.put("mobile", mobile);
            obj.put("sms_code", sms_code);
            obj.put("amount", price);
            str = getRequestJson(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getVipCanUsePoint(Context context, String shop_id, String mobile, String sms_code, String price) {
        String str = "";
        try {
            JSONObject obj = getRequest("a620", context);
            obj.put("shop_id", shop_id);
            obj.put("card_no", mobile);//输入的会员卡号或手机号码
            // The password is the lowercase MD5 of mobile and sms_code joined, e.g. "abc" and "12"
            // hash the string "abc12". A null sms_code becomes the text "null" in the
            // concatenation.
            obj.put("password", MD5Utils.encode(mobile + sms_code).toLowerCase());//密码
            obj.put("amount", price);
            str = getRequestJson(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }


    public static String checkVipCartStatus(Context context, String shop_id, String mobile, String sms_code, String request_from) {
        String str = "";
        try {
            JSONObject object = getRequest("90052", context);
            object.put("shop_id", shop_id);
            object.put("card_no", mobile);//输入的会员卡号或手机号码

            // Same hashing as getVipCanUsePoint: lowercase MD5 of mobile followed by sms_code.
            object.put("password", MD5Utils.encode(mobile + sms_code).toLowerCase());//密码


            object.put("page_from", request_from);

            str = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String checkVipCartByCash(Context context, String shop_id, String mobile, String sms_code, String type) {
        String str = "";
        try {
            JSONObject object = getRequest("90052", context);
            object.put("shop_id", shop_id);
            object.put("card_no", mobile);//输入的会员卡号或手机号码
            // type serves as both unique_key and the switch for type=after_pay. When it is null,
            // put drops both, leaving only unique_field. The password here is sent as given, not
            // hashed as in checkVipCartStatus.
            object.put("unique_field", "_id_card");
            object.put("unique_key", type);// 身份证号
            object.put("type", type != null ? "after_pay" : null);//先买单模版
            object.put("password", sms_code);//密码

            str = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }


    public static String checkAfterPayVipCartStatus(Context context, String shop_id, String mobile, String uniqueKey, String sms_code, String page_from) {
        String str = "";
        try {
            JSONObject object = getRequest("90052", context);
            object.put("shop_id", shop_id);
            object.put("card_no", mobile);//输入的会员卡号或手机号码
            // type is always after_pay here, and the password is hashed the same way as in
            // checkVipCartStatus.
            object.put("type", "after_pay");
            object.put("page_from", page_from);
            object.put("unique_key", uniqueKey);// 身份证号
            object.put("password", MD5Utils.encode(mobile + sms_code).toLowerCase());//密码


            str = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    /***
     * @param context
     * @param amount  交班服务费
     * @param remark  交班备注
     * @param time    交班时间
     * @return
     */
    public static String getCashierHandover(Context context, String amount, String remark, String time) {
        String str = "";
        try {
            JSONObject object = getRequest("9006", context);
            object.put("amount", amount);
            object.put("remark", remark);
            object.put("time", time);//交班的时间点
            object.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(),"bill_sync_printer",1));//云打印开关

            str = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    /***
     * 交班记录
     * @param context
     * @return
     */
    public static String getCashierHandoverRecord(Context context, String id, String page) {
        String str = "";
        try {
            JSONObject object = getRequest("90061", context);
            object.put("user_id", id);//输入的uid
            object.put("page", page);
            // Fixed page size of 15, matching the other history lists.
            object.put("page_size", "15");
            str = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * 收银汇总
     */
    public static String getCashierSaleRecord(Context context, String code, String id, String payPlatform, String orderType, String page) {
        String str = "";
        try {
            JSONObject object = getRequest(code, context);
            object.put("id", id);
            object.put("pay_platform", payPlatform);
            object.put("order_type", orderType);
            object.put("page", page);// 页码
            object.put("page_size", "15");
            str = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * 和会员设置 相关
     *
     * @return
     */
    public static String vipSet(Context context, String applicable_all_shop, String status, String applicable_shop, String remark, String register_shop_id, String user_self_recharge, String user_self_recharge_rule,String expiry_date) {
        String str = "";
        try {
            JSONObject object = getRequest("10001", context);
            object.put("applicable_all_shop", applicable_all_shop);
            object.put("status", status);
            object.put("remark", remark);
            object.put("expiry_date", expiry_date);
            // Null or empty register_shop_id is sent as "0".
            object.put("register_shop_id", TextUtils.isEmpty(register_shop_id) ? "0" : register_shop_id);//未传注册门店时传0

            object.put("user_self_recharge", user_self_recharge);
            object.put("user_self_recharge_rule", user_self_recharge_rule);
            str = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    /***
     * 充值方式
     */
    public static String rechargeVip(Context context, String card_shop_id, String mobile, String recharge_amount, String receipt_shop_id, String pay_platform, String payment_amount, String change_amount, String vip_card, String id_card, String user_id, String commission_admin_name, String ruleId,String specific,List<PayTypeBean> payBeans) {
        String str = "";
        try {
            JSONObject object = getRequest("10003", context);
            object.put("card_shop_id", card_shop_id);
            object.put("mobile", mobile);
            object.put("recharge_amount", recharge_amount);
            object.put("receipt_shop_id", receipt_shop_id);
            object.put("pay_platform", pay_platform);
            object.put("payment_amount", payment_amount);
            object.put("change_amount", change_amount);
            // The commission admin id is taken from the user_id argument.
            object.put("commission_admin_id", user_id);
            object.put("commission_admin_name", commission_admin_name);
            object.put("vip_card", vip_card);
            object.put("id_card", id_card);

            object.put("rule_id", ruleId);
            // recharge_account is only sent for rule id "0", so specific is ignored for any other
            // rule. The null check comes first so a null ruleId skips this without an exception.
            if (ruleId!=null&&ruleId.equals("0")){
                object.put("recharge_account",specific);
            }

            // Printer key and checkstand are looked up by receipt_shop_id, the shop taking the
            // payment, not by card_shop_id.
            object.put("printer_key",PrinterKeyUtils.getPrinterKey(context, receipt_shop_id));

            object.put("checkstand_id", PrinterKeyUtils.getCheckID(context, receipt_shop_id));

            object.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(),"bill_sync_printer",1));//云打印开关

            // Same split-payment rule as checkout: only positive amounts, and an empty array is
            // still sent when payBeans is non-null.
            if (payBeans != null) {
                JSONArray array = new JSONArray();
                for (PayTypeBean mult : payBeans) {
                    if (mult.getMoney() > 0) {
                        JSONObject obj = new JSONObject();
                        obj.put("pay_platform", mult.getPay_platform());
                        obj.put("actual_pay", PriceUtils.format2Bit(mult.getMoney()));
                        array.put(obj);
                    }
                }
                object.put("mult_pay", array);
            }

            str = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }
}
