// Stand-in for the host platform: a distributed-transaction failure.
package kd.bos.kdtx.common.exception;

public class KdtxException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public KdtxException(String message, Throwable cause) {
        super(message, cause);
    }
}
