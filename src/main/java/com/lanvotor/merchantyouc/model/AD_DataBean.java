package com.lanvotor.merchantyouc.model;

/**
 * Data of the splash advert reply. No screen reads its fields yet.
 */
public class AD_DataBean {
}
