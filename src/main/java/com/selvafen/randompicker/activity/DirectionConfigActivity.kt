/*
 * Builds a screen with four desk style cards, minus and plus buttons around a duration value, a
 * three-column style grid, an optional native ad and a back button. setupViews inflates the layout
 * and requires every listed child view. It then builds a DirectionBinding from those views and
 * wires the listeners. Last, it selects the stored style by simulating a click on that style's
 * card.
 */
package com.selvafen.randompicker.activity

import android.graphics.Color
import binding.DirectionBinding

import app.ui.ActivityBackCallback
import ui.BaseActivity
import app.ui.DirectionItemDecoration
import app.ui.DirectionStyleAdapter
import app.ui.DeskStyleClickListener
import app.ui.DurationStepClickListener

import app.ui.listener.ClickHandler

import app.ads.AdHelper

import app.spinner.WheelSettings

import app.util2.AppUtils

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.addCallback

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.viewbinding.ViewBindings

import kotlin.jvm.internal.Ref
import com.selvafen.randompicker.R

class DirectionConfigActivity : BaseActivity() {

    /**
     * Assigned in setupViews; refreshCountText throws UninitializedPropertyAccessException if
     * called before that.
     */
    lateinit var viewBinding: DirectionBinding

    companion object {
        /**
         * Fallback card index used when the stored desk style is not below the card count.
         */
        const val DEFAULT_INDEX = 0  // 展示第一个样式
    }

    override fun setupViews() {
        // 状态栏与导航栏透明
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        val view = layoutInflater.inflate(R.layout.activity_direction_config, null, false)
        // 查找必需的子View，缺失时抛出异常
        fun requireChild(id: Int): View = ViewBindings.findChildViewById<View>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val adLayout = requireChild(R.id.ad_container) as FrameLayout
        // content_layout, desk_layout and tv_name are looked up only to require that they exist;
        // the results are not kept.
        requireChild(R.id.content_layout) as ConstraintLayout
        val style1 = requireChild(R.id.desk_style_1) as CardView
        val select1 = requireChild(R.id.desk_select_1) as ImageView
        val style2 = requireChild(R.id.desk_style_2) as CardView
        val select2 = requireChild(R.id.desk_select_2) as ImageView
        val style3 = requireChild(R.id.desk_style_3) as CardView
        val select3 = requireChild(R.id.desk_select_3) as ImageView
        val style4 = requireChild(R.id.desk_style_4) as CardView
        val select4 = requireChild(R.id.desk_select_4) as ImageView
        requireChild(R.id.desk_layout) as ConstraintLayout
        val countText = requireChild(R.id.duration) as TextView
        val backIcon = requireChild(R.id.iv_back) as ImageView
        val minusIcon = requireChild(R.id.minus) as ImageView
        val plusIcon = requireChild(R.id.plus) as ImageView
        val styleList = requireChild(R.id.styles) as RecyclerView
        requireChild(R.id.tv_name) as TextView
        // Argument order follows DirectionBinding's constructor: the root, the ad container, and
        // each style card followed by its select icon. Then come the count text and the back,
        // minus and plus icons, and finally the list.
        viewBinding = DirectionBinding(
            view as ConstraintLayout, adLayout, style1, select1, style2, select2,
            style3, select3, style4, select4, countText, backIcon, minusIcon, plusIcon, styleList
        )
        // Back presses go through ActivityBackCallback with mode 0 instead of the dispatcher's
        // default handling.
        onBackPressedDispatcher.addCallback(this) { ActivityBackCallback(0, this@DirectionConfigActivity).invoke(this) }
        setContentView(viewBinding.root)
        val currentViewBinding = viewBinding
        
        // The same listener class serves both buttons: imgMinus is the minus image (mode 1, a step
        // down) and imgPlus the plus image (mode 0, a step up).
        val minusListener = DurationStepClickListener(currentViewBinding, this, 1)
        currentViewBinding.imgMinus.setOnClickListener(minusListener)
        
        val plusListener = DurationStepClickListener(currentViewBinding, this, 0)
        currentViewBinding.imgPlus.setOnClickListener(plusListener)
        
        // The native ad is placed in adContainer only when the pointing_edit_ad remote flag is
        // true.
        if (shouldShowAd()) AdHelper.showNativeAd(currentViewBinding.adContainer)
        
        val styleAdapter = DirectionStyleAdapter(this)
        
        currentViewBinding.rv.apply {
            adapter = styleAdapter
            layoutManager = GridLayoutManager(this@DirectionConfigActivity, 3)
            addItemDecoration(DirectionItemDecoration(this@DirectionConfigActivity))
        }
        
        val backListener = ClickHandler(3, this)
        currentViewBinding.imgBack.setOnClickListener(backListener)
        // Shows the stored duration before either step button is pressed.
        refreshCountText()
        val styleCards = listOf(
            Pair(currentViewBinding.style1, currentViewBinding.select1),
            Pair(currentViewBinding.style2, currentViewBinding.select2),
            Pair(currentViewBinding.style3, currentViewBinding.select3),
            Pair(currentViewBinding.style4, currentViewBinding.select4),
        )
        // A mutable boolean shared by reference with DeskStyleClickListener. It starts true, and
        // the first click that listener receives is the programmatic one below.
        val isFirstSelection = Ref.BooleanRef()
        isFirstSelection.element = true
        // One listener instance is set on all four cards and is given every card-and-icon pair.
        val styleClickListener = DeskStyleClickListener(styleCards, isFirstSelection, this)
        styleCards.forEach { 
            it.first.setOnClickListener(styleClickListener)
        }
        // 按WheelSettings中的样式选中对应卡片，超出范围时选第一个
        val initialStyle = WheelSettings.getDeskStyle()
        // For example, a stored style of 2 clicks style3, while a stored style of 4 or more clicks
        // style1.
        if (initialStyle < styleCards.size) {
            styleCards[initialStyle].first.callOnClick()
        } else {
            styleCards[DEFAULT_INDEX].first.callOnClick()
        }
    }

    /**
     * The completed flag is ignored; the activity always just finishes.
     */
    override fun finishWithResult(completed: Boolean) {
        finish()
    }

    override fun shouldShowAd(): Boolean {
        // Its built-in default, set in App, is true.
        return AppUtils.getRemoteConfigInstance().getBoolean("pointing_edit_ad")
    }

    fun refreshCountText() {
        // Shows the duration as a plain number with no unit.
        viewBinding.directionCount.text = WheelSettings.getDuration().toString()
    }
}
