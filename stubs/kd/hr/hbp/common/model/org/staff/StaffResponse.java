// Stand-in for the host platform: the answer of the headcount (haos) services: success flag, error messages and data.
package kd.hr.hbp.common.model.org.staff;

import java.util.ArrayList;
import java.util.List;

public class StaffResponse<T> {

    private boolean success;

    private List<String> errorMsg = new ArrayList<>();

    private T data;

    public static <T> StaffResponse<T> success(T data) {
        StaffResponse<T> response = new StaffResponse<>();
        response.success = true;
        response.data = data;
        return response;
    }

    public static <T> StaffResponse<T> fail(String message) {
        StaffResponse<T> response = new StaffResponse<>();
        response.errorMsg.add(message);
        return response;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<String> getErrorMsg() {
        return errorMsg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "StaffResponse{success=" + success + ", errorMsg=" + errorMsg + ", data=" + data + '}';
    }
}
