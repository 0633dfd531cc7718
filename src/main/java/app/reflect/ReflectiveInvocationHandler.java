/*
 * Forwards each call made on a dynamic proxy to a fixed target by looking up the same-named method
 * again through the target's class loader and invoking it reflectively. Exceptions thrown by the
 * target propagate unwrapped, while lookup or access failures become a RuntimeException naming the
 * method.
 */
package app.reflect;

import g2.c_2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveInvocationHandler implements InvocationHandler {

    /**
     * Held as Object, so it is reached only through reflection; its runtime class supplies the
     * class loader.
     */
    public final Object target;

    public ReflectiveInvocationHandler(final c_2 base) {
        target = base;
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args)
            throws Throwable {
        final ClassLoader loader = target.getClass().getClassLoader();
        try {
            // Resolve the declaring class again through the target's own class loader
            final Class<?> clz = Class.forName(method.getDeclaringClass().getName(), true, loader);
            // getDeclaredMethod finds only methods declared directly on that class, not inherited
            // ones, and needs identical parameter types.
            final Method m = clz.getDeclaredMethod(method.getName(), method.getParameterTypes());
            return m.invoke(target, args);
        } catch (final InvocationTargetException e) {
            // Unwrapped so callers see the target's own exception, just as a direct call would.
            throw e.getTargetException();
        } catch (final ReflectiveOperationException e) {
            throw new RuntimeException("Reflection failed for method " + method, e);
        }
    }
}
