package app.checkbox

import android.widget.CompoundButton

/** Holds the check box whose button tint an animated check icon takes; the app creates none. */
class TintCallback(val checkBox: CompoundButton)
