/*
 * Draws a ring countdown: a full background circle under a progress arc that grows clockwise from
 * the top. start sets the size, a total of 20 steps per second and the listener, but only resume
 * starts an RxJava interval of one step every 50 ms. pause cancels the interval and keeps the
 * count, so a later resume carries on. Each step widens the sweep angle and redraws the view, and
 * every 20th step gives the listener the elapsed second. When all steps have run, or on an error,
 * the listener gets onComplete.
 */
package com.jalnoren.plugin.babybusinterstitial.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.jalnoren.plugin.babybusinterstitial.R
import com.jalnoren.utils.UIUtil
import com.superdo.magina.autolayout.AutoLayout
import com.superdo.magina.autolayout.util.LayoutUtil
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Description:圆形倒计时的View
 */
class TimerCircleBarView : View {

    private var mListener: ProgressListener? = null  //监听器
    /**
     * Interval subscription: null before the first resume and after completion, and unsubscribed
     * after pause.
     */
    private var mSubscription: Subscription? = null
    private var mArcRectF: RectF? = null //弧形的矩阵区域
    private var mProgressPaint = Paint()  //进度的画笔
    private var mBackgroundPaint = Paint()  //背景的画笔
    /**
     * Degrees per step, 360 divided by the total steps; 7 seconds gives 140 steps of about 2.571°
     * each.
     */
    private var mSpeed: Float = 0f  //每一步的角度
    private var mSweepAngle: Float = 0f  //当前进度的角度
    private val mStepsPerSecond = 20 // 每秒的进度步数
    /**
     * Total steps for the whole countdown: seconds times mStepsPerSecond.
     */
    private var mMaxProgressNum = 0 // 最大进度
    /**
     * Steps emitted since the last resume; the emission with index n sets it to n + 1.
     */
    private var mCurrentSteps: Int = 0
    /**
     * Steps done before the current subscription; the progress drawn is this value plus the
     * emission index.
     */
    private var mBaseSteps: Int = 0

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        init()
    }

    private fun init() {
        mBackgroundPaint.style = Paint.Style.STROKE
        mBackgroundPaint.color = UIUtil.getColor(R.color.plugin_jalnoren_interstitial_timer_bg)
        mBackgroundPaint.isAntiAlias = true
        mProgressPaint.style = Paint.Style.STROKE
        mProgressPaint.color = UIUtil.getColor(R.color.plugin_jalnoren_interstitial_timer_progress)
        mProgressPaint.isAntiAlias = true
    }

    /**
     * Must run before resume; until it does, mMaxProgressNum is 0, so resume finds no remaining
     * steps and starts nothing.
     */
    fun start(width: Float, height: Float, circleWidth: Float, maxProgressTimeSecond: Int, onComplete: ProgressListener) {
        setViewAndCircleSize(width, height, circleWidth)
        setProgressNum(maxProgressTimeSecond)
        mListener = onComplete
    }

    /**
     * 暂停
     */
    fun pause() {
        if (mSubscription != null) {
            mSubscription!!.unsubscribe()
        }
        // mCurrentSteps counts the steps emitted since the last resume. For example, after
        // emissions 0..49 the base becomes 50, and resume then runs 90 steps covering progress
        // 50..139.
        mBaseSteps += mCurrentSteps
        mCurrentSteps = 0
    }

    /**
     * 继续
     */
    fun resume() {
        // Starting only when no subscription is running keeps repeated resume calls from adding a
        // second interval.
        val isStop = mSubscription == null || mSubscription!!.isUnsubscribed
        val remainingSteps = mMaxProgressNum - mBaseSteps
        if (isStop && remainingSteps > 0) {
            // Steps come every 50 ms, take limits them to the remaining count, and observeOn
            // delivers them on the main thread, where the listener updates views.
            mSubscription = Observable.interval(1000L / mStepsPerSecond, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .take(remainingSteps)
                    .subscribe(object : Observer<Long> {
                        override fun onCompleted() {
                            mListener?.onComplete()
                            mSubscription = null
                        }

                        override fun onError(e: Throwable) {
                            // An error reaches the listener the same way as normal completion.
                            mListener?.onComplete()
                            mSubscription = null
                        }

                        override fun onNext(step: Long) {
                            // Counts this emission as done, so pause can add it to mBaseSteps.
                            mCurrentSteps = step.toInt() + 1
                            updateProgress(mBaseSteps + step)
                        }
                    })
        }
    }

    /**
     * 设置View的宽度和圆的宽度
     * @param width
     * @param height
     * @param circleWidth
     */
    private fun setViewAndCircleSize(width: Float, height: Float, circleWidth: Float) {
        // Sizes are given in layout units and multiplied by the unit size to get pixels.
        val multiple = AutoLayout.getUnitSize()
        //计算弧形的平移距离
        val margin = 0.5f * circleWidth
        //圆矩形的左边和顶部距离
        val left = margin * multiple
        //圆矩形的右部和底部距离
        val right = (width - margin) * multiple
        val bottom = (height - margin) * multiple
        //底部圆弧
        mArcRectF = RectF(left, left, right, bottom)
        //适配控件的大小
        LayoutUtil.adapterView4RL(this, width, height)
        //圆的宽度
        val ringWidth = circleWidth * multiple
        //画笔宽度
        mBackgroundPaint.strokeWidth = ringWidth
        mProgressPaint.strokeWidth = ringWidth
    }

    /**
     * 设置最大进度的时间
     * @param maxProgressTimeSecond
     */
    private fun setProgressNum(maxProgressTimeSecond: Int) {
        mMaxProgressNum = maxProgressTimeSecond * mStepsPerSecond
        mCurrentSteps = 0
        mBaseSteps = 0
        mSpeed = 360f / mMaxProgressNum
    }

    private fun updateProgress(progress: Long) {
        mSweepAngle = mSpeed * progress
        // Only every 20th step falls on a whole second: progress 0, 20, ..., 120 gives seconds 0
        // to 6 for a 7-second run. The last step, 139, gives a sweep of about 357.4°.
        if (progress % mStepsPerSecond == 0L) {
            mListener?.onTick((progress / mStepsPerSecond).toInt())
        }
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        //画背景
        canvas?.drawArc(mArcRectF, 0f, 360f, false, mBackgroundPaint)
        //画进行中的圆弧
        canvas?.drawArc(mArcRectF, -90f, mSweepAngle, false, mProgressPaint)
    }

    interface ProgressListener {
        /**
         * Called after the last step or on an error.
         */
        fun onComplete()
        /**
         * Receives the elapsed whole seconds, starting at 0.
         */
        fun onTick(second: Int)
    }
}
