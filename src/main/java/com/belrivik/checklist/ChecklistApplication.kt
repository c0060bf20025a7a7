package com.belrivik.checklist

import android.app.Application
import androidx.work.Configuration

/**
 * No manifest merger runs here, so WorkManager's own start-up entry is missing: the application
 * hands WorkManager its configuration, and WorkManager starts on its first use.
 */
class ChecklistApplication : Application(), Configuration.Provider {
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
