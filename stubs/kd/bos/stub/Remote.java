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
            Class<?> type = Class.forName("kd.bos.stub.remote." + app + "." + service);
            for (Method m : type.getMethods()) {
                if (m.getName().equals(method) && Modifier.isStatic(m.getModifiers())
                        && m.getParameterCount() == params.length && (target == null || fits(m, params))) {
                    target = m;
                }
            }
        } catch (ClassNotFoundException e) {
            target = null;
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

    private static boolean fits(Method m, Object[] params) {
        Class<?>[] types = m.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            if (params[i] != null && !types[i].isPrimitive() && !types[i].isInstance(params[i])) {
                return false;
            }
        }
        return true;
    }
}
