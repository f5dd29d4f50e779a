package com.lanvotor.merchantyouc.http;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.model.PayTypeBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.WeekBean;
import com.lanvotor.merchantyouc.util.OsUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.PrinterKeyUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.SetUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON bodies sent to the server. Each public method returns the body as a string, or
 * an empty string if a JSONException occurs while building it, so callers must treat "" as a
 * failed build. Only JSONException is caught, so a NullPointerException from a null argument
 * reaches the caller.
 */
public class ReqJsonCreate
{
    /**
     * router_class is used both as the function name and as the router_class field.
     */
    public static String getShopIdOperate(Context context, String router_method, String router_class, String shopId)
    {
        String data = "";
        JSONObject request = null;
        try
        {
            request = getRequest(router_class, context, router_method, router_class);
            request.put("shop_id", shopId);
            data = getRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String addEditGoodsRuleManage(Context context, String id, String shopId, String name, int isAll, List<DataArrayBean> goods_id)
    {
        String data = "";
        JSONObject request = null;
        try
        {
            String method = "";
            // A null id means a new rule. Any non-null id, even an empty one, means an update of
            // that rule.
            if (id == null)
            {
                method = "addPermissionsGoodsType";
            }
            else
            {
                method = "updatePermissionsGoodsType";
            }
            request = getRequest(method, context, "Permissions", method);
            request.put("name", name);
            // org.json drops a key whose value is null, so a request built with id == null has no
            // id field at all. Only the update request sends one.
            request.put("id", id);
            request.put("shop_id", shopId);
            request.put("is_all", isAll + "");
            // When isAll is 1, the rule covers all goods types and no list is sent. A null list
            // also leaves the key out. Unselected beans are skipped, so selecting none sends an
            // empty array.
            if (isAll != 1 && goods_id != null)
            {
                JSONArray goods_array = new JSONArray();
                for (DataArrayBean bean : goods_id)
                {
                    if (bean.isSelect())
                    {
                        goods_array.put(bean.getId());
                    }
                }
                request.put("goods_type_ids", goods_array);
            }
            data = getRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * Every body is an object with exactly two keys, header and request. The three builders differ
     * only in which header they attach, and that header's server field selects the backend that
     * handles the function.
     */
    private static String getYouChangRequestJson(JSONObject request) throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("header", getYouChangHeader());
        json.put("request", request);
        return json.toString();
    }

    private static String getRequestJson(JSONObject request) throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("header", getHttpHeader());
        json.put("request", request);
        return json.toString();
    }

    private static String getWebRequestJson(JSONObject request, String dataType) throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("header", getWebHeader(dataType));
        json.put("request", request);
        return json.toString();
    }

    /**
     * Header for youchang_server requests. Unlike the ktv_server header, it carries no location,
     * version or device fields.
     */
    private static JSONObject getYouChangHeader() throws JSONException
    {
        JSONObject header = new JSONObject();
        header.put("data_type", "normal");
        header.put("data_direction", "request");
        header.put("server", "youchang_server");
        header.put("id", "youchang_server");
        return header;
    }

    /**
     * Header for ktv_server requests. It reads preferences and the package manager on every call,
     * so it is rebuilt for each body.
     */
    private static JSONObject getHttpHeader() throws JSONException
    {
        JSONObject header = new JSONObject();
        header.put("data_type", "normal");
        header.put("data_direction", "request");
        header.put("server", "ktv_server");
        header.put("id", "ktv_server");
        // Location and coordinates come from preferences and default to empty strings when nothing
        // has been saved.
        header.put("location",
                PreferencesUtils.getString(MyApplication.getApp(), "address", ""));
        header.put("longitude", PreferencesUtils.getString(MyApplication.getApp(), "address_longitude", ""));
        header.put("latitude", PreferencesUtils.getString(MyApplication.getApp(), "address_latitude", ""));
        try
        {
            PackageInfo info = MyApplication.getApp().getPackageManager()
                    .getPackageInfo(MyApplication.getApp().getPackageName(), 0);
            // If the package lookup fails, the exception is only logged and app_version is left
            // out. The rest of the header is still built.
            header.put("app_version", info.versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        TelephonyManager tm = (TelephonyManager) MyApplication.getApp()
                .getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice = PreferencesUtils.getString(MyApplication.getApp(), "merchant_id");
        int state =
                ActivityCompat.checkSelfPermission(MyApplication.getApp().getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        String tmSerial = PreferencesUtils.getString(MyApplication.getApp(), "dev_id");
        // The imei field carries the stored dev_id preference, not a value read from the telephony
        // service.
        header.put("imei", tmSerial);
        // This is milliseconds since the epoch, sent as a string. It is taken anew for every body,
        // so two bodies built from the same arguments differ.
        header.put("timestamp", System.currentTimeMillis() + "");
        header.put("device_info", OsUtil.getPhoneModel() + "-" + OsUtil.getBuildVersion());
        // Here a large landscape device is "1" and everything else is "-1". The web header uses a
        // three-way code instead.
        header.put("is_imac", ScreenUtils.isBigLandSet(MyApplication.getApp()) ? "1" : "-1");
        // administrator and check_imei default to "-1" when the preference is missing.
        header.put("administrator", PreferencesUtils.getString(MyApplication.getApp(), "administrator", "-1"));
        header.put("check_imei", PreferencesUtils.getString(MyApplication.getApp(), "check_id", "-1"));
        return header;
    }

    private static JSONObject getWebHeader(String dataType) throws JSONException
    {
        JSONObject header = new JSONObject();
        header.put("data_type", dataType);
        header.put("server", "merchant");
        try
        {
            PackageInfo info = MyApplication.getApp().getPackageManager()
                    .getPackageInfo(MyApplication.getApp().getPackageName(), 0);
            header.put("app_version", info.versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        header.put("device_info", OsUtil.getPhoneModel() + "-" + OsUtil.getBuildVersion());
        // This is a three-way device class: "1" for a large landscape set, "2" when
        // SetUtil.isPad(), otherwise "3". The checks run in that order, so a device matching both
        // reports "1".
        header.put("is_imac", ScreenUtils.isBigLandSet(MyApplication.getApp()) ? "1" : SetUtil.isPad() ? "2" : "3");
        return header;
    }

    /**
     * Carries only version and function, with no token.
     */
    private static JSONObject getRequest(String function) throws JSONException
    {
        JSONObject request = new JSONObject();
        request.put("version", "2.0");
        request.put("function", function);
        return request;
    }

    /**
     * Adds uid, merchant_id and user_type from preferences on top of the token.
     */
    private static JSONObject getUserIDRequest(String function, Context context) throws JSONException
    {
        String token = PreferencesUtils.getString(context, "token");
        String uid = PreferencesUtils.getString(context, "uid");
        String merchant_id = PreferencesUtils.getString(context, "merchant_id");
        String user_type = PreferencesUtils.getString(context, "user_type");
        JSONObject request = new JSONObject();
        request.put("version", "2.0");
        request.put("token", token);
        request.put("uid", uid);
        request.put("merchant_id", merchant_id);
        request.put("user_type", user_type);
        request.put("function", function);
        return request;
    }

    private static JSONObject getRequest(String function, Context context) throws JSONException
    {
        String token = PreferencesUtils.getString(context, "token");
        JSONObject request = new JSONObject();
        request.put("version", "2.0");
        request.put("token", token);
        request.put("function", function);
        return request;
    }

    /**
     * Same as the token request, plus router_method and router_class.
     */
    private static JSONObject getRequest(String function, Context context, String router_method, String router_class) throws JSONException
    {
        String token = PreferencesUtils.getString(context, "token");
        JSONObject request = new JSONObject();
        request.put("router_method", router_method);
        request.put("router_class", router_class);
        request.put("version", "2.0");
        request.put("token", token);
        request.put("function", function);
        return request;
    }

    /**
     * Carries only version and token, with no function field.
     */
    private static JSONObject getWebRequest(Context context) throws JSONException
    {
        String token = PreferencesUtils.getString(context, "token");
        JSONObject request = new JSONObject();
        request.put("version", "2.0");
        request.put("token", token);
        return request;
    }

    public static String copyShopDataReq(Context context, String page)
    {
        String data = "";
        JSONObject request = null;
        try
        {
            request = getRequest("a1113", context);
            request.put("page", page);
            data = getRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String startBoxServiceDataReq(Context context, String family_server_id)
    {
        String data = "";
        try
        {
            JSONObject request = getRequest("a2301", context);
            // A null family_server_id leaves the key out.
            if (family_server_id != null)
            {
                request.put("family_server_id", family_server_id);
            }
            data = getYouChangRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String getBoxDataReq(Context context, String family_server_id)
    {
        String data = "";
        try
        {
            JSONObject request = getRequest("a2303", context);
            request.put("family_server_id", family_server_id);
            data = getYouChangRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String stopBoxServiceReq(Context context)
    {
        String data = "";
        try
        {
            JSONObject request = getRequest("a2302", context);
            data = getYouChangRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String getCanChangeSendDataReq(Context context, String unique_key)
    {
        String data = "";
        JSONObject request = null;
        try
        {
            request = getRequest("c2001", context);
            request.put("unique_key", unique_key);
            data = getRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String getChangeSendDo(Context context, String orderId, String uid, String password, List<RowsBean> goods)
    {
        String data = "";
        JSONObject request = null;
        try
        {
            request = getRequest("c2002", context);
            request.put("order_id", orderId);
            request.put("uid", uid);
            request.put("password", password);
            // Defaults to 1 when the preference has never been set.
            request.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            if (goods != null)
            {
                JSONArray goods_array = new JSONArray();
                for (int i = 0; i < goods.size(); i++)
                {
                    // Only selected lines with a positive goods count are sent. The amount sent is
                    // getQuantity, not the goods count used by this filter. A null list leaves
                    // goods out, and a list with nothing selected sends an empty array.
                    if (goods.get(i).isSelect() && goods.get(i).getGoods_count() > 0)
                    {
                        JSONObject goodJsonObject = new JSONObject();
                        goodJsonObject.put("info_id", goods.get(i).getInfo_id());
                        goodJsonObject.put("id", goods.get(i).getId());
                        goodJsonObject.put("quantity", goods.get(i).getQuantity());
                        goodJsonObject.put("type", goods.get(i).getType());
                        goods_array.put(goodJsonObject);
                    }
                }
                request.put("goods", goods_array);
            }

            data = getRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String getTechTodayListData(Context context, String pson_id)
    {
        String data = "";
        try
        {
            JSONObject request = getRequest("b13044", context);
            request.put("pson_id", pson_id);
            data = getYouChangRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String getHandCheckUpBellReq(Context context, String pson_id, String roomId)
    {
        String data = "";
        try
        {
            JSONObject request = getRequest("b13045", context);
            request.put("pson_id", pson_id);
            request.put("room_id", roomId);
            data = getYouChangRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String goHandUpBellReqAll(Context context, String type, String pson_id, String roomId, String log_id, String cancelReason)
    {
        String data = "";
        try
        {
            JSONObject request = getRequest("b13046", context);
            request.put("type", type);
            // type must not be null, because equals is called on it directly. Type 5 sends room_id
            // instead of log_id. Every type other than 1 and 5 sends pson_id with log_id.
            if (type.equals("1"))
            {//取消排钟
                request.put("pson_id", pson_id);
                request.put("log_id", log_id);
                request.put("cancel_reason", cancelReason);
            }
            else if (type.equals("5"))
            {
                request.put("pson_id", pson_id);
                request.put("room_id", roomId);
            }
            else
            {
                request.put("pson_id", pson_id);
                request.put("log_id", log_id);
            }
            data = getYouChangRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String getApproveTypeDataReq(Context context)
    {
        String data = "";
        try
        {
            JSONObject request = getRequest("a1807", context);
            data = getYouChangRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String getApproveListDataReq(Context context, String start_time, String end_time, String applyId, int status, String type, String roomArea, int page, int pageSize)
    {
        String data = "";
        try
        {
            JSONObject request = getRequest("a1808", context);
            request.put("start_time", start_time);
            request.put("end_time", end_time);
            // applyId is sent as shop_id.
            request.put("shop_id", applyId);
            // status, page and page_size go out as numbers here.
            request.put("status", status);
            request.put("type", type);
            request.put("room_area", roomArea);
            request.put("page", page);
            request.put("page_size", pageSize);
            data = getYouChangRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String getApproveReq(Context context, String Id, String applyStatus, String remark)
    {
        String data = "";
        try
        {
            JSONObject request = getRequest("a1809", context);
            request.put("id", Id);
            request.put("status", applyStatus);
            request.put("apply_remark", remark);
            request.put("status", applyStatus);
            data = getYouChangRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String getBindingWxCodeDataReq(Context context)
    {
        String data = "";
        try
        {
            JSONObject request = getRequest("a212", context);
            data = getYouChangRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String getUnBindingWxReq(Context context)
    {
        String data = "";
        try
        {
            JSONObject request = getRequest("a213", context);
            data = getYouChangRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String getCanUsePriceStrategyReq(Context context, String shopId)
    {
        String data = "";
        try
        {
            JSONObject request = getRequest("b711", context);
            request.put("shop_id", shopId);
            data = getRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String changeGoodPriceRuleReq(Context context, String goods_price_rule_id, String unique_key)
    {
        String data = "";
        try
        {
            JSONObject request = getRequest("a524", context);
            request.put("goods_price_rule_id", goods_price_rule_id);
            request.put("unique_key", unique_key);
            data = getRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String getCecInfoReq(Context context, String shopId)
    {
        String data = "";
        try
        {
            JSONObject request = getRequest("c1000", context);
            request.put("shop_id", shopId);
            data = getRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String doPrintNew(Context context, String bill_id, String bill_type)
    {
        String data = "";
        try
        {
            JSONObject request = getRequest("a5002", context);
            request.put("bill_id", bill_id);
            request.put("bill_type", bill_type);
            data = getYouChangRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String vipChargeFreeRuleList(Context context, String shopId, String name, int page)
    {
        String data = "";
        try
        {
            JSONObject request = getRequest("a630", context);
            request.put("shop_id", shopId);
            request.put("name", name);
            // page is sent as a string, and page_size is fixed at "15".
            request.put("page", page + "");
            request.put("page_size", "15");
            data = getRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String vipChargeFreeRuleDetail(Context context, String id)
    {
        String data = "";
        try
        {
            JSONObject request = getRequest("a634", context);
            request.put("id", id);
            data = getRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String vipChargeFreePayAddEdit(Context context, String function, String id, String shopId, String name, String roomIds, String use_all_room, DateEntity start_date, DateEntity end_date, List<WeekBean> week_cycle, String order_amoubt_multiple, String min_amount_amount, String recharge_account, String max_recharge_day_limit, String max_recharge_month_limit, List<String> apply_vip_level, String can_use_coupon, String discount_status)
    {
        String data = "";
        try
        {
            JSONObject request = getRequest(function, context);
            request.put("shop_id", shopId);
            // A null or empty id leaves the id key out of the request.
            if (!TextUtils.isEmpty(id) && !id.equals(""))
            {
                request.put("id", id);
            }
            request.put("use_all_room", use_all_room);
            request.put("name", name);
            // use_all_room must not be null. "1" means every room, so room_ids is left out.
            if (!use_all_room.equals("1"))
            {
                request.put("room_ids", roomIds);
            }
            // If either end is forever, use_every_day is "1" and neither date is sent, even a
            // bounded one. For example, a forever start with a fixed end sends only use_every_day
            // "1".
            if (start_date.isForever() || end_date.isForever())
            {
                request.put("use_every_day", "1");
            }
            else
            {
                request.put("start_date_time", start_date.getAllString());
                request.put("end_date_time", end_date.getAllString());
                request.put("use_every_day", "-1");
            }
            // A null or empty week_cycle leaves the key out.
            if (week_cycle != null && week_cycle.size() > 0)
            {
                JSONArray array = new JSONArray();
                for (int i = 1; i < week_cycle.size(); i++)
                {
                    if (week_cycle.get(i).isSelect())
                    {
                        array.put(String.valueOf(week_cycle.get(i).getWeek_id()));
                    }
                }
                // JSONArray.toString gives text like ["1","3","5"]. Stripping backslashes, quotes
                // and brackets turns it into the plain list 1,3,5, which is sent as one string
                // rather than an array. A value that itself contains a comma, quote or bracket
                // would lose its boundaries here.
                String week_cycles = array.toString().replaceAll("\\\\", "").replaceAll("\"", "").replaceAll("[\\[\\]]", "");
                request.put("week_cycle", week_cycles);
            }
            // The multiple may arrive with its display unit, e.g. "2倍". Every 倍 is removed, so the
            // server gets "2". A value without the unit passes through unchanged.
            request.put("order_amoubt_multiple", order_amoubt_multiple.contains("倍") ? order_amoubt_multiple.replace("倍", "") : order_amoubt_multiple);
            request.put("min_amount_amount", min_amount_amount);
            request.put("recharge_account", recharge_account);
            request.put("max_recharge_day_limit", max_recharge_day_limit);
            request.put("max_recharge_month_limit", max_recharge_month_limit);
            JSONArray vipLevel = new JSONArray();
            for (String s : apply_vip_level)
            {
                vipLevel.put(s);
            }
            // This is the same flattening as week_cycle, so levels ["2","4"] become "2,4". An
            // empty list yields "[]" and so an empty string. A null list throws
            // NullPointerException, which is not caught here.
            String levels = vipLevel.toString().replaceAll("\\\\", "").replaceAll("\"", "").replaceAll("[\\[\\]]", "");
            request.put("apply_vip_level", levels);
            request.put("can_use_coupon", can_use_coupon);
            request.put("discount_status", discount_status);
            data = getRequestJson(request);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String canUseChargeFreeRuleReq(Context context, String shopId, String room_id, String amount, String vipDiscountPay, String rewardId, String vipCard)
    {
        String data = "";
        try
        {
            JSONObject request = getRequest("a635", context);
            request.put("shop_id", shopId);
            request.put("room_id", room_id);
            request.put("amount", amount);
            // vip_card is sent only together with a non-empty vipDiscountPay. reward_id is sent
            // for any non-null value, including "".
            if (vipDiscountPay != null && !vipDiscountPay.equals(""))
            {
                request.put("vip_discount_pay", vipDiscountPay);
                request.put("vip_card", vipCard);
            }
            if (rewardId != null)
            {
                request.put("reward_id", rewardId);
            }
            data = getRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String rechargeFreePayReq(Context context, String shopId, String free_order_rule_id, String free_order_id, String recharge_amount, String pay_platform, String payment_amount, String change_amount, List<PayTypeBean> mult_pay)
    {
        String data = "";
        try
        {
            JSONObject request = getRequest("a636", context);
            request.put("free_order_rule_id", free_order_rule_id);
            request.put("free_order_id", free_order_id);
            request.put("recharge_amount", recharge_amount);
            request.put("pay_platform", pay_platform);
            request.put("payment_amount", payment_amount);
            request.put("change_amount", change_amount);
            // shopId serves only to look up the printer key and is not put in the request.
            request.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shopId));
            // Putting null into a JSONObject removes the key, so this request never contains
            // checkstand_id.
            request.put("checkstand_id", null);
            if (mult_pay != null)
            {
                JSONArray array = new JSONArray();
                for (PayTypeBean typeBean : mult_pay)
                {
                    // Only payment parts with money above zero are listed, each amount formatted
                    // by PriceUtils.format2Bit. A null list leaves mult_pay out, and a list with
                    // no positive part sends an empty array.
                    if (typeBean.getMoney() > 0)
                    {
                        JSONObject object = new JSONObject();
                        object.put("pay_platform", typeBean.getPay_platform());
                        object.put("actual_pay", PriceUtils.format2Bit(typeBean.getMoney()));
                        array.put(object);
                    }
                }
                request.put("mult_pay", array);
            }
            data = getYouChangRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String getChargeFreeResultReq(Context context, String order_id)
    {
        String data = "";
        try
        {
            JSONObject request = getRequest("a637", context);
            request.put("order_id", order_id);
            data = getYouChangRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String getGoodsFreeRuleReq(Context context, String shopId, String room_id)
    {
        String data = "";
        try
        {
            JSONObject request = getRequest("a640", context);
            request.put("shop_id", shopId);
            request.put("room_id", room_id);
            data = getRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String useGoodsFreeReq(Context context, String function, String shopId, String room_id, String free_goods_id, String mobile, String password, String unique_key)
    {
        String data = "";
        try
        {
            JSONObject request = getRequest(function, context);
            // Only a641 sends the room and goods fields. Any other function gets just shop_id and
            // unique_key.
            if (function.equals("a641"))
            {
                request.put("shop_id", shopId);
                request.put("room_id", room_id);
                request.put("unique_key", unique_key);
                request.put("free_goods_id", free_goods_id);
                // mobile and password are sent only when both are non-null.
                if (mobile != null && password != null)
                {
                    request.put("mobile", mobile);
                    request.put("password", password);
                }
            }
            else
            {
                request.put("shop_id", shopId);
                request.put("unique_key", unique_key);
            }
            data = getRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String freeDrinksServiceReq(Context context, String mobile, String password, String unique_key)
    {
        String data = "";
        try
        {
            JSONObject request = getRequest("a643", context);
            request.put("mobile", mobile);
            request.put("password", password);
            request.put("unique_key", unique_key);
            data = getRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }

    public static String cancelFreeDrinksServiceReq(Context context, String unique_key)
    {
        String data = "";
        try
        {
            JSONObject request = getRequest("a644", context);
            request.put("unique_key", unique_key);
            data = getRequestJson(request);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
}
