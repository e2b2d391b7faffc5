/*
 * Shows the own-ad interstitial page: a picture as tall as the screen, an app panel at the bottom
 * left, an install button and a circular seven-second countdown. initData takes the detail bean
 * from InterstitialManager, initView builds and sizes the views from it and starts the timer, and
 * initListener wires the clicks. The page closes when the countdown completes, which reports an
 * automatic jump. It also closes on any click on the three clickable views, which reports a click
 * or a jump. The back key is swallowed, and the timer pauses and resumes with the activity.
 */
package com.jalnoren.plugin.babybusinterstitial.activity

import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jalnoren.app.App
import com.jalnoren.base.BaseActivity
import com.jalnoren.managers.ABTestManager
import com.jalnoren.plugin.babybusinterstitial.R
import com.jalnoren.plugin.babybusinterstitial.manager.InterstitialManager
import com.jalnoren.plugin.babybusinterstitial.bean.InterstitialDetailBean
import com.jalnoren.plugin.babybusinterstitial.view.TimerCircleBarView
import com.jalnoren.utils.BitmapUtil
import com.superdo.magina.autolayout.AutoLayout
import com.superdo.magina.autolayout.util.LayoutUtil

/**
 * @desc 插屏广告——自营广告的Activity
 */
class JalnorenInterstitialActivity : BaseActivity(), View.OnClickListener {

    private var mTcbvTimerView: TimerCircleBarView? = null
    private var mRlInstallBtn: RelativeLayout? = null
    private var mRlBottom: RelativeLayout? = null
    /**
     * Countdown length in seconds passed to the timer view; at the view's 20 steps per second the
     * ring runs 140 steps.
     */
    private val MAX_NUM = 7
    /**
     * Last number written to the timer label, so a tick rewrites the text only when the shown
     * second changes.
     */
    private var mLastNum = 0
    private var mInterstitialDetailBean: InterstitialDetailBean? = null

