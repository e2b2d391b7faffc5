/*
 * Exposes the app's internal files directory, fixed at construction.
 */
package com.jalnoren.store;

import android.content.Context;

import java.io.File;

/**
 * 文件存储，位于应用的私有目录
 */
public class FileStore
{
    public final File dir;

    public FileStore(Context context)
    {
        dir = context.getFilesDir();
    }
}
