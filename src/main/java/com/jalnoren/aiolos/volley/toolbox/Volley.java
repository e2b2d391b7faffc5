/*
 * Builds and starts a Volley RequestQueue that pairs a disk cache under the app's cache directory
 * with a BasicNetwork over an HttpStack. The three shorter overloads delegate to the
 * three-argument form, passing null when no stack is given and -1 when no cache size is given.
 * With no stack supplied, the API level picks HurlStack or an HttpClientStack. The HttpClientStack
 * is built with a user agent made from the package name and version code.
 */
package com.jalnoren.aiolos.volley.toolbox;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * 帮助开发人员方便地构建一个 {@link RequestQueue}对象。未传入HttpStack时按API版本选择默认实现：</p>
 * <ul><li>Gingerbread (API 9) 以下使用 {@link HttpClientStack}</li><li>Gingerbread及以上使用 {@link HurlStack}</li></ul>
 */
public class Volley {
    /**
     * Name of the subdirectory created inside context.getCacheDir() for cached responses.
     */
    private static final String DEFAULT_CACHE_DIR = "volley";//默认缓存目录

    /**
     * 创建一个请求队列并调用 {@link RequestQueue#start()} 启动它。
     *
     * @param context
     *            用于获取缓存目录和包信息
     * @param stack
     *            使用的HttpStack，为null时使用默认实现
     * @param cacheBytes
     *            最大磁盘缓存大小，<=-1时使用默认大小
     * @return 已启动的RequestQueue
     */
    public static RequestQueue newRequestQueue(Context context, HttpStack stack, int cacheBytes) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

        // Fallback user agent, kept when the package lookup below throws NameNotFoundException.
        String userAgent = "volley/0";

        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // For example, a package named a.b with versionCode 12 gives the user agent "a.b/12".
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // The user agent built above is used only on the HttpClientStack path below.
        if (stack == null) {
            // 是否使用HttpUrlConnection 还是HttpClient抉择
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.GINGERBREAD)
            {
                //只有在Android2.3及以上版本的才使用HurlStack实现方式
                stack = new HurlStack();
            }
            else{
                stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
            }
        }

        BasicNetwork network = new BasicNetwork(stack);
        RequestQueue requestQueue;
        // Any value of -1 or less lets DiskBasedCache use its own default size; 0 and up is passed
        // as the maximum number of bytes.
        if (cacheBytes <= -1)
        {
            // No maximum size specified
            requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), network);
        }
        else
        {
            // 最大缓存大小
            requestQueue = new RequestQueue(new DiskBasedCache(cacheDir, cacheBytes),
                    network);
        }

        // The queue is started before it is returned, so callers must not expect an idle,
        // unstarted queue.
        requestQueue.start();

        return requestQueue;
    }

    /**
     * 创建一个使用默认HttpStack、指定最大磁盘缓存大小的RequestQueue
     *
     * @param context
     *            用于获取缓存目录和包信息
     * @param maxDiskCacheBytes
     *            最大磁盘缓存大小，<=-1时使用默认大小
     *
     * @return 已启动的RequestQueue
     */
    public static RequestQueue newRequestQueue(Context context, int maxDiskCacheBytes) {
        // Uses the default stack choice, with an explicit cache limit.
        return newRequestQueue(context, null, maxDiskCacheBytes);
    }

    /**
     * 新建一个使用指定HttpStack的RequestQueue.
     *
     * @param context 用于获取缓存目录和包信息
     * @return A started RequestQueue instance.
     */
    public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
        // -1 selects the default disk cache size in the three-argument form.
        return newRequestQueue(context, stack, -1);
    }

    /**
     * 新建一个默认配置和缓存大小的RequestQueue
     *
     * @param context 用于获取缓存目录和包信息
     * @return A started RequestQueue instance.
     */
    public static RequestQueue newRequestQueue(Context context) {
        // null代表使用默认的HttpStack实现
        return newRequestQueue(context, null);
    }
}
