package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Xiaomi game-center SDK (not served by any registry): the payment answer. */
public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
