/*
 * Stand-in for the jangod template engine's JangodInterpreter (no registry serves jangod under
 * this package): only the variable lookup. "a.b.c" takes a from the context, then b and c as a
 * map key, a getter (getB/isB) or a public field of the value before.
 */
package net.briribex.jangod.interpret;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class JangodInterpreter {

    private final Map<String, Object> context = new HashMap<>();

    public void assignVariable(String name, Object value) {
        context.put(name, value);
    }

    public Object retraceVariable(String variable) {
        if (variable == null || variable.isEmpty()) {
            return null;
        }
        String[] names = variable.split("\\.");
        Object value = context.get(names[0]);
        for (int i = 1; i < names.length && value != null; i++) {
            value = member(value, names[i]);
        }
        return value;
    }

    private static Object member(Object target, String name) {
        if (target instanceof Map) {
            return ((Map<?, ?>) target).get(name);
        }
        String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String getter : new String[]{"get" + cap, "is" + cap}) {
            try {
                Method m = target.getClass().getMethod(getter);
                return m.invoke(target);
            } catch (ReflectiveOperationException ignored) {
            }
        }
        try {
            Field f = target.getClass().getField(name);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
