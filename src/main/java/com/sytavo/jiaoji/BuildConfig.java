package com.sytavo.jiaoji;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
}
