/*
 * Runs one of two deferred actions picked by kind. Kind 0 handles a spin button press: it relabels
 * the button, hides the tips text, plays the click sound when sound is enabled and sends haptic
 * feedback from the wheel. Any other kind builds the file path of a preferences DataStore for the
 * given context and config.
 */
package app.ui2

import android.content.Context
import android.media.MediaPlayer
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.core.AppContextHolder
import app.datastore.DataStoreConfig
import app.holder.SpinBinding
import com.selvafen.randompicker.R
import com.selvafen.randompicker.view.DirectionView
import java.io.File
import kotlin.jvm.internal.Lambda

class LazyInitLambda(val kind: Int, val param1: Any?, val param2: Any?) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val binding = param1 as SpinBinding
                (binding.spinButton as Button).apply { setText(R.string.spin) }
                (binding.tipsText as TextView).apply { visibility = View.GONE }

                val spinFragment = param2 as SpinFragment
                val context = AppContextHolder.getContext()
                val sharedPref = context.getSharedPreferences(context.packageName + "_pref", Context.MODE_PRIVATE)
                // Sound counts as on unless the flag has been stored as false.
                if (sharedPref.getBoolean("enable_sound", true)) {
                    // The player is created lazily and nulled by MediaCompletionListener kind 0
                    // after playback ends, so a press after completion builds a fresh one.
                    if (spinFragment.clickSound == null) {
                        val player = MediaPlayer.create(spinFragment.hostActivity, R.raw.spin_button)
                        spinFragment.clickSound = player
                        player.setOnCompletionListener(MediaCompletionListener(0, spinFragment))
                    }
                    spinFragment.clickSound?.start()
                }
                binding.wheel.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
            }
            else -> {
                // For a config named settings this yields
                // filesDir/datastore/settings.preferences_pb.
                File((param1 as Context).applicationContext.filesDir, "datastore/${(param2 as DataStoreConfig).name}.preferences_pb")
            }
        }
    }
}
