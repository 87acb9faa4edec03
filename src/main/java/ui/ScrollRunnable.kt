/*
 * Run after layout, fullScroll(FOCUS_DOWN) sees the new content height and brings the last row
 * into view.
 */
package ui

import android.view.View
import app.databinding.ActivitySubjectEditBinding

/**
 * Posted after the editor redraws its item rows: scrolls to the bottom, where the add row is.
 */
class ScrollRunnable(private val binding: ActivitySubjectEditBinding) : Runnable {
    override fun run() {
        binding.scrollView.fullScroll(View.FOCUS_DOWN)
    }
}
