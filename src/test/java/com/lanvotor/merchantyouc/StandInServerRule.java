package com.lanvotor.merchantyouc;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.standin.StandInServer;
import com.lanvotor.merchantyouc.util.PreferencesUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * JUnit rule for Robolectric tests: starts the stand-in merchant server (fresh seed) before each
 * test, points the app's server setting (REQ_URL / LOGIN_REQ_URL, read by CommonRequest.getUrl) at
 * it with ring_net_switch off, and stops it after the test.
 * <pre>
 * &#64;Rule public StandInServerRule server = new StandInServerRule();
 * ...
 * server.signIn("13800000000");          // only for screens opened directly, past login
 * ActivityController c = Robolectric.buildActivity(X.class, intent).setup();
 * server.settle();                       // requests answered, callbacks run
 * server.get().table("shops") / requests("1023") / smsCode(mobile) / markPaid(table, id)
 * </pre>
 */
public class StandInServerRule extends ExternalResource {

    /** Seeded accounts, password {@link #PASSWORD} for all. */
    public static final String MERCHANT = "13800000000";
    public static final String EMPLOYEE = "13800000001";
    public static final String NEW_MERCHANT = "13800000002";
    public static final String PASSWORD = "123456";

    private String url;

    @Override
    protected void before() {
        url = StandInServer.start();
        Context app = RuntimeEnvironment.getApplication();
        PreferencesUtils.putString(app, "REQ_URL", url);
        PreferencesUtils.putString(app, "LOGIN_REQ_URL", url);
        PreferencesUtils.putBoolean(app, "ring_net_switch", false);
    }

    @Override
    protected void after() {
        StandInServer.stop();
    }

    public StandInServer get() {
        return StandInServer.get();
    }

    public String url() {
        return url;
    }

    /**
     * Writes the session preferences LoginActivity writes (token, uid, merchant_id, user_type, ...)
     * for a seeded account, so a test can open a screen past login. Permission flags are not set.
     */
    public void signIn(String mobile) {
        Context app = RuntimeEnvironment.getApplication();
        String token = get().tokenFor(mobile);
        JsonObject account = null;
        for (JsonElement e : get().table("accounts")) {
            if (mobile.equals(e.getAsJsonObject().get("mobile").getAsString())) account = e.getAsJsonObject();
        }
        PreferencesUtils.putString(app, "token", token);
        PreferencesUtils.putString(app, "uid", text(account, "id"));
        PreferencesUtils.putString(app, "merchant_id", text(account, "merchant_id"));
        PreferencesUtils.putString(app, "user_type", text(account, "user_type"));
        PreferencesUtils.putString(app, "administrator", "-1");
        PreferencesUtils.putString(app, "mobile", mobile);
        PreferencesUtils.putString(app, "name", text(account, "name"));
        PreferencesUtils.putString(app, "default_shop_id", text(account, "default_shop_id"));
        PreferencesUtils.putBoolean(app, "is_first_start", false);
        PreferencesUtils.putBoolean(app, "agree_permission", true);
    }

    /** Sends a request (as ReqJsonCreate builds it) through the app's own client, fails on a refusal, and settles. */
    public void send(String request) {
        CommonRequest.requestNoUi(RuntimeEnvironment.getApplication(), request, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean response) {
            }

            @Override
            public void onFailure(String msg) {
                throw new AssertionError(msg);
            }

            @Override
            public void onFinish() {
            }
        });
        settle();
    }

    /** Runs the main looper until no request has come in or been answered for 200 ms (10 s at most). */
    public void settle() {
        long end = System.currentTimeMillis() + 10000;
        long quietSince = System.currentTimeMillis();
        int seen = get().requests(null).size();
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            int now = get().requests(null).size();
            if (now != seen || get().isBusy() || inFlight() > 0) {
                seen = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 200) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the app's OkHttp client still runs or holds (sent but not yet answered to the main thread). */
    private static int inFlight() {
        try {
            java.lang.reflect.Field instance = com.lanvotor.merchantyouc.http.RequestManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            Object manager = instance.get(null);
            if (manager == null) return 0;
            java.lang.reflect.Field client = manager.getClass().getDeclaredField("mOkHttpClient");
            client.setAccessible(true);
            okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) client.get(manager)).dispatcher();
            int calls = dispatcher.queuedCallsCount();
            for (okhttp3.Call call : dispatcher.runningCalls()) {
                // an open WebSocket (the live channel) stays a running call; it is not a request in flight
                if (!"websocket".equals(call.request().header("Upgrade"))) calls++;
            }
            return calls;
        } catch (Exception e) {
            return 0;
        }
    }

    private static String text(JsonObject o, String key) {
        return o == null || !o.has(key) ? null : o.get(key).getAsString();
    }
}
