/*
 * Gives a screen one nullable, settable slot for its MediaPlayer.
 */
package app.ui2

import android.media.MediaPlayer

/** A screen that keeps one MediaPlayer, released by MediaCompletionListener's default kind. */
interface MediaFragment {
    var mediaPlayer: MediaPlayer?
}
