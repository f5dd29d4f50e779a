package com.lanvotor.merchantyouc.http;

import android.content.Context;
import android.text.TextUtils;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.WeekBean;
import com.lanvotor.merchantyouc.util.HallDataManage;
import com.lanvotor.merchantyouc.util.OsUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON request strings for the API calls. Each method fills a request object
 * and returns it serialized, or an empty string on failure.
 */
public class ReqJsonCreate {

    public static String getShopWalletDetail(Context context, String shopId, String startTime, String endTime, String beneficiaryType, int curPage) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("a1102", context);
            jsonObject.put("shop_id", shopId);
            jsonObject.put("start_time", startTime);
            jsonObject.put("end_time", endTime);
            jsonObject.put("account_type", beneficiaryType);
            // page is sent as a string, so curPage 2 becomes "2".
            jsonObject.put("page", curPage + "");
            // Requests 30 rows per page when ScreenUtils.isBigLandSet is true, otherwise 15.
            jsonObject.put("page_size", ScreenUtils.isBigLandSet(context) ? "30" : "15");
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 获取大厅可连接的房间
     */
    public static String getHallEnableRoom(Context context, String status, String roomStatus) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("a1107", context);
            // The shop comes from the stored "default_shop_id" preference, not from a parameter.
            // roomStatus is sent under the "room_type" key.
            jsonObject.put("shop_id", PreferencesUtils.getString(context, "default_shop_id"));
            jsonObject.put("status", status);
            jsonObject.put("room_type", roomStatus);
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 设置大厅可用房间
     */
    public static String updateHallUseableRoom(Context context, String shopId, List<DataArrayBean> beanList) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("a1108", context);
            jsonObject.put("shop_id", shopId);
            // A null beanList leaves out room_ids entirely. A list with nothing selected sends an
            // empty array.
            if (beanList != null) {
                JSONArray beanPs= new JSONArray();
                for (DataArrayBean bean0 : beanList) {
                    // Groups with a null or empty room list are skipped. Only rooms marked
                    // selected contribute ids; the group's own selection is never read.
                    if (bean0.getRooms() == null || bean0.getRooms().size() == 0) {
                        continue;
                    }
                    for (DataArrayBean bean : bean0.getRooms()) {
                        if (bean.isSelect()) {
                            beanPs.put(bean.getId());
                        }
                    }
                }
                jsonObject.put("room_ids", beanPs);
            }
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String schoolImgBuy(Context context, String shopId, String newsId, String imgId) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("a1904", context);
            jsonObject.put("shop_id", shopId);
            jsonObject.put("news_id", newsId);
            jsonObject.put("img_id", imgId);
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String sendEmail(Context context, String newsId, String email) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("a1905", context);
            jsonObject.put("id", newsId);
            jsonObject.put("email", email);
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 广告申办
     */
    public static String adReq(Context context, String name, String mobile, String theme, String time, String city, String des, List<String> fileUrls, List<String> fileNames) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("a1906", context);
            jsonObject.put("name", name);
            jsonObject.put("mobile", mobile);
            jsonObject.put("theme", theme);
            jsonObject.put("time", time);
            jsonObject.put("city", city);
            jsonObject.put("des", des);
            // With no file URLs the "imgs" key is left out rather than sent as an empty array.
            if (fileUrls == null || fileUrls.size() == 0) {
            } else {
                JSONArray pic = new JSONArray();
                for (int i=0; i<fileUrls.size(); i++) {
                    JSONObject object = new JSONObject();
                    // fileNames is read at the same index as fileUrls, so it must hold at least as
                    // many entries. A shorter or null fileNames throws a runtime exception that
                    // the JSONException handler does not catch.
                    object.put("file_name", fileNames.get(i));
                    object.put("file_url", fileUrls.get(i));
                    pic.put(object);
                }
                jsonObject.put("imgs", pic);
            }
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The api code is chosen by the caller, so one builder serves several list calls. page_size is
     * fixed at 15 whatever the screen size.
     */
    public static String getApprovalList(Context context, String api, String shopId, String status, String startDate, String endDate, int curPage) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest(api, context);
            jsonObject.put("shop_id", shopId);
            jsonObject.put("start_time", startDate);
            jsonObject.put("end_time", endDate);
            jsonObject.put("status", status);
            jsonObject.put("page", curPage + "");
            jsonObject.put("page_size", "15");
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 获取设备列表
     */
    public static String getMicDevList(Context context, String shopId, String searchWord) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("a2001", context);
            jsonObject.put("shop_id", shopId);
            jsonObject.put("room_name", searchWord);
            // Always requests page "0" with page_size "15". searchWord is sent as room_name.
            jsonObject.put("page", "0");
            jsonObject.put("page_size", "15");
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String setDevVolume(Context context, String manageId, String volume) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("a2002", context);
            // manageId is sent as mic_id, as in the other microphone calls.
            jsonObject.put("mic_id", manageId);
            jsonObject.put("vol", volume);
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String setDevFre(Context context, String manageId, String fre) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("a2006", context);
            jsonObject.put("mic_id", manageId);
            jsonObject.put("fre", fre);
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String bindDev(Context context, String shopId, String roomId, String mac) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("a2003", context);
            jsonObject.put("shop_id", shopId);
            jsonObject.put("room_id", roomId);
            jsonObject.put("mac", mac);
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String changeDev(Context context, String id, String mac) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("a2004", context);
            jsonObject.put("id", id);
            jsonObject.put("mac", mac);
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getRecommendFre(Context context, String manageId) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("a2007", context);
            jsonObject.put("mic_id", manageId);
            // Fixed to the first page of 4 results.
            jsonObject.put("page", "1");
            jsonObject.put("page_size", "4");
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String setMicMute(Context context, String manageId, String mute) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("a2015", context);
            jsonObject.put("mic_id", manageId);
            jsonObject.put("mute", mute);
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getUseFre(Context context, String shopId, String roomId, String fre) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("a2008", context);
            jsonObject.put("shop_id", shopId);
            jsonObject.put("room_id", roomId);
            jsonObject.put("fre", fre);
            jsonObject.put("page", "1");
            // Fixed to the first page of 3 results.
            jsonObject.put("page_size", "3");
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String checkFre(Context context, String manageId) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("a2009", context);
            jsonObject.put("mic_id", manageId);
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getFreScanResult(Context context, String manageId, String offset) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("a2011", context);
            jsonObject.put("mic_id", manageId);
            jsonObject.put("offset", offset);
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String startFreScan(Context context, String manageId) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("a2010", context);
            jsonObject.put("mic_id", manageId);
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String cancelFreScan(Context context, String manageId) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("a2012", context);
            jsonObject.put("mic_id", manageId);
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String addGhiShopBuy(Context context, String goodsId, String username, String mobile, String remark) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("a2202", context);
            // shop_id is taken from the stored "default_shop_id" preference rather than passed in.
            jsonObject.put("shop_id", PreferencesUtils.getString(context, "default_shop_id"));
            jsonObject.put("goods_id", goodsId);
            jsonObject.put("username", username);
            jsonObject.put("mobile", mobile);
            jsonObject.put("remark", remark);
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String addFaceSet(Context context, String faceId, String shopId, String serialNum, String serialName) {
        String json = "";
        try {
            // A null faceId selects a4002, otherwise a4003. With a null faceId the put below
            // removes "id", so that request carries no id.
            JSONObject jsonObject = getRequest(faceId == null ? "a4002" : "a4003", context);
            jsonObject.put("id", faceId);
            jsonObject.put("shop_id", shopId);
            jsonObject.put("serial_num", serialNum);
            jsonObject.put("serial_name", serialName);
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String secondKillAdd(Context context, String shopId, String roomArea, String activityName, String startTime, String endTime,
                                       String triggerTime, String triggerStayTime, List<WeekBean> weekBeanList, List<RowsBean> rowsBeanList,
                                       String broadcastAvailable, String broadcast, String supportVipPayment) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("b801", context);
            jsonObject.put("shop_id", shopId);
            jsonObject.put("activity_name", activityName);
            jsonObject.put("room_area", roomArea);
            jsonObject.put("broadcast", broadcast);
            jsonObject.put("broadcast_available", broadcastAvailable);
            jsonObject.put("support_vip_payment", supportVipPayment);
            // all_room_area is derived from roomArea rather than passed in. It is "1" when
            // roomArea is null or empty and "-1" otherwise.
            jsonObject.put("all_room_area", TextUtils.isEmpty(roomArea) ? "1" : "-1");
            jsonObject.put("start_time", startTime);
            jsonObject.put("end_time", endTime);
            jsonObject.put("trigger_time", triggerTime);
            jsonObject.put("trigger_stay_time", triggerStayTime);
            // week_cycle is left out entirely when the list is null or empty. It is sent as an
            // empty array when the list has entries but none after index 0 are selected.
            if (weekBeanList != null && weekBeanList.size() > 0) {
                JSONArray arr = new JSONArray();
                // The loop starts at index 1, so the first entry of weekBeanList is never sent,
                // even when it is selected. Only selected entries from index 1 onward go into
                // week_cycle.
                for (int i=1; i<weekBeanList.size(); i++) {
                    if (weekBeanList.get(i).isSelect()) {
                        arr.put(weekBeanList.get(i).getWeek_id());
                    }
                }
                jsonObject.put("week_cycle", arr);
            }

            JSONArray arr2 = new JSONArray();
            // rowsBeanList is not null-checked. A null list throws NullPointerException, which the
            // JSONException handler does not catch, so it reaches the caller instead of producing
            // "".
            for (int i=0; i<rowsBeanList.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("id", rowsBeanList.get(i).getId());
                object.put("type", rowsBeanList.get(i).getGoods_type());
                object.put("price", rowsBeanList.get(i).getPrice());
                object.put("quantity", rowsBeanList.get(i).getQuantity());
                // The top-level "quantity" is rewritten on every pass, so the request keeps only
                // the last row's quantity. When rowsBeanList is empty there is no top-level
                // "quantity" at all.
                jsonObject.put("quantity", rowsBeanList.get(i).getQuantity());
                arr2.put(object);
            }
            jsonObject.put("goods", arr2);
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getSendAdminUID(Context context, String workNumber) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("b902", context);
            jsonObject.put("work_number", workNumber);
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String addTechLevel(Context context, String shopId, String name) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("b903", context);
            jsonObject.put("shop_id", shopId);
            jsonObject.put("name", name);
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String updateTechLevel(Context context, String id, String name) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("b904", context);
            jsonObject.put("id", id);
            jsonObject.put("name", name);
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String addTechFeeSet(Context context, String shopId, String ramId, String roomId, String fee, String fee1, String fee2) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("b907", context);
            jsonObject.put("shop_id", shopId);
            // ramId is sent as level_id and roomId as room_type_id.
            jsonObject.put("level_id", ramId);
            jsonObject.put("room_type_id", roomId);
            jsonObject.put("charge", fee);
            jsonObject.put("ext_fee1", fee1);
            jsonObject.put("ext_fee2", fee2);
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String updateTechFeeSet(Context context, String id, String fee, String fee1, String fee2) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("b908", context);
            jsonObject.put("id", id);
            jsonObject.put("charge", fee);
            jsonObject.put("ext_fee1", fee1);
            jsonObject.put("ext_fee2", fee2);
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String techFeeSetList(Context context, String shopId, String ramId, String roomId, int curPage) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("b910", context);
            jsonObject.put("shop_id", shopId);
            jsonObject.put("level_id", ramId);
            jsonObject.put("room_type_id", roomId);
            // page is sent as a number here, while several builders send it as a string (curPage +
            // ""). The receiving side therefore gets different JSON types for the same field.
            jsonObject.put("page", curPage);
            // Requests 30 rows when ScreenUtils.isBigLandSet is true, otherwise 12.
            jsonObject.put("page_size", ScreenUtils.isBigLandSet(context) ? "30" : "12" );
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String familyServerIdReq(Context context, String api, String familyServerId) {
        String json = "";
        try {
            // The api code is supplied by the caller, so this builder serves every call keyed only
            // by family_server_id.
            JSONObject jsonObject = getRequest(api, context);
            jsonObject.put("family_server_id", familyServerId);
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String techGroupChoose(Context context, List<DataArrayBean> dataArrayBeanList) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("b13022", context);
            // A null list leaves out groups_info. An empty list sends an empty array.
            if (dataArrayBeanList != null) {
                JSONArray beanPs = new JSONArray();
                for (DataArrayBean bean0 : dataArrayBeanList) {
                    JSONObject object = new JSONObject();
                    object.put("id", bean0.getId());
                    object.put("name", bean0.getName());
                    beanPs.put(object);
                }
                jsonObject.put("groups_info", beanPs);
            }
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String editTechRemark(Context context, String id, String remark) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("b13023", context);
            jsonObject.put("id", id);
            jsonObject.put("remark", remark);
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getTechServeComm(Context context, String shopId, String keyword, String searchWord, String type, int page) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("b13040", context);
            jsonObject.put("shop_id", shopId);
            jsonObject.put("key_word", keyword);
            jsonObject.put("search_word", searchWord);
            jsonObject.put("type", type);
            // page goes in as a number while page_size stays the string "15".
            jsonObject.put("page", page);
            jsonObject.put("page_size", "15");
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getTechPunchAdd(Context context, String type, String shopId, String roomId, String techId,
                                         String date, String startTime, String endTime, String billId, String reason) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("b13041", context);
            jsonObject.put("type", type);
            jsonObject.put("shop_id", shopId);
            jsonObject.put("room_id", roomId);
            // techId is sent under the pson_uid key.
            jsonObject.put("pson_uid", techId);
            jsonObject.put("datetime", date);
            jsonObject.put("punch_start_time", startTime);
            jsonObject.put("punch_end_time", endTime);
            jsonObject.put("bill_id", billId);
            jsonObject.put("reason", reason);
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getTechPunchRecord(Context context, String shopId, String keyword, String search, String type, String startDate, String endDate, int page) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("b13042", context);
            jsonObject.put("shop_id", shopId);
            jsonObject.put("keyword", keyword);
            jsonObject.put("search", search);
            jsonObject.put("start_time", startDate);
            jsonObject.put("end_time", endDate);
            jsonObject.put("type", type);
            jsonObject.put("page", page);
            jsonObject.put("page_size", "15");
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getAdminServeComm(Context context, String shopId, String keyword, String searchWord, String type, int page) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("a211", context);
            jsonObject.put("shop_id", shopId);
            jsonObject.put("key_word", keyword);
            jsonObject.put("search_word", searchWord);
            jsonObject.put("type", type);
            jsonObject.put("page", page);
            jsonObject.put("page_size", "15");
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getHallVip(Context context, String hallToken, String hallUid) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("a2101", context);
            jsonObject.put("shop_id", PreferencesUtils.getString(context, "default_shop_id"));
            jsonObject.put("hall_token", hallToken);
            jsonObject.put("hall_uid", hallUid);
            // The hall MAC is read through OsUtil.getMac each time the request is built.
            jsonObject.put("hall_mac", OsUtil.getMac());
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getHallData(Context context, String api) {
        // Unlike most builders here, the result is returned from inside the try. "" is returned
        // only after a caught exception.
        try {
            JSONObject jsonObject = getRequest(api, context);
            jsonObject.put("shop_id", PreferencesUtils.getString(context, "default_shop_id"));
            // Token and uid come from the HallDataManage singleton rather than from parameters. If
            // that user info cannot be read, the generic catch turns the failure into an empty
            // result.
            jsonObject.put("hall_token", HallDataManage.getInstance().getUserInfoBean().getToken());
            jsonObject.put("hall_uid", HallDataManage.getInstance().getUserInfoBean().getUid());
            jsonObject.put("hall_mac", OsUtil.getMac());
            jsonObject.put("page", "0");
            jsonObject.put("page_size", "0");
            return getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getHallCouponData(Context context, String roomCount, String applyCard) {
        try {
            JSONObject jsonObject = getRequest("a2103", context);
            jsonObject.put("shop_id", PreferencesUtils.getString(context, "default_shop_id"));
            // As in getHallData, token and uid come from HallDataManage, and a failure reading
            // them yields "". roomCount is sent as satisfy_value and applyCard as satisfy_scene.
            jsonObject.put("hall_token", HallDataManage.getInstance().getUserInfoBean().getToken());
            jsonObject.put("hall_uid", HallDataManage.getInstance().getUserInfoBean().getUid());
            jsonObject.put("hall_mac", OsUtil.getMac());
            jsonObject.put("satisfy_value", roomCount);
            jsonObject.put("satisfy_scene", applyCard);
            jsonObject.put("page", "0");
            jsonObject.put("page_size", "0");
            return getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String hallExit(Context context, String hallId) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("a2102", context);
            // Sends only the hall uid and the MAC, with no hall token.
            jsonObject.put("hall_uid", hallId);
            jsonObject.put("hall_mac", OsUtil.getMac());
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getPresentGoodsList(Context context, String shopId, String uid) {
        String json = "";
        try {
            // Both present lists use the "presentsList" api and are told apart by router_class.
            // This one sets no api_type.
            JSONObject jsonObject = getRequest("presentsList", context);
            jsonObject.put("router_method", "Goods");
            jsonObject.put("router_class", "getPresentsList");
            jsonObject.put("include_guqing", "1");
            jsonObject.put("uid", uid);
            jsonObject.put("shop_id", shopId);
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getPresentPackageList(Context context, String shopId, String uid) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest("presentsList", context);
            jsonObject.put("router_method", "Goods");
            jsonObject.put("router_class", "getPresentsWaresList");
            jsonObject.put("uid", uid);
            jsonObject.put("include_guqing", "1");
            // api_type "present" is set only here, not in getPresentGoodsList.
            jsonObject.put("api_type", "present");
            jsonObject.put("shop_id", shopId);
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getAreaGoodsManageList(Context context, String api, String shopIds, int curPage) {
        String json = "";
        try {
            // The four-argument overload receives the module "Permissions" and the api name a
            // second time.
            JSONObject jsonObject = getRequest(api, context, "Permissions", api);
            jsonObject.put("page", curPage + "");
            // Page 0 is sent with page_size "0". Any other page uses 30 or 15 rows, depending on
            // ScreenUtils.isBigLandSet.
            if (curPage == 0) {
                jsonObject.put("page_size", "0");
            } else {
                jsonObject.put("page_size", ScreenUtils.isBigLandSet(context) ? "30" : "15");
            }

            // A null shopIds leaves out shop_ids.
            if (shopIds != null) {
                // Turns the comma-separated ids into a JSON array, so "12,34" becomes ["12","34"].
                // String.split drops trailing empty parts, which makes "12,34," give the same
                // result.
                String[] shopIdss = shopIds.split(",");
                JSONArray jsonArray = new JSONArray();
                for (String shopId : shopIdss) {
                    jsonArray.put(shopId);
                }
                jsonObject.put("shop_ids", jsonArray);
            }
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String addEditAreaRuleManage(Context context, String ruleId, String shopId, String ruleName, int areaType, List<DataArrayBean> dataArrayBeanPs) {
        String json = "";
        try {
            // A null ruleId picks the add call. Because org.json drops a key whose value is put as
            // null, "id" is then absent from the request.
            String api = ruleId == null ? "addPermissionsArea" : "updatePermissionsArea";
            JSONObject jsonObject = getRequest(api, context, "Permissions", api);
            jsonObject.put("name", ruleName);
            jsonObject.put("id", ruleId);
            jsonObject.put("shop_id", shopId);
            jsonObject.put("is_all", areaType);
            // No "area" key is sent when areaType is 1 or the list is null. A non-null list with
            // nothing selected still sends an empty array.
            if (areaType == 1 || dataArrayBeanPs == null) {
            } else {
                JSONArray jsonArray = new JSONArray();
                for (DataArrayBean bean : dataArrayBeanPs) {
                    // A selected area is sent once, as type "2" with its room_area_id, and its
                    // rooms are not inspected. For any other area, each selected room is sent as
                    // type "1" with its own id.
                    if (bean.isSelect()) {
                        // whole area selected
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("id", bean.getRoom_area_id());
                        jsonObject1.put("type", "2");
                        jsonArray.put(jsonObject1);
                    } else {
                        // For an area that is not selected, getRooms() must be non-null. A null
                        // list throws NullPointerException, which escapes the JSONException
                        // handler.
                        for (DataArrayBean bean1 : bean.getRooms()) {
                            if (bean1.isSelect()) {
                                JSONObject jsonObject1 = new JSONObject();
                                jsonObject1.put("id", bean1.getId());
                                jsonObject1.put("type", "1");
                                jsonArray.put(jsonObject1);
                            }
                        }
                    }
                }
                jsonObject.put("area", jsonArray);
            }
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getIdOperate(Context context, String module, String api, String recordId) {
        String json = "";
        try {
            // The module and api come from the caller. The api is passed both as the request code
            // and as the routing name.
            JSONObject jsonObject = getRequest(api, context, module, api);
            jsonObject.put("id", recordId);
            json = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
