package com.welnotor.talking_lion;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
