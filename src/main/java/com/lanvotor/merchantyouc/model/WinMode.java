/*
 * Empty class with no fields or methods, so it carries only its type.
 */
package com.lanvotor.merchantyouc.model;

public class WinMode {
}
