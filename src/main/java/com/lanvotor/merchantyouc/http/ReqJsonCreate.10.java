package com.lanvotor.merchantyouc.http;

import android.content.Context;

import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PrinterKeyUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON request bodies for server calls. Each builder follows the same pattern: start
 * from getRequest with an operation code, add the call's fields, then serialise with
 * getRequestJson. A JSONException is only printed, and the builder then returns an empty string,
 * so callers must treat "" as a failed build. With org.json, putting a null value removes the key,
 * so a null argument leaves that field out of the request instead of sending it as null.
 */
public class ReqJsonCreate {

    /**
     * The operation code comes from the caller, so the password field is sent with whichever code
     * the caller passes.
     */
    public static String checkPWD(Context context, String code, String pwd) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest(code, context);
            jsonObject.put("password", pwd);
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * keyword is sent under the key name.
     */
    public static String getMicGameSongList(Context context, String keyword, String page) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest("16001", context);
            jsonObject.put("name", keyword);
            jsonObject.put("page", page);
            // Page size is always the string "15" in the list builders here. Only getTechWork and
            // getTechStatus take page_size from the caller.
            jsonObject.put("page_size", "15");
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Images go out as one comma-joined string, not as a JSON array as in the match builder. For
     * example, ["a.jpg", "b.jpg"] becomes "a.jpg,b.jpg".
     */
    public static String addRepair(Context context, String shop_id, String room_id, String staff, String describe, String type, String position, List<String> img) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest("a1201", context);
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("room_id", room_id);
            jsonObject.put("staff", staff);
            jsonObject.put("describe", describe);
            jsonObject.put("type", type);
            jsonObject.put("position", position);
            // A null or empty list leaves img out of the request entirely.
            if (img != null && img.size() != 0) {
                StringBuilder sb = new StringBuilder();
                for (String str : img) {
                    // Every entry gets a trailing comma, so the last comma is trimmed after the
                    // loop. A null entry is appended as the text "null".
                    sb.append(str).append(",");
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                jsonObject.put("img", sb.toString());
            }
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取维修单列表
     */
    public static String getRepairList(Context context, String status, String shop_id, String room_id, String keyword, String search, String start_time, String end_time, String page) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest("a1202", context);
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("room_id", room_id);
            jsonObject.put("status", status);
            jsonObject.put("start_time", start_time);
            jsonObject.put("end_time", end_time);
            jsonObject.put("keyword", keyword);
            jsonObject.put("search", search);
            jsonObject.put("page", page);
            jsonObject.put("page_size", "15");
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 维修审核
     */
    public static String repairApprove(Context context, String id, String status, String apply_remark) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest("a1806", context);
            jsonObject.put("id", id);
            jsonObject.put("status", status);
            jsonObject.put("apply_remark", apply_remark);
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取平台比赛列表
     */
    public static String getMicGamePlatformSong(Context context, int page) {
        String result = "";
        try {
            // Match calls use the four-argument getRequest, which takes "Match" and a method name
            // besides the code. page is an int turned into its decimal text, so 3 becomes "3".
            JSONObject jsonObject = getRequest("a16015", context, "Match", "getPlatformMatchList");
            jsonObject.put("page", "" + page);
            jsonObject.put("page_size", "15");
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 新增编辑比赛
     */
    public static String getMicGameAdd_Edit(Context context, String code, String id, String shop_id, String name, String start_time, String end_time, String songs_code_1, String songs_code_2, String songs_code_3, String songs_code_4, String songs_code_5, String songs_code_6, String gift_id_1, String gift_id_2, String gift_id_3, String remark) {
        String result = "";
        try {
            // This overload sends six song codes and three gift ids as flat numbered keys, and it
            // uses the two-argument getRequest. The overload with match_type uses the Match form
            // instead.
            JSONObject jsonObject = getRequest(code, context);
            jsonObject.put("id", id);
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("name", name);
            jsonObject.put("start_time", start_time);
            jsonObject.put("end_time", end_time);
            jsonObject.put("songs_code_1", songs_code_1);
            jsonObject.put("songs_code_2", songs_code_2);
            jsonObject.put("songs_code_3", songs_code_3);
            jsonObject.put("songs_code_4", songs_code_4);
            jsonObject.put("songs_code_5", songs_code_5);
            jsonObject.put("songs_code_6", songs_code_6);
            jsonObject.put("gift_id_1", gift_id_1);
            jsonObject.put("gift_id_2", gift_id_2);
            jsonObject.put("gift_id_3", gift_id_3);
            jsonObject.put("remark", remark);
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取比赛列表
     */
    public static String getMicGameList(Context context, String shop_id, String status, String page) {
        String result = "";
        try {
            // The code and the method name are passed together, so changing one without the other
            // sends a mismatched pair.
            JSONObject jsonObject = getRequest("a16012", context, "Match", "getMatchList");
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("status", status);
            jsonObject.put("page", page);
            jsonObject.put("page_size", "15");
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获得比赛详情
     */
    public static String getMicGameDetail(Context context, String id) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest("a16011", context, "Match", "getMatchDetail");
            jsonObject.put("id", id);
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 新增编辑比赛
     */
    public static String getMicGameAdd_Edit(Context context, String code, String id, String shop_id, String name, String match_type, String start_time, String end_time, String need_num, String icon, String icon_des, String platform_match_id, String sponsor_logo, String gift_id_1, String gift_id_2, String gift_id_3, List<String> img_url, String readme) {
        String result = "";
        try {
            String func;
            // Only the exact code "a16009" selects addMatch, and any other code selects
            // updateMatch. code must not be null, because equals would throw a
            // NullPointerException that the JSONException catch does not handle.
            if (code.equals("a16009")) {
                func = "addMatch";
            } else {
                func = "updateMatch";
            }
            JSONObject jsonObject = getRequest(code, context, "Match", func);
            jsonObject.put("id", id);
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("name", name);
            jsonObject.put("match_type", match_type);
            jsonObject.put("start_time", start_time);
            jsonObject.put("need_num", need_num);
            jsonObject.put("end_time", end_time);
            jsonObject.put("icon", icon);
            jsonObject.put("icon_des", icon_des);
            jsonObject.put("platform_match_id", platform_match_id);
            jsonObject.put("sponsor_logo", sponsor_logo);

            jsonObject.put("gift_id_1", gift_id_1);
            jsonObject.put("gift_id_2", gift_id_2);
            jsonObject.put("gift_id_3", gift_id_3);

            // img_url must not be null, because iterating it would throw outside the catch. An
            // empty list still sends an empty img_url array rather than leaving the key out.
            JSONArray jsonArray = new JSONArray();
            for (String s : img_url) {
                jsonArray.put(s);
            }
            jsonObject.put("img_url", jsonArray);
            jsonObject.put("readme", readme);
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 修改状态
     */
    public static String setMicGameStatus(Context context, String id, String status) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest("a16014", context, "Match", "onOffMatch");
            jsonObject.put("id", id);
            jsonObject.put("status", status);
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 比赛排行
     */
    public static String getMicGameRank(Context context, String id, String page) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest("a16013", context, "Match", "getMatchScoreList");
            jsonObject.put("id", id);
            jsonObject.put("page", page);
            jsonObject.put("page_size", "15");
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 比赛详细榜单
     */
    public static String getMicGameRankDetail(Context context, String contest_id, String uniqueKey, String page) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest("16007", context);
            jsonObject.put("contest_id", contest_id);
            jsonObject.put("unique_key", uniqueKey);
            jsonObject.put("page", page);
            jsonObject.put("page_size", "15");
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取优惠券
     */
    public static String getCouponList(Context context, String code, String type, String status, String name, String start_page) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest(code, context);
            jsonObject.put("type", type);
            jsonObject.put("status", status);
            jsonObject.put("name", name);
            // start_page is sent under the key page.
            jsonObject.put("page", start_page);
            jsonObject.put("page_size", "15");
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 激活/禁用优惠券
     */
    public static String changeCouponStatus(Context context, String id) {
        String result = "";
        try {
            // Only the id is sent, and there is no target status field in the request.
            JSONObject jsonObject = getRequest("17003", context);
            jsonObject.put("id", id);
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 新增/编辑优惠券
     */
    public static String getCouponAdd(Context context, String id, String name, String coupon_amount, String satisfy_amount, String validity, String disabled_day, String satisfy_shop_ids, String start_time, String limit_use_num, String satisfy_scene, String remark, String limit_use_num_by_open_room, String excute_time, String expire_time) {
        String result = "";
        try {
            // Sends new and edited coupons with the same code. id is passed through as given, and
            // a null id drops the key.
            JSONObject jsonObject = getRequest("170011", context);
            jsonObject.put("id", id);
            jsonObject.put("name", name);
            jsonObject.put("coupon_amount", coupon_amount);
            jsonObject.put("satisfy_amount", satisfy_amount);
            jsonObject.put("validity", validity);
            jsonObject.put("disabled_day", disabled_day);
            jsonObject.put("satisfy_shop_ids", satisfy_shop_ids);
            jsonObject.put("start_time", start_time);
            jsonObject.put("limit_use_num", limit_use_num);
            jsonObject.put("satisfy_scene", satisfy_scene);
            jsonObject.put("remark", remark);
            jsonObject.put("limit_use_num_by_open_room", limit_use_num_by_open_room);
            jsonObject.put("excute_time", excute_time);
            jsonObject.put("expire_time", expire_time);
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 新增/编辑商品优惠券
     */
    public static String getCouponGoods_PackageAdd(Context context, String id, String shop_id, String gift_id, String gift_name, String name, String type, String validity, String disabled_day, String start_time, String limit_use_num, String remark, String limit_use_num_by_open_room, String excute_time, String expire_time, String relation_quantity, String can_be_used_times) {
        String result = "";
        try {
            // Sends new and edited goods coupons with the same code, and the same id rule as
            // getCouponAdd applies.
            JSONObject jsonObject = getRequest("170021", context);
            jsonObject.put("id", id);
            jsonObject.put("name", name);
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("type", type);
            jsonObject.put("validity", validity);
            jsonObject.put("disabled_day", disabled_day);
            jsonObject.put("gift_id", gift_id);
            jsonObject.put("gift_name", gift_name);
            jsonObject.put("start_time", start_time);
            jsonObject.put("limit_use_num", limit_use_num);
            jsonObject.put("remark", remark);
            jsonObject.put("limit_use_num_by_open_room", limit_use_num_by_open_room);
            jsonObject.put("excute_time", excute_time);
            jsonObject.put("expire_time", expire_time);
            jsonObject.put("relation_quantity", relation_quantity);
            jsonObject.put("can_be_used_times", can_be_used_times);
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取活动列表
     */
    public static String getActivitySaleList(Context context, String code, String shop_id, String status, String page) {
        String result = "";
        try {
            // The code comes from the caller, so one builder serves several list calls with the
            // same shop_id, status and page fields.
            JSONObject jsonObject = getRequest(code, context);
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("status", status);
            jsonObject.put("page", page);
            jsonObject.put("page_size", "15");
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 编辑赠品活动
     */
    public static String getActivityEdit(Context context, String id, String shop_id, String name, String start_time, String end_time, String receive_condition, String allow_receive_num, String user_allow_receive_num, List<DataArrayBean> data) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest("18003", context);
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("id", id);
            jsonObject.put("name", name);
            jsonObject.put("start_time", start_time);
            jsonObject.put("end_time", end_time);
            jsonObject.put("allow_receive_num", allow_receive_num);
            jsonObject.put("receive_condition", receive_condition);
            jsonObject.put("user_allow_receive_num", user_allow_receive_num);
            JSONArray jsonArray = new JSONArray();
            // data must not be null, because the loop would throw outside the catch. Each bean
            // becomes one object holding gift_id and quantity, in list order. An empty list sends
            // an empty gift_info array.
            for (int i = 0; i < data.size(); i++) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("gift_id", data.get(i).getGift_id());
                jsonObject1.put("quantity", data.get(i).getQuantity());
                jsonArray.put(jsonObject1);
            }
            jsonObject.put("gift_info", jsonArray);
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 编辑消费送活动
     */
    public static String getConsumeSendEdit(Context context, String id, String shop_id, String name,
                                            String start_time, String end_time, String platform, String scene,
                                            String pay_amount, List<DataArrayBean> data) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest("b806", context);
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("id", id);
            jsonObject.put("name", name);
            jsonObject.put("start_time", start_time);
            jsonObject.put("end_time", end_time);
            jsonObject.put("pay_amount", pay_amount);
            jsonObject.put("scene", scene);
            jsonObject.put("platform", platform);
            JSONArray jsonArray = new JSONArray();
            // Same rules for data as in getActivityEdit: it must not be null, and order is kept,
            // one object per bean.
            for (int i = 0; i < data.size(); i++) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("gift_id", data.get(i).getGift_id());
                jsonObject1.put("quantity", data.get(i).getQuantity());
                jsonArray.put(jsonObject1);
            }
            jsonObject.put("gift_info", jsonArray);
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 获取活动领取情况
     */
    public static String getActivitySaleGet(Context context, String id, String page) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest("18004", context);
            jsonObject.put("id", id);
            jsonObject.put("page", page);
            jsonObject.put("page_size", "15");
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据门店ID和状态分页发送请求
     */
    public static String getShopId_StatusReq(Context context, String code, String shop_id, String status, String page) {
        // Paged form. The overload below sends the same shop_id and status without page or
        // page_size.
        String result = "";
        try {
            JSONObject jsonObject = getRequest(code, context);
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("status", status);
            jsonObject.put("page", page);
            jsonObject.put("page_size", "15");
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据门店ID和状态发送请求
     */
    public static String getShopId_StatusReq(Context context, String code, String shop_id, String status) {
        String result = "";
        try {
            // Unpaged form: it has no page or page_size, unlike the overload above.
            JSONObject jsonObject = getRequest(code, context);
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("status", status);
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据ID和状态发送请求
     */
    public static String getId_Status(Context context, String code, String id, String status) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest(code, context);
            jsonObject.put("id", id);
            jsonObject.put("status", status);
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取打印明细
     */
    public static String getPrinterDetail(Context context, String code, String printer_key, String shop_id, String start_time, String end_time, String page) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest(code, context);
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("start_time", start_time);
            jsonObject.put("end_time", end_time);
            jsonObject.put("printer_key", printer_key);
            jsonObject.put("page", page);
            jsonObject.put("page_size", "15");
            // bill_sync_printer is read from preferences through the application instance, not the
            // passed context, and is 1 when nothing was stored. It is sent as a number, unlike the
            // string fields around it.
            jsonObject.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 按打印机名称分页查询
     */
    public static String getPrinterService(Context context, String shop_id, String name, String page) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest("19002", context);
            jsonObject.put("shop_id", shop_id);
            // name is sent under the key printer_name.
            jsonObject.put("printer_name", name);
            jsonObject.put("page", page);
            jsonObject.put("page_size", "15");
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取技师上钟情况
     */
    public static String getTechWork(Context context, String shop_id, String areaId, String roomType, String roomid, String group_id, String keyword, String search, String startDate, String endDate, String status, int page, String page_size) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest("20001", context);
            // Keys differ from parameter names here: areaId is sent as room_area, roomType as
            // room_type, roomid as room_id, keyword as key_word, and status as ct_status.
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("room_area", areaId);
            jsonObject.put("room_type", roomType);
            jsonObject.put("room_id", roomid);
            jsonObject.put("group_id", group_id);
            jsonObject.put("key_word", keyword);
            jsonObject.put("search", search);
            jsonObject.put("end_date", endDate);
            jsonObject.put("start_date", startDate);
            jsonObject.put("ct_status", status);
            // page is an int turned into text, while page_size is passed through as the caller's
            // string.
            jsonObject.put("page", "" + page);
            jsonObject.put("page_size", page_size);
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取技师列表
     */
    public static String getTechInfo(Context context, String shop_id, String group_name, String group_id, String status, String keyword, String search, int page) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest("20002", context);
            // keyword is sent as key_word, as in the other technician lists, while the bill lists
            // below use keyword.
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("status", status);
            jsonObject.put("group_name", group_name);
            jsonObject.put("group_id", group_id);
            jsonObject.put("key_word", keyword);
            jsonObject.put("search", search);
            jsonObject.put("page", "" + page);
            jsonObject.put("page_size", "15");
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 审核技师
     */
    public static String checkTechInfo(Context context, String id, String status, String group_id, String ps_level, String name_tag, String id_num, String allow_num, String limit_time, String reason, String name, String stage_name, String sign_in, String tip, String reward, String work_start_time, String work_end_time, List<DataArrayBean> label) {
        String result = "";
        try {
            // Several parameters go out under different keys: ps_level as personnel_level,
            // name_tag as waist_tag, allow_num as ct_allow_num, limit_time as sh_limit_time,
            // reason as no_pass_reason, sign_in as performance, reward as hour_price. When
            // renaming either side, keep each pair matched.
            JSONObject jsonObject = getRequest("200022", context);
            jsonObject.put("id", id);
            jsonObject.put("status", status);
            jsonObject.put("group_id", group_id);
            jsonObject.put("personnel_level", ps_level);
            jsonObject.put("waist_tag", name_tag);
            jsonObject.put("ct_allow_num", allow_num);
            jsonObject.put("id_num", id_num);
            jsonObject.put("sh_limit_time", limit_time);
            jsonObject.put("no_pass_reason", reason);
            jsonObject.put("name", name);
            jsonObject.put("stage_name", stage_name);
            jsonObject.put("performance", sign_in);
            jsonObject.put("tip", tip);
            jsonObject.put("hour_price", reward);
            jsonObject.put("work_end_time", work_end_time);
            jsonObject.put("work_start_time", work_start_time);
            // A null label list leaves label out, while an empty list sends an empty array, so
            // null and empty produce different requests.
            if (label != null) {
                JSONArray jsonArray = new JSONArray();
                for (DataArrayBean bean : label) {
                    JSONObject j = new JSONObject();
                    j.put("name", bean.getName());
                    j.put("id", bean.getId());
                    jsonArray.put(j);
                }
                jsonObject.put("label", jsonArray);
            }
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 修改技师
     */
    public static String updateTechInfo(Context context, String id, String group_id, String ps_level, String name_tag, String id_num, String allow_num, String limit_time, String name, String stage_name, String sign_in, String tip, String reward, String work_start_time, String work_end_time, List<DataArrayBean> label, String total_num, String first_limit_time) {
        String result = "";
        try {
            // Uses the same key mapping as checkTechInfo, minus status and no_pass_reason, plus
            // total_num sent as sh_total_num and first_limit_time sent as first_sh_limit_time.
            JSONObject jsonObject = getRequest("200023", context);
            jsonObject.put("id", id);
            jsonObject.put("group_id", group_id);
            jsonObject.put("personnel_level", ps_level);
            jsonObject.put("waist_tag", name_tag);
            jsonObject.put("ct_allow_num", allow_num);
            jsonObject.put("id_num", id_num);
            jsonObject.put("sh_limit_time", limit_time);
            jsonObject.put("name", name);
            jsonObject.put("stage_name", stage_name);
            jsonObject.put("performance", sign_in);
            jsonObject.put("tip", tip);
            jsonObject.put("hour_price", reward);
            jsonObject.put("work_end_time", work_end_time);
            jsonObject.put("work_start_time", work_start_time);
            jsonObject.put("sh_total_num", total_num);
            jsonObject.put("first_sh_limit_time", first_limit_time);
            // Same null-versus-empty rule for label as in checkTechInfo.
            if (label != null) {
                JSONArray jsonArray = new JSONArray();
                for (DataArrayBean bean : label) {
                    JSONObject j = new JSONObject();
                    j.put("name", bean.getName());
                    j.put("id", bean.getId());
                    jsonArray.put(j);
                }
                jsonObject.put("label", jsonArray);
            }
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 编辑技师组
     */
    public static String editTechGroup(Context context, String shop_id, String group_id, String group_name, String dictator_uid, String dictator_name) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest("200031", context);
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("group_id", group_id);
            jsonObject.put("group_name", group_name);
            // dictator_uid and dictator_name are sent as director_uid and director_name.
            jsonObject.put("director_uid", dictator_uid);
            jsonObject.put("director_name", dictator_name);
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 删除技师组
     */
    public static String delTechGroup(Context context, String group_id) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest("200032", context);
            jsonObject.put("group_id", group_id);
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Lists technicians filtered by ct_status. As in getTechWork, the caller sets page_size.
     */
    public static String getTechStatus(Context context, String shop_id, String keyword, String search, String status, String group_id, int page, String page_size) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest("20005", context);
            jsonObject.put("shop_id", shop_id);
            // keyword is sent as key_word and status as ct_status, matching getTechWork.
            jsonObject.put("key_word", keyword);
            jsonObject.put("search", search);
            jsonObject.put("group_id", group_id);
            jsonObject.put("ct_status", status);
            jsonObject.put("page", "" + page);
            jsonObject.put("page_size", page_size);
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取技师服务账单
     */
    public static String getTechFeePay(Context context, String shop_id, String group_id, String start_time, String end_time, String keyword, String search, int page) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest("a1303", context);
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("start_time", start_time);
            jsonObject.put("end_time", end_time);
            jsonObject.put("group_id", group_id);
            jsonObject.put("keyword", keyword);
            jsonObject.put("search", search);
            jsonObject.put("page", "" + page);
            jsonObject.put("page_size", "15");
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取技师服务账单打印
     */
    public static String getTechFeePayPrint(Context context, String shop_id, String group_id, String start_time, String end_time, String keyword, String search, int page) {
        String result = "";
        try {
            // Carries the same filters and paging as getTechFeePay under a different code, plus
            // the printer fields below.
            JSONObject jsonObject = getRequest("a1311", context);
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("start_time", start_time);
            jsonObject.put("end_time", end_time);
            jsonObject.put("group_id", group_id);
            jsonObject.put("keyword", keyword);
            jsonObject.put("search", search);
            jsonObject.put("page", "" + page);
            jsonObject.put("page_size", "15");
            // The printer key and checkstand id are looked up for this shop_id, so they follow the
            // shop being queried rather than a fixed device setting.
            jsonObject.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shop_id));
            jsonObject.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shop_id));
            // Same bill_sync_printer rule as getPrinterDetail: it comes from preferences and is 1
            // when nothing was stored.
            jsonObject.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 技师充值退款
     */
    public static String refundTechFeeRecharge(Context context, String id, String number) {
        String result = "";
        try {
            JSONObject jsonObject = getRequest("a1306", context);
            jsonObject.put("id", id);
            // number is sent as refund_fee as the given text, with no parsing or conversion.
            jsonObject.put("refund_fee", number);
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 技师充值账单
     */
    public static String getTechFeeRecharge(Context context, String shop_id, String group_id, String start_time, String end_time, String keyword, String search, int page) {
        String result = "";
        try {
            // Carries the same filters and paging as getTechFeePay under a different code.
            JSONObject jsonObject = getRequest("a1304", context);
            jsonObject.put("shop_id", shop_id);
            jsonObject.put("start_time", start_time);
            jsonObject.put("end_time", end_time);
            jsonObject.put("group_id", group_id);
            jsonObject.put("keyword", keyword);
            jsonObject.put("search", search);
            jsonObject.put("page", "" + page);
            jsonObject.put("page_size", "15");
            result = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
