package app.helper

import android.content.Context

/** The app-wide helper that keeps the application context. */
class CacheHelper(val context: Context)
