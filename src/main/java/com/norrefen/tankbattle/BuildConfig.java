package com.norrefen.tankbattle;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
