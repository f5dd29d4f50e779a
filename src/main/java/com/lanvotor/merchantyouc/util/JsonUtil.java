/*
 * Turns server JSON strings into the app's model beans with Gson. Most methods parse a response
 * wrapper class and unwrap it with getResponse().getData(). The rest parse a bare array, a bare
 * object, or a TechWebscoketBean whose generic payload type is given through a TypeToken. No
 * method throws: any exception, including a NullPointerException from a missing wrapper level, is
 * caught and replaced by a fallback that differs by method (an empty list, a new empty bean, or
 * null). A new Gson is built on each call, so nothing is shared between calls.
 */
package com.lanvotor.merchantyouc.util;

import android.text.TextUtils;
import android.util.Log;

import com.lanvotor.merchantyouc.model.AD_DataBean;
import com.lanvotor.merchantyouc.model.DataADResponse;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayBeanSec;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.DataArrayResponseSec;
import com.lanvotor.merchantyouc.model.DataBoxStatusBean;
import com.lanvotor.merchantyouc.model.DataMapResponse;
import com.lanvotor.merchantyouc.model.DataMicDevArrayResponse;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.DataPrintObjResponse;
import com.lanvotor.merchantyouc.model.DataPrintObjResponseSec;
import com.lanvotor.merchantyouc.model.DataSchoolArrayResponse;
import com.lanvotor.merchantyouc.model.DataSchoolObjResponse;
import com.lanvotor.merchantyouc.model.DataStringArrayResponse;
import com.lanvotor.merchantyouc.model.MenusBean;
import com.lanvotor.merchantyouc.model.PrintInfoBean;
import com.lanvotor.merchantyouc.model.PrintInfoBeanSec;
import com.lanvotor.merchantyouc.model.RoomDevBean;
import com.lanvotor.merchantyouc.model.RowsBean;
import com.lanvotor.merchantyouc.model.SchoolBean;
import com.lanvotor.merchantyouc.model.TechWebscoketBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JsonUtil {
    public static List<RowsBean> getRowsList(String json) {
        try {
            // Unwraps one level deeper than getDataObj, returning the rows list inside the data
            // object.
            return new Gson().fromJson(json, DataObjectResponse.class).getResponse().getData()
                    .getRows();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static HashMap<String, List<DataBoxStatusBean>> getDataMap(String json) {
        try {
            // Returns null rather than an empty map on bad or missing input, so callers must check
            // for it.
            return new Gson().fromJson(json, DataMapResponse.class).getResponse().getData();
        } catch (Exception e) {
            return null;
        }
    }


    public static List<String> getStringList(String json) {
        List<String> stringList = new ArrayList<>();
        // Only null is screened here; anything else is parsed as a bare JSON array such as
        // ["a","b"].
        if (json == null) return stringList;
        try {
            return new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }


    public static List<MenusBean> getMenusList(String json) {
        List<MenusBean> datas = new ArrayList<>();
        if (TextUtils.isEmpty(json)) return datas;
        try {
            // The anonymous TypeToken subclass keeps the element type, so Gson builds MenusBean
            // objects instead of generic maps.
            return new Gson().fromJson(json, new TypeToken<List<MenusBean>>() {
            }.getType());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static DataObjBean getDataObj(String json) {
        try {
            return new Gson().fromJson(json, DataObjectResponse.class).getResponse().getData();
        } catch (Exception e) {
            // The fallback is a fresh DataObjBean rather than null; the four single-bean getters
            // below follow the same pattern with their own bean types.
            return new DataObjBean();
        }
    }
    public static AD_DataBean getADDataObj(String json) {
        try {
            return new Gson().fromJson(json, DataADResponse.class).getResponse().getData();
        } catch (Exception e) {
            return new AD_DataBean();
        }
    }
    public static SchoolBean getSchoolObj(String json) {
        try {
            return new Gson().fromJson(json, DataSchoolObjResponse.class).getResponse().getData();
        } catch (Exception e) {
            return new SchoolBean();
        }
    }
    public static PrintInfoBean getPrintObj(String json) {
        try {
            return new Gson().fromJson(json, DataPrintObjResponse.class).getResponse().getData();
        } catch (Exception e) {
            return new PrintInfoBean();
        }
    }
    public static PrintInfoBeanSec getPrintObjSec(String json) {
        try {
            return new Gson().fromJson(json, DataPrintObjResponseSec.class).getResponse().getData();
        } catch (Exception e) {
            return new PrintInfoBeanSec();
        }
    }

    public static DataObjBean getTechWebDataObj(String json) {
        // Returns null for empty input and on any parse failure.
        if (TextUtils.isEmpty(json)) return null;
        try {
            // The TypeToken carries DataObjBean as the payload type, so getDta yields that bean;
            // the casts go through the raw TechWebscoketBean type.
            return (DataObjBean) ((TechWebscoketBean) new Gson().fromJson(json,
                    new TypeToken<TechWebscoketBean<DataObjBean>>() {
                    }.getType())).getDta();
        } catch (Exception e) {
            return null;
        }
    }

    public static List<DataArrayBean> getTechWebDataObjList(String json) {
        List<DataArrayBean> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) return list;
        try {
            // Works like getTechWebDataObj with a list payload, but empty input and failures give
            // an empty list instead of null.
            return (List<DataArrayBean>) ((TechWebscoketBean) new Gson().fromJson(json,
                    new TypeToken<TechWebscoketBean<List<DataArrayBean>>>() {
                    }.getType())).getDta();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static List<DataArrayBean> getDataList(String json) {
        try {
            return new Gson().fromJson(json, DataArrayResponse.class).getResponse().getData();
        } catch (Exception e) {
            // Appending "" turns a null exception message into the text "null", so Log.e always
            // receives a non-null string.
            Log.e("json", e.getMessage() + "");
            return new ArrayList<>();
        }
    }

    public static List<DataArrayBeanSec> getServeRechargeListData(String json) {
        try {
            return new Gson().fromJson(json, DataArrayResponseSec.class).getResponse().getData();
        } catch (Exception e) {
            Log.e("json", e.getMessage() + "");
            return new ArrayList<>();
        }
    }

    public static List<String> getStringDataList(String json) {
        try {
            // Uses the same wrapper pattern as getDataList, with plain strings as the data list.
            return new Gson().fromJson(json, DataStringArrayResponse.class).getResponse().getData();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static List<RoomDevBean> getMicDataList(String json) {
        try {
            // Uses the same wrapper pattern for room device beans; failures give an empty list
            // without logging.
            return new Gson().fromJson(json, DataMicDevArrayResponse.class).getResponse()
                    .getData();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static List<SchoolBean> getSchoolDataList(String json) {
        try {
            return new Gson().fromJson(json, DataSchoolArrayResponse.class).getResponse()
                    .getData();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static List<DataArrayBean> getDataChooseList(String json) {
        List<DataArrayBean> datas = new ArrayList<>();
        if (TextUtils.isEmpty(json)) return datas;
        try {
            // Parses a bare JSON array of DataArrayBean with no response wrapper; getJRowsList
            // below does the same for RowsBean.
            return new Gson().fromJson(json, new TypeToken<List<DataArrayBean>>() {
            }.getType());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
    public static List<RowsBean>getJRowsList(String json){
        List<RowsBean> datas = new ArrayList<>();
        if (TextUtils.isEmpty(json)) return datas;
        try {
            return new Gson().fromJson(json, new TypeToken<List<RowsBean>>() {
            }.getType());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
    public static DataArrayBean getDataChoose(String json) {
        if (TextUtils.isEmpty(json)) return new DataArrayBean();
        try {
            // Parses a single bare JSON object; empty input and failures both give a new empty
            // DataArrayBean.
            return new Gson().fromJson(json, DataArrayBean.class);
        } catch (Exception e) {
            return new DataArrayBean();
        }
    }
}
