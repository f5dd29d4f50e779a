package com.lanvotor.merchantyouc.http;

import android.content.Context;
import android.text.TextUtils;

import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.InvoiceInfoBean;
import com.lanvotor.merchantyouc.model.MenusBean;
import com.lanvotor.merchantyouc.model.PayTypeBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PriceUtils;
import com.lanvotor.merchantyouc.util.PrinterKeyUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds request bodies as JSON strings. Each builder starts from a base object created for a
 * request code, adds its fields and serialises the result with getRequestJson. Only JSONException
 * is caught. It is printed, and the builder then returns its initial empty string, so callers must
 * treat "" as a failed build. Runtime exceptions, such as a NullPointerException from split on a
 * null argument, are not caught and reach the caller. A null string argument reaches put as a null
 * value, and org.json removes the key in that case, so that field is simply absent from the body.
 */
public class ReqJsonCreate {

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


}
