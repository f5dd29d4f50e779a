/*
 * Started service that plays one raw sound per start command and stops itself when playback
 * completes. The sound's resource id comes from the intent's "type" extra, falling back to
 * baidu_beep when the intent or the extra is missing. Binding returns null, so the service only
 * works when started.
 */
package com.lanvotor.merchantyouc.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.lanvotor.merchantyouc.R;

public class MusicService extends Service implements MediaPlayer.OnCompletionListener {
    private static final String TAG = "MusicService";
    MediaPlayer player;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command creates a new MediaPlayer and overwrites player with it.
        player = MediaPlayer.create(this, intent != null ? intent.getIntExtra("type", R.raw.baidu_beep) : R.raw.baidu_beep);
        player.setOnCompletionListener(this);
        player.start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The finished player is stopped, reset and released here before the service stops itself.
        mp.stop();
        mp.reset();
        mp.release();
        this.stopSelf();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        player.stop();
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
