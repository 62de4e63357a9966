package it.talvaro.mobile.contactpro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
