package free2014.crazyscreen.relaxgame;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
