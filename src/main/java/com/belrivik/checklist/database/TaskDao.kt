/*
 * Room queries on the Task table. getAll is a Flow that emits again after each write to the table,
 * and the history queries work with the isHistoryId ranks.
 */
package com.belrivik.checklist.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface TaskDao {
    @Query("SELECT * FROM Task ORDER BY id")
    fun getAll(): Flow<List<Task>>

    @Insert
    suspend fun insert(task: Task)

    @Query("UPDATE Task SET description = :description WHERE id = :id")
    suspend fun setDescription(description: String, id: Int)

    @Query("UPDATE Task SET isPin = :isPin WHERE id = :id")
    suspend fun setPin(isPin: Boolean, id: Int)

    @Query("UPDATE Task SET reminder = :reminder WHERE id = :id")
    suspend fun setReminder(reminder: String?, id: Int)

    /**
     * Oldest first, since rank 1 is the oldest.
     */
    @Query("SELECT * FROM Task WHERE isHistoryId > 0 ORDER BY isHistoryId")
    suspend fun getAllIsHistoryId(): List<Task>

    @Query("UPDATE Task SET isHistoryId = :isHistoryId WHERE id = :id")
    suspend fun setIsHistoryId(isHistoryId: Int, id: Int)

    /**
     * Counts the history entries. Callers use count + 1 as the next rank, which is the top rank
     * only while the ranks run 1..n without gaps.
     */
    @Query("SELECT COUNT(*) FROM Task WHERE isHistoryId > 0")
    suspend fun getIsHistorySum(): Int

    @Query("DELETE FROM Task WHERE id = :id")
    suspend fun delete(id: Int)

    /** Deletes the history entries ranked up to maxRank, the oldest ones. */
    @Query("DELETE FROM Task WHERE isHistoryId > 0 AND isHistoryId <= :maxRank")
    suspend fun deleteHistoryUpTo(maxRank: Int)

    @Query("DELETE FROM Task WHERE isHistoryId > 0")
    suspend fun deleteAllHistory()

    /**
     * Returns every history entry to the list in one statement, setting its rank to 0.
     */
    @Query("UPDATE Task SET isHistoryId = 0 WHERE isHistoryId > 0")
    suspend fun redoAllHistory()
}
