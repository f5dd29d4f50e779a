/*
 * Builds request bodies with ReqJsonCreate, parses them with org.json and checks the header and
 * request fields. The values come from PreferencesUtils entries that each test stores just before
 * it builds the body, which shows which fields are read from preferences and which are fixed.
 */
package com.lanvotor.merchantyouc.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanvotor.merchantyouc.util.PreferencesUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Request bodies as the screens build them: {"header":{...},"request":{"function":...,...}}.
 */
@RunWith(RobolectricTestRunner.class)
public class ReqJsonCreateTest {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void loginRequestHasTheServerHeaderAndNoSession() throws Exception {
        // a token left from an earlier session is not sent with a login
        PreferencesUtils.putString(app, "token", "old-token");
        PreferencesUtils.putString(app, "address", "Main Street 1");
        PreferencesUtils.putString(app, "dev_id", "dev-7");
        PreferencesUtils.putString(app, "administrator", "1");
        long before = System.currentTimeMillis();

        JSONObject body = new JSONObject(ReqJsonCreate.getLoginReq("13800000000", "123456"));

        // Only header and request appear at the top level.
        assertEquals(2, body.length());
        JSONObject header = body.getJSONObject("header");
        assertEquals("normal", header.getString("data_type"));
        assertEquals("request", header.getString("data_direction"));
        assertEquals("ktv_server", header.getString("server"));
        assertEquals("ktv_server", header.getString("id"));
        assertEquals("Main Street 1", header.getString("location"));
        // longitude is empty even though location is filled from the stored address.
        assertEquals("", header.getString("longitude"));
        assertEquals("dev-7", header.getString("imei"));
        assertEquals("1", header.getString("administrator"));
        assertEquals("-1", header.getString("check_imei"));
        assertEquals("1.0", header.getString("app_version"));
        // The timestamp is a string of milliseconds; it must lie between the times read before and
        // after the body was built.
        long stamp = Long.parseLong(header.getString("timestamp"));
        assertTrue(stamp >= before && stamp <= System.currentTimeMillis());

        JSONObject request = body.getJSONObject("request");
        assertEquals("0005", request.getString("function"));
        assertEquals("2.0", request.getString("version"));
        assertEquals("13800000000", request.getString("mobile"));
        assertEquals("123456", request.getString("password"));
        assertFalse(request.has("token"));
    }

    @Test
    public void listRequestCarriesTokenShopAndPaging() throws Exception {
        PreferencesUtils.putString(app, "token", "tk-1");

        JSONObject request = new JSONObject(ReqJsonCreate.getShopIdList(app, "20121", "7", 2))
                .getJSONObject("request");
        assertEquals("20121", request.getString("function"));
        assertEquals("tk-1", request.getString("token"));
        assertEquals("7", request.getString("shop_id"));
        assertEquals(2, request.getInt("page"));
        // With no page size given, the request asks for 15 rows per page.
        assertEquals(15, request.getInt("page_size"));

        // page 0 asks for every row, whatever page size the caller gives; no shop id: no field
        request = new JSONObject(ReqJsonCreate.getShopIdList(app, "b906", null, 0, 20))
                .getJSONObject("request");
        assertEquals(0, request.getInt("page"));
        assertEquals(0, request.getInt("page_size"));
        assertFalse(request.has("shop_id"));
    }

    @Test
    public void shopRegistrationTakesTheUserFromPreferences() throws Exception {
        PreferencesUtils.putString(app, "token", "tk-2");
        PreferencesUtils.putString(app, "uid", "12");
        PreferencesUtils.putString(app, "merchant_id", "3");
        PreferencesUtils.putString(app, "user_type", "1");

        // The null passed second leaves the address field out of the request, as the last
        // assertion checks.
        JSONObject request = new JSONObject(ReqJsonCreate.freeMerchantAddReq(app, "Star KTV", null,
                "Hangzhou", "330100", "Zhejiang", "330000", "8", "1")).getJSONObject("request");

        assertEquals("1024", request.getString("function"));
        assertEquals("tk-2", request.getString("token"));
        // uid, merchant_id and user_type are taken from preferences rather than from the
        // arguments.
        assertEquals("12", request.getString("uid"));
        assertEquals("3", request.getString("merchant_id"));
        assertEquals("1", request.getString("user_type"));
        assertEquals("Star KTV", request.getString("name"));
        assertEquals("330100", request.getString("city_id"));
        assertEquals("8", request.getString("room_count"));
        assertEquals("1", request.getString("shop_scene"));
        // api_type is fixed for this call, whatever arguments are given.
        assertEquals("free_register", request.getString("api_type"));
        assertFalse(request.has("address"));
    }
}
