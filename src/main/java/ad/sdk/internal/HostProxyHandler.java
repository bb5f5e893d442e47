package ad.sdk.internal;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Hands each call of the hidden SDK's listener interface to the method of the same name and
 * parameters on the host's listener; without one, or without such a method, the call is dropped.
 */
public class HostProxyHandler implements InvocationHandler {
    private final Object listener;

    public HostProxyHandler(Object listener) {
        this.listener = listener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        if (listener != null) {
            try {
                return listener.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(listener, args);
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }
}
