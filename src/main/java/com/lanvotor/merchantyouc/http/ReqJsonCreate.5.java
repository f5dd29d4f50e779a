package com.lanvotor.merchantyouc.http;

import android.content.Context;

import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.PayTypeBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.TasteBean;
import com.lanvotor.merchantyouc.util.HallDataManage;
import com.lanvotor.merchantyouc.util.OsUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.PrinterKeyUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static builders for the JSON request bodies. Each method starts from getRequest with an api
 * code, adds its fields and serializes the result through getRequestJson. On a JSONException the
 * stack trace is printed and the method returns the empty string it started with. Runtime
 * exceptions are not caught, such as a NullPointerException from a null list. A field whose value
 * is null is left out, because org.json's JSONObject.put removes a key when it is given null.
 */
public class ReqJsonCreate {

    public static String getExchangeGoods(Context mContext, String room_id, String reward_no) {
        String json = "";
        try {
            JSONObject object = getRequest("c001", mContext);
            object.put("room_id", room_id);
            object.put("reward_no", reward_no);
            json = getRequestJson(object);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String exchangeGoods(Context mContext, String shopId, String room_id, String reward_no, List<DataArrayBean> present,
                                       List<DataArrayBean> flavors_goods, String exchange_quantity) {
        String json = "";
        try {
            JSONObject object = getRequest("c002", mContext);
            object.put("room_id", room_id);
            object.put("reward_no", reward_no);
            // exchange_quantity must be non-null, or equals throws outside the JSONException
            // catch. Only the exact text "0" omits the key; any other text, "0.0" included, is
            // sent as it is.
            if (!exchange_quantity.equals("0")) {
                object.put("exchange_quantity", exchange_quantity);
            }
            object.put("printer_key", PrinterKeyUtils.getPrinterKey(mContext, shopId));
            object.put("checkstand_id", PrinterKeyUtils.getCheckID(mContext, shopId));
            // bill_sync_printer falls back to 1 when the preference has never been stored. The
            // printer key and checkstand id are looked up per shop id.
            object.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            JSONArray array = new JSONArray();
            // present must be non-null, or the loop throws a NullPointerException that the catch
            // does not handle. An empty list still sends an empty present array.
            for (DataArrayBean bean : present) {
                JSONObject object2 = new JSONObject();
                // Present items here are identified by merchant goods id. The open-buy and package
                // builders below send bean.getId() under the same "id" key.
                object2.put("id", bean.getMerchant_goods_id());
                object2.put("quantity", bean.getQuantity());
                array.put(object2);
            }
            object.put("present", array);

            // flavors_goods is sent only when the list is non-null and non-empty. Goods without a
            // taste list are skipped. Tastes with a quantity of 0 or less are dropped, so a goods
            // whose tastes are all zero is still sent with an empty flavors array. If every goods
            // is skipped, an empty flavors_goods array is sent.
            if (flavors_goods != null && flavors_goods.size() != 0) {
                JSONArray flavors_goodsArray = new JSONArray();
                for (DataArrayBean bean : flavors_goods) {
                    if (bean.getTaste_list() == null || bean.getTaste_list().size() == 0) {
                        continue;
                    }
                    JSONObject flavors_goodsObj = new JSONObject();// 购物车中的口味商品
                    flavors_goodsObj.put("id", bean.getMerchant_goods_id());

                    JSONArray taste_listArray = new JSONArray();// 口味数组
                    for (TasteBean taste_list : bean.getTaste_list()) {
                        if (taste_list.getQuantity() <= 0) {
                            continue;
                        }
                        JSONObject taste_listobj = new JSONObject();
                        taste_listobj.put("flavor", taste_list.getFlavor());
                        taste_listobj.put("quantity", taste_list.getQuantity());
                        taste_listArray.put(taste_listobj);
                    }

                    flavors_goodsObj.put("flavors", taste_listArray);
                    flavors_goodsArray.put(flavors_goodsObj);
                }
                object.put("flavors_goods", flavors_goodsArray);
            }
            json = getRequestJson(object);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    // *********************************储值开台********************************/////
    public static String getOpenBuy(Context mContext, String allPackageInfoIds, String package_src_type, String shopId, String room_id, String pay_platform,
                                    String card_no, String reward_no, String payment_amount, String change_amount, String book_no, String book_id,
                                    String remark, String compare_pay, List<DataArrayBean> present, List<DataArrayBean> flavors_goods, List<PayTypeBean> payTypes,
                                    String actualPay, String alter_timing_reason, String customers_num, String change_room_type, String paypresentKeyword,
                                    String paypresentPassword, String order_ids, String unique_key, String timestamp, String snack_id, String manager_Amount_uid,
                                    String usePointAmount, String usePoint, String usePointVipCard,
                                    String goods_price_rule_id) {
        String json = "";
        try {
            // getOpenHallBuy uses the same api code 2025. That request is told apart by its hall
            // token, uid and mac fields and its fixed type "2".
            JSONObject jsonObj = getRequest("2025", mContext);
            jsonObj.put("room_id", room_id);// 房间号
            jsonObj.put("shop_id", shopId);// 商家id
            jsonObj.put("pay_platform", pay_platform);// 支付平台
            // A null card number leaves card_no out of the request. The other builders rely on put
            // dropping null values instead of checking first.
            if (card_no != null) {
                jsonObj.put("card_no", card_no);// 储值卡卡号
            }
            jsonObj.put("reward_no", reward_no); //店铺会员卡卡号
            jsonObj.put("payment_amount", payment_amount);// 需支付金额
            jsonObj.put("change_amount", change_amount);// 零钱金额
            jsonObj.put("compare_pay", compare_pay);
            jsonObj.put("change_room_type", change_room_type);
            jsonObj.put("package_info_id", allPackageInfoIds);
            jsonObj.put("type", package_src_type);
            jsonObj.put("manager_amount_uid", manager_Amount_uid);
            // Both strings must be non-null. They are compared as text against "0.00", so "0" or
            // "0.0" still count as nonzero. The three point fields are sent only when both values
            // differ from "0.00". For example, amount "5.00" with points "0.00" sends none of
            // them.
            if (!usePointAmount.equals("0.00") && !usePoint.equals("0.00")) {
                jsonObj.put("use_point_amount", usePointAmount);
                jsonObj.put("use_point", usePoint);
                jsonObj.put("use_point_vip_card", usePointVipCard);
            }
            // "-1" means no price rule, so goods_price_rule_id is sent only for a real rule id. A
            // null id is also skipped.
            if (goods_price_rule_id != null && !goods_price_rule_id.equals("-1")) {
                jsonObj.put("goods_price_rule_id", goods_price_rule_id);
            }
            // For a book_id of "tourist", only the tourist flag is sent, and book_no and book_id
            // are left out. A null book_id takes the else branch.
            if ("tourist".equals(book_id)) {
                jsonObj.put("tourist", "1");// 散客
            } else {
                jsonObj.put("book_no", book_no);
                jsonObj.put("book_id", book_id);
            }

            jsonObj.put("remark", remark);// 备注
            //混合支付,实际支付金额
            jsonObj.put("actual_pay", actualPay);
            jsonObj.put("alter_timing_reason", alter_timing_reason);
            // 管理员支付标志
            if (actualPay != null) {
                jsonObj.put("is_manager_pay", "1");
            } else {
                // Because put with null removes the key, this branch leaves is_manager_pay out of
                // the request instead of sending a null value.
                jsonObj.put("is_manager_pay", null);
            }

            jsonObj.put("customers_num", customers_num);// 顾客数量
            jsonObj.put("paypresent_keyword", paypresentKeyword);
            jsonObj.put("paypresent_password", paypresentPassword);
            jsonObj.put("order_ids", order_ids);
            jsonObj.put("unique_key", unique_key);
            jsonObj.put("timestamp", timestamp);
            jsonObj.put("snack_id", snack_id);
            jsonObj.put("printer_key", PrinterKeyUtils.getPrinterKey(mContext, shopId));
            jsonObj.put("checkstand_id", PrinterKeyUtils.getCheckID(mContext, shopId));
            jsonObj.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            JSONArray jsonArray;
            jsonArray = new JSONArray();
            // Open-buy present items are identified by getId(), not by the merchant goods id. The
            // list must be non-null.
            for (DataArrayBean bean : present) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", bean.getId());
                jsonObject.put("quantity", bean.getQuantity());
                jsonArray.put(jsonObject);
            }
            jsonObj.put("present", jsonArray);// 购物车中的商品

            if (flavors_goods != null && flavors_goods.size() != 0) {
                JSONArray flavors_goodsArray = new JSONArray();
                for (DataArrayBean bean : flavors_goods) {
                    if (bean.getTaste_list() == null || bean.getTaste_list().size() == 0) {
                        continue;
                    }
                    JSONObject flavors_goodsObj = new JSONObject();// 购物车中的口味商品
                    flavors_goodsObj.put("id", bean.getMerchant_goods_id());

                    JSONArray taste_listArray = new JSONArray();// 口味数组
                    for (TasteBean taste_list : bean.getTaste_list()) {
                        if (taste_list.getQuantity() <= 0) {
                            continue;
                        }
                        JSONObject taste_listobj = new JSONObject();
                        taste_listobj.put("flavor", taste_list.getFlavor());
                        taste_listobj.put("quantity", taste_list.getQuantity());
                        taste_listArray.put(taste_listobj);
                    }

                    flavors_goodsObj.put("flavors", taste_listArray);
                    flavors_goodsArray.put(flavors_goodsObj);
                }
                jsonObj.put("flavors_goods", flavors_goodsArray);
            }

            // A null payTypes leaves mult_pay out. Otherwise only entries with money above zero
            // are sent, each amount formatted by PriceUtils.format2Bit. If all amounts are zero,
            // an empty mult_pay array is still sent.
            if (payTypes != null) {
                JSONArray jsonArray2 = new JSONArray();
                for (PayTypeBean payType : payTypes) {
                    if (payType.getMoney() > 0) {
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("pay_platform", payType.getPay_platform());
                        jsonObject2.put("actual_pay", PriceUtils.format2Bit(payType.getMoney()));
                        jsonArray2.put(jsonObject2);
                    }
                }
                jsonObj.put("mult_pay", jsonArray2);
            }
            json = getRequestJson(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 大厅购买
     **/
    public static String getOpenHallBuy(Context mContext, String allPackageInfoIds, String pay_platform, String card_no, String reward_no, String party_theme_id,
                                        String remark, String compare_pay, List<DataArrayBean> present, List<DataArrayBean> flavors_goods
    ) {
        String json = "";
        try {
            JSONObject jsonObj = getRequest("2025", mContext);
            // The room comes from the HallDataManage instance, not from the caller.
            jsonObj.put("room_id", HallDataManage.getInstance().getRoom_id());// 房间号
            // The shop id comes from the stored default shop rather than from a parameter. It also
            // selects the printer key and checkstand id below.
            String shopId = PreferencesUtils.getString(mContext, "default_shop_id");
            jsonObj.put("shop_id", shopId);// 商家id
            jsonObj.put("pay_platform", pay_platform);// 支付平台
            jsonObj.put("party_theme_id", party_theme_id);
            jsonObj.put("card_no", card_no);// 储值卡卡号
            jsonObj.put("reward_no", reward_no); //店铺会员卡卡号
            jsonObj.put("compare_pay", compare_pay);
            jsonObj.put("package_info_id", allPackageInfoIds);
            // Hall purchases always send type "2". The room-based open buy passes the type in as
            // package_src_type.
            jsonObj.put("type", "2");
            jsonObj.put("remark", remark);// 备注
            // HallDataManage must already hold a user info bean. A null bean throws a
            // NullPointerException outside the JSONException catch.
            jsonObj.put("hall_token", HallDataManage.getInstance().getUserInfoBean().getToken());
            jsonObj.put("hall_uid", HallDataManage.getInstance().getUserInfoBean().getUid());
            jsonObj.put("hall_mac", OsUtil.getMac());

            jsonObj.put("printer_key", PrinterKeyUtils.getPrinterKey(mContext, shopId));
            jsonObj.put("checkstand_id", PrinterKeyUtils.getCheckID(mContext, shopId));
            jsonObj.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            JSONArray jsonArray;
            jsonArray = new JSONArray();
            for (DataArrayBean bean : present) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", bean.getId());
                jsonObject.put("quantity", bean.getQuantity());
                jsonArray.put(jsonObject);
            }
            jsonObj.put("present", jsonArray);// 购物车中的商品

            if (flavors_goods != null && flavors_goods.size() != 0) {
                JSONArray flavors_goodsArray = new JSONArray();
                for (DataArrayBean bean : flavors_goods) {
                    if (bean.getTaste_list() == null || bean.getTaste_list().size() == 0) {
                        continue;
                    }
                    JSONObject flavors_goodsObj = new JSONObject();// 购物车中的口味商品
                    flavors_goodsObj.put("id", bean.getMerchant_goods_id());

                    JSONArray taste_listArray = new JSONArray();// 口味数组
                    for (TasteBean taste_list : bean.getTaste_list()) {
                        if (taste_list.getQuantity() <= 0) {
                            continue;
                        }
                        JSONObject taste_listobj = new JSONObject();
                        taste_listobj.put("flavor", taste_list.getFlavor());
                        taste_listobj.put("quantity", taste_list.getQuantity());
                        taste_listArray.put(taste_listobj);
                    }

                    flavors_goodsObj.put("flavors", taste_listArray);
                    flavors_goodsArray.put(flavors_goodsObj);
                }
                jsonObj.put("flavors_goods", flavors_goodsArray);
            }
            json = getRequestJson(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getChangePackageBuy(Context mContext, String package_info_id, String actual_pay, String shopId, String roomId, String payPlatform,
                                             String cardNo, String payment_amount, String remark, String compare_pay, List<DataArrayBean> present,
                                             List<DataArrayBean> flavors_goods, String manager_amount_uid, List<PayTypeBean> payTypes, String customersNum, String paypresentKeyword, String paypresentPassword, String snack_id) {
        String json = "";
        try {
            // A package change uses api code a503 and, unlike open buy, sends no reward_no or
            // change_amount.
            JSONObject jsonObj = getRequest("a503", mContext);
            jsonObj.put("room_id", roomId);// 房间号
            jsonObj.put("shop_id", shopId);// 商家id
            jsonObj.put("pay_platform", payPlatform);// 支付平台
            jsonObj.put("card_no", cardNo);// 储值卡卡号
            jsonObj.put("payment_amount", payment_amount);

            jsonObj.put("compare_pay", compare_pay);
            jsonObj.put("package_info_id", package_info_id);//套餐id
            jsonObj.put("actual_pay", actual_pay);//实际支付
            jsonObj.put("remark", remark);// 备注
            // This request sends the manager amount uid itself as is_manager_pay. A null uid
            // therefore leaves the flag out.
            jsonObj.put("is_manager_pay", manager_amount_uid);
            jsonObj.put("customers_num", customersNum);// 顾客数量

            jsonObj.put("printer_key", PrinterKeyUtils.getPrinterKey(mContext, shopId));
            jsonObj.put("checkstand_id", PrinterKeyUtils.getCheckID(mContext, shopId));
            jsonObj.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));

            jsonObj.put("paypresent_keyword", paypresentKeyword);
            jsonObj.put("paypresent_password", paypresentPassword);
            jsonObj.put("snack_id", snack_id);

            JSONArray jsonArray;
            jsonArray = new JSONArray();
            for (DataArrayBean bean : present) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", bean.getId());
                jsonObject.put("quantity", bean.getQuantity());
                jsonArray.put(jsonObject);
            }
            jsonObj.put("present", jsonArray);// 购物车中的商品

            if (flavors_goods != null && flavors_goods.size() != 0) {
                JSONArray flavors_goodsArray = new JSONArray();
                for (DataArrayBean bean : flavors_goods) {
                    if (bean.getTaste_list() == null || bean.getTaste_list().size() == 0) {
                        continue;
                    }
                    JSONObject flavors_goodsObj = new JSONObject();// 购物车中的口味商品
                    flavors_goodsObj.put("id", bean.getMerchant_goods_id());

                    JSONArray taste_listArray = new JSONArray();// 口味数组
                    for (TasteBean taste_list : bean.getTaste_list()) {
                        if (taste_list.getQuantity() <= 0) {
                            continue;
                        }
                        JSONObject taste_listobj = new JSONObject();
                        taste_listobj.put("flavor", taste_list.getFlavor());
                        taste_listobj.put("quantity", taste_list.getQuantity());
                        taste_listArray.put(taste_listobj);
                    }

                    flavors_goodsObj.put("flavors", taste_listArray);
                    flavors_goodsArray.put(flavors_goodsObj);
                }
                jsonObj.put("flavors_goods", flavors_goodsArray);
            }
            if (payTypes != null) {
                JSONArray jsonArray2 = new JSONArray();
                for (PayTypeBean payType : payTypes) {
                    if (payType.getMoney() > 0) {
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("pay_platform", payType.getPay_platform());
                        jsonObject2.put("actual_pay", PriceUtils.format2Bit(payType.getMoney()));
                        jsonArray2.put(jsonObject2);
                    }
                }
                jsonObj.put("mult_pay", jsonArray2);
            }

            json = getRequestJson(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 购买商品套餐
     */
    public static String getGoodsPackageBuy(Context mContext, String id, String shopId, String roomId, String payPlatform, String cardNo, String rewardNo,
                                            String payment_amount, String change_amount, String book_no, String book_id,
                                            String remark, String compare_pay) {
        String json = "";
        try {
            JSONObject jsonObj = getRequest("2031", mContext);
            jsonObj.put("room_id", roomId);// 房间号
            jsonObj.put("shop_id", shopId);// 商家id
            jsonObj.put("pay_platform", payPlatform);// 支付平台
            jsonObj.put("card_no", cardNo);// 储值卡卡号
            jsonObj.put("reward_no", rewardNo); //店铺会员卡卡号
            jsonObj.put("payment_amount", payment_amount);// 需支付金额
            jsonObj.put("change_amount", change_amount);// 零钱金额
            jsonObj.put("compare_pay", compare_pay);
            jsonObj.put("id", id);
            jsonObj.put("book_no", book_no);
            jsonObj.put("book_id", book_id);
            jsonObj.put("remark", remark);// 备注

            jsonObj.put("printer_key", PrinterKeyUtils.getPrinterKey(mContext, shopId));
            jsonObj.put("checkstand_id", PrinterKeyUtils.getCheckID(mContext, shopId));
            jsonObj.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            json = getRequestJson(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 查询房间状态
     */
    public static String checkRoomStatus(Context mContext, String room_id) {
        String json = "";
        try {
            JSONObject jsonObj = getRequest("2026", mContext);
            jsonObj.put("room_id", room_id);
            json = getRequestJson(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 赠送规则
     */
    public static String getGoodsSendRule(Context mContext, String room_id, String goods_id, String goods_type) {
        String json = "";
        try {
            JSONObject jsonObj = getRequest("2032", mContext);
            jsonObj.put("room_id", room_id);
            jsonObj.put("goods_id", goods_id);
            jsonObj.put("goods_type", goods_type);
            json = getRequestJson(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 赠送规则
     */
    public static String getGoodsSendRule(Context mContext, String room_id, List<RowsBean> listMorePackages) {
        String json = "";
        try {
            // The list overload uses api code 2033, while the single-goods overload uses 2032.
            // goods is omitted when the list is null, and an empty list sends an empty goods
            // array.
            JSONObject jsonObj = getRequest("2033", mContext);
            jsonObj.put("room_id", room_id);
            // Each entry pairs the row id with its goods type, mirroring the goods_id and
            // goods_type fields of the single-goods request.
            if (listMorePackages != null) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < listMorePackages.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("goods_id", listMorePackages.get(i).getId());
                    jsonObject.put("goods_type", listMorePackages.get(i).getGoods_type());
                    jsonArray.put(jsonObject);
                }
                jsonObj.put("goods", jsonArray);
            }
            json = getRequestJson(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getGoodsSendRuleDetials(Context mContext, String rule_id) {
        String json = "";
        try {
            JSONObject jsonObj = getRequest("2034", mContext);
            jsonObj.put("rule_id", rule_id);
            json = getRequestJson(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    // 获取服务请求列表
    public static String getCallServeList(Context mContext, String shopId, String area_id, String type_id, String status, String page) {
        String json = "";
        try {
            JSONObject jsonObj = getRequest("2101", mContext);
            jsonObj.put("shop_id", shopId);// 商家id
            jsonObj.put("room_area_id", area_id);
            jsonObj.put("room_type_id", type_id);
            jsonObj.put("status", status);
            jsonObj.put("page", page);
            // page_size is always the text "15", whatever page is asked for.
            jsonObj.put("page_size", "15");
            json = getRequestJson(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The caller supplies the api code, so this builder serves any request whose only field is id.
     */
    public static String getIdOperate(Context mContext, String apiCode, String id) {
        String json = "";
        try {
            JSONObject jsonObj = getRequest(apiCode, mContext);
            jsonObj.put("id", id);
            json = getRequestJson(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getPIdOperate(Context mContext, String pson_id) {
        String json = "";
        try {
            JSONObject jsonObj = getRequest("b13026", mContext);
            jsonObj.put("pson_id", pson_id);
            json = getRequestJson(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * This is a generic paged lookup by id, with the api code chosen by the caller.
     */
    public static String getIdList(Context mContext, String apiCode, String id, int page) {
        String json = "";
        try {
            JSONObject jsonObj = getRequest(apiCode, mContext);
            jsonObj.put("id", id);
            // page is sent as a number here, while page_size stays the text "15".
            jsonObj.put("page", page);
            jsonObj.put("page_size", "15");
            json = getRequestJson(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getTypeList(Context mContext, String apiCode, String type, int page) {
        String json = "";
        try {
            JSONObject jsonObj = getRequest(apiCode, mContext);
            jsonObj.put("type", type);
            jsonObj.put("page", page);
            jsonObj.put("page_size", "15");
            json = getRequestJson(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    // 完成服务
    public static String getCompleteServe(Context mContext, String id, String qrcode) {
        String json = "";
        try {
            JSONObject jsonObj = getRequest("2104", mContext);
            jsonObj.put("id", id);
            jsonObj.put("qrcode", qrcode);
            json = getRequestJson(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    // 服务语音播报
    public static String getServeVoice(Context mContext, String media_id) {
        String json = "";
        try {
            JSONObject jsonObj = getRequest("2105", mContext);
            jsonObj.put("media_id", media_id);
            json = getRequestJson(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    // 获取预定添加项
    public static String getDepositAddGoods(Context mContext, String shop_id, String area_code) {
        String json = "";
        try {
            JSONObject jsonObj = getRequest("6001", mContext);
            jsonObj.put("shop_id", shop_id);
            // area_code is sent under the room_id key.
            jsonObj.put("room_id", area_code);
            json = getRequestJson(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    // 添加预定
    public static String getDepositAdd(Context mContext, String shop_id, String room_id, String user_phone, String pick_time, String end_time, String pay_type, String remark,
                                       List<DataArrayBean> dataArray, String news_id, String manager_id, String house_codes, String card_no) {
        String json = "";
        try {
            JSONObject jsonObj = getRequest("6002", mContext);
            jsonObj.put("shop_id", shop_id);
            jsonObj.put("room_id", room_id);
            // user_phone is sent as mobile and pay_type as type. pick_time is not placed in the
            // request.
            jsonObj.put("mobile", user_phone);
            jsonObj.put("end_time", end_time);
            jsonObj.put("type", pay_type);
            jsonObj.put("remark", remark);
            jsonObj.put("notice_id", news_id);// 消息id
            jsonObj.put("server_id", manager_id);// 员工id
            // house_codes is sent as user_name, news_id as notice_id and manager_id as server_id.
            jsonObj.put("user_name", house_codes);
            jsonObj.put("vip_card", card_no);// 卡号
            jsonObj.put("printer_key", PrinterKeyUtils.getPrinterKey(mContext, shop_id));
            jsonObj.put("checkstand_id", PrinterKeyUtils.getCheckID(mContext, shop_id));
            jsonObj.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            JSONArray jsonArray = new JSONArray();
            // dataArray must be non-null. An empty list sends an empty goods array.
            for (int i = 0; i < dataArray.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("merchant_goods_id", dataArray.get(i).getMerchant_goods_id());
                jsonObject.put("quantity", dataArray.get(i).getQuantity());
                jsonArray.put(jsonObject);
            }
            jsonObj.put("goods", jsonArray);
            json = getRequestJson(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    // 预定列表
    public static String getDepositList(Context mContext, String status, String shop_id, String keyword, String room_id, String start_time, String end_time,
                                        String expired_days, String page, String page_size) {
        String json = "";
        try {
            JSONObject jsonObj = getRequest("6003", mContext);
            jsonObj.put("shop_id", shop_id);
            jsonObj.put("status", status);
            jsonObj.put("start_time", start_time);
            jsonObj.put("end_time", end_time);
            jsonObj.put("keyword", keyword);
            // The room_id argument is sent as the search term, separately from keyword.
            jsonObj.put("search", room_id);
            jsonObj.put("expired_days", expired_days);
            jsonObj.put("page", page);
            jsonObj.put("page_size", page_size);
            json = getRequestJson(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    // 预定修改状态
    public static String getDepositUpdate(Context mContext, String id, String status, String msg, String end_time, List<DataArrayBean> goodListJson, String shop_id
            , String apiType) {
        String json = "";
        try {
            JSONObject jsonObj = getRequest("6004", mContext);
            jsonObj.put("id", id);
            jsonObj.put("status", status);
            jsonObj.put("end_time", end_time);
            // The message key depends on apiType. For "receive" it is sent as reject_reason; for
            // any other value, null included, it is sent as reason.
            if ("receive".equals(apiType)) {
                jsonObj.put("reject_reason", msg);
            } else {
                jsonObj.put("reason", msg);
            }
            jsonObj.put("api_type", apiType);
            jsonObj.put("printer_key", PrinterKeyUtils.getPrinterKey(mContext, shop_id));
            jsonObj.put("checkstand_id", PrinterKeyUtils.getCheckID(mContext, shop_id));
            jsonObj.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));

            // goods is sent only for a non-null list. An empty list sends an empty array.
            if (goodListJson != null) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < goodListJson.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("merchant_goods_id", goodListJson.get(i).getMerchant_goods_id());
                    jsonObject.put("quantity", goodListJson.get(i).getQuantity());
                    jsonArray.put(jsonObject);
                }
                jsonObj.put("goods", jsonArray);
            }
            json = getRequestJson(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    // 预定详情
    public static String getDepositDetail(Context mContext, String id, String code) {
        String json = "";
        try {
            JSONObject jsonObj = getRequest("6005", mContext);
            jsonObj.put("id", id);
            // code is sent as number alongside id.
            jsonObj.put("number", code);
            json = getRequestJson(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    // 查询预定返回状态
    public static String getDepositState(Context mContext, String id) {
        String json = "";
        try {
            JSONObject jsonObj = getRequest("6006", mContext);
            // The id is sent under deposit_id, while the other deposit requests use id.
            jsonObj.put("deposit_id", id);
            json = getRequestJson(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    // 呼叫预定
    public static String getCallDeposit(Context mContext, String news_id, String server_id, String shop_id, String room_id) {
        String json = "";
        try {
            JSONObject jsonObj = getRequest("6007", mContext);
            jsonObj.put("notice_id", news_id);
            // server_id is sent as ahead_user_id, and news_id as notice_id.
            jsonObj.put("ahead_user_id", server_id);
            jsonObj.put("shop_id", shop_id);
            jsonObj.put("room_id", room_id);
            json = getRequestJson(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String updateDepositEndTime(Context mContext, String id, String end_time) {
        String json = "";
        try {
            JSONObject jsonObj = getRequest("6008", mContext);
            jsonObj.put("id", id);
            jsonObj.put("end_time", end_time);
            json = getRequestJson(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
