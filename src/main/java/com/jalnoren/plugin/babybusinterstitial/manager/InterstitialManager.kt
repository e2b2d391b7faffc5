/*
 * Loads one house interstitial by fetching its detail JSON from the server, then downloading the
 * image and then the icon into files/interstitial. Only after both files are saved does it publish
 * the bean and report loadSuccess. Any request or parse failure reports loadFailure and leaves the
 * previous bean in place. isLoaded and getDetailBean read that bean, and show only starts the
 * activity.
 */
package com.jalnoren.plugin.babybusinterstitial.manager

import android.content.Intent
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.jalnoren.aiolos.volley.toolbox.StringRequest
import com.jalnoren.aiolos.volley.toolbox.Volley
import com.jalnoren.analytics.Analytics
import com.jalnoren.app.App
import com.jalnoren.interfaces.IInterstitialCallback
import com.jalnoren.plugin.babybusinterstitial.activity.JalnorenInterstitialActivity
import com.jalnoren.plugin.babybusinterstitial.bean.InterstitialDetailBean
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * @desc 自有插屏广告：从后台获取广告详情，把图片和图标保存为本地文件后才算加载成功
 */
object InterstitialManager {

    private const val NETWORK = "JalnorenInterstitial"
    private var bean: InterstitialDetailBean? = null
    /**
     * Lazy, so the queue is built on the first load, using the application context.
     */
    private val requestQueue by lazy { Volley.newRequestQueue(App.getInstance()) }

    fun load(callback: IInterstitialCallback?) {
        val server = App.getInstance().appMetaData.getString("AIOLOS_SERVER")
        requestQueue.add(StringRequest("${server}interstitial/detail", Response.Listener<String> { response ->
            try {
                val detail = JSONObject(response)
                // Because the file names are fixed, each load overwrites the previous image and
                // icon.
                val dir = File(App.getInstance().filesDir, "interstitial").apply { mkdirs() }
                val loaded = InterstitialDetailBean(detail.getString("appKey"), detail.getString("appName"),
                        File(dir, "image").path, File(dir, "icon").path)
                // The icon request starts only after the image is saved, and bean is assigned
                // last, so a half-downloaded ad is never published.
                download(server + detail.getString("image"), loaded.localImagePath, callback) {
                    download(server + detail.getString("icon"), loaded.localIconPath, callback) {
                        bean = loaded
                        callback?.loadSuccess(NETWORK)
                    }
                }
            } catch (e: JSONException) {
                callback?.loadFailure(NETWORK, e.toString())
            }
        }, Response.ErrorListener { callback?.loadFailure(NETWORK, it.toString()) }))
    }

    /** 下载文件到本地，完成后在主线程调用onSaved */
    private fun download(url: String, path: String, callback: IInterstitialCallback?, onSaved: () -> Unit) {
        requestQueue.add(object : Request<File>(Method.GET, url, Response.ErrorListener { callback?.loadFailure(NETWORK, it.toString()) }) {
            override fun parseNetworkResponse(response: NetworkResponse): Response<File> {
                // The file is written while the response is parsed, before delivery, so onSaved
                // sees the bytes already on disk.
                File(path).writeBytes(response.data)
                return Response.success(File(path), null)
            }

            override fun deliverResponse(response: File) = onSaved()
        })
    }

    /**
     * True only for a bean that exists and has not been shown; a null bean gives null == false,
     * which is false.
     */
    fun isLoaded(): Boolean = bean?.shown == false

    fun show() {
        val app = App.getInstance()
        // NEW_TASK is needed because the start comes from the application context, not from an
        // activity.
        app.startActivity(Intent(app, JalnorenInterstitialActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun getDetailBean(): InterstitialDetailBean? = bean

    /** 上报跳过广告的方式 */
    fun reportJump(how: String) {
        Analytics.getInstance().sendEventValue("house_ad_jump", how)
    }

    /** 上报点击的广告及点击位置 */
    fun reportClick(appKey: String, where: String) {
        Analytics.getInstance().sendEventValue("house_ad_click", "$appKey:$where")
    }
}
