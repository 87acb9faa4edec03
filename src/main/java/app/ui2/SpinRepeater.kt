package app.ui2

import com.selvafen.randompicker.databinding.FragmentSpinBinding
import kotlinx.coroutines.delay

// Keeps rotating the right icon every two seconds while spins are left and the wheel is idle.
suspend fun WheelFragment.spinRepeater(binding: FragmentSpinBinding) {
    spinCancelled = false
    val animator = binding.iconRight.animate().rotationBy(1080f).setDuration(1900)
    // Each pass uses up one spin; the loop stops when the wheel spins or spinCancelled is set.
    while (spinsLeft > 0 && !binding.wheelView.spinning && !spinCancelled) {
        spinsLeft--
        animator.start()
        delay(2000)
        animator.rotationBy(1080f).setDuration(1900)
    }
}
