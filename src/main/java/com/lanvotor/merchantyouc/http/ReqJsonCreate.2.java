package com.lanvotor.merchantyouc.http;

import android.content.Context;

import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PrinterKeyUtils;

import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作请求json生成
 */

public class ReqJsonCreate {

    /**
     * Every builder in this class follows one pattern. It starts from a base object for a fixed
     * request code, adds its own fields, and returns the text from getRequestJson. If anything
     * throws JSONException, the stack trace is printed and the empty string is returned, so
     * callers must treat "" as "request could not be built". With org.json, putting a null value
     * removes the key, so any null argument simply leaves that field out of the request.
     */
    public static String getMerchantAddReq(Context cxt, String shopName, String contactPhoneNumber,
                                           String shopAddress, String shopCity, String shopCityId,
                                           String shopProvince, String shopProvinceId, String shopType,
                                           String longitude, String latitude, String openHours, String endHours,
                                           String symbol, String imgUrl, String tvUrl, String staffName,
                                           String staffPhone, String clientHint) {
        String reqStr = "";
        try {
            // Creation uses getUserIDRequest, while most update calls below use getRequest. Keep
            // each request code on the base it already uses.
            JSONObject object = getUserIDRequest("1024", cxt);
            object.put("address", shopAddress);
            object.put("name", shopName);
            object.put("manage_mobile", contactPhoneNumber);
            object.put("city", shopCity);
            object.put("city_id", shopCityId);
            object.put("province", shopProvince);
            object.put("province_id", shopProvinceId);
            object.put("address_longitude", longitude);
            object.put("address_latitude", latitude);
            object.put("property", shopType);
            object.put("open_hour", openHours);
            object.put("close_hour", endHours);
            // The parameter symbol is sent as logo_url and imgUrl is sent as symbol.
            // getMerchantUpdateReq uses the same pairing, so change both together or neither.
            object.put("logo_url", symbol);
            object.put("symbol", imgUrl);
            object.put("tv_logo", tvUrl);
            object.put("tech_mobile", staffPhone);
            object.put("tech_name", staffName);
            object.put("content_price", clientHint);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    /**
     * Uses the same request code as getMerchantAddReq. The two are told apart by api_type
     * "free_register" and the smaller field set.
     */
    public static String freeMerchantAddReq(Context cxt, String shopName,
                                            String shopAddress, String shopCity, String shopCityId,
                                            String shopProvince, String shopProvinceId, String roomNum,
                                            String roomType) {
        String reqStr = "";
        try {
            JSONObject object = getUserIDRequest("1024", cxt);
            object.put("address", shopAddress);
            object.put("name", shopName);
            object.put("city", shopCity);
            object.put("city_id", shopCityId);
            object.put("province", shopProvince);
            object.put("province_id", shopProvinceId);
            object.put("room_count", roomNum);
            object.put("shop_scene", roomType);
            // This is the only field here that the caller does not control. It must stay in step
            // with the other registration builder's use of 1024.
            object.put("api_type", "free_register");
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    public static String getMerchantUpdateReq(Context cxt, String shopId, String shopName, String symbol, String imgUrl, String tvUrl) {
        String reqStr = "";
        try {
            // The 1025 updates below all put the shop id and the changed fields in a nested "shop"
            // object, not at the top level. Each sends only the fields it changes.
            JSONObject object = getRequest("1025", cxt);
            JSONObject body = new JSONObject();
            body.put("id", shopId);
            body.put("name", shopName);
            body.put("logo_url", symbol);
            body.put("symbol", imgUrl);
            body.put("tv_logo", tvUrl);
            object.put("shop", body);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    //修改技师信息
    public static String getMerchantUpdateTech(Context cxt, String shopId, String techName, String techMobile) {
        String reqStr = "";
        try {
            JSONObject object = getRequest("1025", cxt);
            JSONObject body = new JSONObject();
            body.put("id", shopId);
            body.put("tech_mobile", techMobile);
            body.put("tech_name", techName);
            object.put("shop", body);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    //提示费
    public static String getMerchantContentFee(Context cxt, String shopId, String fee) {
        String reqStr = "";
        try {
            JSONObject object = getRequest("1025", cxt);
            JSONObject body = new JSONObject();
            body.put("id", shopId);
            body.put("content_price", fee);
            object.put("shop", body);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }


    //更新定位
    public static String updateMerchantLocation(Context cxt, String shopId, String latitude, String longitude) {
        String reqStr = "";
        try {
            JSONObject object = getRequest("1025", cxt);
            JSONObject body = new JSONObject();
            body.put("id", shopId);
            body.put("address_latitude", latitude);
            body.put("address_longitude", longitude);
            object.put("shop", body);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    public static String getMerchantUpdateMobileReq(Context cxt, String shopId, String newMobile, String identifyingCode, String scenario) {
        String reqStr = "";
        try {
            JSONObject object = getRequest("1026", cxt);
            object.put("shop_id", shopId);
            object.put("mobile", newMobile);
            // merchant_id is read from stored preferences, not passed in. It reflects whichever
            // merchant was last saved on this device.
            object.put("merchant_id", PreferencesUtils.getString(cxt, "merchant_id"));
            object.put("identifying_code", identifyingCode);
            object.put("scenario", scenario);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    public static String getMerchantUpdateAddress(Context cxt, String shopId, String shopAddress, String longitude, String latitude, String shopProvinceId,
                                                  String shopCityId) {
        String reqStr = "";
        try {
            // Unlike the other shop updates, the address change uses getUserIDRequest with code
            // 1027, though it nests the same kind of "shop" body.
            JSONObject object = getUserIDRequest("1027", cxt);
            JSONObject body = new JSONObject();
            body.put("id", shopId);
            body.put("address", shopAddress);
            body.put("city_id", shopCityId);
            body.put("province_id", shopProvinceId);
            body.put("address_longitude", longitude);
            body.put("address_latitude", latitude);
            object.put("shop", body);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    public static String getBoxAreaAddReq(Context cxt, String areaName, String shopId) {
        String reqStr = "";
        try {
            JSONObject object = getRequest("1028", cxt);
            // merchant_name is the stored "name" preference, not the area name. The area name goes
            // into "name".
            object.put("merchant_name", PreferencesUtils.getString(cxt, "name"));
            object.put("name", areaName);
            object.put("shop_id", shopId);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    /**
     * Room fields go in a nested "room" object, while shop_id, theme_id, guide_graph and
     * scene_graph stay at the top level.
     */
    public static String getBoxAddReq(Context cxt, String shopId, String familyServerId, String roomType, String areaId, String sortNum, String roomName, String bookThemeId, String bookWinServer, List<String> salesList) {
        String reqStr = "";
        try {
            JSONObject object = getUserIDRequest("1029", cxt);
            object.put("shop_id", shopId);
            JSONObject body = new JSONObject();
            body.put("family_server_id", familyServerId);
            body.put("room_area", areaId);
            body.put("room_type", roomType);
            body.put("listorder", sortNum);
            body.put("name", roomName);
            object.put("room", body);
            object.put("theme_id", bookThemeId);
            object.put("guide_graph", bookWinServer);
            // Joins salesList with commas, for example ["a","b"] becomes "a,b" and an empty list
            // becomes "". A null list throws NullPointerException, which the JSONException handler
            // does not catch.
            StringBuilder sales = new StringBuilder();
            for (String str : salesList) {
                sales.append(str).append(",");
            }
            // Drops the trailing comma left by the loop. The length check keeps an empty list from
            // deleting at index -1.
            if (sales.length() != 0) {
                sales.deleteCharAt(sales.length() - 1);
            }
            object.put("scene_graph", sales.toString());
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    public static String addBoxType(Context context, String typeName, String areaId, String boxNumber) {
        String reqStr = "";
        try {
            // areaId is sent as shop_id. The same boxNumber fills galleryful and both max_book
            // limits, so all three always match.
            JSONObject object = getRequest("11030", context);
            object.put("name", typeName);
            object.put("shop_id", areaId);
            object.put("galleryful", boxNumber);
            object.put("max_book_day_num", boxNumber);
            object.put("max_book_theme_num", boxNumber);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    /**
     * Mirrors addBoxType but identifies the type by id. The three capacity fields again share
     * boxNumber.
     */
    public static String updateBoxType(Context context, String typeName, String typeId, String boxNumber) {
        String reqStr = "";
        try {
            JSONObject object = getRequest("11031", context);
            object.put("name", typeName);
            object.put("id", typeId);
            object.put("galleryful", boxNumber);
            object.put("max_book_day_num", boxNumber);
            object.put("max_book_theme_num", boxNumber);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    public static String delBoxType(Context context, String typeId) {
        String reqStr = "";
        try {
            JSONObject object = getRequest("1033", context);
            object.put("id", typeId);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    public static String getBelongAreaReq(Context context) {
        String reqStr = "";
        try {
            JSONObject object = getRequest("1030", context);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    public static String getMerchantUpdateBelongAreaUReq(Context context, String id, String areaId) {
        String reqStr = "";
        try {
            JSONObject object = getRequest("1031", context);
            object.put("shop_id", id);
            object.put("property", areaId);
            object.put("merchant_id", PreferencesUtils.getString(context, "merchant_id"));
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    public static String getOpinionManageReq(Context context, String shopId, String startNum, String pageNum) {
        String reqStr = "";
        try {
            JSONObject object = getRequest("1034", context);
            object.put("shop_id", shopId);
            object.put("page", startNum);
            object.put("page_size", pageNum);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    public static String getShopIdReq(Context context, String type, String id) {
        String reqStr = "";
        try {
            // type is the request code chosen by the caller, so this one builder serves any
            // request that needs only shop_id.
            JSONObject object = getRequest(type, context);
            object.put("shop_id", id);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    public static String getShopIdReq(Context context, String type, String id ,String api_type) {
        String reqStr = "";
        try {
            JSONObject object = getRequest(type, context);
            object.put("shop_id", id);
            object.put("api_type",api_type);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    public static String getShopIdList(Context context, String type, String id, int startNum) {
        // Fixes the page size at 15 for callers that do not choose one.
        return getShopIdList(context, type, id, startNum, 15);
    }

    public static String getSysLog(Context context, String shopId, String startTime, String endTime, String type, int startNum) {
        String reqStr = "";
        try {
            JSONObject object = getRequest("f1001", context);
            object.put("start_time", startTime);
            object.put("end_time", endTime);
            object.put("type", type);
            object.put("shop_id", shopId);
            object.put("page", startNum);
            // When startNum is 0, page_size goes out as the JSON number 0. Otherwise it goes out
            // as the string "15". For example, startNum 2 gives page 2 with page_size "15".
            object.put("page_size", startNum == 0 ? Integer.valueOf(0) : "15");
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    public static String sendError(Context context, String content) {
        String reqStr = "";
        try {
            JSONObject object = getRequest("f1002", context);
            object.put("content", content);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    public static String getShopIdList(Context context, String type, String id, int startNum, int pageNum) {
        String reqStr = "";
        try {
            JSONObject object = getRequest(type, context);
            object.put("shop_id", id);
            object.put("page", startNum);
            // Page 0 always carries page_size 0, whatever pageNum is. For example, startNum 3 with
            // pageNum 20 gives page 3 and page_size 20, while startNum 0 gives page 0 and
            // page_size 0.
            object.put("page_size", startNum == 0 ? 0 : pageNum);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    public static String getWarehouseReq(Context context, String shopId) {
        String reqStr = "";
        try {
            JSONObject object = getRequest("6011", context);
            object.put("shop_id", shopId);
            // "from" is fixed to "sales" for every warehouse request built here.
            object.put("from", "sales");
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    public static String addThemeName(Context context, String shopId, String themeName) {
        String reqStr = "";
        try {
            JSONObject object = getRequest("1021a", context);
            object.put("shop_id", shopId);
            object.put("name", themeName);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    public static String setThemeName(Context context, String id, String shopId, String themeName) {
        String reqStr = "";
        try {
            JSONObject object = getRequest("1022a", context);
            object.put("id", id);
            object.put("shop_id", shopId);
            object.put("name", themeName);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    public static String setVol(Context context, String id, String type, int value) {
        String reqStr = "";
        try {
            JSONObject object = getRequest("1026a", context);
            object.put("id", id);
            object.put("type", type);
            // value is sent as a JSON number, not a string like most fields in this class.
            object.put("value", value);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    public static String getBoxNum(Context context, String shopId, String areaId, String roomKindId, String boxNumber, String no_book, String start_time) {
        String reqStr = "";
        try {
            JSONObject object = getRequest("1037", context);
            object.put("shop_id", shopId);
            // The arguments land on differently named keys. areaId goes to room_type, roomKindId
            // to room_area, no_book to status, and start_time to no_book. getTimeBoxNum below uses
            // the same mapping.
            object.put("room_type", areaId);
            object.put("room_area", roomKindId);
            object.put("room_name", boxNumber);
            object.put("status", no_book);
            object.put("no_book", start_time);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    /**
     * Same as the 1037 getBoxNum, plus book_time.
     */
    public static String getTimeBoxNum(Context context, String shopId, String areaId, String roomKindId, String boxNumber, String no_book, String start_time, String bookTime) {
        String reqStr = "";
        try {
            JSONObject object = getRequest("1037", context);
            object.put("shop_id", shopId);
            object.put("room_type", areaId);
            object.put("room_area", roomKindId);
            object.put("room_name", boxNumber);
            object.put("status", no_book);
            object.put("no_book", start_time);
            object.put("book_time", bookTime);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    /**
     * Despite sharing its name with the 1037 builder, this overload uses code 1013a and sends only
     * shop_id, room_type and book_time.
     */
    public static String getTimeBoxNum(Context context, String shopId, String areaId, String bookTime) {
        String reqStr = "";
        try {
            JSONObject object = getRequest("1013a", context);
            object.put("shop_id", shopId);
            object.put("room_type", areaId);
            object.put("book_time", bookTime);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    /**
     * Sends code 1037 with shop_id alone. Every other 1037 field is absent, not empty.
     */
    public static String getBoxNum(Context context, String shopId) {
        String reqStr = "";
        try {
            JSONObject object = getRequest("1037", context);
            object.put("shop_id", shopId);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    public static String getDataControlBox(Context context, String shopId, String areaId) {
        String reqStr = "";
        try {
            JSONObject object = getRequest("1018a", context);
            object.put("shop_id", shopId);
            object.put("room_type", areaId);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }


    public static String getBoxUpdateReq(Context cxt, String boxId, String shopId, String familyServerId, String roomType, String areaId, String sortNum, String roomName, String bookThemeId, String bookWinServer, List<String> salesList) {
        String reqStr = "";
        try {
            // Same layout as getBoxAddReq, with code 1035 and the box id at the top level. The
            // room object is attached after scene_graph is built.
            JSONObject object = getUserIDRequest("1035", cxt);
            object.put("shop_id", shopId);
            object.put("id", boxId);
            JSONObject body = new JSONObject();
            body.put("family_server_id", familyServerId);
            body.put("room_area", areaId);
            body.put("room_type", roomType);
            body.put("listorder", sortNum);
            body.put("name", roomName);
            object.put("theme_id", bookThemeId);
            object.put("guide_graph", bookWinServer);
            StringBuilder sales = new StringBuilder();
            // The same comma join as in getBoxAddReq: ["x"] gives "x", an empty list gives "", and
            // a null list throws.
            for (String str : salesList) {
                sales.append(str).append(",");
            }
            if (sales.length() != 0) {
                sales.deleteCharAt(sales.length() - 1);
            }
            object.put("scene_graph", sales.toString());
            object.put("room", body);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    public static String getInitGoodOrigReq(Context context, String id, String toShopId) {
        String reqStr = "";
        try {
            JSONObject object = getRequest("1038", context);
            object.put("shop_id", id);
            object.put("to_shop_id", toShopId);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    /**
     * Called without a Context, so nothing in this method reads stored preferences. It can be
     * built before a merchant is saved.
     */
    public static String getCheckSmsReq(String mobile, String mobileIdentify) {
        String reqStr = "";
        try {
            JSONObject object = getRequest("1048");
            object.put("mobile", mobile);
            object.put("identifying_code", mobileIdentify);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }


    /**
     * Same inputs as getCheckSmsReq, but with code a3002, and the code is sent under sms_code
     * instead of identifying_code.
     */
    public static String getCheckSmsReq2(String mobile, String mobileIdentify) {
        String reqStr = "";
        try {
            JSONObject object = getRequest("a3002");
            object.put("mobile", mobile);
            object.put("sms_code", mobileIdentify);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    /**
     * Both password entries are sent as given. Any check that they match is left to whoever calls
     * this or receives it.
     */
    public static String getFindPwdReq(String mobile, String pwd, String pwd2, String checkToken) {
        String reqStr = "";
        try {
            JSONObject object = getRequest("1049");
            object.put("mobile", mobile);
            object.put("new_passwd1", pwd);
            object.put("new_passwd2", pwd2);
            object.put("checktoken", checkToken);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    public static String getMsgList(Context context, String type, String messageCount, String startNum, String pageNum, String getType) {
        String reqStr = "";
        try {
            JSONObject object = getRequest("1054", context);
            object.put("type", type);
            // messageCount is sent as shop_id. The page size key here is camel-case pageSize,
            // unlike page_size elsewhere.
            object.put("shop_id", messageCount);
            object.put("page", startNum);
            object.put("pageSize", pageNum);
            object.put("get_type", getType);
            reqStr = getRequestJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }


    /**
     * 1057
     */
    public static String getOrderListReq(Context context, String storeName, String accountUser, String date, String date2, String payWay, String boxName, String orderNum, String pageNum, String pageIndex, String pageLastId) {
        String reqStr = "";
        try {
            JSONObject jsonObject = getRequest("1057", context);
            // Each argument maps to the key on its line, not the one its name suggests. For
            // example, date goes to type, payWay to end_date, boxName to pay_platform, and pageNum
            // to search.
            jsonObject.put("shop_id", storeName);
            jsonObject.put("pay_id", accountUser);
            jsonObject.put("type", date);
            jsonObject.put("start_date", date2);
            jsonObject.put("end_date", payWay);
            jsonObject.put("pay_platform", boxName);
            jsonObject.put("keyword", orderNum);
            jsonObject.put("search", pageNum);
            jsonObject.put("page_last_id", pageLastId);
            // Paging is nested under page_info with a fixed page size of "10". page_last_id stays
            // at the top level.
            JSONObject pageInfo = new JSONObject();
            pageInfo.put("page", pageIndex);//页码
            pageInfo.put("pageSize", "10");//每页显示数量
            jsonObject.put("page_info", pageInfo);
            reqStr = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    /**
     * 预约订单查询
     *
     * @param context
     * @param shopId
     * @param pay_id
     * @param start_date
     * @param end_date
     * @param pay_platform
     * @param order_type
     * @param booker_tel
     * @param pageIndex
     * @return
     */

    public static String getBookOrderListReq(Context context, String shopId, String pay_id, String start_date, String end_date, String pay_platform, String order_type, String booker_tel, String pageIndex) {
        String reqStr = "";
        try {
            JSONObject jsonObject = getRequest("a1001", context);
            jsonObject.put("shop_id", shopId);
            jsonObject.put("start_date", start_date);
            jsonObject.put("end_date", end_date);
            // pay_platform goes to pay_scene, pay_id to use_status, order_type to key_word, and
            // booker_tel to search_word. The page size is fixed at "15".
            jsonObject.put("pay_scene", pay_platform);
            jsonObject.put("use_status", pay_id);
            jsonObject.put("key_word", order_type);
            jsonObject.put("search_word", booker_tel);
            jsonObject.put("page", pageIndex);
            jsonObject.put("page_size", "15");//每页显示数量
            reqStr = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    /*
    * a1003
    * 修改预约的房间
    * @param id
    * @param room_id*/

    public static String changeBook(Context context, String id, String room_id) {
        String reqStr = "";
        try {
            JSONObject jsonObject = getRequest("a1003", context);
            jsonObject.put("id", id);
            jsonObject.put("room_id", room_id);
            reqStr = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    /*
    * 获取模板管理
    * a1004
    * @param shop_id
    * @param search
    * */

    public static String getWelcomeMode(Context context, String shopId, String search, int pageIndex) {
        String reqStr = "";
        try {
            JSONObject jsonObject = getRequest("a1004", context);
            jsonObject.put("shop_id", shopId);
            jsonObject.put("search", search);
            // pageIndex is sent as a JSON number, while page_size is sent as the string "15".
            jsonObject.put("page", pageIndex);//页码
            jsonObject.put("page_size", "15");//每页显示数量
            reqStr = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    /**
     * 微信预约入场验证
     * a1005
     */
    public static String checkBookTourist(Context context, String shopId, String room_address) {
        String reqStr = "";
        try {
            JSONObject jsonObject = getRequest("a1005", context);
            jsonObject.put("shop_id", shopId);
            // room_address is sent as room_id.
            jsonObject.put("room_id", room_address);
            reqStr = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    public static String getDoOrder(Context context, String type, String orderId) {
        String reqStr = "";
        try {
            // type is the caller's request code, and only order_id is added to it.
            JSONObject jsonObject = getRequest(type, context);
            jsonObject.put("order_id", orderId);
            reqStr = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    public static String getDoPayLogId(Context context, String type, String payId) {
        String reqStr = "";
        try {
            JSONObject jsonObject = getRequest(type, context);
            jsonObject.put("pay_log_id", payId);
            reqStr = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    /**
     * 10573
     */
    public static String setOrderGuide(Context context, String mstId, String orderId) {
        String reqStr = "";
        try {
            JSONObject jsonObject = getRequest("10573", context);
            jsonObject.put("order_id", orderId);
            // mstId is sent as shopping_guide_id.
            jsonObject.put("shopping_guide_id", mstId);
            reqStr = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    /**
     * 10582   结账
     */
    public static String getPayOrder(Context context, String orderId, String payAmount, String printSource) {
        String reqStr = "";
        try {
            JSONObject jsonObject = getRequest("10582", context);
            jsonObject.put("order_id", orderId);
            jsonObject.put("payment_amount", payAmount);
            // The printer key and checkstand id are both looked up for printSource. Pass the same
            // source the bill should print from.
            jsonObject.put("printer_key", PrinterKeyUtils.getPrinterKey(context,printSource));
            jsonObject.put("checkstand_id",PrinterKeyUtils.getCheckID(context,printSource)); //收银台id
            // bill_sync_printer is read through the application context, not the context argument.
            // It defaults to 1 when never stored.
            jsonObject.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            reqStr = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

    /**
     * 10581  挂单
     */
    public static String getDoOrderProcess(Context context, String orderId, String process, String printSource) {
        String reqStr = "";
        try {
            JSONObject jsonObject = getRequest("10581", context);
            jsonObject.put("order_id", orderId);
            jsonObject.put("process", process);
            // Carries the same printer fields as getPayOrder, so both calls print through the same
            // printer and checkstand for a given source.
            jsonObject.put("printer_key",PrinterKeyUtils.getPrinterKey(context,printSource));
            jsonObject.put("checkstand_id",PrinterKeyUtils.getCheckID(context,printSource));
            jsonObject.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            reqStr = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqStr;
    }

}
