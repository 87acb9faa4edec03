/*
 * Edits one Subject: its title, wheel items, de-duplication flag and duration. setupViews binds
 * the layout and picks SubjectStore.currentSubject, or else the first stored subject. When that
 * subject is a preset, it replaces the entry with entry.duplicate(), and then attaches the click
 * listeners and text watchers that act on the entry. renderEntryRows rebuilds one row per
 * WheelItem. finishWithResult, only when shouldCache is set, stores a copied entry and makes the
 * entry current, then sets the result and finishes. The fields entry, isCopy and shouldCache carry
 * state from setup through to finishing.
 */
package com.selvafen.randompicker.activity

import app.databinding.ItemWheelEntryBinding
import ui.ScrollRunnable
import app.databinding.ActivitySubjectEditBinding
import app.ui.ActionClickListener
import app.ui.ActivityBackCallback
import ui.BaseActivity
import app.ui.SubjectEditItemClickListener
import app.ui.SubjectEditModeClickListener
import app.ui.SubjectTextWatcher
import app.ui.WheelItemRemoveListener
import app.ads.AdHelper
import app.spinner.Subject
import app.spinner.SubjectStore
import app.spinner.WheelItem
import androidx.viewbinding.ViewBindings
import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.selvafen.randompicker.R
import app.util2.AppUtils
import java.util.Locale

/**
 * Subject/wheel editing screen allowing users to customize randomization models.
 */
class SubjectEditActivity : BaseActivity() {

    /**
     * Bound once in setupViews; renderEntryRows reads it and needs setupViews to have run.
     */
    private lateinit var viewBinding: ActivitySubjectEditBinding
    /**
     * Starts false and is read only in finishWithResult; while it stays false, finishing leaves
     * SubjectStore untouched, including a copied preset, which is then dropped.
     */
    var shouldCache = false
    /**
     * True when entry is a duplicate of a preset; finishWithResult then appends it to
     * SubjectStore.subjects, because the duplicate is not in that list yet.
     */
    private var isCopy = false

    /**
     * Nullable by type, but set in setupViews before any listener is attached; when isCopy is true
     * it holds the duplicate rather than the stored preset.
     */
    var entry: Subject? = null

    /**
     * Read from the remote config key entry_edit_ad on each call; setupViews uses it to decide
     * whether a native ad fills ad_container.
     */
    override fun shouldShowAd(): Boolean {
        return AppUtils.getRemoteConfigInstance().getBoolean("entry_edit_ad")
    }


