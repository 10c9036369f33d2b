// Stand-in for the host platform: the platform's unchecked exception, carrying an error code.
package kd.bos.exception;

public class KDException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final transient ErrorCode errorCode;

    public KDException(String message) {
        super(message);
        this.errorCode = new ErrorCode(null, message);
    }

    public KDException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(message(cause, errorCode, args), cause);
        this.errorCode = errorCode;
    }

    private static String message(Throwable cause, ErrorCode errorCode, Object... args) {
        if (errorCode == null || errorCode.getMessage() == null) {
            return cause == null ? null : cause.getMessage();
        }
        return args == null || args.length == 0 ? errorCode.getMessage() : String.format(errorCode.getMessage(), args);
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
