/*
 * Frees a finished sound player and clears the owning fragment's reference to it, so that fragment
 * creates a new player next time. Kind 0 serves SpinFragment's click sound, kind 1
 * GameTipsFragment's sound player and any other kind MediaFragment's player; the owner is cast to
 * match, so a mismatched pair throws ClassCastException.
 */
package app.ui2

import android.media.MediaPlayer
import androidx.fragment.app.Fragment

class MediaCompletionListener(val kind: Int, val owner: Fragment) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer?) {
        when (kind) {
            0 -> {
                owner as SpinFragment
                val clickSound = owner.clickSound
                clickSound?.let {
                    it.stop()
                    it.release()
                    owner.clickSound = null
                }
            }
            1 -> {
                owner as GameTipsFragment
                val soundPlayer = owner.soundPlayer
                soundPlayer?.let {
                    it.stop()
                    it.release()
                    owner.soundPlayer = null
                }
            }
            else -> {
                owner as MediaFragment
                val mediaPlayer = owner.mediaPlayer
                mediaPlayer?.let {
                    it.stop()
                    it.release()
                    owner.mediaPlayer = null
                }
            }
        }
    }
}
