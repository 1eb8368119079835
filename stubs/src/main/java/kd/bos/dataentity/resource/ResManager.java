// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.dataentity.resource;

public class ResManager {

    /** The text as written: no other languages here. */
    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
