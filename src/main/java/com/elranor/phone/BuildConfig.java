package com.elranor.phone;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
