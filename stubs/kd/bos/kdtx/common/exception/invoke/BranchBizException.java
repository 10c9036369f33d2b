// Stand-in for the host platform: a business failure inside a branch of a distributed transaction.
package kd.bos.kdtx.common.exception.invoke;

import kd.bos.kdtx.common.exception.KdtxException;

public class BranchBizException extends KdtxException {

    private static final long serialVersionUID = 1L;

    public BranchBizException(String message, Throwable cause) {
        super(message, cause);
    }
}
