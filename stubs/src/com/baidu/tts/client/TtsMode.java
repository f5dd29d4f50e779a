/*
 * Stand-in for the Baidu speech synthesis SDK (not served on a public Maven repository): the
 * engine modes.
 */
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, OFFLINE, MIX
}
