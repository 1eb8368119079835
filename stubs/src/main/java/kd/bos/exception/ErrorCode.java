// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.exception;

public class ErrorCode {

    private final String code;

    private final String message;

    public ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return code.isEmpty() ? message : code + ": " + message;
    }
}
