/*
 * Builds the Room task database once per application instance, then shows the Compose UI. View
 * models read the database from the companion field when they are created, so it is set before
 * setContent runs.
 */
package com.belrivik.checklist

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.platform.LocalView
import androidx.room.Room
import com.belrivik.checklist.database.TaskDatabase
import com.belrivik.checklist.ui.MainLayout

class MainActivity : ComponentActivity() {
    companion object {
        lateinit var taskDatabase: TaskDatabase

        // The application the database was built for: one database a process, kept across rotation.
        private var databaseApplication: Any? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Compares by reference: a recreated activity in the same process finds the same
        // application and keeps the database already built.
        if (databaseApplication !== application) {
            taskDatabase = Room.databaseBuilder(applicationContext, TaskDatabase::class.java, "task_database").build()
            databaseApplication = application
        }
        setContent {
            MaterialTheme {
                MainLayout(this, LocalView.current)
            }
        }
    }
}
