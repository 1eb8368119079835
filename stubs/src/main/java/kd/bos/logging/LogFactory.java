// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        return e -> System.err.println(type.getName() + ": " + e);
    }
}
