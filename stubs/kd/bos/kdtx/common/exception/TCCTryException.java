// Stand-in for the host platform: the failure of the try phase of a TCC transaction.
package kd.bos.kdtx.common.exception;

public class TCCTryException extends KdtxException {

    private static final long serialVersionUID = 1L;

    public TCCTryException(String message, Throwable cause) {
        super(message, cause);
    }
}
