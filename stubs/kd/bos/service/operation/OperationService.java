// Stand-in for the host platform: the name of the operation service reached through DispatchServiceHelper.
package kd.bos.service.operation;

public interface OperationService {
}
