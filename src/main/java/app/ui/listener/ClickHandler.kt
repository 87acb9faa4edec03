/*
 * Dispatches view clicks to one of nine actions chosen by kind, casting target to the type that
 * action needs. Kinds outside 0..8 do nothing, since the when has no else. Kinds 4, 6, 7 and 8
 * also log an analytics event through AppUtils.logFirebaseEvent with a bundle of parameters. Kind
 * 8 saves the sound and vibration toggles in a private preferences file named after the package
 * plus "_pref".
 */
package app.ui.listener

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.method.PasswordTransformationMethod
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import app.about.ViewAboutBinding
import app.core.AppContextHolder
import ui.BaseActivity
import app.util2.AppUtils
import com.selvafen.randompicker.activity.DirectionConfigActivity
import com.selvafen.randompicker.activity.HomeActivity
import com.selvafen.randompicker.view.DirectionView
import app.ui2.SpinFragment
import app.holder.SpinBinding
import app.spinner.WheelSettings

class ClickHandler(val kind: Int, val target: Any?) : View.OnClickListener {

    override fun onClick(v: View) {
        val t = target
        when (kind) {
            0 -> {
                val input = t as ClearableInput
                val inputView = input.textField
                // With no text field, nothing is cleared and refresh is not called.
                if (inputView != null) {
                    inputView.text?.clear()
                    input.refresh()
                }
            }
            1 -> {
                (t as MenuPanel).toggle()
            }
            2 -> {
                val toggle = t as PasswordToggle
                val passwordView = toggle.passwordField
                // The cursor end is captured before the transformation is swapped, then restored
                // after it. A null field ends the click here.
                val offset = passwordView?.selectionEnd ?: return
                val field = toggle.passwordField
                // Switches between masked and plain text: a password transformation is removed,
                // and any other state becomes masked.
                if (field != null && field.transformationMethod is PasswordTransformationMethod) {
                    toggle.passwordField.transformationMethod = null
                } else {
                    toggle.passwordField.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                // selectionEnd is -1 when there is no selection, so the cursor is left alone in
                // that case.
                if (offset >= 0) {
                    toggle.passwordField.setSelection(offset)
                }
                toggle.refresh()
            }
            3 -> {
                val screen: BaseActivity = t as DirectionConfigActivity
                screen.finishPage(false)
            }
            4 -> {
                val activity = t as HomeActivity
                // The current title text is sent as the screen_name parameter of the event logged
                // before the rewarded ad is shown.
                val label = activity.binding.titleText.text.toString()
                AppUtils.logFirebaseEvent(
                    bundleOf("screen_name" to label),
                    "manually_request_rewarded_ad"
                )
                activity.showRewardAd()
            }
            5 -> {
                val binding = t as Dialog
                binding.dismiss()
            }
            6 -> {
                val spinBinding = t as SpinBinding
                (spinBinding.wheel as DirectionView).startSpin()
                val playsCount = SpinFragment.playsCount
                val style = WheelSettings.getStyleIndex()
                AppUtils.logFirebaseEvent(
                    bundleOf(
                        "plays_count" to playsCount,
                        "pointing_style" to style
                    ),
                    "pointing_click_spin"
                )
            }
            7 -> {
                val fragment = t as SpinFragment
                val ctx = fragment.hostActivity
                // The config screen opens only when a host activity exists, but the event is
                // logged either way.
                if (ctx != null) {
                    fragment.resultLauncher.launch(Intent(ctx, DirectionConfigActivity::class.java))
                }
                val playsCount = SpinFragment.playsCount
                val style = WheelSettings.getStyleIndex()
                AppUtils.logFirebaseEvent(
                    bundleOf(
                        "plays_count" to playsCount,
                        "pointing_style" to style
                    ),
                    "pointing_click_styles"
                )
            }
            8 -> {
                val binding = t as ViewAboutBinding
                v.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                // The selected state is flipped before it is read, so the saved value is the new
                // state. For example, an unselected sound toggle becomes selected, and
                // enable_sound is saved as true.
                v.isSelected = v.isSelected.not()
                // Only the sound and vibration toggles save anything. Any other view using this
                // listener just gets haptic feedback and a flipped selected state.
                if ((binding.soundToggle as ImageView) == v) {
                    val selected = v.isSelected
                    val context = AppContextHolder.getContext()
                    context.getSharedPreferences(context.packageName + "_pref", Context.MODE_PRIVATE).edit()
                        .putBoolean("enable_sound", selected).apply()
                    AppUtils.logFirebaseEvent(
                        bundleOf("sound_statue" to v.isSelected),
                        "setting_set_sound"
                    )
                } else if ((binding.vibrationToggle as ImageView) == v) {
                    val selected = v.isSelected
                    val context = AppContextHolder.getContext()
                    context.getSharedPreferences(context.packageName + "_pref", Context.MODE_PRIVATE).edit()
                        .putBoolean("enable_vibration", selected).apply()
                    AppUtils.logFirebaseEvent(
                        bundleOf("vibration_statue" to v.isSelected),
                        "setting_set_vibration"
                    )
                }
            }
        }
    }
}
