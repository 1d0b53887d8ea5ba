package com.nortalin.baozipinche;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
