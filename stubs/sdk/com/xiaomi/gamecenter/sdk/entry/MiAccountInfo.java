package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Xiaomi game-center SDK (not served by any registry): the signed-in account. */
public class MiAccountInfo {
}
