package pl.kk.wcalendarlite;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
