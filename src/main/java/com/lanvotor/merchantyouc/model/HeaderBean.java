package com.lanvotor.merchantyouc.model;

/**
 * Header of a server reply. No screen reads its fields; it is kept so the reply parses whole.
 */
public class HeaderBean {
}