    /**
     * Each child is looked up by id, and a missing one throws a NullPointerException naming its
     * resource; add_row_text, caption_text and duration_label are only checked for presence.
     */
    override fun setupViews() {
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        val view = layoutInflater.inflate(R.layout.activity_subject_edit, null, false)
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val adLayout = ViewBindings.findChildViewById(view, R.id.ad_container) as FrameLayout?
            ?: throw missingView(R.id.ad_container)
        val addRow = ViewBindings.findChildViewById(view, R.id.add_row) as ConstraintLayout?
            ?: throw missingView(R.id.add_row)
        ViewBindings.findChildViewById(view, R.id.add_row_text) as TextView?
            ?: throw missingView(R.id.add_row_text)
        val itemsLayout = ViewBindings.findChildViewById(view, R.id.content_layout) as ConstraintLayout?
            ?: throw missingView(R.id.content_layout)
        ViewBindings.findChildViewById(view, R.id.caption_text) as TextView?
            ?: throw missingView(R.id.caption_text)
        val checkBox = ViewBindings.findChildViewById(view, R.id.checkbox) as ImageView?
            ?: throw missingView(R.id.checkbox)
        val durationText = ViewBindings.findChildViewById(view, R.id.duration) as TextView?
            ?: throw missingView(R.id.duration)
        ViewBindings.findChildViewById(view, R.id.duration_label) as TextView?
            ?: throw missingView(R.id.duration_label)
        val expandText = ViewBindings.findChildViewById(view, R.id.expand) as TextView?
            ?: throw missingView(R.id.expand)
        val backButton = ViewBindings.findChildViewById(view, R.id.iv_back) as ImageView?
            ?: throw missingView(R.id.iv_back)
        val minusButton = ViewBindings.findChildViewById(view, R.id.minus) as ImageView?
            ?: throw missingView(R.id.minus)
        val plusButton = ViewBindings.findChildViewById(view, R.id.plus) as ImageView?
            ?: throw missingView(R.id.plus)
        val scrollView = ViewBindings.findChildViewById(view, R.id.scroll_view) as NestedScrollView?
            ?: throw missingView(R.id.scroll_view)
        val doneButton = ViewBindings.findChildViewById(view, R.id.start_button) as Button?
            ?: throw missingView(R.id.start_button)
        val rowContainer = ViewBindings.findChildViewById(view, R.id.subject_rows) as LinearLayout?
            ?: throw missingView(R.id.subject_rows)
        val titleInput = ViewBindings.findChildViewById(view, R.id.subject_title) as EditText?
            ?: throw missingView(R.id.subject_title)
        val binding = ActivitySubjectEditBinding()
        binding.adLayout = adLayout
        binding.addRow = addRow
        binding.checkbox = checkBox
        binding.durationText = durationText
        binding.expandText = expandText
        binding.backButton = backButton
        binding.minusButton = minusButton
        binding.plusButton = plusButton
        binding.scrollView = scrollView
        binding.doneButton = doneButton
        binding.rowContainer = rowContainer
        binding.titleInput = titleInput
        binding.itemsLayout = itemsLayout
        // expandedLayout and addRow both point at the same add_row view.
        binding.expandedLayout = addRow
        viewBinding = binding
        setContentView(view as ConstraintLayout)

        // first() throws NoSuchElementException when no current subject is set and the list is
        // empty.
        entry = SubjectStore.currentSubject ?: SubjectStore.subjects.first()
        // The preset flag is read from the chosen subject before entry is replaced by its
        // duplicate.
        isCopy = entry!!.preset
        if (isCopy) {
            val copy = entry!!.duplicate()
            entry = copy
        }

        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this) { ActivityBackCallback(3, this@SubjectEditActivity)(this) }
        // ---- 设置返回按钮点击监听 ----
        (viewBinding.backButton as ImageView).setOnClickListener(SubjectEditModeClickListener(this, 0))

