/*
 * Reapplies the wheel style, spin duration and desk style from WheelSettings each time the owning
 * lifecycle resumes.
 */
package app.ui2

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.holder.SpinBinding
import app.spinner.WheelSettings
import com.selvafen.randompicker.view.DirectionView

class StyleLifecycleObserver(val binding: SpinBinding) : DefaultLifecycleObserver {

    override fun onResume(owner: LifecycleOwner) {
        // Skipped while the wheel is running, so a spin in progress keeps its style and duration
        // until the next resume.
        if (!(binding.wheel as DirectionView).running) {
            val styleResId = WheelSettings.getStyle(WheelSettings.getStyleIndex())
            (binding.wheel as DirectionView).apply {
                setStyle(styleResId)
                setGameDuration(WheelSettings.getDuration())
                setDesktopStyle(WheelSettings.getDeskStyle())
            }
        }
    }
}
