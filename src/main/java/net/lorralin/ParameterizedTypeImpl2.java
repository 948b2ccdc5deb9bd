/*
 * Minimal ParameterizedType built from a raw class and its type arguments. It reports no owner
 * type.
 */
package net.lorralin;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterizedTypeImpl2 implements ParameterizedType {

    private final Class rawType;

    private final Type[] typeArguments;

    public ParameterizedTypeImpl2(Class rawType, Type[] typeArguments) {
        this.rawType = rawType;
        // Null arguments become an empty array, so getActualTypeArguments never returns null.
        this.typeArguments = typeArguments == null ? new Type[0] : typeArguments;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return typeArguments;
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
