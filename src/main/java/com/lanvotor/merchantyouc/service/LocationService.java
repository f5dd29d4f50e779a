package com.lanvotor.merchantyouc.service;

import android.content.Context;

/**
 * 定位服务。The app keeps one instance in MyApplication; it holds the application context for
 * android.location and does no work of its own: shop addresses and coordinates are entered on
 * the merchant screens and read from the preferences.
 */
public class LocationService {
    private final Context mContext;

    public LocationService(Context context) {
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }
}
