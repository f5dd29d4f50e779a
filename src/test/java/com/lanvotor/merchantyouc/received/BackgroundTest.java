/*
 * Tests, on a PersonalTestBase sign-in, how the app reacts to broadcasts in the background. The
 * broadcasts are built the way the push service and a headset media button deliver them. The
 * assertions read the resulting toasts, MyApplication's static speech state, the services that
 * main starts, EventBus effects and the views added to the window manager. push() builds the push
 * intent with its extras, and windows() lists the window manager views used by the support bar
 * test.
 */
package com.lanvotor.merchantyouc.received;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.google.gson.JsonObject;
import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.StandInServerRule;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.function.cec.CecMsgService;
import com.lanvotor.merchantyouc.function.msg.MsgActivity;
import com.lanvotor.merchantyouc.function.user.PersonalTestBase;
import com.lanvotor.merchantyouc.model.WakeUpBean;
import com.lanvotor.merchantyouc.service.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/**
 * What runs in the background of a signed-in app: a push notice (shown, handed to the
 * speech engine, and refreshing the message center), the headset key waking voice control with
 * its sound, and the floating support bar.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends PersonalTestBase {

    /** The push as the push service delivers it on the device, extras as a JSON object. */
    private Intent push(JsonObject response) {
        // The notice JSON is stored as a string under "response" inside the extras JSON, so it is
        // serialized twice, as the receiver expects it.
        JsonObject extras = new JsonObject();
        extras.addProperty("response", response.toString());
        // setPackage limits the broadcast to this app's own receivers.
        return new Intent(MessageReceiver.ACTION_RECEIVE)
                .setPackage(app.getPackageName())
                .putExtra(MessageReceiver.EXTRA_TITLE, response.get("content_title").getAsString())
                .putExtra(MessageReceiver.EXTRA_SUMMARY, response.get("content").getAsString())
                .putExtra(MessageReceiver.EXTRA_EXTRA_MAP, extras.toString());
    }

    @Test
    public void pushNoticeIsShownSpokenAndRefreshesTheMessages() {
        login(StandInServerRule.MERCHANT);
        MsgActivity messages = start(MsgActivity.class, new Intent(main, MsgActivity.class));
        ListView list = (ListView) messages.findViewById(R.id.lv_msg);
        int before = list.getAdapter().getCount();

        // the server keeps the new message, then pushes it
        JsonObject message = new JsonObject();
        message.addProperty("id", "90");
        message.addProperty("merchant_id", "1");
        message.addProperty("shop_id", "1");
        message.addProperty("type", "5");
        message.addProperty("title", "A01呼叫服务");
        message.addProperty("content", "A01包厢呼叫服务员");
        message.addProperty("status", "0");
        server.get().table("messages").add(message);
        JsonObject notice = new JsonObject();
        notice.addProperty("type", "5");
        notice.addProperty("relation_type", "1");
        notice.addProperty("relation_id", "1");
        notice.addProperty("content_title", "A01呼叫服务");
        notice.addProperty("content", "A01包厢呼叫服务员");
        notice.addProperty("speech_content", "A01包厢呼叫服务员");
        app.sendBroadcast(push(notice));
        server.settle();

        Toast toast = ShadowToast.getLatestToast();
        // The toast uses a custom view whose tv_title shows the push title.
        assertEquals("A01呼叫服务", ((TextView) toast.getView().findViewById(R.id.tv_title)).getText().toString());
        // there is no speech engine here: the text was handed over and the queue is free again
        assertTrue(MyApplication.speech.isEmpty());
        assertFalse(MyApplication.isPlaying);
        assertEquals(before + 1, list.getAdapter().getCount());
    }

    @Test
    public void pushWithoutExtrasChangesNothing() {
        login(StandInServerRule.MERCHANT);
        MsgActivity messages = start(MsgActivity.class, new Intent(main, MsgActivity.class));
        // The number of "1054" requests made so far is taken to prove that the push without extras
        // triggers no reload.
        int loads = server.get().requests("1054").size();
        Toast before = ShadowToast.getLatestToast();
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra(MessageReceiver.EXTRA_TITLE, "空通知"));
        server.settle();
        assertEquals(loads, server.get().requests("1054").size());
        // The very same toast object means no toast was shown.
        assertSame(before, ShadowToast.getLatestToast());
        assertFalse(messages.isFinishing());
    }

    @Test
    public void openingANoticeWithoutExtrasKeepsTheAppRunning() {
        login(StandInServerRule.MERCHANT);
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(MessageReceiver.EXTRA_TITLE, "空通知"));
        shadowOf(Looper.getMainLooper()).idle();
        // MSG_BEAN stays null when the opened notice has no extras to read.
        assertNull(MyApplication.MSG_BEAN);
        assertFalse(main.isFinishing());
    }

    @Test
    public void headsetKeyWakesVoiceControlWithItsSound() {
        // Every media source reports a 500 ms duration, so one second of looper time plays the
        // wake sound to its end.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(500, 0);
            }
        });
        login(StandInServerRule.MERCHANT);
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        app.sendBroadcast(key);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("语音已唤醒，请说出你的指令~", ShadowToast.getTextOfLatestToast());

        Intent sound = shadowOf(main).getNextStartedService();
        assertEquals(MusicService.class.getName(), sound.getComponent().getClassName());
        // The "type" extra carries the raw resource id of the sound to play.
        assertEquals(R.raw.wake_up, sound.getIntExtra("type", 0));
        ServiceController<MusicService> player = Robolectric.buildService(MusicService.class, sound).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // the sound played to its end and the service stopped itself
        assertTrue(shadowOf(player.get()).isStoppedBySelf());

        // awake until the app goes to the background (the home screen keeps the state)
        assertTrue((Boolean) ReflectionHelpers.getField(main, "isVoiceWake"));
        WakeUpBean asleep = new WakeUpBean();
        asleep.setType(8);
        // Posting a WakeUpBean of type 8 on the default EventBus clears the flag by the time post
        // returns.
        EventBus.getDefault().post(asleep);
        assertFalse((Boolean) ReflectionHelpers.getField(main, "isVoiceWake"));
    }

    /** The windows added on the app's window manager. */
    private java.util.List<View> windows() {
        // The shadow of the window manager lists the views added to it.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    @Test
    public void supportBarShowsTheTrafficAndCloses() {
        ServiceController<CecMsgService> bar = Robolectric.buildService(CecMsgService.class,
                new Intent(app, CecMsgService.class).putExtra("type", CecMsgService.OPEN)).create().startCommand(0, 1);
        // The OPEN command adds the bar as the only window, so get(0) is the bar.
        View shown = windows().get(0);
        assertNotNull(shown.findViewById(R.id.tv_cec_msg));

        Service service = bar.get();
        // CLOSE is sent to the same service instance: it removes the window and stops the service.
        service.onStartCommand(new Intent(app, CecMsgService.class).putExtra("type", CecMsgService.CLOSE), 0, 2);
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // destroy ends the service lifecycle started by the controller.
        bar.destroy();
    }
}
