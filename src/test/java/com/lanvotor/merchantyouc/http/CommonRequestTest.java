/*
 * Tests CommonRequest against two kinds of server. StandInServerRule answers real login requests,
 * and localServer starts a JDK HttpServer that replies with a chosen status and body. Recorder
 * logs each ResponseHandler callback in call order, so each test asserts the exact sequence as a
 * string. After requests to the local server, await() runs the main looper until onFinish has been
 * recorded. tearDown stops that server and resets the static MyApplication.isLoginReq, which
 * getUrl reads, so no test leaks state into the next.
 */
package com.lanvotor.merchantyouc.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * CommonRequest's paths: a server answer, a refusal, answers it can't read, a failed transport,
 * and the choice of server address.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonRequestTest {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * At most one local server runs at a time: localServer stops the previous one before creating
     * another.
     */
    private HttpServer local;

    @After
    public void tearDown() {
        if (local != null) local.stop(0);
        MyApplication.isLoginReq = false;
    }

    @Test
    public void trueAnswerReachesOnSuccessWithTheBean() {
        // A real activity and true as the third argument make request show a progress dialog; the
        // calls below that pass app() and false show none.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder r = new Recorder();

        CommonRequest.request(activity, ReqJsonCreate.getLoginReq(StandInServerRule.MERCHANT,
                StandInServerRule.PASSWORD), true, r);
        // The progress dialog is already showing when request returns, before the server has
        // answered.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        server.settle();

        // request never calls onStart; only requestNoUi does, as the later test shows.
        assertEquals("[pre, success, finish]", r.calls.toString());
        assertEquals("true", r.bean.getResult_code());
        assertTrue(r.response.contains("\"token\""));
        // the progress dialog goes when the answer is in
        assertFalse(progress.isShowing());
        // The static progress dialog reference is cleared once the answer is handled.
        assertNull(CommonRequest.getProgressDialog());
    }

    @Test
    public void falseAnswerReachesOnFailureWithTheServersMessage() {
        Recorder r = new Recorder();

        CommonRequest.request(app(), ReqJsonCreate.getLoginReq(StandInServerRule.MERCHANT, "wrong"), false, r);
        server.settle();

        assertEquals("[pre, failure, finish]", r.calls.toString());
        assertEquals("密码错误", r.msg);
        // The server's failure message is also shown as a toast.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableAnswersFailOrWarnAndStillFinish() throws IOException {
        // A one-element array lets the anonymous handler read a body that the test changes between
        // requests.
        final String[] body = {""};
        String url = localServer(new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                answer(ex, 200, body[0]);
            }
        });

        // an empty body: the code's own message, shown too
        Recorder r = new Recorder();
        // This overload takes the URL explicitly, so the request goes to the local server instead
        // of the stored address.
        CommonRequest.request(app(), ReqJsonCreate.getFunctionReq("1023"), false, r, url, 16);
        await(r);
        assertEquals("[pre, failure, finish]", r.calls.toString());
        assertEquals("数据为空，请检查最新版本~", r.msg);
        assertEquals("数据为空，请检查最新版本~", ShadowToast.getTextOfLatestToast());

        // not JSON: request() and requestNoUi() report it as a failure; request() warns too
        body[0] = "<html>busy</html>";
        r = new Recorder();
        CommonRequest.request(app(), ReqJsonCreate.getFunctionReq("1023"), false, r, url, 16);
        await(r);
        assertEquals("[pre, failure, finish]", r.calls.toString());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("数据异常:"));

        r = new Recorder();
        CommonRequest.requestNoUi(app(), ReqJsonCreate.getFunctionReq("1023"), r, url);
        await(r);
        assertEquals("[start, pre, failure, finish]", r.calls.toString());
        // requestNoUi reports the same 数据异常 message but shows no toast.
        assertTrue(r.msg.startsWith("数据异常"));
    }

    @Test
    public void transportFailuresReachOnFailure() throws IOException {
        // nothing listens on a port just closed
        ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int port = socket.getLocalPort();
        socket.close();
        Recorder r = new Recorder();
        CommonRequest.request(app(), ReqJsonCreate.getFunctionReq("1023"), false, r,
                "http://127.0.0.1:" + port + "/app/MerchantAppServer/index", 16);
        await(r);
        // No onPre here, unlike the unreadable-answer cases: it is only recorded when a response
        // body came back.
        assertEquals("[failure, finish]", r.calls.toString());
        assertEquals("网络连接失败，请稍后重试~", r.msg);

        // an HTTP error status
        String url = localServer(new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                answer(ex, 500, "");
            }
        });
        r = new Recorder();
        CommonRequest.request(app(), ReqJsonCreate.getFunctionReq("1023"), false, r, url, 16);
        await(r);
        assertEquals("[failure, finish]", r.calls.toString());
        // The failure message carries the HTTP status code, here 500.
        assertEquals("服务器错误(500)", r.msg);

        // no server address stored yet
        r = new Recorder();
        CommonRequest.request(app(), ReqJsonCreate.getFunctionReq("1023"), false, r, null, 16);
        await(r);
        assertEquals("[failure, finish]", r.calls.toString());
        assertEquals("请求地址有误~", r.msg);
    }

    @Test
    public void urlIsTheLoginAddressOnceSignedIn() {
        // getUrl chooses between the two stored addresses: REQ_URL by default, and LOGIN_REQ_URL
        // while a login is under way or once a token is stored.
        Context app = app();
        PreferencesUtils.putString(app, "REQ_URL", "http://127.0.0.1:1/before");
        PreferencesUtils.putString(app, "LOGIN_REQ_URL", "http://127.0.0.1:1/after");

        assertEquals("http://127.0.0.1:1/before", CommonRequest.getUrl());
        // while the login request is under way
        MyApplication.isLoginReq = true;
        assertEquals("http://127.0.0.1:1/after", CommonRequest.getUrl());
        // The flag is reset before the token is stored so that the last case tests the token
        // alone.
        MyApplication.isLoginReq = false;
        // signed in
        PreferencesUtils.putString(app, "token", "tk");
        assertEquals("http://127.0.0.1:1/after", CommonRequest.getUrl());
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private String localServer(HttpHandler handler) throws IOException {
        if (local != null) local.stop(0);
        // Port 0 lets the system pick a free port; the handler at "/" answers every path,
        // including the one in the returned URL.
        local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/", handler);
        local.start();
        return "http://127.0.0.1:" + local.getAddress().getPort() + "/app/MerchantAppServer/index";
    }

    private static void answer(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        ex.getRequestBody().close();
        // HttpServer takes -1 to mean no body, while 0 would mean a chunked body of unknown
        // length, so an empty text is sent with -1.
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Runs the main looper until the handler has finished (10 s at most). */
    private static void await(Recorder r) {
        // The wait is capped at 10 s, so a request that never finishes fails the assertions
        // instead of hanging the test run.
        long end = System.currentTimeMillis() + 10000;
        while (!r.calls.contains("finish") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives the request time to complete and post its result to the
                // main looper before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        // A last idle runs anything posted at the same moment as onFinish.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records the name of each callback in the order it arrives and keeps the last response, bean
     * and message for the assertions.
     */
    private static class Recorder extends ResponseHandler {
        final List<String> calls = new ArrayList<String>();
        String response;
        AllResponseBean.ResponseBean bean;
        String msg;

        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onPre() {
            calls.add("pre");
        }

        @Override
        public void onSuccess(String response, AllResponseBean.ResponseBean responseBean) {
            calls.add("success");
            this.response = response;
            this.bean = responseBean;
        }

        @Override
        public void onFailure(String msg) {
            calls.add("failure");
            this.msg = msg;
        }

        @Override
        public void onFinish() {
            calls.add("finish");
        }
    }
}
