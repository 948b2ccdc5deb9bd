package com.ads.utils;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds dex files to an app class loader, so that classes of a downloaded SDK plug-in load by name.
 * The loader must be a dalvik BaseDexClassLoader: the files' elements join its pathList's
 * dexElements, first or last.
 */
public class DexPathInjector {

    public static void injectDexFiles(ClassLoader loader, File optimizedDirectory, List<File> dexFiles, boolean prepend) throws Exception {
        Object pathList = field(loader.getClass(), "pathList").get(loader);
        Field elementsField = field(pathList.getClass(), "dexElements");
        Object[] oldElements = (Object[]) elementsField.get(pathList);
        Method makeElements = pathList.getClass().getDeclaredMethod("makeDexElements", List.class, File.class, List.class, ClassLoader.class);
        makeElements.setAccessible(true);
        Object[] newElements = (Object[]) makeElements.invoke(null, new ArrayList<>(dexFiles), optimizedDirectory, new ArrayList<IllegalStateException>(), loader);
        Object[] all = (Object[]) Array.newInstance(oldElements.getClass().getComponentType(), oldElements.length + newElements.length);
        Object[] first = prepend ? newElements : oldElements;
        Object[] second = prepend ? oldElements : newElements;
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        elementsField.set(pathList, all);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
