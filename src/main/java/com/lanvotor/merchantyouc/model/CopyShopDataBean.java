/*
 * Declares an empty type: no fields, methods or constructors beyond the default.
 */
package com.lanvotor.merchantyouc.model;

public class CopyShopDataBean {
}
