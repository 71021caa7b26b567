package com.torvinor.kltn.action;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
