package dispatch

import android.os.Handler

/** Holds the handler a task is posted to and removed from when cancelled; the app creates none. */
class HandlerHolder(val handler: Handler)
