/*
 * A shared activity base. onCreate calls super first and then setupViews, so subclasses build
 * their views after the activity is created. finishPage always routes to finishWithResult, which
 * subclasses may override; its default just calls finish().
 */
package ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the subject list, the subject editor and the pointer settings: each builds its views in
 * setupViews, says in shouldShowAd whether its native ad is on, and closes through finishPage.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun setupViews()

    abstract fun shouldShowAd(): Boolean

    open fun finishWithResult(isNormalExit: Boolean) {
        finish()
    }

    fun finishPage(isNormalExit: Boolean) = finishWithResult(isNormalExit)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }
}
