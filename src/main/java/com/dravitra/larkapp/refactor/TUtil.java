/*
 * Reflective factory that reads a generic type argument from an object's class declaration and
 * instantiates it.
 */
package com.dravitra.larkapp.refactor;

import java.lang.reflect.ParameterizedType;

public class TUtil {

    /**
     * Creates an instance of the type argument at typeArgIndex of o's direct superclass, through
     * its no-arg constructor. Returns null when the superclass is not parameterized or the type
     * cannot be instantiated.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getNewInstance(Object o, int typeArgIndex) {
        try {
            // Works only when o's own class directly extends a parameterized type. For class A
            // extends B<P>, index 0 gives P. A type argument that is itself generic fails the
            // Class cast and yields null.
            ParameterizedType type = (ParameterizedType) o.getClass().getGenericSuperclass();
            // An index outside the argument list throws ArrayIndexOutOfBoundsException, which is
            // not caught here.
            return ((Class<T>) type.getActualTypeArguments()[typeArgIndex]).newInstance();
        } catch (ClassCastException | InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
