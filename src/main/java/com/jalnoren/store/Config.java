/*
 * Immutable holder that passes a DataStore together with the orientation flags portrait and
 * flipping.
 */
package com.jalnoren.store;

/**
 * 屏幕方向相关的配置
 */
public class Config
{
    public final DataStore dataStore;
    public final boolean portrait;
    public final boolean flipping;

    public Config(DataStore dataStore, boolean portrait, boolean flipping)
    {
        this.dataStore = dataStore;
        this.portrait = portrait;
        this.flipping = flipping;
    }
}
