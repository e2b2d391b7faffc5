/*
 * Copies native libraries from the app's installed library directory into a private directory.
 * prepareDir must run first, since copyLib writes into the directory it sets.
 */
package com.jalnoren.util;

import android.content.Context;

import com.jalnoren.app.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把应用自带的native库复制到应用的私有目录
 */
public class NativeLibUtil
{
    private static File libDir;

    public static void prepareDir(String dirName)
    {
        libDir = App.getInstance().getDir(dirName, Context.MODE_PRIVATE);
    }

    public static void copyLib(String libName) throws IOException
    {
        File source = new File(App.getInstance().getApplicationInfo().nativeLibraryDir, libName);
        // Both streams close when the block exits, and an existing target file is overwritten.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(new File(libDir, libName)))
        {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; )
            {
                out.write(buffer, 0, n);
            }
        }
    }
}
