/*
 * Room database holding only the Task table, at schema version 1, with LocalDate columns converted
 * through LocalDateConverter.
 */
package com.belrivik.checklist.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import java.time.LocalDate

@Database(entities = [Task::class], version = 1, exportSchema = false)
@TypeConverters(LocalDateConverter::class)
abstract class TaskDatabase : RoomDatabase() {
    abstract fun taskDao(): TaskDao
}

/** Stores a LocalDate as its ISO text, e.g. 2026-12-16. */
class LocalDateConverter {
    @TypeConverter
    fun fromLocalDate(date: LocalDate): String = date.toString()

    /**
     * LocalDate.parse throws DateTimeParseException on text that is not in ISO date form.
     */
    @TypeConverter
    fun toLocalDate(text: String): LocalDate = LocalDate.parse(text)
}
