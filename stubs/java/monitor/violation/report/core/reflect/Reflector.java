/* Stand-in for the violation reporter's reflection helper (not served): wraps an object; field(name) and
   call(name) (no arguments) search the class and its superclasses, ignore access, and wrap what they find; get()
   gives the wrapped value. A missing member or a failed call throws ReflectException. */
package monitor.violation.report.core.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Reflector {
    private final Object object;

    private Reflector(Object object) {
        this.object = object;
    }

    public static Reflector on(Object object) {
        return new Reflector(object);
    }

    public Reflector field(String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return new Reflector(f.get(object));
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (Exception e) {
                throw new ReflectException(e);
            }
        }
        throw new ReflectException(new NoSuchFieldException(object.getClass().getName() + "." + name));
    }

    public Reflector call(String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name);
                m.setAccessible(true);
                return new Reflector(m.invoke(object));
            } catch (NoSuchMethodException e) {
                // look further up
            } catch (Exception e) {
                throw new ReflectException(e);
            }
        }
        throw new ReflectException(new NoSuchMethodException(object.getClass().getName() + "." + name + "()"));
    }

    public Object get() {
        return object;
    }

    public static class ReflectException extends RuntimeException {
        public ReflectException(Throwable cause) {
            super(cause);
        }
    }
}
