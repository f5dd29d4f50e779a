package com.lanvotor.merchantyouc.http;

import android.content.Context;

import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.TasteBean;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PrinterKeyUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * app网络请求json工具类
 */

public class ReqJsonCreate {

    /**
     * Every builder here follows one pattern: start from getRequest with the request code, add
     * fields, then serialise with getRequestJson. If a JSONException is thrown, the stack trace is
     * printed and "" is returned. Callers therefore get an empty string rather than an exception
     * when a build fails.
     */
    public static String getStockInfo(Context mContext, String store_id, String shop_id) {
        String jsonData = "";
        try {
            final JSONObject json = getRequest("a306", mContext);
            json.put("store_id", store_id);
            json.put("shop_id", shop_id);
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    public static String setStockInfo(Context mContext, String shop_id, String store_id, String end_time) {
        String jsonData = "";
        try {
            final JSONObject json = getRequest("a307", mContext);
            json.put("store_id", store_id);
            json.put("shop_id", shop_id);
            json.put("end_time", end_time);
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    public static String addStockingGoods(Context mContext, String shop_id, String merchant_goods_id, String system_stock, String actual_stock, String remark) {
        String jsonData = "";
        try {
            final JSONObject json = getRequest("a308", mContext);
            json.put("id", shop_id);
            json.put("merchant_goods_id", merchant_goods_id);
            json.put("system_stock", system_stock);
            json.put("actual_stock", actual_stock);
            json.put("remark", remark);
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    public static String updateStockingGoods(Context mContext, String stocktaking_info_id, String merchant_goods_id, String system_stock, String actual_stock, String remark) {
        String jsonData = "";
        try {
            final JSONObject json = getRequest("a310", mContext);
            json.put("stocktaking_info_id", stocktaking_info_id);
            json.put("merchant_goods_id", merchant_goods_id);
            json.put("system_stock", system_stock);
            json.put("actual_stock", actual_stock);
            json.put("remark", remark);
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    public static String delStockingGoods(Context mContext, String stocktaking_info_id) {
        String jsonData = "";
        try {
            final JSONObject json = getRequest("a311", mContext);
            json.put("stocktaking_info_id", stocktaking_info_id);
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * The caller chooses api_type here. The cashier variants below fix it to "supermarket" or
     * "hall".
     */
    public static String getSendGoodsData(Context mContext, String shop_id, String api_type) {
        String jsonData = "";
        try {
            final JSONObject json = getRequest("2017", mContext);
            json.put("shop_id", shop_id);
            json.put("api_type", api_type);
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * @param shop_id        店铺id
     * @param room_id        房间id
     */
    public static String getCashierGoodsData(Context mContext, String shop_id, String room_id) {
        // This overload fixes api_type to "supermarket" and sends no goods_type. The overload that
        // takes goods_type uses "hall" instead.
        String jsonData = "";
        try {
            final JSONObject json = getRequest("2017", mContext);
            json.put("shop_id", shop_id);
            json.put("room_id", room_id);//房间id
            json.put("include_guqing", "1");//包含沽清的
            json.put("api_type", "supermarket");
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * @param shop_id        店铺id
     * @param room_id        房间id
     * @param goods_type     商品类型(1-散台 2-包房)
     */
    public static String getCashierGoodsData(Context mContext, String shop_id, String room_id, String goods_type) {
        // This overload sends the same fields as the two-id overload, plus goods_type, but with
        // api_type "hall".
        String jsonData = "";
        try {
            final JSONObject json = getRequest("2017", mContext);
            json.put("shop_id", shop_id);
            json.put("room_id", room_id);//房间id
            json.put("goods_type", goods_type);//商品类型(1-散台 2-包房)
            json.put("include_guqing", "1");//包含沽清的
            json.put("api_type", "hall");//收银界面，大厅数据
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * 获取收银界面大厅推荐
     */
    public static String getCashierGoodsRecommendData(Context mContext, String shop_id, String room_id) {
        String jsonData = "";
        try {
            final JSONObject json = getRequest("2017", mContext);
            json.put("shop_id", shop_id);
            json.put("room_id", room_id);
            json.put("include_guqing", "1");//包含沽清的
            json.put("api_type", "hall");//收银界面，大厅数据
            // The request carries the same fields as the hall overload without goods_type, plus
            // recommend=1.
            json.put("recommend", "1");//收银界面大厅推荐
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * 赠酒提交
     */
    public static String getSendGoodsReq(Context mContext, String shop_id, String room_id, String amount, String present_amount, List<RowsBean> cartList, String password, String remark, String uid) {
        String jsonData = "";
        try {
            final JSONObject json = getRequest("2018", mContext);
            json.put("shop_id", shop_id);
            json.put("room_id", room_id);
            json.put("amount", amount);
            json.put("present_amount", present_amount);
            // With org.json, putting a null value removes the key. So a null password, like any
            // other null string argument in this class, is left out of the request rather than
            // sent as JSON null.
            if (password != null) {
                json.put("password", password);
            }
            json.put("remark", remark);
            json.put("uid", uid);
            json.put("printer_key", PrinterKeyUtils.getPrinterKey(mContext, shop_id));
            json.put("checkstand_id", PrinterKeyUtils.getCheckID(mContext, shop_id));
            // A saved bill_sync_printer preference is sent as stored. When none is saved, the flag
            // is sent as 1.
            json.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            // A null cart sends no "goods" key at all, while an empty list sends an empty array.
            if (cartList != null) {//商品列表
                final JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < cartList.size(); i++) {
                    final JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", cartList.get(i).getId());
                    // The count is sent as a string, so 3 becomes "3". Flavour quantities below go
                    // out as numbers instead.
                    jsonObject.put("quantity", cartList.get(i).getGoods_count() + "");
                    // Cart goods_type 0 marks a package and is sent as type "2". Every other
                    // goods_type value is sent as "1", so a new cart type would also go out as
                    // "1".
                    jsonObject.put("type", cartList.get(i).getGoods_type() == 0 ? "2" : "1");//商品类型1-酒水2-套餐

                    // For a package, flavours are sent per sub-good under "flavors_goods". A plain
                    // item carries its own "flavors" array instead, so one goods entry never has
                    // both keys. A package with a null or empty sub-goods list gets neither key.
                    if (cartList.get(i).getGoods_type() == 0) {//当是套餐的时候
                        if (cartList.get(i).getGoods() != null && cartList.get(i).getGoods().size() != 0) {
                            final JSONArray jsonArray1 = new JSONArray();
                            for (RowsBean rowsBean : cartList.get(i).getGoods()) {
                                // Sub-goods with no taste list are left out entirely. A sub-good
                                // whose flavours all have quantity 0 still gets an entry, with an
                                // empty "flavors" array.
                                if (rowsBean.getTaste_list() == null || rowsBean.getTaste_list().size() == 0) continue;
                                final JSONObject jsonObject1 = new JSONObject();
                                jsonObject1.put("id", rowsBean.getId());
                                final JSONArray jsonArray2 = new JSONArray();
                                for (TasteBean tasteBean : rowsBean.getTaste_list()) {
                                    // Only flavours with a positive quantity are sent; zero or
                                    // negative counts are dropped.
                                    if (tasteBean.getQuantity() > 0) {
                                        final JSONObject jsonObject2 = new JSONObject();
                                        jsonObject2.put("flavor", tasteBean.getFlavor());
                                        jsonObject2.put("quantity", tasteBean.getQuantity());
                                        jsonArray2.put(jsonObject2);
                                    }
                                }
                                // The "flavors" key is added even when no flavour passed the
                                // quantity filter, so it may hold an empty array.
                                jsonObject1.put("flavors", jsonArray2);
                                jsonArray1.put(jsonObject1);
                            }

                            jsonObject.put("flavors_goods", jsonArray1);
                        }
                    } else if (cartList.get(i).getTaste_list() != null && cartList.get(i).getTaste_list().size() != 0) {
                        final JSONArray jsonArray1 = new JSONArray();
                        for (TasteBean tasteBean : cartList.get(i).getTaste_list()) {
                            if (tasteBean.getQuantity() > 0) {
                                final JSONObject jsonObject1 = new JSONObject();
                                jsonObject1.put("flavor", tasteBean.getFlavor());
                                jsonObject1.put("quantity", tasteBean.getQuantity());
                                jsonArray1.put(jsonObject1);
                            }
                        }
                        jsonObject.put("flavors", jsonArray1);
                    }
                    jsonArray.put(jsonObject);
                }
                json.put("goods", jsonArray);
            }
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * 验证赠送库存
     */
    public static String checkSend(Context mContext, String shop_id, String room_id, String present_amount) {
        String jsonData = "";
        try {
            final JSONObject json = getRequest("a519", mContext);
            json.put("shop_id", shop_id);
            json.put("room_id", room_id);
            json.put("present_amount", present_amount);
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * 获取赠送剩余酒水
     */
    public static String getSendRemain(Context mContext, String uid, String shop_id) {
        String jsonData = "";
        try {
            final JSONObject json = getRequest("2019", mContext);
            json.put("uid", uid);
            json.put("shop_id", shop_id);
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * 获取拼团列表
     */
    public static String getGroupBuyList(Context mContext, String shop_id, String page) {
        String jsonData = "";
        try {
            final JSONObject json = getRequest("2020", mContext);
            json.put("room_id", shop_id);
            json.put("page", page);
            // Page size is fixed at 15, and the page string is passed through unchanged.
            json.put("page_size", "15");
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * 获取拼团明细
     */
    public static String getGroupBuyDetail(Context mContext, String shop_id, String room_id, String unique_key) {
        String jsonData = "";
        try {
            final JSONObject json = getRequest("2021", mContext);
            json.put("id", shop_id);
            json.put("room_id", room_id);
            json.put("unique_key", unique_key);
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * 获取拼团明细
     */
    public static String getGroupBuyDetail(Context mContext, String shop_id, String room_id, String unique_key, String change_room_type) {
        String jsonData = "";
        try {
            final JSONObject json = getRequest("2021", mContext);
            json.put("id", shop_id);
            json.put("room_id", room_id);
            json.put("unique_key", unique_key);
            // A null change_room_type is left out, which is the same result that put would give
            // with a null value.
            if(change_room_type!=null){
                json.put("change_room_type", change_room_type);
            }
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * 拼团
     */
    public static String getGroupBuy(Context mContext, String shop_id, String room_id, String package_info_id, List<String> spinner_id_list, String group_buying_type, String book_no,
                                     String book_id, String attach, List<DataArrayBean> mList, List<DataArrayBean> mFlavorsGoodsList, String change_room_type, String order_ids, String unique_key, String timestamp, String snack_id, String goods_price_rule_id) {
        String jsonData = "";
        try {
            final JSONObject json = getRequest("2022", mContext);
            json.put("room_id", room_id);
            json.put("package_info_id", package_info_id);// 套餐id
            json.put("change_room_type", change_room_type);
            // The book_id value "tourist" marks a walk-in guest. Only tourist=1 is sent, and
            // book_no and book_id are left out of the request.
            if ("tourist".equals(book_id)) {
                json.put("tourist", "1");
            } else {
                json.put("book_no", book_no);
                json.put("book_id", book_id);
            }
            // Null and "-1" both mean no price rule, and in both cases the key is omitted.
            if (goods_price_rule_id != null && !goods_price_rule_id.equals("-1")) {
                json.put("goods_price_rule_id", goods_price_rule_id);
            }
            // The attach argument is sent under the key "type".
            json.put("type", attach);
            json.put("order_ids", order_ids); //订单ID
            json.put("unique_key", unique_key); //  唯一id
            json.put("timestamp", timestamp);
            json.put("snack_id", snack_id); //  快餐id
            json.put("printer_key", PrinterKeyUtils.getPrinterKey(mContext, shop_id));
            json.put("checkstand_id", PrinterKeyUtils.getCheckID(mContext, shop_id));
            json.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            // Ids keep the list order. A null list omits "group_buying_id", and an empty list
            // sends [].
            if (spinner_id_list != null) {
                final JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < spinner_id_list.size(); i++) {
                    jsonArray.put(spinner_id_list.get(i));
                }
                json.put("group_buying_id", jsonArray);
            }
            json.put("group_buying_type", group_buying_type);
            final JSONArray jsonArray1 = new JSONArray();
            // mList must not be null. The enhanced for loop would throw a NullPointerException,
            // which the JSONException handler does not catch. An empty list sends an empty
            // "present" array.
            for (DataArrayBean p : mList) {
                final JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("id", p.getId());
                jsonObject1.put("quantity", p.getQuantity());
                jsonArray1.put(jsonObject1);
            }
            json.put("present", jsonArray1);
            if (mFlavorsGoodsList != null && mFlavorsGoodsList.size() != 0) {
                //组装商品口味列表
                final JSONArray jsonArray2 = new JSONArray();
                // Only goods with a non-empty taste list get an entry, keyed by merchant goods id.
                // An entry whose tastes all have quantity 0 is still sent, with an empty "flavors"
                // array.
                for (DataArrayBean rowsBean : mFlavorsGoodsList) {
                    if (rowsBean.getTaste_list() == null || rowsBean.getTaste_list().size() == 0)
                        continue;
                    final JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", rowsBean.getMerchant_goods_id());
                    final JSONArray jsonArray1_new = new JSONArray();
                    for (TasteBean tasteBean : rowsBean.getTaste_list()) {
                        if (tasteBean.getQuantity() > 0) {
                            final JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("flavor", tasteBean.getFlavor());
                            jsonObject1.put("quantity", tasteBean.getQuantity());
                            jsonArray1_new.put(jsonObject1);
                        }
                    }
                    jsonObject.put("flavors", jsonArray1_new);
                    jsonArray2.put(jsonObject);
                }
                json.put("flavors_goods", jsonArray2);
            }
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * 补差价拼团
     */
    public static String getChangeLessGroupBuy(Context mContext, String shop_id, String unique_key, String package_info_id, List<String> spinner_id_list, String group_buying_type, String book_no,
                                     String book_id, List<DataArrayBean> mList, List<DataArrayBean> mFlavorsGoodsList,String snack_id) {
        // Unlike getGroupBuy, this sends no room_id, booking or tourist fields and no order_ids or
        // timestamp. Here shop_id is used only to look up the printer key and checkstand id.
        String jsonData = "";
        try {
            final JSONObject json = getRequest("a514", mContext);
            json.put("unique_key", unique_key); //  唯一id
            json.put("package_info_id", package_info_id);// 套餐id
            json.put("snack_id", snack_id); //  快餐id
            json.put("printer_key", PrinterKeyUtils.getPrinterKey(mContext, shop_id));
            json.put("checkstand_id", PrinterKeyUtils.getCheckID(mContext, shop_id));
            json.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            if (spinner_id_list != null) {
                final JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < spinner_id_list.size(); i++) {
                    jsonArray.put(spinner_id_list.get(i));
                }
                json.put("group_buying_id", jsonArray);
            }
            json.put("group_buying_type", group_buying_type);
            final JSONArray jsonArray1 = new JSONArray();
            // As in getGroupBuy, mList must not be null, and an empty list sends an empty
            // "present" array.
            for (DataArrayBean p : mList) {
                final JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("id", p.getId());
                jsonObject1.put("quantity", p.getQuantity());
                jsonArray1.put(jsonObject1);
            }
            json.put("present", jsonArray1);
            if (mFlavorsGoodsList != null && mFlavorsGoodsList.size() != 0) {
                //组装商品口味列表
                final JSONArray jsonArray2 = new JSONArray();
                for (DataArrayBean rowsBean : mFlavorsGoodsList) {
                    if (rowsBean.getTaste_list() == null || rowsBean.getTaste_list().size() == 0)
                        continue;
                    final JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", rowsBean.getMerchant_goods_id());
                    final JSONArray jsonArray1_new = new JSONArray();
                    for (TasteBean tasteBean : rowsBean.getTaste_list()) {
                        if (tasteBean.getQuantity() > 0) {
                            final JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("flavor", tasteBean.getFlavor());
                            jsonObject1.put("quantity", tasteBean.getQuantity());
                            jsonArray1_new.put(jsonObject1);
                        }
                    }
                    jsonObject.put("flavors", jsonArray1_new);
                    jsonArray2.put(jsonObject);
                }
                json.put("flavors_goods", jsonArray2);
            }
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }
    /**
     * 秒杀活动结果
     */
    public static String getSecondKillResult(Context mContext, String id, String shop_id ,int page) {
        String jsonData = "";
        try {
            final JSONObject json = getRequest("a516", mContext);
            json.put("shop_id", shop_id);
            json.put("id", id);
            json.put("page", page+"");
            // The page size is 30 rows when ScreenUtils.isBigLandSet returns true, otherwise 15.
            // The int page is sent as a string, so 2 becomes "2".
            json.put("page_size", ScreenUtils.isBigLandSet(mContext) ? "30" : "15");
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }
    /**
     * 广播列表
     */
    public static String getBroadcastList(Context mContext, String shop_id, String room_area, String room_name, int page) {
        String jsonData = "";
        try {
            final JSONObject json = getRequest("a1601", mContext);
            json.put("shop_id", shop_id);
            json.put("room_area", room_area);
            json.put("room_name", room_name);
            json.put("page", page+"");
            json.put("page_size", ScreenUtils.isBigLandSet(mContext) ? "30" : "15");
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }
    /**
     * 播放广告
     */
    public static String addBroadcast(Context mContext, String shop_id, String content, String times, List<DataArrayBean> rooms, List<DataArrayBean> areas ) {
        String jsonData = "";
        try {
            final JSONObject json = getRequest("a1602", mContext);
            json.put("shop_id", shop_id);
            json.put("content", content);
            json.put("times", times);

            // Only rooms marked selected are sent. A null list omits "room_id", and a list with
            // nothing selected sends an empty array.
            if (rooms != null) {//房间列表
                final JSONArray jsonArray = new JSONArray();
                for (DataArrayBean rowsBean : rooms) {
                    if (rowsBean.isSelect()) {
                        jsonArray.put(rowsBean.getId());
                    }
                }
                json.put("room_id", jsonArray);
            }

            // Areas follow the same rule as rooms. Only selected areas are sent, a null list omits
            // "room_area", and nothing selected gives an empty array.
            if (areas != null) {//区域列表
                final JSONArray jsonArray = new JSONArray();
                for (DataArrayBean dataArrayBean : areas) {
                    if (dataArrayBean.isSelect()) {
                        jsonArray.put(dataArrayBean.getId());
                    }
                }
                json.put("room_area", jsonArray);
            }
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }
    /**
     * 设置把屏
     * shop_id 店铺id
     * theme_id 把屏句子id
     * des 其他原因文字描述
     * */
    public static String setBaPing(Context mContext, String shop_id, String theme_id, String des){
        String jsonData = "";
        try {
            final JSONObject json = getRequest("a1604",mContext);
            json.put("shop_id",shop_id);
            json.put("theme_id",theme_id);
            json.put("des",des);
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }
    /**
     * 清除广告
     */
    public static String clearBroadcast(Context mContext, String shop_id, String room_area, String room_name) {
        String jsonData = "";
        try {
            final JSONObject json = getRequest("a1605", mContext);
            json.put("shop_id", shop_id);
            json.put("room_area", room_area);
            json.put("room_name", room_name);
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }
    /**
     *    获取开台收银商品列表
     */
    public static String getOpenBuyList(Context mContext, String shop_id, String is_renew,String api_type,String actual_pay,String unique_key,String change_room_type,String timestamp) {
        String jsonData = "";
        try {
            final JSONObject json = getRequest("2024", mContext);
            json.put("room_id", shop_id);
            json.put("is_renew", is_renew);
            json.put("api_type", api_type);
            json.put("actual_pay", actual_pay);
            json.put("unique_key", unique_key);
            json.put("change_room_type", change_room_type);
            json.put("timestamp", timestamp);
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }
    /**
     *  获取大厅商品
     */
    public static String getHallOpenBuyList(Context mContext, String shop_id) {
        String jsonData = "";
        try {
            final JSONObject json = getRequest("2024", mContext);
            json.put("room_id", shop_id);
            // Only room_id and api_type "hall" are sent. is_renew, actual_pay, unique_key,
            // change_room_type and timestamp from getOpenBuyList are absent here.
            json.put("api_type", "hall");
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * 套餐库 获取收银套餐列表
     */
    public static String getPackageList(Context mContext, String shop_id, String packagetype, String status, String api_type, String name,String page) {
        String jsonData = "";
        try {
            final JSONObject json = getRequest("2027", mContext);
            json.put("shop_id", shop_id);
            json.put("room_id", packagetype);
            json.put("name", name);
            json.put("status", status);
            json.put("api_type", api_type);
            json.put("page", page);
            // A page that parses to 0 asks for page_size "0", the same pair getCashierPackageList
            // sends for its unpaged list. Any other page number asks for 15 rows.
            if (StringUtil.parseInt(page) != 0) {
                json.put("page_size", "15");
            } else {
                json.put("page_size", "0");
            }
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * 套餐库 获取收银套餐列表，不分页，含沽清
     */
    public static String getCashierPackageList(Context mContext, String shop_id, String packagetype, String name,String page) {
        String jsonData = "";
        try {
            final JSONObject json = getRequest("2027", mContext);
            json.put("shop_id", shop_id);
            json.put("room_id", packagetype);
            json.put("name", name);
            json.put("status", "1");
            json.put("include_guqing", "1");//包含沽清的
            json.put("api_type", "supermarket");
            // Here page and page_size go out as numbers (0), while getPackageList sends them as
            // strings.
            json.put("page", 0);
            json.put("page_size", 0);
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     *   选择套餐库 获取收银套餐列表，分页
     */
    public static String choosePackageList(Context mContext, String shop_id, String name, String type ,String page) {
        String jsonData = "";
        try {
            final JSONObject json = getRequest("2028", mContext);
            json.put("shop_id", shop_id);
            json.put("name", name);
            json.put("type", type);
            json.put("page", page);
            json.put("page_size", "15");
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * 沽清列表
     * @param goods_type  商品类型(1-散台 2-包房)
     * @param guqing 1-上架 0-下架
     */
    public static String saleOffList(Context mContext, String shop_id, String goods_type, String guqing, String name,String page) {
        String jsonData = "";
        try {
            final JSONObject json = getRequest("2029", mContext);
            json.put("shop_id", shop_id);
            json.put("goods_type", goods_type);
            json.put("guqing", guqing);//上架下架
            json.put("name", name);
            json.put("page", page);
            json.put("page_size", "15");
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * 沽清商品上下架
     * @param guqing 1-上架 0-下架
     */
    public static String setSaleOffStatus(Context mContext, String id, String goods_type, String guqing) {
        String jsonData = "";
        try {
            final JSONObject json = getRequest("2030", mContext);
            json.put("id", id);
            json.put("goods_type", goods_type);
            json.put("guqing", guqing);//上架下架
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * 兑换套餐
     */
    public static String getExchangePackage(Context mContext, String room_id, String reward_no) {
        String jsonData = "";
        try {
            final JSONObject json = getRequest("1000", mContext);
            json.put("room_id", room_id);
            json.put("reward_no", reward_no);// 奖励编号
            // Both exchange calls send router_method "userReward"; only router_class and the
            // request code differ from exchangePackage.
            json.put("router_method", "userReward");
            json.put("router_class", "showExchangePackage");
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * 兑换赠送提交
     */
    public static String exchangePackage(Context mContext, String shop_id, String room_id, String reward_no, String book_id, String book_no, List<DataArrayBean> temp_present, List<DataArrayBean> mFlavorsGoodsList,String goods_price_rule_id) {
        String jsonData = "";
        try {
            final JSONObject json = getRequest("1001", mContext);
            json.put("room_id", room_id);
            json.put("printer_key", PrinterKeyUtils.getPrinterKey(mContext, shop_id));
            json.put("checkstand_id", PrinterKeyUtils.getCheckID(mContext, shop_id));
            json.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            json.put("reward_no", reward_no);// 奖励编号
            if ("tourist".equals(book_id)) {
                json.put("tourist", "1");
            } else {
                json.put("book_no", book_no);
                json.put("book_id", book_id);
            }
            json.put("router_method", "userReward");
            json.put("router_class", "addExchangePackage");
            if (goods_price_rule_id != null && !goods_price_rule_id.equals("-1")) {
                json.put("goods_price_rule_id", goods_price_rule_id);
            }
            final JSONArray jsonArray = new JSONArray();// 赠送商品
            // temp_present must not be null, for the same reason as mList in getGroupBuy. Here
            // each id comes from getMerchant_goods_id, whereas getGroupBuy's "present" list uses
            // getId.
            for (DataArrayBean p : temp_present) {
                final JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("id", p.getMerchant_goods_id());
                jsonObject1.put("quantity", p.getQuantity());
                jsonArray.put(jsonObject1);
            }
            json.put("present", jsonArray);
            if (mFlavorsGoodsList != null && mFlavorsGoodsList.size() != 0) {
                //组装商品口味列表
                final JSONArray jsonArray2 = new JSONArray();
                for (DataArrayBean rowsBean : mFlavorsGoodsList) {
                    if (rowsBean.getTaste_list() == null || rowsBean.getTaste_list().size() == 0)
                        continue;
                    final JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", rowsBean.getMerchant_goods_id());
                    final JSONArray jsonArray1_new = new JSONArray();
                    for (TasteBean tasteBean : rowsBean.getTaste_list()) {
                        if (tasteBean.getQuantity() > 0) {
                            final JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("flavor", tasteBean.getFlavor());
                            jsonObject1.put("quantity", tasteBean.getQuantity());
                            jsonArray1_new.put(jsonObject1);
                        }
                    }
                    jsonObject.put("flavors", jsonArray1_new);
                    jsonArray2.put(jsonObject);
                }
                json.put("flavors_goods", jsonArray2);
            }
            jsonData = getRequestJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }
}
