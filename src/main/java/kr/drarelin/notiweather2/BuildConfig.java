package kr.drarelin.notiweather2;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
