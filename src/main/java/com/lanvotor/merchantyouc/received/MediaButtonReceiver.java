/*
 * Turns a headset-hook press into a WakeUpBean of type 7 posted on the default EventBus, where
 * subscribers elsewhere react to it. Broadcasts are ignored while the application counts zero
 * activities. Key codes other than the headset hook are dropped, and any exception raised while
 * handling is only logged.
 */
package com.lanvotor.merchantyouc.received;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.model.WakeUpBean;

import de.greenrobot.event.EventBus;

public class MediaButtonReceiver extends BroadcastReceiver {
    private static String TAG = "MediaButtonReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // With no activity counted by the application, nothing is posted and the broadcast is
            // dropped.
            if (MyApplication.getApp().getmActivityCount() == 0) {
                return;
            }

            String action = intent.getAction();
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

            if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
                //获取按下的键值
                int keyCode = event.getKeyCode();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                        // 耳机按键按下时发送事件
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            // Only the ACTION_DOWN event posts, so a press followed by its release
                            // yields one wake-up event rather than two.
                            WakeUpBean b = new WakeUpBean();
                            b.setType(7);
                            EventBus.getDefault().post(b);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Log.d("media", e.getMessage() + "");
        }
    }
}
