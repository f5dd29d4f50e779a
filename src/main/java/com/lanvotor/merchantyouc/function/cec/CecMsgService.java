/*
 * Background service that shows a floating bar and refreshes it every two seconds with the
 * device's combined network throughput. onCreate builds the float view and starts a self-reposting
 * refresh loop. onStartCommand shows the bar for an OPEN request, and for CLOSE it hides the bar
 * and stops the service. onDestroy ends the loop, which keeps running while the bar is hidden but
 * only writes text while it is shown.
 */
package com.lanvotor.merchantyouc.function.cec;

import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.util.PriceUtils;

public class CecMsgService extends Service {
    public static int OPEN = 0;
    public static int CLOSE = 1;
    private FloatCecMsgView mFloatView;
    private TextView tv_cec_msg;
    /**
     * Total byte counters from the last update, used as the baseline for the next delta.
     */
    private long curRx,curTx;
    private final int delayTime = 2000;
    private Handler mHandler = new Handler();
    private Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            if(mFloatView!=null&&mFloatView.isShow()){
                if (TrafficStats.getTotalRxBytes() > curRx
                        || TrafficStats.getTotalTxBytes() > curTx){
                    // Byte delta divided by the interval in seconds: 3000 bytes received plus 1000
                    // sent over 2000 ms gives (3000+1000)/2 = 2000 per second.
                    long speed = (TrafficStats.getTotalRxBytes()-curRx+TrafficStats.getTotalTxBytes()-curTx)/(delayTime/1000);
                    String now = "当前流量: "+ String.format("%s/S", PriceUtils.format2Bit(speed));
                    tv_cec_msg.setText(now);
                    // The baselines move only after an update. While the bar is hidden they keep
                    // their old values, so the first tick after showing spreads the whole hidden
                    // period's traffic over two seconds.
                    curRx = TrafficStats.getTotalRxBytes();
                    curTx = TrafficStats.getTotalTxBytes();
                }
            }
            // Reposting from inside run keeps the loop alive until onDestroy removes the callback.
            mHandler.postDelayed(this,delayTime);
        }
    };

    public CecMsgService() {}

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if(mFloatView == null) {
            mFloatView = new FloatCecMsgView(MyApplication.getApp());
            mFloatView.setLayout();
            // setLayout must run first, because it creates the mContentView that this lookup
            // searches.
            tv_cec_msg = (TextView) mFloatView.mContentView.findViewById(R.id.tv_cec_msg);
        }
        curRx = TrafficStats.getTotalRxBytes();
        curTx = TrafficStats.getTotalTxBytes();
        // With zero delay the first tick runs on the next handler turn; the counters have barely
        // moved by then, so it usually writes nothing.
        mHandler.postDelayed(mRefresh, 0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null) {
            // A missing extra counts as OPEN.
            int type = intent.getIntExtra("type", OPEN);
            if(type == OPEN) {
                if(mFloatView!=null&&!mFloatView.isShow()) mFloatView.show();
            } else if (type == CLOSE) {
                if(mFloatView!=null&&mFloatView.isShow()) mFloatView.close();
                this.stopSelf();
            }

        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mRefresh);
    }
}
