/*
 * Answers printer questions for a shop from a JSON list of ShopListBean records, kept in a private
 * file whose name is stored under the PRINTER_FILE_NAME preference. getPrinterKey and
 * checkPrinterSet parse that file on every call and match on the bean id. checkPrint first asks
 * the server whether the shop needs a printer setting, and only then consults checkPrinterSet to
 * either run the caller's event or show the printer dialog.
 */
package com.lanvotor.merchantyouc.util;

import android.content.Context;

import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.ShopListBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PrinterKeyUtils {
    /**
     * Returns the key of the first bean whose id equals shopId. It returns an empty string when
     * shopId is null, when nothing matches, or when the file content is empty, since Gson then
     * yields null.
     */
    public static String getPrinterKey(Context context,String shopId){

        List<ShopListBean> shopListBeens = new ArrayList<>();
        String printerFile_name_value = FileUtils.readFileToSDCardPrivateFilesDir(context, PreferencesUtils.getString(context,"PRINTER_FILE_NAME"));
        Gson gson = new Gson();
        List<ShopListBean> shopListBeenList = gson.fromJson(printerFile_name_value, new TypeToken<List<ShopListBean>>() {}.getType());

        if (shopListBeenList != null && shopListBeenList.size() != 0) {
            shopListBeens.addAll(shopListBeenList);
        }

        for (ShopListBean shopListBean : shopListBeens) {
            if (shopId != null) {
                if (shopId.equals(shopListBean.getId())) {
                    return shopListBean.getPrinter_key();
                }
            }
        }
        return "";
    }

    /**
     * Returns the stored cashier check id only when shopId equals the saved cashier shop id; null
     * or any other shop gives an empty string.
     */
    public static String getCheckID(Context context, String shopId) {
        if (shopId == null) {
            return "";
        }
        if (shopId.equals(PreferencesUtils.getString(context,"cashier_shop_id"))) {
            return PreferencesUtils.getString(context,"cashier_check_id");
        }
        return "";
    }

    /**
     * Returns true at once when printer_uncheck is set, without reading the file. Otherwise it
     * returns true only if some bean id equals shopId, and false for an empty or missing list.
     */
    public static boolean checkPrinterSet(Context context, String shopId, DialogUtil.CancelListener cancelListener) {
        boolean printerUncheck = PreferencesUtils.getBoolean(context, "printer_uncheck");
        if (printerUncheck) {
            return true;
        }
        String printerFile_name_value = FileUtils.readFileToSDCardPrivateFilesDir(context, PreferencesUtils.getString(context,"PRINTER_FILE_NAME"));
        Gson gson = new Gson();
        List<ShopListBean> shopListBeanList = gson.fromJson(printerFile_name_value, new TypeToken<List<ShopListBean>>() {}.getType());
        if (shopListBeanList == null || shopListBeanList.size() == 0) {
            return false;
        }
        for (ShopListBean shopListBean : shopListBeanList) {
            if (shopListBean.getId() != null) {
                if (shopListBean.getId().equals(shopId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface DoPrintCheckEvent {
        void doEvent();
    }

    /**
     * A successful request shows a toast; failures are ignored silently.
     */
    public static void print(Context context ,String orderId,String type,String check){
        CommonRequest.request(context, ReqJsonCreate.doPrint(context,orderId,type,check), true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean responseBean) {
                ToastUtils.showToast("操作成功~");
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * A null shop_id returns without running the event or showing a dialog. Otherwise, a shop
     * needing no setting, a shop with a matching entry, or a failed request all run
     * doNoShowDialogEvent. Only a required but missing setting shows the dialog.
     */
    public static void checkPrint(final Context context, final String shop_id, DialogUtil.CancelListener cancelListener, DoPrintCheckEvent doNoShowDialogEvent){
        if (shop_id == null) {
            return;
        }
        CommonRequest.request(context,ReqJsonCreate.getShopIdReq(context,"00065",shop_id),true,new ResponseHandler(){
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean responseBean) {
                Gson gson = new Gson();
                DataObjectResponse shopInfoBeanDataObjectResponse = gson.fromJson(data, DataObjectResponse.class);
                boolean is_setting = shopInfoBeanDataObjectResponse.getResponse().getData().isIs_setting();
                if (is_setting) {
                    if (PrinterKeyUtils.checkPrinterSet(context, shop_id, cancelListener)) {
                        doNoShowDialogEvent.doEvent();
                    } else {
                        DialogUtil.getPrinterCheckDialog(context, cancelListener).show();
                    }
                } else {
                    doNoShowDialogEvent.doEvent();
                }
            }

            @Override
            public void onFailure(String msg) {
                doNoShowDialogEvent.doEvent();
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
