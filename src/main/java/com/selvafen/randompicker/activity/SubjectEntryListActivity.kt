/*
 * Shows every subject from SubjectStore as an inflated row, with the current subject first and the
 * rest newest first, and reports back to the caller through an activity result. setupViews
 * inflates the layout and sets up back handling, the optional native ad and the add and back
 * buttons, then builds the rows with refreshList(true). Each row passes its subject to click
 * listener objects that act on taps. finishWithResult sets RESULT_OK or RESULT_CANCELED before
 * finishing.
 */
package com.selvafen.randompicker.activity

import app.ads.AdHelper
import android.graphics.Color
import android.icu.text.SimpleDateFormat
import android.util.TypedValue
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import com.selvafen.randompicker.R
import databinding.SubjectEntryListBinding
import java.util.Locale
import app.entrybinding.SubjectEntryBinding
import app.spinner.Subject
import app.spinner.SubjectStore
import ui.BaseActivity
import app.ui.SubjectDeleteClickListener
import app.ui.SubjectListClickListener
import app.ui.SubjectRowClickListener
import app.util2.AppUtils

class SubjectEntryListActivity : BaseActivity() {

    override fun shouldShowAd(): Boolean {
        return AppUtils.getRemoteConfigInstance().getBoolean("entry_list_ad")
    }

    lateinit var viewBinding: SubjectEntryListBinding

    /**
     * Any return from an activity started through this launcher finishes this screen with
     * RESULT_OK, whatever result code the child set.
     */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        finishWithResult(true)
    }

    override fun setupViews() {
        //透明状态栏和导航条
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = Color.TRANSPARENT;
        window.navigationBarColor = Color.TRANSPARENT;

        viewBinding = SubjectEntryListBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // System back exits with RESULT_CANCELED, unlike the launcher path.
        onBackPressedDispatcher.addCallback { finishWithResult(false) }

        (SubjectStore.currentSubject ?: SubjectStore.subjects.first()).duplicate()

        viewBinding.apply {
            // The same listener type is used for the back button, with 0 instead of 1.
            addButton.setOnClickListener(SubjectListClickListener(this@SubjectEntryListActivity, 1))
        }
        if (shouldShowAd()) AdHelper.showNativeAd(viewBinding.adLayout)

        refreshList(true)

        viewBinding.backButton.setOnClickListener(SubjectListClickListener(this, 0))
    }

    override fun finishWithResult(isNormalExit: Boolean) {
        if (isNormalExit) {
            setResult(RESULT_OK)
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    /**
     * Rebuilds every row from scratch. With updateCurrent true, the current subject goes first and
     * the rest are sorted by createTime, descending; with false, store order is kept. Example:
     * createTimes 5, 9 and 2 with current 9 give rows 9, 5, 2.
     */
    fun refreshList(updateCurrent: Boolean) {
        viewBinding.listContainer.removeAllViews()

        // With no current subject the first stored one is used; first() throws if the store is
        // empty.
        val currentSubject = SubjectStore.currentSubject ?: SubjectStore.subjects.first()

        val myList = SubjectStore.subjects.toMutableList()
        if (updateCurrent) {
            //当前主题先从列表中移除
            myList.removeAll { it == currentSubject }
            if (myList.size > 1) myList.sortWith(compareByDescending<Subject> { it.createTime })
            //当前选择的主题提升到列表第一项
            myList.add(0, currentSubject)
        }

        myList.forEach { subject ->
            val entryBinding = SubjectEntryBinding.inflate(
                layoutInflater,
                viewBinding.listContainer,
                false
            )
            // Each row is attached before its fields are filled.
            viewBinding.listContainer.addView(entryBinding.root)

            // The subject is kept on the row view under R.id.subject_tag so it can be read back
            // from the view.
            entryBinding.root.setTag(R.id.subject_tag, subject)

            entryBinding.titleView.text = subject.title

            entryBinding.numberView.isCompact = true
            // 8sp is converted to pixels for the current display density.
            entryBinding.numberView.textSize =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    8f,
                    entryBinding.numberView.resources.displayMetrics
                )
            entryBinding.numberView.setSpinItems(subject.wheelItems)

            entryBinding.root.setOnClickListener(SubjectRowClickListener(subject, this, 0))

            // Preset rows only dim their edit and delete buttons; the listeners are still
            // attached.
            entryBinding.changeButton.alpha = if (subject.preset) 0.3f else 1f
            entryBinding.changeButton.setOnClickListener(
                SubjectRowClickListener(subject, this, 1)
            )

            entryBinding.removeButton.alpha = if (subject.preset) 0.3f else 1f
            // The delete listener receives the row binding, the displayed list and the current
            // subject, not the store.
            entryBinding.removeButton.setOnClickListener(
                SubjectDeleteClickListener(subject, entryBinding, myList, currentSubject, this)
            )

            entryBinding.infoButton.setOnClickListener(
                SubjectRowClickListener(subject, this, 2)
            )

            entryBinding.isSelectedButton.isSelected = currentSubject == subject
            entryBinding.tipsView.text =
                if (subject.preset) getString(R.string.read_only, getString(R.string.preset))
                else getString(R.string.read_only, getString(R.string.onlyYou))

            // Presets and subjects with a zero createTime show no date; a formatting failure also
            // hides the date instead of throwing.
            if (subject.preset || subject.createTime == 0L) {
                entryBinding.dateView.visibility = View.GONE
            } else {
                runCatching {
                    entryBinding.dateView.visibility = View.VISIBLE
                    entryBinding.dateView.text =
                        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(subject.createTime)
                }.onFailure {
                    entryBinding.dateView.visibility = View.GONE
                }
            }
            // The row's selected state matches the selection button above.
            entryBinding.root.isSelected = currentSubject == subject
        }
    }
}
