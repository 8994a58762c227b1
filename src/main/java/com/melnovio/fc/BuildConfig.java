package com.melnovio.fc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
