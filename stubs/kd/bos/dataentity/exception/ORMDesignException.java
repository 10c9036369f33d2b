// Stand-in for the host platform: thrown when a property path does not fit the object.
package kd.bos.dataentity.exception;

import kd.bos.exception.KDException;

public class ORMDesignException extends KDException {

    private static final long serialVersionUID = 1L;

    public ORMDesignException(String message) {
        super(message);
    }
}
