package com.lanvotor.merchantyouc.http;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.model.ContactBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.MD5Utils;
import com.lanvotor.merchantyouc.util.OsUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PrinterKeyUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.model.InvoiceInfoBean;
import com.lanvotor.merchantyouc.model.MenusBean;
import com.lanvotor.merchantyouc.model.PayTypeBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.TasteBean;
import com.lanvotor.merchantyouc.model.WeekBean;
import com.lanvotor.merchantyouc.model.WelcomeModeBean;
import com.lanvotor.merchantyouc.util.HallDataManage;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.SetUtil;
import com.lanvotor.merchantyouc.util.StringUtil;

// Builds JSON request bodies for the merchant server; each builder returns the JSON text,
// or an empty string on failure.
public class ReqJsonCreate {
    /**
     * 商家登录接口
     */
    public static String getLoginReq(String mobile, String pwd){
        String sendStr = "";
        try {
            // Uses the getRequest overload that takes no Context, unlike most builders in this
            // class.
            JSONObject req_json = getRequest("0005");
            req_json.put("mobile", mobile);
            req_json.put("password", pwd);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }
    /**
     * 获取含有function_key的方法
     *
     * @param functionKey
     */
    public static String getFunctionReq(String functionKey) {
        String sendStr = "";
        try {
            // Only the function key is set; no fields are added beyond what getRequest supplies.
            JSONObject req_json = getRequest(functionKey);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * @param context
     * @param tag
     * @return
     */
    public static String boxStatusWebJson(Context context, String tag) {
        String sendStr = "";
        try {
            // getWebRequest here takes the Context. tag goes only to getWebRequestJson and is not
            // put into the object by this method.
            JSONObject req_json = getWebRequest(context);
            sendStr = getWebRequestJson(req_json, tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * {"channel":"0","version":"191022","mac":"00:00:00:00:00:00","token":"<token>","time":"16666666666"}
     *
     * @param shopID
     * @return
     */
    public static String hallWebJson(String shopID) {
        String sendStr = "";
        try {
            // Built directly rather than through getRequest, so it holds only these five fields.
            // It is returned with plain toString, without getRequestJson. shopID goes out under
            // the key channel, not shop_id.
            JSONObject req_json = new JSONObject();
            req_json.put("channel", shopID);
            req_json.put("version", "191022");
            req_json.put("mac", OsUtil.getMac());
            // If the stored token comes back null, put drops the token key instead of sending an
            // empty value.
            req_json.put("token", PreferencesUtils.getString(MyApplication.getApp(), "token"));
            // This is seconds since the epoch, sent as a string. Long division truncates, so
            // 1234567890123 ms becomes "1234567890".
            req_json.put("time", "" + System.currentTimeMillis() / 1000);
            sendStr = req_json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * {"data_type":"login","group":"","id":""}
     *
     * @return
     */
    public static String techWebJson(String group, String id) {
        String sendStr = "";
        try {
            // Like hallWebJson, this is built directly without getRequest. data_type is always
            // "login", and a null group or id drops that key.
            JSONObject req_json = new JSONObject();
            req_json.put("data_type", "login");
            req_json.put("group", group);
            req_json.put("id", id);
            sendStr = req_json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 上传联系人列表
     *
     * @return
     */
    public static String sendContact(Context context, List<ContactBean> contacts) {
        String sendStr = "";
        try {
            String function_code = "e1002";
            JSONObject req_json = getRequest(function_code, context);
            JSONArray contact_json = new JSONArray();
            // contacts must be non-null, because the loop's NullPointerException is not caught
            // here. An empty list sends an empty data array, and contacts keep their list order.
            for (ContactBean bean : contacts) {
                JSONObject temp_contact = new JSONObject();
                temp_contact.put("mobile", bean.getPhoneNum());
                temp_contact.put("name", bean.getDesplayName());
                contact_json.put(temp_contact);
            }
            req_json.put("data", contact_json);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 添加打印机日志
     *
     * @param context
     * @param shopId
     * @param key
     * @return
     */
    public static String addPrinterLog(Context context, String shopId, String key) {
        String sendStr = "";
        try {
            // The printer key here is whatever the caller passes, not the one PrinterKeyUtils
            // would return for shopId.
            JSONObject req_json = getRequest("00062", context);
            req_json.put("shop_id", shopId);
            req_json.put("printer_key", key);
            // bill_sync_printer is read from preferences with 1 passed as the fallback and is sent
            // as a JSON number. The print, money box, close and continue-open builders send it the
            // same way.
            req_json.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 打印结账小票
     *
     * @param context
     * @param shopId
     * @param id 结账id或者开房打印id
     * @return
     */
    public static String doPrint(Context context, String shopId, String id, String type) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("00063", context);
            req_json.put("shop_id", shopId);
            // printer_key and checkstand_id are looked up per shop through PrinterKeyUtils.
            // addPrinterLog instead takes the key as an argument.
            req_json.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shopId));
            req_json.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shopId));
            req_json.put("id", id);
            req_json.put("type", type);
            req_json.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }
    /**
     * 打印预付款
     *
     * @param context
     * @param shopId
     * @return
     */
    public static String doPrintDeposit(Context context, String shopId, String deposit_type,String date,String print_detail,String room_area,String room_area_name) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("00063", context);
            req_json.put("shop_id", shopId);
            req_json.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shopId));
            req_json.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shopId));
            req_json.put("deposit_type", deposit_type);
            req_json.put("date", date);
            req_json.put("print_detail", print_detail);
            req_json.put("room_area",room_area);
            req_json.put("room_area_name", room_area_name);
            // This shares function code 00063 with doPrint and doPrintOrder. The fixed type "14"
            // is the only field that marks it as the deposit print, and unlike doPrint it sends no
            // id.
            req_json.put("type", "14");
            req_json.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * @param context
     * @param shopId
     * @param type         打印类型
     * @param id           结账id或者开房打印id或商品id
     * @param printer_keys
     * @return
     */
    public static String doPrintOrder(Context context, String shopId, String type, String id, String is_print_bill, List<DataArrayBean> printer_keys) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("00063", context);
            req_json.put("shop_id", shopId);
            req_json.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shopId));
            req_json.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shopId));
            req_json.put("id", id);
            req_json.put("is_print_bill", is_print_bill);
            req_json.put("type", type);
            JSONArray printer_keys_array = new JSONArray();
            // Only selected entries are sent. When none are selected, order_printer_key is an
            // empty array rather than absent. A null list throws NullPointerException, which the
            // JSONException handler does not catch.
            for (DataArrayBean item : printer_keys) {
                if (item.isSelect())
                    printer_keys_array.put(item.getPrinter_key());
            }
            req_json.put("order_printer_key", printer_keys_array);
            req_json.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 查询服务 以及显示最小收款金额。 和公式和优惠券接口
     *
     * @param context
     * @param shopId
     * @param roomID
     * @return
     */
    public static String getPayType(Context context, String shopId, String roomID) {
        // Delegates with a null api_type, which leaves that field out of the request entirely
        // rather than sending it empty.
        return getPayType(context, shopId, roomID, null);
    }

    /**
     * 查询服务 以及显示最小收款金额。 和公式和优惠券接口
     *
     * @param context
     * @param shopId
     * @param roomID
     * @return
     */
    public static String getPayType(Context context, String shopId, String roomID, String api_type) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("00066", context);
            req_json.put("shop_id", shopId);
            req_json.put("room_id", roomID);
            // When api_type is null, as the four-argument getPayType receives from the shorter
            // overload, org.json's put removes the key instead of writing a JSON null, so the
            // request has no api_type field at all. Every other put in this class behaves the same
            // way when given a null value.
            req_json.put("api_type", api_type);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 添加点歌限制类型
     *
     * @param context
     * @param shopId
     * @param remark  修改理由
     * @param imgs
     * @return
     */
    public static String addSongLimit(Context context, String shopId, String remark, List<String> imgs) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("00071", context);
            req_json.put("shop_id", shopId);
            req_json.put("remark", remark);
            JSONArray printer_keys_array = new JSONArray();
            // imgs must be non-null for the same reason. The entries go into img_info in list
            // order, and an empty list sends an empty array.
            for (String item : imgs) {
                printer_keys_array.put(item);
            }
            req_json.put("img_info", printer_keys_array);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * Sends a device identifier under the key imei. It is the telephony device id when
     * READ_PHONE_STATE is granted and the marker "no_permission" when it is not. A
     * preference-based value is used only when the granted lookup returns null.
     */
    public static String addWhite(Context context) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("00072", context);
            TelephonyManager tm = (TelephonyManager) MyApplication.getApp().getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String phone_id = null;//手机ID
            // merchant_id is read once up front and used only by the null fallback below.
            String phone_m = PreferencesUtils.getString(MyApplication.getApp(), "merchant_id");
            if (ActivityCompat.checkSelfPermission(MyApplication.getApp().getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // getDeviceId requires READ_PHONE_STATE, so it is called only inside the granted
                // branch. Without the permission it throws SecurityException, which the
                // JSONException handler below does not catch.
                phone_id = tm.getDeviceId();
            } else {
                phone_id = "no_permission";
            }
            // Reached only when getDeviceId itself returned null, because the denied path has
            // already set "no_permission" and skips this fallback.
            if (phone_id == null) {
                // The fallback joins merchant_id and dev_id from preferences, so "88" and "x1"
                // give "88x1". String concatenation writes a null part as the text "null", so "88"
                // with a null dev_id gives "88null".
                if (phone_m != null)
                    phone_id = phone_m + PreferencesUtils.getString(MyApplication.getApp(), "dev_id");
                else
                    phone_id = PreferencesUtils.getString(MyApplication.getApp(), "dev_id");
            }
            // Prefixing "" always yields a string, so a phone_id that is still null is sent as the
            // four letters "null" rather than dropping the key.
            req_json.put("imei", "" + phone_id);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /*-------------------------------------------喊钟 开始--------------------------------------------------------*/

    /**
     * 钱箱接口
     *
     * @param context
     * @param shopId
     * @return
     */
    public static String openMoneyBox(Context context, String shopId) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("9007", context);
            req_json.put("shop_id", shopId);
            // The money box request carries the same printer_key and checkstand_id lookup as the
            // print builders.
            req_json.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shopId));
            req_json.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shopId));
            req_json.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /*-------------------------------------------喊钟 结束--------------------------------------------------------*/

    /*-------------------------------------------营果 开始--------------------------------------------------------*/
    /**
     * 发送短信验证码 9014
     *
     * @param context
     * @param mobile
     * @param scenario
     * @param shopId
     * @return
     */
    public static String getSendSmsReq(Context context, String mobile, String scenario, String shopId) {
        String sendStr = "";
        try {
            String function_code = "9014";
            JSONObject req_json = getRequest(function_code, context);
            req_json.put("mobile", mobile);
            req_json.put("scenario", scenario);
            req_json.put("shop_id", shopId);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 营果的评论列表
     *
     * @param context
     * @param shopId  shop_id	String	是	商家id
     * @param comment show_comment	String	是	显示评价 0：不显示，1：显示，2：全部
     * @param status  Int	否	状态 1:通过 2:删除 3:举报 4:隐藏
     * @param page    Int	否	页码
     * @return
     */
    public static String getCommentList(Context context, String shopId, String comment, String status, String page) {
        String sendStr = "";
        try {
            String function_code = "1041";
            JSONObject req_json = getRequest(function_code, context);
            req_json.put("shop_id", shopId);
            // The comment argument is sent under the key comment. status and page go out as JSON
            // strings exactly as passed.
            req_json.put("comment", comment);
            req_json.put("status", status);
            req_json.put("page", page);
            // page_size goes out as the string "12". Other builders send "15" as a string but 5
            // and 10 as numbers, so the JSON type of this field differs from request to request.
            req_json.put("page_size", "12");
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 商家是否拥有公示功能
     *
     * @param context
     * @param shopId
     * @param statusZero
     * @return
     */
    public static String setPublicTv(Context context, String shopId, String statusZero) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("1042", context);
            req_json.put("shop_id", shopId);
            // The code field is the lower-cased MD5Utils output for shopId followed by the fixed
            // text "gongshi". For shopId "12", the hashed input is "12gongshi", and a null shopId
            // hashes "nullgongshi".
            req_json.put("code", MD5Utils.encode(shopId + "gongshi").toLowerCase());
            req_json.put("status", statusZero);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 商家开关迪厅电视接口
     *
     * @param context
     * @param channel_id
     * @return
     */
    public static String setDiscoTv(Context context, String shopId, String channel_id, boolean flag) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("1008a", context);
            req_json.put("shop_id", shopId);
            // The channel_id argument goes out under the key room_id.
            req_json.put("room_id", channel_id);
            // true is sent as "1", and false as "-1" rather than "0".
            req_json.put("status", flag ? "1" : "-1");
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 设置消息开关
     *
     * @param context
     * @param status
     * @param psw
     * @param action
     * @return
     */
    public static String setMsgSwitch(Context context, String status, String psw, String action) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("1053", context);
            req_json.put("status", status);
            req_json.put("password", psw);
            req_json.put("action", action);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 是否应该升级
     *
     * @param context
     * @param mobile
     * @return
     */
    public static String getShouldUpdateReq(Context context, String version_num, String mobile) {
        String sendStr = "";
        try {
            String function_code = "1088";
            JSONObject req_json = getRequest(function_code, context);
            // ios_android is always "1" from this client.
            req_json.put("ios_android", "1");
            req_json.put("version_num", version_num);
            req_json.put("mobile", mobile);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }




    /*-------------------------------------------营果 结束--------------------------------------------------------*/

    /*-------------------------------------------迪厅 开始--------------------------------------------------------*/
    /**
     * 设置迪厅的屏保状态
     *
     * @param context
     * @param room_id
     * @param status
     * @return
     */
    public static String changeBoxWait(Context context, String room_id, String status) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("1002", context);
            req_json.put("room_id", room_id);
            req_json.put("status", status);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 状态详情的操作
     *
     * @param context
     * @param functionKey
     * @param roomId
     * @param remark
     * @param reason_type
     * @return
     */
    public static String getBoxStatusDetailOperate(Context context, String functionKey, String roomId, String remark, String reason_type) {
        String sendStr = "";
        try {
            // The caller chooses the function key, so this one builder serves several operations
            // that share room_id, remark and reason_type.
            JSONObject req_json = getRequest(functionKey, context);
            req_json.put("room_id", roomId);
            req_json.put("remark", remark);
            req_json.put("reason_type", reason_type);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 钱箱关台
     *
     * @param context
     * @param shopId
     * @param roomId
     * @param remark
     * @param reason_type
     * @return
     */
    public static String getBoxClose(Context context, String shopId, String roomId, String remark, String reason_type) {
        String sendStr = "";
        try {
            // Function code 1006 closes the room and also sends the shop's printer_key and
            // checkstand_id. shopId is used only for those lookups and is not itself sent.
            JSONObject req_json = getRequest("1006", context);
            req_json.put("room_id", roomId);
            req_json.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shopId));
            req_json.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shopId));
            req_json.put("remark", remark);
            req_json.put("reason_type", reason_type);
            req_json.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 钱箱重启
     *
     * @param context
     * @param roomId
     * @param type
     * @return
     */
    public static String getBoxRestart(Context context, String roomId, String type) {
        String sendStr = "";
        try {
            // This shares function code 1005 with the shop-level overload below. This variant is
            // told apart by sending room_id and type.
            JSONObject req_json = getRequest("1005", context);
            req_json.put("room_id", roomId);
            req_json.put("type", type);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 重启挂件
     *
     * @param context
     * @param shopId
     * @return
     */
    public static String getBoxRestart(Context context, String shopId) {
        String sendStr = "";
        try {
            // Same function code 1005 as the room restart overload. It sends only shop_id, with no
            // room_id or type.
            JSONObject req_json = getRequest("1005", context);
            req_json.put("shop_id", shopId);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    public static String setShopFire(Context context, String shopId, String status) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("1020a", context);
            req_json.put("shop_id", shopId);
            req_json.put("status", status);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 迪厅的电源，重启系统，重启APP
     *
     * @param context
     * @param function_key
     * @param roomId
     * @return
     */
    public static String getRoomID(Context context, String function_key, String roomId) {
        String sendStr = "";
        try {
            // The caller chooses the function key, and the only field added is room_id.
            JSONObject req_json = getRequest(function_key, context);
            req_json.put("room_id", roomId);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * @param context
     * @param function_key
     * @param roomId
     * @param page
     * @return
     */
    public static String getRoomID_List(Context context, String function_key, String roomId, int page) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest(function_key, context);
            req_json.put("room_id", roomId);
            // page is a JSON number here, while page_size is the string "15".
            req_json.put("page", page);
            req_json.put("page_size", "15");
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 取消开房接口
     *
     * @param context
     * @param id
     * @param remark
     * @return
     */
    public static String cancelOpen(Context context, String id, String remark) {
        String sendStr = "";
        try {
            // Function code 1006a takes the record id and sends the remark under cancel_remark.
            JSONObject req_json = getRequest("1006a", context);
            req_json.put("id", id);
            req_json.put("cancel_remark", remark);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * @param context
     * @param function_key
     * @param roomId
     * @param keyId
     * @return
     */
    public static String getBoxStatusDo(Context context, String function_key, String roomId, String keyId) {
        String sendStr = "";
        try {
            // The caller chooses the function key. keyId goes out under unique_key.
            JSONObject req_json = getRequest(function_key, context);
            req_json.put("room_id", roomId);
            req_json.put("unique_key", keyId);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * @param context
     * @param id
     * @return
     */
    public static String getBoxRefund(Context context, String id, int page) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("1010a", context);
            req_json.put("page", page);
            req_json.put("unique_key", id);
            // Both page and page_size are JSON numbers here. unique_key carries the id argument.
            req_json.put("page_size", 5);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 迪厅的会员列表
     *
     * @param context
     * @param roomId
     * @param page
     * @return
     */
    public static String getBoxVip(Context context, String roomId, int page) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("1014", context);
            req_json.put("room_id", roomId);
            req_json.put("page", page);
            req_json.put("page_size", "15");
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * @param context
     * @param shopId
     * @param roomId
     * @return
     */
    public static String continueOpenRoom(Context context, String shopId, String roomId) {
        String sendStr = "";
        try {
            // Function code a502 sends both room_id and shop_id, plus the shop's printer_key and
            // checkstand_id.
            JSONObject req_json = getRequest("a502", context);
            req_json.put("room_id", roomId);
            req_json.put("shop_id", shopId);
            req_json.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shopId));
            req_json.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shopId));
            req_json.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    public static String getBoxStateReq(Context context, String shopId, String areaCode, String category, String
            pageIndex, String shopIDs, String icon, String status, int searchCount, String pageSize) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("1011", context);
            req_json.put("shop_id", shopId);
            req_json.put("room_area", areaCode);
            req_json.put("room_type", category);
            req_json.put("small_icon", icon);
            req_json.put("page", pageIndex);
            // searchCount is sent as a string under the key book.
            req_json.put("book", "" + searchCount);
            // This request uses pagesize with no underscore and puts pageIndex under page.
            // Renaming either changes the field the server receives.
            req_json.put("pagesize", pageSize);
            // shopIDs goes out unchanged under un_find_shopids.
            req_json.put("un_find_shopids", shopIDs);
            req_json.put("status", status);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 根据服务器标识数获取歌曲列表
     */
    public static String getBoxSongList(Context context, String shopId, String flag, int page) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("1011a", context);
            // shopId is sent as family_server_id and flag as song_name. page and page_size are
            // JSON numbers.
            req_json.put("family_server_id", shopId);
            req_json.put("song_name", flag);
            req_json.put("page", page);
            req_json.put("page_size", 10);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    public static String delBoxSong(Context context, String shopID, String songID, String songFileName) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("1012a", context);
            // shopID is sent as family_server_id, matching getBoxSongList rather than the shop_id
            // used elsewhere.
            req_json.put("family_server_id", shopID);
            req_json.put("song_id", songID);
            req_json.put("song_filename", songFileName);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    public static String doPauseRecover(Context context, String shopId, String roomID, String status) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("1012", context);
            req_json.put("shop_id", shopId);
            req_json.put("room_id", roomID);
            req_json.put("status", status);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /*-------------------------------------------迪厅 结束--------------------------------------------------------*/

    /*-------------------------------------------公共 开始--------------------------------------------------------*/

    /**
     * 获取更新用户信息接口
     *
     * @param context
     * @param nickname
     * @return
     */
    public static String getUsernameUpdateReq(Context context, String nickname) {
        String sendStr = "";
        try {
            String function_code = "1013";
            JSONObject req_json = getRequest(function_code, context);
            req_json.put("name", nickname);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 解除绑定后重新绑定手机号接口
     *
     * @param context
     * @param mobile
     * @param identifying_code
     * @return
     */
    public static String getUserRebindMobileReq(Context context, String mobile, String identifying_code) {
        String sendStr = "";
        try {
            String function_code = "1015";
            JSONObject req_json = getRequest(function_code, context);
            req_json.put("mobile", mobile);
            // merchant_id comes from stored preferences through the passed context, not from a
            // parameter.
            req_json.put("merchant_id", PreferencesUtils.getString(context, "merchant_id"));
            req_json.put("identifying_code", identifying_code);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }


    public static String getUpdatePwdReq(Context context, String function_code, String old_pwd, String new_pwd, String new_pwd2) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest(function_code, context);
            // mobile is taken from stored preferences, not from the caller. Both new passwords are
            // sent as given, with no comparison between them here.
            req_json.put("mobile", PreferencesUtils.getString(context, "mobile"));
            req_json.put("old_password", old_pwd);
            req_json.put("new_password1", new_pwd);
            req_json.put("new_password2", new_pwd2);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * @param context
     * @param type
     * @param name
     * @param fk_mobile
     * @param card_id
     * @param card_num
     * @param bank_name
     * @return
     */
    public static String getSetCatherReq(Context context, String type, String name, String fk_mobile, String card_id, String card_num, String bank_name) {
        String sendStr = "";
        try {
            String function_code = "1017";
            JSONObject req_json = getRequest(function_code, context);
            // mobile comes from stored preferences. The account fields are passed through
            // unchanged under the bank_* and identification_card keys.
            req_json.put("mobile", PreferencesUtils.getString(context, "mobile"));
            req_json.put("bank_account_type", type);
            req_json.put("bank_account_name", name);
            req_json.put("bank_account_mobile", fk_mobile);
            req_json.put("identification_card", card_id);
            req_json.put("bank_account", card_num);
            req_json.put("bank_name", bank_name);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * @param context
     * @param function_key
     * @return
     */
    public static String getPublicFunctionReq(Context context, String function_key) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest(function_key, context);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * @param context
     * @param function_key
     * @return
     */
    public static String getPublicFunctionReq(Context context, String function_key, String api_Type) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest(function_key, context);
            // A null api_Type drops the key, which makes this the same request as the two-argument
            // overload.
            req_json.put("api_type", api_Type);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 获取带分页功能的情况
     *
     * @param context
     * @param function_key
     * @param page
     * @return
     */
    public static String getPublicFunctionListReq(Context context, String function_key, String page) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest(function_key, context);
            // page is passed through as a string, unlike getRoomID_List and getBoxVip, which send
            // it as a number.
            req_json.put("page", page);
            req_json.put("page_size", "15");
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * @param context
     * @param function_key
     * @param time         时间
     * @return
     */
    public static String getTimeReq(Context context, String function_key, String time) {

        String sendStr = "";
        try {
            JSONObject req_json = getRequest(function_key, context);
            req_json.put("time", time);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 获取员工管理相关（修改，删除，详情）
     *
     * @param context
     * @param function_key
     * @param id           员工id
     * @return
     */
    public static String getEmployeeDetail(Context context, String function_key, String id) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest(function_key, context);
            req_json.put("id", id);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    public static String getShopData(Context context, String op) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("1023", context);
            // The op argument is sent under the key operation.
            req_json.put("operation", op);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /*-------------------------------------------公共 结束--------------------------------------------------------*/

    /**
     * 操作请求json生成
     */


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

    /**
     * Builds request bodies as JSON strings. Each builder starts from a base object created for a
     * request code, adds its fields and serialises the result with getRequestJson. Only JSONException
     * is caught. It is printed, and the builder then returns its initial empty string, so callers must
     * treat "" as a failed build. Runtime exceptions, such as a NullPointerException from split on a
     * null argument, are not caught and reach the caller. A null string argument reaches put as a null
     * value, and org.json removes the key in that case, so that field is simply absent from the body.
     */


    /**
     * 员工日账单详情
     */
    public static String getEmployeeAccountReq(Context context, String start_date
            , String end_date, String order_type, String keyword, String page) {
        String json = "";
        try {
            JSONObject detailObject = getRequest("10583", context);
            detailObject.put("start_date", start_date);
            detailObject.put("end_date", end_date);
            detailObject.put("keyword", keyword);
            detailObject.put("order_type", order_type);
            detailObject.put("page", page);
            // Page size is fixed at 15 here, while getGoodsList and getEmployeeList take it from
            // the caller.
            detailObject.put("page_size", "15");

            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 员工日账单确认金额
     */
    public static String getConfirmMoney(Context context, String order_id, String amount, String change) {
        String json = "";
        try {
            JSONObject detailObject = getRequest("10584", context);
            detailObject.put("order_id", order_id);
            detailObject.put("change", change);
            detailObject.put("amount", amount);
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 挂账还款
     */
    public static String getOrderRepay(Context context, String order_id, String shop_id, String pay_platform, String payment_amount, List<PayTypeBean> payTypes) {
        String json = "";
        try {
            JSONObject detailObject = getRequest("a504", context);
            detailObject.put("order_id", order_id);
            detailObject.put("pay_platform", pay_platform);
            detailObject.put("payment_amount", payment_amount);
            // shop_id is used only to look up printer_key and checkstand_id and is not sent
            // itself.
            detailObject.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shop_id));
            detailObject.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shop_id));
            // Read through the application context, not the passed one. The value is 1 when the
            // preference has never been stored.
            detailObject.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));//是否同步打印
            // A null payTypes omits mult_pay entirely. An empty list, or one where no amount is
            // positive, sends an empty array instead.
            if (payTypes != null) {
                JSONArray jsonArray = new JSONArray();
                for (PayTypeBean multBean : payTypes) {
                    // Only positive amounts are sent, so a split of 50.0 and 0.0 yields a single
                    // entry.
                    if (multBean.getMoney() > 0.0) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pay_platform", multBean.getPay_platform());
                        // actual_pay carries the string returned by format2Bit, not the raw
                        // double.
                        jsonObject.put("actual_pay", PriceUtils.format2Bit(multBean.getMoney()));
                        jsonArray.put(jsonObject);
                    }
                }
                detailObject.put("mult_pay", jsonArray);
            }
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * 挂账还款，阿里支付or微信支付
     */
    public static String hangRepayAlipay_WechatPay(Context context, String id, String pay_platform, String auth_code) {
        String json = "";
        try {
            JSONObject detailObject = getRequest("a103", context);
            detailObject.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));//是否同步打印
            detailObject.put("id", id);
            detailObject.put("pay_platform", pay_platform);
            detailObject.put("auth_code", auth_code);
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * 挂账还款
     */
    public static String hangRepayPay(Context context, String id, String pay_platform, String payment_amount,
                                      String vip_card, String paypresent_keyword, String paypresent_password,
                                      List<PayTypeBean> payTypes) {
        String json = "";
        try {
            JSONObject detailObject = getRequest("a102", context);
            detailObject.put("id", id);
            detailObject.put("pay_platform", pay_platform);
            detailObject.put("payment_amount", payment_amount);
            // vip_card and the two paypresent values may be null, in which case their keys are
            // absent from the body.
            detailObject.put("vip_card", vip_card);
            detailObject.put("paypresent_keyword", paypresent_keyword);//储值项目
            detailObject.put("paypresent_password", paypresent_password);//储值密码
            detailObject.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));//是否同步打印
            // Same rules as getOrderRepay: null omits mult_pay, and non-positive amounts are
            // skipped.
            if (payTypes != null) {
                JSONArray jsonArray = new JSONArray();
                for (PayTypeBean multBean : payTypes) {
                    if (multBean.getMoney() > 0.0) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pay_platform", multBean.getPay_platform());
                        jsonObject.put("actual_pay", PriceUtils.format2Bit(multBean.getMoney()));
                        jsonArray.put(jsonObject);
                    }
                }
                detailObject.put("mult_pay", jsonArray);
            }
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 挂账列表，id 为空时按筛选条件查询
     */
    public static String hangRepayList(Context context, String id, String start_time, String end_time, String shopId,
                                       String status, String hanging_user, String page) {
        String json = "";
        try {
            JSONObject detailObject = getRequest("a101", context);
            // When id is null this put adds no key, and the filter and paging fields below are
            // sent instead. When id is set, the filter arguments are ignored even if they are
            // passed.
            detailObject.put("id", id);
            if (id == null) {
                detailObject.put("start_time", start_time);
                detailObject.put("end_time", end_time);
                detailObject.put("hanging_user", hanging_user);
                detailObject.put("shop_id", shopId);
                detailObject.put("status", status);
                detailObject.put("page", page);
                // Paging applies only to the filtered query, with the size fixed at 15.
                detailObject.put("page_size", "15");
            }
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 商户退款
     */
    public static String getOrderRefund(Context context, String shop_id, String order_id, String refund_amount, String refund_reason, List<RowsBean> refundGoods) {
        String json = "";
        try {
            JSONObject detailObject = getRequest("10585", context);
            detailObject.put("order_id", order_id);
            detailObject.put("refund_amount", refund_amount);
            detailObject.put("refund_reason", refund_reason);
            // shop_id is used only for the printer_key and checkstand_id lookups and is not sent
            // itself.
            detailObject.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shop_id));
            detailObject.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shop_id));
            detailObject.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));//是否同步打印
            // Only rows marked selected are sent, and their goods_count is used as quantity even
            // when it is zero. A null list omits refund_goods_info, and a list with no selected
            // rows sends an empty array.
            if (refundGoods != null) {
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject;
                for (int i = 0; i < refundGoods.size(); i++) {
                    if (refundGoods.get(i).isSelect()) {
                        jsonObject = new JSONObject();
                        jsonObject.put("id", refundGoods.get(i).getId());
                        jsonObject.put("quantity", refundGoods.get(i).getGoods_count());
                        jsonObject.put("type", refundGoods.get(i).getType());
                        jsonArray.put(jsonObject);
                    }
                }
                detailObject.put("refund_goods_info", jsonArray);
            }
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Refunds by goods and by payment line. There is no top-level refund_amount here; the amounts
     * travel per payment in refund_pay_info.
     */
    public static String getOrderRefund2(Context context, String shop_id, String order_id, String refund_reason,
                                         List<RowsBean> refundGoods, List<InvoiceInfoBean> refundPays) {
        String json = "";
        try {
            JSONObject detailObject = getRequest("10589", context);
            detailObject.put("order_id", order_id);
            detailObject.put("refund_reason", refund_reason);
            detailObject.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shop_id));
            detailObject.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shop_id));
            detailObject.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));//是否同步打印
            if (refundGoods != null) {
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject;
                for (int i = 0; i < refundGoods.size(); i++) {
                    // Selected rows with a zero or negative count are dropped here, unlike in
                    // getOrderRefund, which sends every selected row.
                    if (refundGoods.get(i).isSelect() && refundGoods.get(i).getGoods_count() > 0) {
                        jsonObject = new JSONObject();
                        jsonObject.put("id", refundGoods.get(i).getId());
                        jsonObject.put("quantity", refundGoods.get(i).getGoods_count());
                        jsonObject.put("type", refundGoods.get(i).getType());
                        jsonArray.put(jsonObject);
                    }
                }
                detailObject.put("refund_goods_info", jsonArray);
            }
            if (refundPays != null) {
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject;
                for (InvoiceInfoBean mInvoiceInfoBean : refundPays) {
                    // actual_pay is a string. It is parsed only for the positivity test and then
                    // sent unchanged, so "12.50" goes out as "12.50", and an entry that does not
                    // parse to a positive amount is left out.
                    if (PriceUtils.getDouble(mInvoiceInfoBean.getActual_pay()) > 0.0) {
                        jsonObject = new JSONObject();
                        jsonObject.put("pay_id", mInvoiceInfoBean.getPay_id());
                        jsonObject.put("refund_amount", mInvoiceInfoBean.getActual_pay());
                        jsonArray.put(jsonObject);
                    }
                }
                detailObject.put("refund_pay_info", jsonArray);
            }
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 商户退款信息
     */
    public static String getOrderRefundInfo(Context context, String order_id) {
        String json = "";
        try {
            JSONObject detailObject = getRequest("10587", context);
            detailObject.put("order_id", order_id);
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 员工日账单确认全部金额
     */
    public static String getConfirmAllMoney(Context context, String start_date, String end_date, String order_type, String keyword) {
        String json = "";
        try {
            JSONObject detailObject = getRequest("10588", context);
            detailObject.put("start_date", start_date);
            detailObject.put("end_date", end_date);
            detailObject.put("keyword", keyword);
            detailObject.put("order_type", order_type);
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 商家服务调整商户营业时间
     */
    public static String getMerchantUpdateOpenTime(Context context, String shop_id, String open_hour, String close_hour) {
        String json = "";
        try {
            JSONObject detailObject = getRequest("1064", context);
            detailObject.put("shop_id", shop_id);
            detailObject.put("open_hour", open_hour);
            detailObject.put("close_hour", close_hour);
            // merchant_id comes from stored preferences, not from the caller.
            detailObject.put("merchant_id", PreferencesUtils.getString(context,"merchant_id"));
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 商家服务盒子换绑
     */
    public static String getRoomRebind(Context context, String shop_id, String old_family_server_id, String new_family_server_id) {
        String json = "";
        try {
            JSONObject detailObject = getRequest("1065", context);
            detailObject.put("shop_id", shop_id);
            detailObject.put("old_family_server_id", old_family_server_id);
            detailObject.put("new_family_server_id", new_family_server_id);
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 商家服务删除盒子
     */
    public static String getBoxDelReq(Context context, String shop_id, String room_id) {
        String json = "";
        try {
            // The base object comes from getUserIDRequest rather than getRequest, which the other
            // builders use.
            JSONObject detailObject = getUserIDRequest("1069", context);
            detailObject.put("shop_id", shop_id);
            detailObject.put("room_id", room_id);
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 意见反馈处理
     */
    public static String getOpinionDeal(Context context, String requester_url, String id, String reply) {
        String json = "";
        try {
            // The caller supplies the request code, so this one body shape serves every action
            // that sends id and reply.
            JSONObject detailObject = getRequest(requester_url, context);
            detailObject.put("id", id);
            detailObject.put("reply", reply);
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getFeedback(Context context, String mobile, String opinion) {
        String json = "";
        try {
            JSONObject detailObject = getRequest("1092", context);
            detailObject.put("mobile", mobile);
            detailObject.put("opinion", opinion);
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 权限修改管理员账号验证
     */
    public static String checkAdminMobile(Context context, String mobile, String admin_check_id) {
        String json = "";
        try {
            JSONObject detailObject = getRequest("b911", context);
            detailObject.put("mobile", mobile);
            // admin_check_id is sent under the key id.
            detailObject.put("id", admin_check_id);
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 权限修改管理员账号验证码校验
     */
    public static String checkAdminMobileCode(Context context, String mobile, String verify_code) {
        String json = "";
        try {
            JSONObject detailObject = getRequest("b912", context);
            detailObject.put("mobile", mobile);
            detailObject.put("verify_code", verify_code);
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 权限设定新账号权限设置
     */
    public static String checkAdminPermission(Context context, String mobile, String password, String menu_id) {
        String json = "";
        try {
            JSONObject detailObject = getRequest("b913", context);
            detailObject.put("mobile", mobile);
            detailObject.put("password", password);
            detailObject.put("menu_id", menu_id);
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 权限修改/ 权限设定  修改员工权限  管理员权限 /账号管理   管理员组查询
     */
    public static String getGroupAdmin(Context context, String shop_id, String type, String group_id) {
        String json = "";
        try {
            JSONObject detailObject = getRequest("b914", context);
            detailObject.put("shop_id", shop_id);
            detailObject.put("type", type);
            detailObject.put("group_id", group_id);
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 权限修改/ 权限设定  修改员工权限  管理员权限 /账号管理   管理员
     */
    public static String setGroupAdmin(Context context, String shop_id, String type, String group_id, List<DataArrayBean> groupData) {
        String json = "";
        try {
            JSONObject detailObject = getRequest("b915", context);
            detailObject.put("shop_id", shop_id);
            detailObject.put("type", type);
            detailObject.put("group_id", group_id);
            // user_ids is sent only for a non-empty list. A null or empty list omits the key
            // rather than sending an empty array.
            if (groupData != null && groupData.size() != 0) {
                JSONArray order_group_id = new JSONArray();
                for (DataArrayBean mDataArrayBean : groupData) {
                    order_group_id.put(mDataArrayBean.getUser_id());
                }
                detailObject.put("user_ids", order_group_id);
            }
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 获取店铺营业的时间段
     */
    public static String getShopBusinessTime(Context context, String shop_ids) {
        String json = "";
        try {
            JSONObject detailObject = getRequest("2014", context);
            // shop_ids is a comma-separated string and must not be null. "1,2,3" becomes
            // ["1","2","3"]. String.split drops trailing empty entries, so "1,2," also gives two
            // ids.
            String[] allIds = shop_ids.split(",");
            JSONArray allArr = new JSONArray();
            for (String strId : allIds) {
                allArr.put(strId);
            }
            detailObject.put("shop_ids", allArr);
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 权限修改/ 权限设定  修改员工权限  管理员权限 /员工组/用户组/区域权限/商品类型
     */
    public static String getJobPermission(Context context, String role_id) {
        String json = "";
        try {
            JSONObject detailObject = getRequest("2007", context);
            detailObject.put("role_id", role_id);
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 员工管理列表，筛选列表
     */
    public static String getEmployeeList(Context context, String item_page, String page_size, String input, String status, String default_shop_id,
                                         String role_id, String group_id) {
        String json = "";
        try {
            JSONObject detailObject = getRequest("2003", context);
            detailObject.put("keyword", input);
            detailObject.put("page", item_page);
            // This request uses the key pagesize, not page_size as the other list requests do.
            detailObject.put("pagesize", page_size);
            detailObject.put("status", status);
            detailObject.put("default_shop_id", default_shop_id);
            detailObject.put("role_id", role_id);
            detailObject.put("group_id", group_id);
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 员工管理岗位设置，requestCode 决定具体操作
     */
    public static String setJob(Context context, String requestCode, String role_id, String role_name) {
        String json = "";
        try {
            // requestCode selects the operation, and the body is the same for each.
            JSONObject detailObject = getRequest(requestCode, context);
            detailObject.put("role_id", role_id);
            detailObject.put("role_name", role_name);
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 员工管理/员工权限修改
     */
    public static String setJobPermission(Context context, String role_id, List<MenusBean> alldata) {
        String json = "";
        try {
            JSONObject detailObject = getRequest("2011", context);
            detailObject.put("role_id", role_id);
            // A null list omits menu_ids. A list with nothing selected sends an empty array.
            if (alldata != null) {
                // 递归收集所有选中的菜单
                JSONArray part_menu_ids = getMenuIdArray(alldata);
                detailObject.put("menu_ids", part_menu_ids);
            }
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 设置员工权限列表id
     */
    private static JSONArray getMenuIdArray(List<MenusBean> alldata) throws JSONException {
        JSONArray part_menu_ids = new JSONArray();
        setChildChoose(alldata, part_menu_ids);
        return part_menu_ids;
    }

    /**
     * Walks the tree depth-first and adds each selected menu before its selected descendants, so a
     * parent always comes before its children in the array. Children of an unselected menu are
     * never visited, even if they are marked selected themselves. For example,
     * A(selected){B(selected), C(not)} followed by D(not){E(selected)} gives [A, B]. Only
     * getSelect() == 1 counts as selected.
     */
    private static void setChildChoose(List<MenusBean> child_data, JSONArray part_menu_ids) throws JSONException {
        // Recursion stops at leaf menus, whose child list is null or empty.
        if (child_data == null || child_data.size() == 0) {
            return;
        }
        JSONObject jsonObject;
        for (MenusBean menuBean : child_data) {
            if (menuBean.getSelect() == 1) {
                jsonObject = new JSONObject();
                jsonObject.put("id", menuBean.getId());
                jsonObject.put("parentid", menuBean.getParentid());
                jsonObject.put("requester_url", menuBean.getRequester_url());
                jsonObject.put("from_platform", menuBean.getFrom_platform());
                jsonObject.put("is_custom", menuBean.getIs_custom());
                jsonObject.put("custom_parentid", menuBean.getCustom_parentid());
                jsonObject.put("requester_url", menuBean.getRequester_url());
                part_menu_ids.put(jsonObject);
                setChildChoose(menuBean.getChild_data(), part_menu_ids);
            }
        }
    }

    /**
     * 员工管理/员工组添加
     */
    public static String setGroup(Context context, String group_id, String shop_ids, String group_name) {
        String json = "";
        try {
            JSONObject detailObject = getRequest("2012", context);
            detailObject.put("id", group_id);
            // The comma-separated shop_ids string is sent unsplit under the single key shop_id.
            detailObject.put("shop_id", shop_ids);
            detailObject.put("name", group_name);
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    //设置员工组权限
    private static JSONArray getGroupArray(String group_id, String shop_ids) throws JSONException {
        // Pairs two comma-separated lists by position. For example, group "3,5" with shop "10,11"
        // gives [{group_id:"3",shop_id:"10"},{group_id:"5",shop_id:"11"}]. The length of group_id
        // sets the count. shop_ids must have at least as many entries, or indexing throws
        // ArrayIndexOutOfBoundsException, which escapes the caller's JSONException handler. Extra
        // shop entries are ignored.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        String[] allGroupIds = group_id.split(",");
        String[] allShopIds = shop_ids.split(",");
        for (int i = 0; i <allGroupIds.length; i++) {
            jsonObject = new JSONObject();
            jsonObject.put("group_id", allGroupIds[i]);
            jsonObject.put("shop_id", allShopIds[i]);
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * 员工管理/添加或修改员工信息
     */
    public static String getEmployeeUpdate(Context context, String requester_url, String user_id, String input, String mobile, String password, String job, String role_id, String shop_ids,
                                           String accountLimit, String presentAccountLimit, String hangingAccountLimit, String discountPermit, String discountLow, String discountHigh,
                                           String discountPwd, String payAfter, String workNumber, String present_shop_ids, String present_id, String group_id, String shop_id,
                                           String person_group_id, String person_shop_id, String user_group_id, String user_shop_id, String area_ids, String goods_type_ids,
                                           String isChecked, String loginStartTime, String loginEndTime, String deposit_shop_ids, boolean checkStatus, String oldUserId, String tip,
                                           String person_limit, String shop_limit, String billPresentRate, String customerMinimumAmount, String consumerBookPriv, String contentPriceRefund,
                                           String presentSelfBook, String store_priv) {
        String json = "";
        try {
            // The caller supplies the request code, so the same body serves both adding and
            // updating.
            JSONObject detailObject = getRequest(requester_url, context);
            detailObject.put("id", user_id);
            detailObject.put("role_id", role_id);
            detailObject.put("shop_ids", shop_ids);
            detailObject.put("name", input);
            detailObject.put("job", job);
            detailObject.put("password", password);
            detailObject.put("mobile", mobile);
            detailObject.put("old_user_id", oldUserId);
            // check_status is sent as a JSON boolean, while every other field here is a string.
            detailObject.put("check_status", checkStatus);
            detailObject.put("tip", tip);
            detailObject.put("account_limit", accountLimit);
            // Argument names differ from key names here: person_limit fills
            // present_account_day_limit, and shop_limit fills full_consume_present.
            detailObject.put("present_account_day_limit", person_limit);
            detailObject.put("full_consume_present", shop_limit);
            detailObject.put("present_account_limit", presentAccountLimit);
            detailObject.put("hanging_account_limit", hangingAccountLimit);

            detailObject.put("discount_permit", discountPermit);
            detailObject.put("discount_low", discountLow);
            detailObject.put("discount_high", discountHigh);
            detailObject.put("discount_pwd", discountPwd);
            detailObject.put("pay_after", payAfter);
            detailObject.put("work_number", workNumber);
            detailObject.put("login_start_time", loginStartTime);
            detailObject.put("login_end_time", loginEndTime);
            detailObject.put("deposit_shop_ids", deposit_shop_ids);
            detailObject.put("bill_present_rate", billPresentRate);
            detailObject.put("customer_minimum_amount", customerMinimumAmount);
            detailObject.put("consumer_book_priv", consumerBookPriv);
            // isChecked fills pay_present.
            detailObject.put("pay_present", isChecked);
            detailObject.put("present_self_book", presentSelfBook);
            detailObject.put("content_price_refund", contentPriceRefund);

            // Both strings must be non-null and non-empty for present_setting_info to be sent.
            // Entries are paired by position as in getGroupArray, so present_shop_ids needs at
            // least as many entries as present_id, or the indexing throws outside the
            // JSONException handler.
            if (present_shop_ids != null && present_id != null) {
                if (!present_shop_ids.equals("") && !present_id.equals("")) {
                    // 点赞
                    JSONArray present_setting_info = new JSONArray();
                    JSONObject jsonObject;
                    String[] present_ids = present_id.split(",");
                    String[] shopIds = present_shop_ids.split(",");
                    for (int i = 0; i < present_ids.length; i++) {
                        jsonObject = new JSONObject();
                        jsonObject.put("rule_id", present_ids[i]);
                        jsonObject.put("shop_id", shopIds[i]);
                        present_setting_info.put(jsonObject);
                    }
                    detailObject.put("present_setting_info", present_setting_info);
                }
            }

            //店铺管理
            if (!TextUtils.isEmpty(store_priv)) {
                // "7,9" becomes [{store_id:"7"},{store_id:"9"}]. The key is omitted when
                // store_priv is null or empty.
                String[] store_privs = store_priv.split(",");
                JSONArray storePrivInfo = new JSONArray();
                JSONObject jsonObjectStorePrivInfo;
                for (int i = 0; i < store_privs.length; i++) {
                    jsonObjectStorePrivInfo = new JSONObject();
                    jsonObjectStorePrivInfo.put("store_id", store_privs[i]);
                    storePrivInfo.put(jsonObjectStorePrivInfo);
                }
                detailObject.put("store_priv", storePrivInfo);
            }


            // Each group list is sent only when both its ids and its shops are non-empty.
            // Otherwise that key is left out.
            if (group_id != null && shop_id != null) {
                if (!group_id.equals("") && !shop_id.equals("")) {
                    //员工组
                    detailObject.put("group_info", getGroupArray(group_id, shop_id));
                }
            }
            if (person_group_id != null && person_shop_id != null) {
                if (!person_group_id.equals("") && !person_shop_id.equals("")) {
                    //人员组
                    detailObject.put("personnel_group_info", getGroupArray(person_group_id, person_shop_id));
                }
            }
            if (user_group_id != null && user_shop_id != null) {
                if (!user_group_id.equals("") && !user_shop_id.equals("")) {
                    //用户组
                    detailObject.put("user_group_info", getGroupArray(user_group_id, user_shop_id));
                }
            }
            //区域权限
            if (area_ids != null && !area_ids.equals("")) {
                // "4,6" becomes ["4","6"], with the items kept as strings.
                String[] areaIds = area_ids.split(",");
                JSONArray permissionsAreaIdArray = new JSONArray();
                for (String areaId : areaIds) {
                    permissionsAreaIdArray.put(areaId);
                }
                detailObject.put("permissions_area_id", permissionsAreaIdArray);
            } else {
                // Unlike the optional arrays above, this key is always sent. It is an empty array
                // when no area ids are given.
                detailObject.put("permissions_area_id", new JSONArray());
            }
            //商品类型
            if (goods_type_ids != null && !goods_type_ids.equals("")) {
                String[] goodsTypeIds = goods_type_ids.split(",");
                JSONArray permissionsGoodsTypeIdArray = new JSONArray();
                for (String goodsTypeId : goodsTypeIds) {
                    permissionsGoodsTypeIdArray.put(goodsTypeId);
                }
                detailObject.put("permissions_goods_type_id", permissionsGoodsTypeIdArray);
            } else {
                // Always sent, as an empty array when no goods type ids are given.
                detailObject.put("permissions_goods_type_id", new JSONArray());
            }
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * 商品列表
     */
    public static String getGoodsList(Context context, String shop_id, String room_id, String goods_type, String goods_name,
                                      String bar_code, String api_type, String page, String page_size) {
        String json = "";
        try {
            JSONObject detailObject = getRequest("2015", context);
            detailObject.put("shop_id", shop_id);
            detailObject.put("room_id", room_id);
            detailObject.put("goods_type", goods_type);
            detailObject.put("goods_name", goods_name);
            detailObject.put("bar_code", bar_code);
            detailObject.put("api_type", api_type);
            detailObject.put("page", page);
            detailObject.put("page_size", page_size);
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 库存商品搜索
     */
    public static String searchStockGoods(Context context, String store_id, String shopId, String input, String time) {
        String json = "";
        try {
            JSONObject detailObject = getRequest("a303", context);
            detailObject.put("store_id", store_id);
            detailObject.put("shop_id", shopId);
            // input is sent as search, and time as end_time.
            detailObject.put("search", input);
            detailObject.put("end_time", time);
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 创建盘点记录
     */
    public static String resetStockGoods(Context context, String store_id, String shopId, String time, List<RowsBean> goodsItems) {
        String json = "";
        try {
            JSONObject detailObject = getRequest("a303", context);
            detailObject.put("store_id", store_id);
            detailObject.put("shop_id", shopId);
            // A null goodsItems omits good_ids, but an empty list sends an empty array.
            if (goodsItems != null) {
                JSONArray stockIds = new JSONArray();
                for (RowsBean mGoodsBean : goodsItems) {
                    stockIds.put(mGoodsBean.getMerchant_goods_id());
                }
                detailObject.put("good_ids", stockIds);
            }
            detailObject.put("end_time", time);
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 提交库存盘点结果
     */
    public static String addStockGoods(Context context, String store_id, String shopId, List<RowsBean> goodsItems, String time) {
        String json = "";
        try {
            JSONObject detailObject = getRequest("a305", context);
            detailObject.put("store_id", store_id);
            detailObject.put("shop_id", shopId);
            detailObject.put("end_time", time);
            // goods is omitted for both a null and an empty list, unlike good_ids in
            // resetStockGoods.
            if (goodsItems != null && goodsItems.size() != 0) {
                JSONArray stockIds = new JSONArray();
                JSONObject jsonObject;
                for (RowsBean mGoodsBean : goodsItems) {
                    jsonObject = new JSONObject();
                    jsonObject.put("merchant_goods_id", mGoodsBean.getMerchant_goods_id());
                    // Both stock counts are sent as the bean holds them; no difference is computed
                    // here.
                    jsonObject.put("system_stock", mGoodsBean.getSystem_stock());
                    jsonObject.put("actual_stock", mGoodsBean.getActual_stock());
                    jsonObject.put("remark", mGoodsBean.getRemark());
                    stockIds.put(jsonObject);
                }
                detailObject.put("goods", stockIds);
            }
            json = getRequestJson(detailObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * app网络请求json工具类
     */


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

    /**
     * Static builders for the JSON request bodies. Each method starts from getRequest with an api
     * code, adds its fields and serializes the result through getRequestJson. On a JSONException the
     * stack trace is printed and the method returns the empty string it started with. Runtime
     * exceptions are not caught, such as a NullPointerException from a null list. A field whose value
     * is null is left out, because org.json's JSONObject.put removes a key when it is given null.
     */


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

    /**
     * Builds the JSON request bodies for the cashier, deposit, task and member screens. Each method
     * starts from getRequest with its request code and returns "" if a JSONException occurs. Other
     * runtime exceptions, such as a NullPointerException, are not caught and reach the caller.
     * org.json's put removes the key when the value is null, so null arguments are left out of the
     * body rather than sent as null.
     */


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
            object.put("registration_fee", applicable_shop);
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

    /**
     * Static builders that turn screen input into request JSON strings. Each builder starts from
     * getRequest with a fixed code and the context, then adds its own fields, then serializes through
     * getRequestJson. On a JSONException, every builder prints the stack trace and returns "".
     */


    /**
     * 充值
     *
     * @param context            上下文
     * @param mobile             手机号码
     * @param vipCard            会员卡号
     * @param idCard             身份证号码
     * @param cardShopId         办卡机构
     * @param receiptShopId      收款机构
     * @param rechargeAmount     充值金额
     * @param presentAmount      赠送金额
     * @param rechargeAccount    充值金额的会计科目
     * @param presentAmount_acct 赠送金额的会计科目
     * @return reqJson
     */
    public static String rechargeVipAdmin(Context context, String mobile, String vipCard, String idCard, String cardShopId, String receiptShopId, String rechargeAmount, String presentAmount, String rechargeAccount, String presentAmount_acct) {
        // Stays "" if any put throws, so callers get an empty string and never a half-built
        // request.
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("a202", context);

            jsonObject.put("mobile", mobile);
            jsonObject.put("vip_card", vipCard);
            jsonObject.put("id_card", idCard);
            jsonObject.put("receipt_shop_id", receiptShopId);
            jsonObject.put("card_shop_id", cardShopId);
            jsonObject.put("recharge_account", rechargeAccount);
            jsonObject.put("present_account", presentAmount_acct);
            jsonObject.put("recharge_amount", rechargeAmount);
            jsonObject.put("present_amount", presentAmount);
            // The printer key and checkstand are chosen by the receiving shop, not by the shop
            // where the card was opened.
            jsonObject.put("printer_key", PrinterKeyUtils.getPrinterKey(context, receiptShopId));
            jsonObject.put("checkstand_id", PrinterKeyUtils.getCheckID(context, receiptShopId));
            // Read from the application rather than the passed context. It falls back to 1 when
            // the preference was never saved. The same default is used in every payment builder.
            jsonObject.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));


            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            // The partly filled object is dropped; only the stack trace is printed.
            e.printStackTrace();
        }

        return reqJson;
    }

    /**
     * 会员注册支付
     *
     * @param context            上下文
     * @param vipCard            会员卡号
     * @param receiptShopId      收款机构
     * @param payPlatform        支付平台
     * @param payment_amount     实付金额
     * @param change_amount      找零金额
     * @return reqJson
     */
    public static String registerVipPay(Context context, String vipCard, String receiptShopId, String payPlatform, String payment_amount, String change_amount) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10027", context);

            jsonObject.put("receipt_shop_id", receiptShopId);
            jsonObject.put("vip_card", vipCard);
            jsonObject.put("pay_platform", payPlatform);
            jsonObject.put("payment_amount", payment_amount);
            jsonObject.put("change_amount", change_amount);
            // Printer and checkstand both follow receiptShopId, as in rechargeVipAdmin.
            jsonObject.put("printer_key", PrinterKeyUtils.getPrinterKey(context, receiptShopId));
            jsonObject.put("checkstand_id", PrinterKeyUtils.getCheckID(context, receiptShopId));
            jsonObject.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqJson;
    }

    /**
     * 会员升级支付
     *
     * @param context            上下文
     * @param vipCard           会员卡号
     * @param receiptShopId     收款机构
     * @param payPlatform       支付平台
     * @param level             会员等级
     * @param payment_amount    实付金额
     * @param change_amount     找零金额
     * @return reqJson
     */
    public static String upgradeVipPay(Context context, String vipCard, String receiptShopId, String payPlatform,String level, String payment_amount, String change_amount) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10053", context);

            jsonObject.put("receipt_shop_id", receiptShopId);
            jsonObject.put("vip_card", vipCard);
            jsonObject.put("pay_platform", payPlatform);
            jsonObject.put("level", level);
            jsonObject.put("payment_amount", payment_amount);
            jsonObject.put("change_amount", change_amount);
            // Same printer lookup and bill_sync_printer default as the other payment builders.
            jsonObject.put("printer_key", PrinterKeyUtils.getPrinterKey(context, receiptShopId));
            jsonObject.put("checkstand_id", PrinterKeyUtils.getCheckID(context, receiptShopId));
            jsonObject.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqJson;
    }

    /**
     * 会员名片更新(权益列表)
     *
     * @param context       上下文
     * @param vipCard       会员卡号
     * @param shopId        绑定机构ID
     * @param mobile        手机号码
     * @param vipUserName   姓名
     * @param birthday      生日日期
     * @param introducerId  介绍人id
     * @param repairerId    维修员ID
     * @param idCard        身份证号码
     * @param company       公司名称
     * @param plateNumber   车牌号码
     * @param hobby         爱好
     * @param remark        备注
     * @param expiryDate    会员有效期
     * @param getListWeald  获取到的权益列表list
     * @return reqJson
     */
    public static String updateVip(Context context, String vipCard, String shopId, String mobile, String vipUserName, String birthday, String introducerId, String repairerId, String idCard, String company, String plateNumber, String hobby, String remark, String expiryDate, List<DataArrayBean> getListWeald) {

        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10030", context);

            jsonObject.put("shop_id", shopId);
            jsonObject.put("vip_card", vipCard);
            jsonObject.put("mobile", mobile);
            jsonObject.put("vip_user_name", vipUserName);
            jsonObject.put("birthday", birthday);
            jsonObject.put("repairer_id", repairerId);
            jsonObject.put("introducer_id", introducerId);
            jsonObject.put("id_card", idCard);
            jsonObject.put("company", company);
            jsonObject.put("plate_number", plateNumber);
            jsonObject.put("hobby", hobby);
            jsonObject.put("remark", remark);
            jsonObject.put("expiry_date", expiryDate);

            //权益列表配置
            JSONArray jsonArray = new JSONArray();
            for (DataArrayBean dab : getListWeald) {
                // Only entries whose type parses to 1 are sent; all others are dropped. An empty
                // list, or one with no type-1 entries, still sends an empty personal_weals array.
                // A null list throws NullPointerException, which the JSONException catch does not
                // handle.
                if (StringUtil.parseInt(dab.getType()) == 1) {
                    JSONObject jsObj = new JSONObject();
                    jsObj.put("weal_id", dab.getId());
                    // times is passed as the bean holds it, without parsing.
                    jsObj.put("times", dab.getTimes());
                    jsonArray.put(jsObj);
                }
            }
            jsonObject.put("personal_weals", jsonArray);

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqJson;
    }

    /**
     * 会员录入/会员信息编辑
     *
     * @param context              上下文
     * @param vipCard              会员卡号
     * @param shopId               绑定机构ID
     * @param mobile               手机号码
     * @param vipUserName          姓名
     * @param sex                  性别
     * @param birthday             生日日期
     * @param registrationFeeStatus 挂号状态
     * @param registrationFee       挂号费
     * @param introducerId          介绍人ID
     * @param repairerId            维修员ID
     * @param password              密码（为空时不提交）
     * @param idCard                身份证号码
     * @param company               公司名称
     * @param plateNumber           车牌号码
     * @param hobby                 爱好
     * @param remark                备注
     * @param expiryDate            会员过期日（"永久有效"时提交 0）
     * @param firstVipLeveId        首次录入的会员等级id
     * @return reqJson
     */
    public static String addVip(Context context, String vipCard, String shopId, String mobile, String vipUserName, String sex,
                                String birthday, String registrationFeeStatus, String registrationFee, String introducerId,
                                String repairerId, String password, String idCard, String company, String plateNumber, String
                                        hobby, String remark, String expiryDate, String firstVipLeveId) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10031", context);

            jsonObject.put("shop_id", shopId);
            jsonObject.put("vip_card", vipCard);
            jsonObject.put("mobile", mobile);
            jsonObject.put("vip_user_name", vipUserName);
            jsonObject.put("sex", sex);
            jsonObject.put("birthday", birthday);
            jsonObject.put("registration_fee_status", registrationFeeStatus);
            jsonObject.put("registration_fee", registrationFee);
            jsonObject.put("repairer_id", repairerId);
            jsonObject.put("introducer_id", introducerId);
            jsonObject.put("id_card", idCard);
            jsonObject.put("company", company);
            jsonObject.put("plate_number", plateNumber);
            jsonObject.put("hobby", hobby);
            jsonObject.put("remark", remark);
            // expiryDate must not be null, since equals is called on it. The exact text "永久有效" is
            // sent as "0"; any other text is passed through unchanged.
            jsonObject.put("expiry_date", expiryDate.equals("永久有效") ? "0" : expiryDate);
            jsonObject.put("first_vip_level_id", firstVipLeveId);
            // The password is sent only when it is non-null and non-empty; otherwise the key is
            // left out of the request. The value is MD5Utils.encode of the card number followed by
            // the raw password, lowercased. For example, card "A1" with password "123" hashes the
            // string "A1123". The same password under a different card therefore gives a different
            // value.
            if(password != null && !password.equals("")) jsonObject.put("password", MD5Utils.encode(vipCard + password).toLowerCase());

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqJson;
    }

    /**
     * 删除会员卡
     *
     * @param context 上下文
     * @param vipCard 会员卡号
     * @return reqJson
     */
    public static String delVip(Context context, String vipCard) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10032", context);

            jsonObject.put("vip_card", vipCard);

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqJson;
    }

    /**
     * 作废充值记录
     *
     * @param context 上下文
     * @param orderId 订单号
     * @return reqJson
     */
    public static String invalidRecharge(Context context, String orderId) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10033", context);

            jsonObject.put("order_id", orderId);

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqJson;
    }

    /**
     * 获取会员充值规则列表
     *
     * @param context 上下文
     * @param shopId  机构id
     * @param name    规则名称
     * @param page    页码
     * @return reqJson
     */
    public static String vipRechargeRuleList(Context context, String shopId, String name, int page) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10034", context);

            jsonObject.put("shop_id", shopId);
            jsonObject.put("name", name);
            jsonObject.put("page", page + "");
            // Page size depends on the screen: 20 rows on a large landscape set, 15 otherwise.
            // Both the page and the size are sent as strings, for example page 3 becomes "3".
            jsonObject.put("page_size", ScreenUtils.isBigLandSet(context) ? "20" : "15");

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqJson;
    }

    /**
     * 升级会员规则
     *
     * @param context  上下文
     * @param shopId   机构id
     * @param name     名称
     * @param vipLevel 会员等级
     * @param page     页码
     * @return reqJson
     */
    public static String vipChangeRechargeRuleList(Context context, String shopId, String name, String vipLevel, int page) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10051", context);

            jsonObject.put("shop_id", shopId);
            jsonObject.put("name", name);
            jsonObject.put("vip_level", vipLevel);
            jsonObject.put("page", page + "");
            // Fixed at 15 whatever the screen, unlike vipRechargeRuleList.
            jsonObject.put("page_size", "15");

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqJson;
    }
    /**
     * 会员充值规则 增加编辑
     *
     * @param context            上下文
     * @param id                 id
     * @param shopId             机构id
     * @param name               标题
     * @param rechargeAmount     充值金额
     * @param presentAmount      赠送金额
     * @param rechargeAccount    充值科目
     * @param presentAmount_acct 赠送科目
     * @param startDate          起始时间
     * @param endDate            结束时间
     * @param vipIndexs          vip
     * @param getListCoupon      商品劵
     * @return reqJson
     */
    public static String vipRechargeAddEdit(Context context, String id, String shopId, String name, String rechargeAmount,
                                            String presentAmount, String rechargeAccount, String presentAmount_acct,
                                            DateEntity startDate, DateEntity endDate, List<String> vipIndexs, List<DataArrayBean>
                                                    getListCoupon) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10035", context);

            jsonObject.put("shop_id", shopId);
            jsonObject.put("id", id);
            jsonObject.put("name", name);
            jsonObject.put("recharge_amount", rechargeAmount);
            jsonObject.put("present_amount", presentAmount);
            jsonObject.put("recharge_account", rechargeAccount);
            jsonObject.put("present_account", presentAmount_acct);
            // A forever start sends never_expires_start "1" and no start_time. Otherwise it sends
            // "-1" together with start_time. startDate and endDate must not be null.
            if (startDate.isForever()) {
                jsonObject.put("never_expires_start", "1");
            } else {
                jsonObject.put("never_expires_start", "-1");
                jsonObject.put("start_time", startDate.getAllString());
            }

            // Same rule for the end: "1" with no end_time, or "-1" with end_time.
            if (endDate.isForever()) {
                jsonObject.put("never_expires_end", "1");
            } else {
                jsonObject.put("never_expires_end", "-1");
                jsonObject.put("end_time", endDate.getAllString());
            }

            //会员等级列表
            JSONArray vipIndex = new JSONArray();
            // The levels are copied in list order as plain strings. An empty list sends an empty
            // vip_levels array. A null list throws NullPointerException, which is not caught.
            for (String s : vipIndexs) {
                vipIndex.put(s);
            }
            jsonObject.put("vip_levels", vipIndex);

            // Each gift entry carries only gift_id and quantity. getCoupon also adds gift_name, so
            // switching to it would change this payload.
            JSONArray coupon = new JSONArray();
            for (int i = 0; i < getListCoupon.size(); i++) {
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("gift_id", getListCoupon.get(i).getGift_id());
                jsonObject2.put("quantity", getListCoupon.get(i).getQuantity());
                coupon.put(jsonObject2);
            }

            jsonObject.put("gift_info", coupon);

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqJson;
    }

    /**
     * 会员名片更改(权益列表)
     *
     * @param context         上下文
     * @param old_vipCard     原会员卡号
     * @param new_vipCard     新会员卡号
     * @param mobile          手机号码
     * @param vipUserName     姓名
     * @param birthday        生日日期
     * @param introducerId    介绍人ID
     * @param repairerId      维护人ID
     * @param idCard          身份证号码
     * @param company         公司名称
     * @param plate_number    车牌号码
     * @param hobby           爱好
     * @param remark          备注
     * @param expiryDate      会员过期日
     * @param getListWelfares 权益列表数据
     * @return reqJson
     */
    public static String changeVip(Context context, String old_vipCard, String new_vipCard, String mobile, String vipUserName,
                                   String birthday, String introducerId, String repairerId, String idCard, String company, String
                                           plate_number, String hobby, String remark, String expiryDate, List<DataArrayBean>
                                           getListWelfares) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10038", context);

            jsonObject.put("old_vip_card", old_vipCard);
            jsonObject.put("new_vip_card", new_vipCard);
            jsonObject.put("mobile", mobile);
            jsonObject.put("vip_user_name", vipUserName);
            jsonObject.put("birthday", birthday);
            jsonObject.put("repairer_id", repairerId);
            jsonObject.put("introducer_id", introducerId);
            jsonObject.put("id_card", idCard);
            jsonObject.put("company", company);
            jsonObject.put("plate_number", plate_number);
            jsonObject.put("hobby", hobby);
            jsonObject.put("remark", remark);
            jsonObject.put("expiry_date", expiryDate);

            //权益列表配置
            JSONArray jsonArray = new JSONArray();
            for (DataArrayBean dab : getListWelfares) {
                // Same type-1 filter as updateVip; the two should change together.
                if (StringUtil.parseInt(dab.getType()) == 1) {
                    JSONObject jsObj = new JSONObject();
                    jsObj.put("weal_id", dab.getId());
                    jsObj.put("times", dab.getTimes());
                    jsonArray.put(jsObj);
                }
            }
            jsonObject.put("personal_weals", jsonArray);

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqJson;
    }

    /**
     * 更新密码
     *
     * @param context      上下文
     * @param vipCard      会员卡号
     * @param newPassword1 密码
     * @param newPassword2 密码确认
     * @return reqJson
     */
    public static String getUpdateVipPwdReq(Context context, String vipCard, String newPassword1, String newPassword2) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10039", context);

            jsonObject.put("vip_card", vipCard);
            // Uses the same vipCard + password form as addVip. Both must change together, or a
            // password set here will not match one set at registration.
            jsonObject.put("new_password1", MD5Utils.encode(vipCard + newPassword1).toLowerCase());
            // The confirmation is hashed on its own with the same card. Two equal raw inputs still
            // give two equal values, so they can be compared after hashing.
            jsonObject.put("new_password2", MD5Utils.encode(vipCard + newPassword2).toLowerCase());

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqJson;
    }

    /**
     * 会员邀请/开发 规则 增加编辑
     *
     * @param context       上下文
     * @param id            规则id
     * @param shopId        机构id
     * @param name          规则名称
     * @param getListDetail 商品
     * @return reqJson
     */
    public static String getVipInviteEdit(Context context, String id, String shopId, String name,
                                          List<DataArrayBean> getListDetail) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10040", context);

            jsonObject.put("id", id);
            jsonObject.put("shop_id", shopId);
            jsonObject.put("name", name);

            JSONArray goodlProduct = new JSONArray();
            // Same two fields as vipRechargeAddEdit, without gift_name; this is why getCoupon is
            // not used here.
            for (int i = 0; i < getListDetail.size(); i++) {
                JSONObject gpObj = new JSONObject();
                gpObj.put("gift_id", getListDetail.get(i).getGift_id());
                gpObj.put("quantity", getListDetail.get(i).getQuantity());
                goodlProduct.put(gpObj);
            }
            jsonObject.put("gift_info", goodlProduct);

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 邀请/开发记录
     *
     * @param context 上下文
     * @param id      邀请/开发 规则 id
     * @param type    邀请/开发 时间类型
     * @param page    页
     * @return reqJson
     */
    public static String getVipInviteDetailList(Context context, String id, String type, int page) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10043", context);

            jsonObject.put("id", id);
            jsonObject.put("type", type);

            jsonObject.put("page", page + "");
            jsonObject.put("page_size", "15");

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 邀请/开发记录详情
     *
     * @param context 上下文
     * @param id      邀请/开发 规则 id
     * @param uid     顾客/会员id
     * @param page    页
     * @return reqJson
     */
    public static String getVipInviteRecordList(Context context, String id, String uid,
                                                int page) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10044", context);

            jsonObject.put("id", id);
            jsonObject.put("uid", uid);

            jsonObject.put("page", page + "");
            jsonObject.put("page_size", "15");

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 会员权益 添加编辑
     *
     * @param context 上下文
     * @param id      权益id
     * @param name    权益名称
     * @param icon    权益图标
     * @param cycle   权益周期
     * @param desc    权益描述
     * @return reqJson
     */
    public static String addVipRight(Context context, String id, String name, String icon,
                                     String cycle, String desc) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10046", context);

            jsonObject.put("id", id);
            jsonObject.put("name", name);
            jsonObject.put("icon", icon);
            jsonObject.put("cycle", cycle);
            jsonObject.put("desc", desc);

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqJson;
    }

    /**
     * 升级会员费用设置
     *
     * @param context    上下文
     * @param upgradeFee 升级费用
     * @return reqJson
     */
    public static String setUpGradeFee(Context context, String upgradeFee) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10049", context);

            jsonObject.put("upgrade_fee", upgradeFee);

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 充值自动升级
     *
     * @param context             上下文
     * @param upgrade_by_recharge 是否充值自动升级
     * @return reqJson
     */
    public static String setUpGradeAuto(Context context, String upgrade_by_recharge) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10056", context);

            jsonObject.put("upgrade_by_recharge", upgrade_by_recharge);

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 审核权益记录
     *
     * @param context 上下文
     * @param level   会员等级
     * @param page    页码
     * @return reqJson
     */
    public static String getVipWealLog(Context context, String level, int page) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10050", context);

            jsonObject.put("level", level);

            jsonObject.put("page", page + "");
            jsonObject.put("page_size", "15");

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 会员权益核销
     *
     * @param context  上下文
     * @param vip_id   会员id
     * @param weal_id  权益id
     * @param quantity 数量
     * @return reqJson
     */
    public static String useVipWeal(Context context, String vip_id, String weal_id, String quantity) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("a601", context);

            jsonObject.put("vip_id", vip_id);
            jsonObject.put("weal_id", weal_id);
            jsonObject.put("quantity", quantity);

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 审核/核销权益记录
     *
     * @param context  上下文
     * @param type     请求类型
     * @param vip_id   Vip ID
     * @param page     页码
     * @return reqJson
     */
    public static String getVipDetailWealLog(Context context, String type, String vip_id, int page) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            // The request code comes from the caller, so one builder covers whichever log the type
            // names. The body is the same for every type.
            jsonObject = getRequest(type, context);

            jsonObject.put("vip_id", vip_id);
            jsonObject.put("page", page + "");
            jsonObject.put("page_size", "15");

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 清空会员
     *
     * @param context  上下文
     * @param shop_id  机构id
     * @param mobile   手机号码
     * @param sms_code 短信验证码
     * @return reqJson
     */
    public static String delAllVip(Context context, String shop_id, String mobile, String sms_code) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("a605", context);

            jsonObject.put("shop_id", shop_id);
            // The SMS code is sent exactly as entered.
            jsonObject.put("mobile", mobile);
            jsonObject.put("sms_code", sms_code);


            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 邀请充值规则 添加
     *
     * @param context            上下文
     * @param shop_ids
     * @param name
     * @param startDate
     * @param endDate
     * @param min_amount
     * @param remark
     * @param invite_account
     * @param invite_room_account
     * @param invite_present_account
     * @param inviteGifts
     * @param be_invited_account
     * @param be_invited_room_account
     * @param be_invited_present_account
     * @param beInviteGifts
     * @return reqJson
     */
    public static String vipInviteChargeRuleAdd(Context context, String shop_ids, String name, DateEntity startDate,
                                                DateEntity endDate, String min_amount, String remark, String invite_account,
                                                String invite_room_account,
                                                String invite_present_account, List<DataArrayBean>
                                                        inviteGifts, String be_invited_account,
                                                String be_invited_room_account,
                                                String be_invited_present_account, List<DataArrayBean> beInviteGifts) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("a606", context);

            // The shop_ids argument is sent under the single key shop_id.
            jsonObject.put("shop_id", shop_ids);
            jsonObject.put("name", name);

            jsonObject.put("min_amount", min_amount);
            jsonObject.put("remark", remark);

            jsonObject.put("invite_account", invite_account);
            jsonObject.put("invite_room_account", invite_room_account);
            jsonObject.put("invite_present_account", invite_present_account);

            jsonObject.put("be_invited_account", be_invited_account);
            jsonObject.put("be_invited_room_account", be_invited_room_account);
            jsonObject.put("be_invited_present_account", be_invited_present_account);

            // This request uses a different date form from vipRechargeAddEdit. A forever start is
            // sent as start_time "0" with no flag, while the end uses a never_expire flag. Keep
            // this form and the one in vipInviteChargeRuleUpdate the same.
            if (startDate.isForever()) {
                jsonObject.put("start_time", "0");
            } else {
                jsonObject.put("start_time", startDate.getAllString());
            }

            // A forever end sends never_expire "1" and no end_time.
            if (endDate.isForever()) {
                jsonObject.put("never_expire", "1");
            } else {
                jsonObject.put("never_expire", "-1");
                jsonObject.put("end_time", endDate.getAllString());
            }

            jsonObject.put("invite_gift", getCoupon(inviteGifts));
            jsonObject.put("be_invited_gift", getCoupon(beInviteGifts));

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 邀请充值规则  更改 保存
     *
     * @param context
     * @param id
     * @param name
     * @param startDate
     * @param endDate
     * @param min_amount
     * @param remark
     * @param invite_account
     * @param invite_room_account
     * @param invite_present_account
     * @param inviteGifts
     * @param be_invited_account
     * @param be_invited_room_account
     * @param be_invited_present_account
     * @param beInviteGifts
     * @return reqJson
     */
    public static String vipInviteChargeRuleUpdate(Context context, String id, String name, DateEntity startDate,
                                                   DateEntity endDate, String min_amount, String remark, String invite_account,
                                                   String invite_room_account,
                                                   String invite_present_account, List<DataArrayBean> inviteGifts,
                                                   String be_invited_account,
                                                   String be_invited_room_account,
                                                   String be_invited_present_account, List<DataArrayBean> beInviteGifts) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("a608", context);

            jsonObject.put("id", id);
            jsonObject.put("name", name);
            jsonObject.put("min_amount", min_amount);
            jsonObject.put("remark", remark);
            jsonObject.put("invite_account", invite_account);
            jsonObject.put("invite_room_account", invite_room_account);
            jsonObject.put("invite_present_account", invite_present_account);
            jsonObject.put("be_invited_account", be_invited_account);
            jsonObject.put("be_invited_room_account", be_invited_room_account);
            jsonObject.put("be_invited_present_account", be_invited_present_account);

            // Same date form as vipInviteChargeRuleAdd. A forever start becomes start_time "0"; a
            // forever end becomes never_expire "1" with no end_time.
            if (startDate.isForever()) {
                jsonObject.put("start_time", "0");
            } else {
                jsonObject.put("start_time", startDate.getAllString());
            }

            if (endDate.isForever()) {
                jsonObject.put("never_expire", "1");
            } else {
                jsonObject.put("never_expire", "-1");
                jsonObject.put("end_time", endDate.getAllString());
            }

            jsonObject.put("invite_gift", getCoupon(inviteGifts));
            jsonObject.put("be_invited_gift", getCoupon(beInviteGifts));

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * Builds the gift array used by both invite-charge rule requests. The order of the list is
     * kept, and an empty list gives an empty array. A JSONException is passed up to the caller's
     * catch, which then returns "".
     */
    private static JSONArray getCoupon(List<DataArrayBean> list) throws JSONException {
        JSONArray coupon = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("gift_id", list.get(i).getGift_id());
            jsonObject2.put("quantity", list.get(i).getQuantity());
            jsonObject2.put("gift_name", list.get(i).getGift_name());

            coupon.put(jsonObject2);
        }
        return coupon;
    }

    /**
     * 获取会员邀请充值规则
     *
     * @param context  上下文
     * @param shop_ids
     * @param name
     * @param page
     * @return reqJson
     */
    public static String getVipInviteChargeList(Context context, String shop_ids, String name, int page) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("a607", context);

            jsonObject.put("shop_id", shop_ids);
            jsonObject.put("name", name);

            // Here the page goes as a JSON number, while most other list builders send it as a
            // string.
            jsonObject.put("page", page);
            jsonObject.put("page_size", "15");

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 获取会员"邀请"开发"充值记录"
     *
     * @param context         上下文
     * @param shop_ids
     * @param startTime
     * @param endTime
     * @param employee_name
     * @param name
     * @param page
     * @return reqJson
     */
    public static String getVipInviteChargeAwardRecord(Context context, String shop_ids, String startTime,
                                                       String endTime, String employee_name, String name, int page) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("a611", context);

            jsonObject.put("shop_id", shop_ids);
            jsonObject.put("start_time", startTime);
            jsonObject.put("end_time", endTime);
            // employee_name is sent as nickname, and the name argument is sent as invite_type.
            jsonObject.put("nickname", employee_name);
            jsonObject.put("invite_type", name);
            // The page is sent as a JSON number, as in getVipInviteChargeList.
            jsonObject.put("page", page);
            jsonObject.put("page_size", "15");

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 获取会员邀请开发充值信息的明细
     *
     * @param context         上下文
     * @param bindShopIds
     * @param startTime
     * @param endTime
     * @param name
     * @param employee_name
     * @param page
     * @return reqJson
     */
    public static String getVipInviteChargeRecord(Context context, String bindShopIds,
                                                  String startTime, String endTime, String name, String employee_name,
                                                  int page) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("a612", context);

            jsonObject.put("shop_id", bindShopIds);
            jsonObject.put("start_time", startTime);
            jsonObject.put("end_time", endTime);
            // name is sent as invite_name, and employee_name is sent as be_invited_name.
            jsonObject.put("invite_name", name);
            jsonObject.put("be_invited_name", employee_name);

            // The page is sent as a JSON number, as in getVipInviteChargeList.
            jsonObject.put("page", page);
            jsonObject.put("page_size", "15");

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 余额充值支付宝   微信
     *
     * @param context      上下文
     * @param request_type 请求类型
     * @param auth_code
     * @param id
     * @param shopId
     * @return reqJson
     */
    public static String vipRechargeAlipay_WechatPay(Context context, String request_type, String auth_code,
                                                     String id, String shopId) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            // The request code comes from the caller. The printer and checkstand are looked up by
            // shopId, as in the other payment builders.
            jsonObject = getRequest(request_type, context);

            jsonObject.put("auth_code", auth_code);
            jsonObject.put("id", id);

            // The printer fields here follow shopId, because this request has no receipt shop
            // argument.
            jsonObject.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shopId));
            jsonObject.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shopId));
            jsonObject.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 会员销售记录
     *
     * @param context    上下文
     * @param type
     * @param page
     * @param shopId
     * @param keyWord
     * @param search
     * @param aheadUserId
     * @param startTime
     * @param endTime
     * @return reqJson
     */
    public static String getVipSaleRecord(Context context, String type, String page, String shopId,
                                          String keyWord, String search, String aheadUserId, String startTime,
                                          String endTime) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10004", context);

            jsonObject.put("type", type);
            // The page arrives as a String and is sent unchanged.
            jsonObject.put("page", page);
            jsonObject.put("page_size", "15");
            jsonObject.put("start_time", startTime);
            jsonObject.put("end_time", endTime);
            // Any non-null aheadUserId, including an empty string, sends only ahead_user_id. In
            // that case shop_id, key_word and search are not sent at all.
            if (aheadUserId != null) {
                jsonObject.put("ahead_user_id", aheadUserId);
            } else {
                jsonObject.put("shop_id", shopId);
                jsonObject.put("key_word", keyWord);
                jsonObject.put("search", search);
            }
            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 表头更新会员信息
     *
     * @param context
     * @param shopId
     * @param mobile
     * @param keyword
     * @param vip_card_search
     * @return reqJson
     */
    public static String getVipUserInfo(Context context, String shopId, String mobile, String keyword, String vip_card_search) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10005", context);

            jsonObject.put("shop_id", shopId);
            jsonObject.put("mobile", mobile);
            // keyword is sent as vip_card, and vip_card_search is sent as id_card.
            jsonObject.put("vip_card", keyword);
            jsonObject.put("id_card", vip_card_search);

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 根据手机号  会员 售价约定调价 只取id和会员卡face_value
     *
     * @param context   上下文
     * @param shop_ids
     * @param upmobile
     * @param upvip_card
     * @return reqJson
     */
    public static String getVipInfoDeposit(Context context, String shop_ids, String upmobile, String upvip_card) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10005", context);

            jsonObject.put("shop_id", shop_ids);
            jsonObject.put("mobile", upmobile);
            jsonObject.put("vip_card", upvip_card);
            // The org.json put with a null value removes the key, so id_card is left out of the
            // request rather than sent as null. api_type "deposit" is what sets this request apart
            // from getVipUserInfo, which uses the same 10005 code.
            jsonObject.put("id_card", null);
            jsonObject.put("api_type", "deposit");

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 金额补差 充值
     *
     * @param context            上下文
     * @param rechargeAmount
     * @param presentAmount_acct
     * @param shop_ids
     * @return reqJson
     */
    public static String vipSetRecharge(Context context, String rechargeAmount, String presentAmount_acct, String shop_ids) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10008", context);

            jsonObject.put("recharge_amount", rechargeAmount);
            // The presentAmount_acct argument is sent as present_amount, not as an account field.
            jsonObject.put("present_amount", presentAmount_acct);
            // This request uses the key shop_ids, while vipUpdateRule uses shop_id.
            jsonObject.put("shop_ids", shop_ids);

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * member-设会员 信息
     *
     * @param context         上下文
     * @param recharge_amount
     * @param present_amount
     * @param bindShopIds
     * @return reqJson
     */
    public static String vipUpdateRule(Context context, String recharge_amount, String present_amount, String bindShopIds) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10011", context);

            jsonObject.put("recharge_amount", recharge_amount);
            jsonObject.put("present_amount", present_amount);
            jsonObject.put("shop_id", bindShopIds);


            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * alipay-获取收款机构
     *
     * @param context            上下文
     * @param shopId
     * @return reqJson
     */
    public static String vipRechargeReceiveShop(Context context, String shopId) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10013", context);

            // The shopId argument is sent as card_shop_id.
            jsonObject.put("card_shop_id", shopId);

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 创建请求json
     */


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

    /**
     * Static builders for request payloads. Each starts from getRequest with a request code, adds
     * fields, and returns what getRequestJson gives back. On JSONException the stack trace is printed
     * and "" is returned, so callers must treat an empty string as a failed build. Other exceptions,
     * such as a NullPointerException from a null list, are not caught here. A null argument removes
     * its key under org.json rather than sending a JSON null.
     */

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
        String sendStr = "";

        try {
            JSONObject paramObj = getRequest("13001", context);
            paramObj.put("shop_id", shopId);
            paramObj.put("discount_permit", discount_permit);//判断等级

            paramObj.put("princess", princess);
            sendStr = getRequestJson(paramObj);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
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
        String sendStr = "";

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
            sendStr = getRequestJson(paramObj);


        } catch (JSONException e) {

            e.printStackTrace();
        }
        return sendStr;
    }
    /**
     * 按名称查询
     *
     * @param context
     * @param shop_id
     * @return
     */
    public static String getBookEmployee(Context context, String shop_id) {
        String sendStr = "";

        try {
            JSONObject paramObj = getRequest("b901", context);
            // The argument named shop_id is sent under the key "name".
            paramObj.put("name", shop_id);
            sendStr = getRequestJson(paramObj);


        } catch (JSONException e) {

            e.printStackTrace();
        }
        return sendStr;
    }
    //修改订单接待人

    public static String upadatebookAdmin(Context context, String bid,String book_admin_id,String tourist) {
        String sendStr = "";

        try {
            JSONObject jsonObject = getRequest("13012", context);
            jsonObject.put("id", bid);
            jsonObject.put("book_admin_id", book_admin_id);
            jsonObject.put("tourist", tourist);
            jsonObject.put("router_method", "Book");
            jsonObject.put("router_class", "updateBookAdminUid");
            sendStr = getRequestJson(jsonObject);

        } catch (JSONException e) {

            e.printStackTrace();
        }
        return sendStr;
    }


    public static String add_editbook(Context context, String url, String id, String shop_id, String customer_name, String customer_contact, String customer_num, String book_time, String room_type, String room_id, String book_admin_id, String book_admin_name, String remark,String unique_key,String tourist,String stage_set,String stage_type,String stage_remark,String welcome_temp_switch,WelcomeModeBean welcomeModeBean,String welcome_minutes) {
        String sendStr = "";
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

            sendStr = getRequestJson(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 获取预订单列表
     */
    public static String getbookList(Context context, String shop_id, String book_no, String search_time, String search_time2, String select_human, String page_number, String type, String room_id) {
        String sendStr = "";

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
            sendStr = getRequestJson(paramObj);


        } catch (JSONException e) {

            e.printStackTrace();
        }
        return sendStr;
    }

    public static String getbookDetail(Context context, String id) {
        String sendStr = "";

        try {
            JSONObject paramObj = getRequest("13004", context);
            paramObj.put("id", id);

            sendStr = getRequestJson(paramObj);


        } catch (JSONException e) {

            e.printStackTrace();
        }
        return sendStr;
    }

    public static String setbookInvalid(Context context, String id, String invalid_reason, String invalid_type) {
        String sendStr = "";

        try {
            JSONObject paramObj = getRequest("13005", context);
            paramObj.put("id", id);
            paramObj.put("invalid_reason", invalid_reason);
            paramObj.put("invalid_type", invalid_type);

            sendStr = getRequestJson(paramObj);


        } catch (JSONException e) {

            e.printStackTrace();
        }
        return sendStr;
    }

    public static String setBillContactBook(Context context, String book_id, String bill_id) {
        String sendStr = "";

        try {
            JSONObject paramObj = getRequest("13007", context);
            paramObj.put("book_id", book_id);
            paramObj.put("bill_id", bill_id);

            sendStr = getRequestJson(paramObj);


        } catch (JSONException e) {

            e.printStackTrace();
        }
        return sendStr;
    }

    public static String checkWechatBookCode(Context context, String shopId, String code) {
        String sendStr = "";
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
            sendStr = getRequestJson(paramObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    public static String wechatBookOpen(Context context, String roomId, String bookId, List<DataArrayBean> list,
                                        List<DataArrayBean> mList, String goodsPriceRuleId) {
        String sendStr = "";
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

            sendStr = getRequestJson(paramObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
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

        String sendStr = "";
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

            sendStr = getRequestJson(paramObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;


    }

    public static String wechatBookOpenEdit(Context context, String id, String code, String bookAdminId, String roomId, String remark,
                                            String tourist,String stage_set,String stage_type,String stage_remark,String welcome_temp_switch,WelcomeModeBean welcomeModeBean,String welcome_minutes) {
        String sendStr = "";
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
            sendStr = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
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
        String sendStr = "";
        try {
            JSONObject paramObj = getRequest("14001", context);
            paramObj.put("room_id", roomId);
            paramObj.put("type", type);
            paramObj.put("order_id", orderId);
            paramObj.put("change_room_type", changeRoomType);

            sendStr = getRequestJson(paramObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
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
        String sendStr = "";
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

            sendStr = getRequestJson(paramObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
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
        String sendStr = "";
        try {
            JSONObject paramObj = getRequest("14003", context);
            paramObj.put("shop_id", shop_id);
            paramObj.put("mobile", mobile);
            paramObj.put("sms_code", pwd);
            sendStr = getRequestJson(paramObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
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
        String sendStr = "";
        try {
            JSONObject paramObj = getRequest("14003", context);
            paramObj.put("shop_id", shop_id);
            paramObj.put("mobile", mobile);
            paramObj.put("sms_code", pwd);
            // This shares code 14003 with checkPhoneVIP. The type "after_pay" together with
            // unique_key marks the after-pay check.
            paramObj.put("type", "after_pay");
            paramObj.put("unique_key", unique_key);
            sendStr = getRequestJson(paramObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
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
        String sendStr = "";
        try {
            JSONObject paramObj = getRequest("a501", context);
            paramObj.put("vip_card", vip_card);
            paramObj.put("unique_key", unique_key);
            sendStr = getRequestJson(paramObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 餐后支付取消验证会员
     *
     * @param context
     * @return
     */
    public static String cancelAfterPayVIP(Context context, String unique_key) {
        String sendStr = "";
        try {
            JSONObject paramObj = getRequest("a515", context);
            paramObj.put("unique_key", unique_key);
            sendStr = getRequestJson(paramObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 餐后支付取消验证会员
     *
     * @param context
     * @return
     */
    public static String cancelAfterPayVIP(Context context, String unique_key, String type) {
        String sendStr = "";
        try {
            JSONObject paramObj = getRequest("a515", context);
            // This uses the same code a515 as the two-argument overload, with api_type added.
            paramObj.put("api_type", type);
            paramObj.put("unique_key", unique_key);
            sendStr = getRequestJson(paramObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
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
        String sendStr = "";
        try {
            JSONObject paramObj = getRequest("14004", context);
            paramObj.put("room_id", vid);
            paramObj.put("order_id", orderid);
            sendStr = getRequestJson(paramObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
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
        String sendStr = "";
        try {
            JSONObject paramObj = getRequest("14006", context);
            paramObj.put("room_id", vid);
            paramObj.put("order_id", orderid);//计时开台订单号
            paramObj.put("end_time", endTimer);
            // packTime is sent as "type".
            paramObj.put("type", packTime);
            paramObj.put("change_room_type", changeRoomType);
            sendStr = getRequestJson(paramObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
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
        String sendStr = "";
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
            sendStr = getRequestJson(paramObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 获取换房目标房间信息接口
     *
     * @param context
     * @param roomid
     * @return
     */
    public static String getChangeDetail(Context context, String roomid) {
        String sendStr = "";
        try {
            JSONObject paramObj = getRequest("15001", context);
            paramObj.put("room_id", roomid);
            sendStr = getRequestJson(paramObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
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
        String sendStr = "";
        try {
            JSONObject paramObj = getRequest(method, context);
            paramObj.put("room_id", vid);
            // The argument named orderid is sent as original_room_id.
            paramObj.put("original_room_id", orderid);
            sendStr = getRequestJson(paramObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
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
        String sendStr = "";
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
            sendStr = getRequestJson(paramObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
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
        String sendStr = "";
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
            sendStr = getRequestJson(paramObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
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
        String sendStr = "";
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
            sendStr = getRequestJson(paramObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 获取原房间信息
     *
     * @param context
     * @param room_id
     * @return
     */
    public static String getOriginalDetail(Context context, String room_id) {
        String sendStr = "";
        try {
            JSONObject paramObj = getRequest("15008", context);
            paramObj.put("original_room_id", room_id);
            sendStr = getRequestJson(paramObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    public static String checkPWD(Context context, String pwd) {
        // This delegates to the three-argument overload with the fixed code 15005.
        return checkPWD(context, "15005", pwd);
    }

    /**
     * Builds the JSON request bodies for server calls. Each builder follows the same pattern: start
     * from getRequest with an operation code, add the call's fields, then serialise with
     * getRequestJson. A JSONException is only printed, and the builder then returns an empty string,
     * so callers must treat "" as a failed build. With org.json, putting a null value removes the key,
     * so a null argument leaves that field out of the request instead of sending it as null.
     */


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

    /**
     * Builds the request body for each server action as a JSON string. Every method starts from
     * getRequest with an action code, adds its own fields and returns what getRequestJson makes of the
     * object. A JSONException is printed and swallowed, so the method then returns "" and callers must
     * treat an empty string as a failed build. Other exceptions, such as a NullPointerException from a
     * null list, are not caught and reach the caller. Android's JSONObject.put removes the key when
     * the value is null, so a null String argument means that field is left out of the request rather
     * than sent as null.
     */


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

    /**
     * Builds the JSON request strings for the API calls. Each method fills a request object
     * and returns it serialized, or an empty string on failure.
     */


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
    public static String getApprovalList(Context context, String api, String shopId, String status, String startDate, String endDate, String roomArea, int curPage) {
        String json = "";
        try {
            JSONObject jsonObject = getRequest(api, context);
            jsonObject.put("shop_id", shopId);
            jsonObject.put("room_area", roomArea);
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

    /**
     * Builds the JSON bodies sent to the server. Each public method returns the body as a string, or
     * an empty string if a JSONException occurs while building it, so callers must treat "" as a
     * failed build. Only JSONException is caught, so a NullPointerException from a null argument
     * reaches the caller.
     */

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
                    // Only selected lines with a positive goods count are sent, at that count. A null
                    // list leaves goods out, and a list with nothing selected sends an empty array.
                    if (goods.get(i).isSelect() && goods.get(i).getGoods_count() > 0)
                    {
                        JSONObject goodJsonObject = new JSONObject();
                        goodJsonObject.put("info_id", goods.get(i).getInfo_id());
                        goodJsonObject.put("id", goods.get(i).getId());
                        goodJsonObject.put("quantity", goods.get(i).getGoods_count() + "");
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
