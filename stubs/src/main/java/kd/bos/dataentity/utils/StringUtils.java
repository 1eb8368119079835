// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.dataentity.utils;

public class StringUtils {

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
