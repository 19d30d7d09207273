/*
 * Loads a class by name through the thread's context loader when one is set, so a loader swapped
 * in by a caller takes part; otherwise it uses Class.forName.
 */
package com.ai.aif.csf.common.utils;

public final class ClassTools
{
    private ClassTools()
    {
    }

    /**
     * 优先使用线程上下文类加载器，没有时使用Class.forName。
     */
    public static Class<?> loadClass(String className)
            throws ClassNotFoundException
    {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader != null)
        {
            return loader.loadClass(className);
        }
        return Class.forName(className);
    }
}
