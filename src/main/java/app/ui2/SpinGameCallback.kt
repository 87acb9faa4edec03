package app.ui2

import app.holder.SpinBinding
import game.GameCallback

/** The pointer tab's views and fragment, which AnimationCallback kind 5 updates at a spin's start and end. */
class SpinGameCallback(val binding: SpinBinding, val fragment: SpinFragment) : GameCallback
