/*
 * Declares no fields or methods, so instances carry no state beyond their type.
 */
package com.lanvotor.merchantyouc.model;

public class DepositRefreshBean {
}
