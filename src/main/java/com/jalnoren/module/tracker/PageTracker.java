/*
 * Sends page transitions; on the first call lastPage is null, so page "home" sends "null>home".
 */
package com.jalnoren.module.tracker;

import com.jalnoren.aiolos.Aiolos;

/**
 * 记录页面路径：上一个页面>当前页面
 */
public class PageTracker
{
    private static String lastPage;

    public static void onPageResumed(String page)
    {
        Aiolos.getInstance().onEvent("page_path", lastPage + ">" + page);
        lastPage = page;
    }
}
