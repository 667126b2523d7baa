/*
 * Every bar is a plain rectangle whatever style is set, where the library's default style draws
 * circles. Only onPageSelected is handled, so the checked bar jumps between pages rather than
 * sliding as the page scrolls, as the library can.
 */
package com.zhpan.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager2.widget.ViewPager2

/**
 * Stand-in for com.zhpan:viewpagerindicator, which no registry serves: one bar per page, the
 * current page's bar in the checked colour. Slide mode and style are not drawn.
 */
class IndicatorView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var normalColor = Color.LTGRAY
    private var checkedColor = Color.DKGRAY
    private var sliderWidth = 0f
    private var sliderHeight = 0f
    private var pageCount = 0
    private var currentPage = 0
    private var viewPager: ViewPager2? = null

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            currentPage = position
            invalidate()
        }
    }

    fun setSliderColor(normalColor: Int, checkedColor: Int) = apply {
        this.normalColor = normalColor
        this.checkedColor = checkedColor
    }

    fun setSliderWidth(sliderWidth: Float) = apply { this.sliderWidth = sliderWidth }

    fun setSliderHeight(sliderHeight: Float) = apply { this.sliderHeight = sliderHeight }

    fun setSlideMode(slideMode: Int) = this

    fun setIndicatorStyle(indicatorStyle: Int) = this

    fun setupWithViewPager(viewPager: ViewPager2) {
        this.viewPager?.unregisterOnPageChangeCallback(pageChangeCallback)
        this.viewPager = viewPager
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
        pageCount = viewPager.adapter?.itemCount ?: 0
        currentPage = viewPager.currentItem
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Bars are sliderWidth wide with half that width between them.
        setMeasuredDimension((pageCount * sliderWidth * 1.5f).toInt(), sliderHeight.toInt())
    }

    override fun onDraw(canvas: Canvas) {
        for (page in 0 until pageCount) {
            paint.color = if (page == currentPage) checkedColor else normalColor
            val left = page * sliderWidth * 1.5f
            canvas.drawRect(left, 0f, left + sliderWidth, sliderHeight, paint)
        }
    }
}
