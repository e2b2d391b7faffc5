/*
 * Wraps the private SharedPreferences file data_store, which is separate from the file SpUtil
 * uses.
 */
package com.jalnoren.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 键值数据存储
 */
public class DataStore
{
    public final SharedPreferences preferences;

    public DataStore(Context context)
    {
        preferences = context.getSharedPreferences("data_store", Context.MODE_PRIVATE);
    }
}