    override fun initContentView(): View {
        return View.inflate(this, R.layout.plugin_jalnoren_interstitial_activity, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //发送页面展示事件
        ABTestManager.getInstance().sendEvent(ABTestManager.EventKey.AIOLOSKEY_INTERSTITIAL_EXPOSURE)
    }

    override fun initData() {
        super.initData()
        mInterstitialDetailBean = InterstitialManager.getDetailBean()
        // Null-safe: if the manager returns no detail bean, nothing is marked and the picture
        // block in initView is skipped.
        mInterstitialDetailBean?.showOnce()
    }

    override fun initView() {
        super.initView()
        val tvTimer = findViewById<TextView>(R.id.tv_timer_num)
        LayoutUtil.adapterView4LL(tvTimer, 108f, 56f)
        LayoutUtil.adapterTextSize(tvTimer, 40)
        mTcbvTimerView = findViewById<TimerCircleBarView>(R.id.tcbv_timer)
        // start only sets the sizes, duration and listener; the countdown begins with the resume
        // call below. onResume calling resume again adds no second timer, because resume does
        // nothing while a subscription is active.
        mTcbvTimerView?.start(108f, 108f, 12f, MAX_NUM, object : TimerCircleBarView.ProgressListener {
            override fun onTick(second: Int) {
                // onTick passes elapsed whole seconds 0 to 6, so the label counts down from 6s to
                // 0s; for example, second 2 shows 4s.
                val num = MAX_NUM - second - 1
                // The text is set only when the second has changed.
                if (num != mLastNum) {
                    tvTimer.text = "${num}s"
                    mLastNum = num
                }
            }

            override fun onComplete() {
                //自动跳转
                InterstitialManager.reportJump("自动跳转")
                // Clearing the field makes the onPause and onResume calls that follow skip the
                // finished timer view.
                mTcbvTimerView = null
                finish()
            }
        })
        mTcbvTimerView?.resume()
        //加载宣传图片
        mInterstitialDetailBean?.run {
            // The picture fills the screen height and keeps a 938:1920 width-to-height ratio; a
            // height unit of 1080 would give a width of about 527.6.
            val imageHeight = App.getPhoneConf().heightUnit * 1f
            val imageWidth = imageHeight * 938 / 1920
            val commonIv = findViewById<ImageView>(R.id.iv_publicity_image)
            if (!TextUtils.isEmpty(localImagePath)) {
                commonIv.setImageBitmap(BitmapUtil.getBitmapFromPath(localImagePath))
            }
            LayoutUtil.adapterView4RL(commonIv, imageWidth, imageHeight)
            //加载图标
            if (!TextUtils.isEmpty(localIconPath)) {
                findViewById<ImageView>(R.id.iv_icon).setImageBitmap(BitmapUtil.getBitmapFromPath(localIconPath))
            }
            //广告标
            LayoutUtil.adapterView4RL(findViewById<ImageView>(R.id.iv_adtip), 102f, 80f)
            //下载按钮
            mRlInstallBtn = findViewById<RelativeLayout>(R.id.rl_install_btn)
            mRlBottom = findViewById<RelativeLayout>(R.id.rl_bottom)
            val baseWidth = App.getPhoneConf().widthUnit
            // The width left beside the picture sizes the bottom panel; a width unit of 1920 with
            // the width above would leave about 1392.4.
            var leftWidth = baseWidth - imageWidth//背景图借位
            adaptBottomLayout(leftWidth)
        }
    }

    override fun initListener() {
        super.initListener()
        // The install button and bottom panel are set only when initView had a detail bean;
        // otherwise the null-safe calls leave only the timer clickable.
        mRlInstallBtn?.setOnClickListener(this)
        mRlBottom?.setOnClickListener(this)
        mTcbvTimerView?.setOnClickListener(this)
    }

    /**
     * Every click sends the click event and finishes the page. The bottom panel and the install
     * button report a click with the app key and a location label, while the timer reports a jump.
     */
    override fun onClick(v: View?) {
        //发送页面点击事件
        ABTestManager.getInstance().sendEvent(ABTestManager.EventKey.AIOLOSKEY_INTERSTITIAL_CLICK)
        if (v == mRlBottom) {
            InterstitialManager.reportClick(mInterstitialDetailBean!!.appKey, "左下角区域点击")
        } else if (v == mRlInstallBtn) {
            InterstitialManager.reportClick(mInterstitialDetailBean!!.appKey, "右下角按钮点击")
        } else if (v == mTcbvTimerView) {
            InterstitialManager.reportJump("点击跳转")
        }
        finish()
    }

    /**
     * Left empty so the back key does not close the page; it ends only through a click or the
     * countdown.
     */
    override fun onBackPressed() {
    }

    override fun onResume() {
        super.onResume()
        mTcbvTimerView?.resume()
    }

    override fun onPause() {
        super.onPause()
        // Pausing stops the steps but keeps the count done so far, so the ring carries on from the
        // same point on resume.
        mTcbvTimerView?.pause()
    }

    /**
     * Sizes the bottom panel and install button from the free width. The panel is at least 142
     * wide, and every inner size scales by the panel width, capped at 210, divided by 142, so the
     * scale lies between 1 and about 1.48.
     */
    private fun adaptBottomLayout(leftWidth: Float) {

        //避免过度适配
        val baseBottomWidth = 142f
        val newLeftWidth = if (leftWidth < baseBottomWidth) baseBottomWidth else leftWidth
        LayoutUtil.adapterView4RL(mRlBottom, newLeftWidth, 0f)
        // For example, a free width of 100 becomes 142 and gives scale 1, so the icon is 114 and
        // the text 42. A free width of 300 keeps a 300-wide panel, but the scale stops at 210/142
        // ≈ 1.479, so the icon is about 168.6.
        val scale = (if (newLeftWidth > 210f) 210f else newLeftWidth) / baseBottomWidth
        val iconWidth = 114 * scale
        val iconMargin = 24 * scale

        val iconIv = findViewById<ImageView>(R.id.iv_icon)
        LayoutUtil.adapterView4RL(iconIv, iconWidth, iconWidth, iconMargin, 0f, 0f, 0f)
        val tvName = findViewById<TextView>(R.id.tv_app_name)
        tvName.setText(mInterstitialDetailBean!!.appName)
        val nameSize = 42 * scale
        LayoutUtil.adapterTextSize(tvName, nameSize.toInt())
        LayoutUtil.adapterView4LL(tvName, 0f, 0f, 0f, 0f, 0f, 0f)
        //免
        val ivFree = findViewById<ImageView>(R.id.iv_free)
        val freeWidth = 92 * scale
        val freeWidthMargin = 18 * scale
        LayoutUtil.adapterView4LL(ivFree, freeWidth, nameSize, freeWidthMargin, 0f, 0f, 0f)
        //星星
        val llStars = findView<LinearLayout>(R.id.ll_stars)
        val starWidth = 42f * scale
        val marginTop = 8f * scale
        LayoutUtil.adapterView4LL(llStars, 0f, starWidth, 0f, marginTop, 0f, 0f)
        val childCount = llStars.childCount
        // Every star child gets the same scaled width and right margin, and its height reuses the
        // name text size.
        for (i in 0..childCount - 1) {
            val indexView = llStars.getChildAt(i)
            val singleStarWidth = 44 * scale
            val rightMargin = 12f * scale
            LayoutUtil.adapterView4LL(indexView, singleStarWidth, nameSize, 0f, 0f, rightMargin, 0f)
        }

        val tvAdText = findViewById<TextView>(R.id.tv_install_text)
        val installSize = 48 * scale
        LayoutUtil.adapterTextSize(tvAdText, installSize.toInt())
        val ivDownWidth = 44 * scale
        val ivDownHeight = nameSize
        val content = tvAdText.text.toString()
        val paint = TextPaint()
        paint.textSize = tvAdText.textSize
        // The install label's pixel width is measured at its set text size and divided by the unit
        // size to give layout units, so the button is as wide as its text plus 158 scaled units.
        val textLen = paint.measureText(content) / AutoLayout.getUnitSize()
        val rightBtnContainerWidth = 158 * scale + textLen
        // The button height equals the icon width, and its right margin equals the icon margin.
        LayoutUtil.adapterView4RL(mRlInstallBtn, rightBtnContainerWidth, iconWidth, 0f, 0f, iconMargin, 0f)
        // The download icon's left margin equals the install text size.
        LayoutUtil.adapterView4RL(findViewById<ImageView>(R.id.iv_download_icon), ivDownWidth, ivDownHeight, installSize, 0f, 28 * scale, 0f)
    }
}
