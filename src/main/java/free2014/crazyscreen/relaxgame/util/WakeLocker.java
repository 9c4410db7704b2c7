package free2014.crazyscreen.relaxgame.util;

/**
 * main only declares a field of this type; nothing calls a member of it.
 */
public class WakeLocker {
}
