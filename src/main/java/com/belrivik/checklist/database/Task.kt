package com.belrivik.checklist.database

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.LocalDate

/**
 * One task. isHistoryId is 0 while the task is in the list; above 0 it is in the history and the
 * value is its rank there (1 = oldest). reminder holds "workId:millis" while one is set.
 */
@Entity
data class Task(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val description: String,
    val createDate: LocalDate,
    val isPin: Boolean = false,
    val reminder: String? = null,
    val isHistoryId: Int = 0
)
