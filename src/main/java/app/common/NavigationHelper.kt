package app.common

import app.ui2.HomeNavigable
import com.selvafen.randompicker.activity.HomeActivity

/** Moves the home screen between its tabs for code outside HomeActivity. */
object NavigationHelper {
    /** Shows the home tab (R.string.title_home), as a tap on its button or back on another tab does. */
    fun openHome(host: HomeNavigable) {
        (host as HomeActivity).binding.buttonFirst.callOnClick()
    }
}
