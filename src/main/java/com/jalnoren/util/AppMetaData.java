/*
 * Reads the application's manifest meta-data fresh on each call and never returns null.
 */
package com.jalnoren.util;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jalnoren.app.App;

/**
 * AndroidManifest中application的meta-data
 */
public class AppMetaData
{
    public static Bundle get()
    {
        App app = App.getInstance();
        try
        {
            Bundle metaData = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Missing meta-data gives an empty Bundle, so the defaults that callers pass to
            // getString still apply.
            return metaData == null ? new Bundle() : metaData;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return new Bundle();
        }
    }
}
