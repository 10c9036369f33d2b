// Stand-in for the host platform: dispatches a remote service call to the stand-in class kd.bos.stub.remote.<app>.<service>.
package kd.bos.stub;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;

public final class Remote {

    private Remote() {
    }

    /** 调用同名、同参数个数的公共静态方法；其抛出的运行时异常原样抛出。 */
    public static Object invoke(String app, String service, String method, Object[] args) {
        Object[] params = args == null ? new Object[0] : args;
        Method target = null;
        try {
            for (Method m : Class.forName("kd.bos.stub.remote." + app + "." + service).getMethods()) {
                if (m.getName().equals(method) && Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == params.length) {
                    target = m;
                }
            }
        } catch (ClassNotFoundException e) {
            // no stand-in class: reported below
        }
        if (target == null) {
            throw new KDBizException("no stand-in for " + app + "." + service + "." + method);
        }
        try {
            return target.invoke(null, params);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new KDException(cause, null);
        } catch (IllegalAccessException e) {
            throw new KDException(e, null);
        }
    }
}
