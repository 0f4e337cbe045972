package com.norlador.wuhanbotanicalgarden;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
