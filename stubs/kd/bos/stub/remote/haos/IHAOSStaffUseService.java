// Stand-in for the host platform: the headcount service of haos; the try phase records the staff use.
package kd.bos.stub.remote.haos;

import kd.bos.stub.Journal;

public class IHAOSStaffUseService {

    /** TCC 占编的 try 阶段：记录 "haos.staffUse"。 */
    public static Object tccTry(Object staffUseParam) {
        Journal.record("haos.staffUse", "param", staffUseParam);
        return Boolean.TRUE;
    }
}