        // Init title
        (viewBinding.addRow as ConstraintLayout).setOnClickListener(
            SubjectEditItemClickListener(this, viewBinding, 0)
        )
        // The watcher is added after setText, so filling in the stored title does not reach
        // SubjectTextWatcher.
        entry?.also { entry ->
            val title = entry.title
            (viewBinding.titleInput as EditText).apply {
                setText(title)
                addTextChangedListener(SubjectTextWatcher(entry, this@SubjectEditActivity, 0))
            }
        }
        (viewBinding.expandText as TextView).apply {
            // The label counts wheel items, for example 5 items gives Expand ↓↓(5 items); when
            // wheelItems is null, the text stays as laid out.
            entry?.wheelItems?.let { setText("Expand ↓↓(" + it.size + " items)") }
            setOnClickListener(SubjectEditItemClickListener(this@SubjectEditActivity, viewBinding, 1))
        }
        (viewBinding.checkbox as ImageView).apply {
            // A null entry counts as de-duplication off.
            val deDuplication = entry?.deDuplication ?: false
            isSelected = deDuplication
            setOnClickListener(SubjectEditItemClickListener(viewBinding, this@SubjectEditActivity, 2))
        }
        (viewBinding.plusButton as ImageView).setOnClickListener(SubjectEditItemClickListener(viewBinding, this, 3))
        (viewBinding.minusButton as ImageView).setOnClickListener(
            SubjectEditItemClickListener(
                viewBinding,
                this,
                4
            )
        )
        // Init Durations
        entry?.also {
            // Shown as the plain toString of the stored duration.
            val duration = it.duration
            (viewBinding.durationText as TextView).setText(duration.toString())
        }
        // ---- 点击完成 ----
        (viewBinding.doneButton as Button).setOnClickListener(
            SubjectEditModeClickListener(this, 1)
        )
        // The ad is requested last, after every view and listener is set up.
        if (shouldShowAd()) AdHelper.showNativeAd(viewBinding.adLayout as FrameLayout)
    }

    /**
     * When shouldCache is set, a copied preset is appended to SubjectStore.subjects before
     * setCurrentSubject, so the copy becomes both stored and current. RESULT_OK or RESULT_CANCELED
     * follows isSuccess, and the activity finishes either way.
     */
    override fun finishWithResult(isSuccess: Boolean) {
        if (shouldCache) {
            if (isCopy && entry != null) {
                SubjectStore.subjects.add(entry!!)
            }
            SubjectStore.setCurrentSubject(entry)
        }
        if (isSuccess) {
            setResult(Activity.RESULT_OK)
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    /**
     * Clears rowContainer and inflates one row per WheelItem in list order, so calling it again
     * after a change rebuilds the rows instead of appending them. After all rows are added, a
     * ScrollRunnable is posted to the scroll view, so it runs on a later pass of the main loop
     * rather than inside this method.
     */
    fun renderEntryRows(entries: ArrayList<WheelItem>) {
        val binding = viewBinding
        (binding.rowContainer as LinearLayout).removeAllViews()

        entries.forEach { entry ->
            val rowContainer = binding.rowContainer as ViewGroup
            // Inflated with the container as parent so the row's layout params apply, but not
            // attached, because addView below attaches it.
            val view = layoutInflater.inflate(R.layout.item_wheel_entry, rowContainer, false)
            fun missingView(id: Int) =
                NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            val colorSwatch = ViewBindings.findChildViewById(view, R.id.color_swatch) as ImageView?
                ?: throw missingView(R.id.color_swatch)
            val ivRemove = ViewBindings.findChildViewById(view, R.id.iv_remove) as ImageView?
                ?: throw missingView(R.id.iv_remove)
            val divider = ViewBindings.findChildViewById(view, R.id.line_divider) as View?
                ?: throw missingView(R.id.line_divider)
            val weightPercent = ViewBindings.findChildViewById(view, R.id.percent) as TextView?
                ?: throw missingView(R.id.percent)
            val etEntryName = ViewBindings.findChildViewById(view, R.id.tv_name) as EditText?
                ?: throw missingView(R.id.tv_name)
            // weight_input is only checked for presence; the row binding does not keep it.
            ViewBindings.findChildViewById(view, R.id.weight_input) as EditText?
                ?: throw missingView(R.id.weight_input)
            val root = view as ConstraintLayout
            val itemBinding = ItemWheelEntryBinding(root, colorSwatch, ivRemove, divider, weightPercent, etEntryName)
            rowContainer.addView(root)

            // The name is set before its watcher is added further down, so the initial title does
            // not trigger SubjectTextWatcher.
            etEntryName.setText(entry.title, TextView.BufferType.EDITABLE)

            // Color
            colorSwatch.imageTintList = ColorStateList.valueOf(entry.color)
            // A weight of 0 means unset and shows exact. %.0f on weight*100 gives 0.25 →
            // "25%". Locale.ENGLISH keeps ASCII digits on every device locale.
            val weight = if (entry.weight == 0f) entry.exact else entry.weight
            // Weight percent
            weightPercent.text =
                String.format(Locale.ENGLISH, "%.0f%s", weight * 100, "%")

            // 绑定对应数据
            root.setTag(R.id.title, entry)

            // 多行才能删除
            if (entries.size > 2) {
                // The rule depends on the whole list size, so a three-item wheel shows an active,
                // fully opaque remove button on every row, while at two items each row is dimmed
                // to 0.5 and gets ActionClickListener instead.
                ivRemove.alpha = 1f
                ivRemove.setOnClickListener(
                    WheelItemRemoveListener(binding, entries, itemBinding, this)
                )
            } else {
                ivRemove.alpha = 0.5f
                ivRemove.setOnClickListener(
                    ActionClickListener(1, itemBinding, this)
                )
            }

            etEntryName.addTextChangedListener(
                SubjectTextWatcher(itemBinding, this, 1)
            )
            // The swatch listener receives this row's WheelItem, the same object stored as the
            // row's tag.
            colorSwatch.setOnClickListener(
                ActionClickListener(2, this, entry)
            )
        }
        (binding.scrollView as NestedScrollView).post(ScrollRunnable(binding))
    }
}
