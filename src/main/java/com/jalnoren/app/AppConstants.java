/*
 * Names of the private directory and the native library files used when native libraries are
 * copied.
 */
package com.jalnoren.app;

/**
 * 应用内使用的常量
 */
public interface AppConstants
{

    /**
     * 内部用户复制到私有目录的native库
     */
    interface NativeLib {
        String DIR = "native_libs";
        String CORE_LIB = "libmain.so";
        String EXTRA_LIB = "libunity.so";
    }
}
