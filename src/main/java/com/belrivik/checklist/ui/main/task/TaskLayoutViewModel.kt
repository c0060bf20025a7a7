/*
 * Keeps the main screen's state. It collects every task from the Room Flow, splits the non-history
 * ones into the ListData lists, and exposes them as read-only StateFlows together with the dialog,
 * Undo and navigation flags. Checking a task gives it the next history rank and starts a timed
 * Undo button; undoing resets the rank to 0. Reminders are WorkManager jobs whose id and due time
 * are stored on the task as "workId:millis", which refreshList and remindedState read back.
 * MainActivity must have built the database before this view model is created.
 */
package com.belrivik.checklist.ui.main.task

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.belrivik.checklist.MainActivity
import com.belrivik.checklist.R
import com.belrivik.checklist.database.Task
import com.belrivik.checklist.notification.DelayedNotificationWorker
import com.belrivik.checklist.ui.main.task.history.arrangeHistoryId
import com.belrivik.checklist.ui.main.task.layout.NavConnectData
import com.belrivik.checklist.ui.main.task.layout.TopBarMenuClickType
import com.belrivik.checklist.ui.main.task.layout.check.CheckDataState
import com.belrivik.checklist.ui.main.task.layout.item.CardClickType
import com.belrivik.checklist.ui.main.task.layout.item.EditState
import com.belrivik.checklist.ui.main.task.layout.item.ListData
import com.belrivik.checklist.ui.reminder.ReminderActionType
import com.belrivik.checklist.ui.reminder.ReminderData
import java.time.LocalDate
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The dialogs a task card opens: the edit card and the reminder dialogs. */
data class TaskData(
    val editState: EditState = EditState(),
    val reminder: ReminderData = ReminderData()
)

class TaskLayoutViewModel : ViewModel() {
    private val taskDao = MainActivity.taskDatabase.taskDao()
    /**
     * Latest snapshot from the Flow. getIsHistory, cancelReminder and remindedState read it, so a
     * write that was just launched shows up only after the next emission.
     */
    private var allTasks = listOf<Task>()
    /**
     * The timer that hides the Undo button; taskChecked and changeTaskVisibility cancel it.
     */
    private var undoJob: Job? = null

    private val _listState = MutableStateFlow(ListData())
    val listState: StateFlow<ListData> = _listState.asStateFlow()
    private val _taskData = MutableStateFlow(TaskData())
    val taskData: StateFlow<TaskData> = _taskData.asStateFlow()
    private val _undo = MutableStateFlow(CheckDataState())
    val undo: StateFlow<CheckDataState> = _undo.asStateFlow()
    private val _navExtendedConnector = MutableStateFlow(NavConnectData())
    val navExtendedConnector: StateFlow<NavConnectData> = _navExtendedConnector.asStateFlow()

    /** The text the search list is filtered by; empty shows every task. */
    var searchingText = ""

    init {
        viewModelScope.launch {
            // Runs for the view model's lifetime; each emission replaces the snapshot and rebuilds
            // every list.
            taskDao.getAll().collect {
                allTasks = it
                refreshList()
            }
        }
    }

    private fun refreshList() {
        val list = allTasks.filter { it.isHistoryId == 0 }
        val now = System.currentTimeMillis()
        // reminderMillis gives 0 for missing or malformed info, which lies outside 1..now. For
        // example, at now = 2000 a task with millis 1000 counts as reminded, and one with 3000
        // does not yet.
        val reminded = list.filter { reminderMillis(it.reminder) in 1..now }
        // The pinned and check lists both leave out reminded tasks, so a pinned task whose time
        // has passed shows only among the reminded ones. Search ignores pins and reminders, and
        // empty text matches every task.
        _listState.value = ListData(
            item = list,
            check = list.filter { !it.isPin && it !in reminded },
            search = list.filter { it.description.contains(searchingText, ignoreCase = true) },
            inSearchInterface = _navExtendedConnector.value.searchState,
            pinnedItem = list.filter { it.isPin && it !in reminded },
            isRemindedItem = reminded
        )
    }

    /** Each flag that is true in mask takes its value from values; the others keep theirs. */
    fun updateNavConnector(values: NavConnectData, mask: NavConnectData) {
        // update retries the lambda if the value changed in the meantime. For example, values
        // canScroll = true with mask canScroll = true changes canScroll alone.
        _navExtendedConnector.update { old ->
            NavConnectData(
                canScroll = if (mask.canScroll) values.canScroll else old.canScroll,
                scrollToFirst = if (mask.scrollToFirst) values.scrollToFirst else old.scrollToFirst,
                scrollToBottom = if (mask.scrollToBottom) values.scrollToBottom else old.scrollToBottom,
                searchState = if (mask.searchState) values.searchState else old.searchState,
                canScrollForward = if (mask.canScrollForward) values.canScrollForward else old.canScrollForward,
                hiddenNavBar = if (mask.hiddenNavBar) values.hiddenNavBar else old.hiddenNavBar,
                navBarState = if (mask.navBarState) values.navBarState else old.navBarState
            )
        }
        // Copies the new search flag into the list state without rebuilding the lists.
        _listState.update { it.copy(inSearchInterface = _navExtendedConnector.value.searchState) }
    }

    /** A text filters the search list; refresh (the field was emptied) or a new condition clears it. */
    fun updateInSearch(text: String? = null, refresh: Boolean = false, isNewCondition: Boolean = false) {
        // Refresh or a new condition clears the text, a given text replaces it, and null keeps it.
        // For example, "ab" followed by null still filters by "ab".
        searchingText = if (refresh || isNewCondition) "" else text ?: searchingText
        refreshList()
    }

    fun onTopBarMenuClick(type: TopBarMenuClickType) {
        if (type == TopBarMenuClickType.Search) {
            val onSearch = NavConnectData(searchState = true)
            updateNavConnector(onSearch, onSearch)
        }
    }

    fun insertTask(description: String) {
        viewModelScope.launch { taskDao.insert(Task(description = description, createDate = LocalDate.now())) }
    }

    fun editTask(id: Int, description: String) {
        viewModelScope.launch { taskDao.setDescription(description, id) }
    }

    fun resetTaskData() {
        _taskData.value = TaskData()
    }

    fun onTaskItemClick(task: Task, type: CardClickType, isReminded: Boolean) {
        when (type) {
            CardClickType.Reminder -> _taskData.value = TaskData(
                reminder = ReminderData(
                    task.id, task.reminder,
                    if (isReminded) ReminderActionType.Cancel else ReminderActionType.Set,
                    task.description
                )
            )
            CardClickType.Edit -> _taskData.value = TaskData(EditState(task.id, task.description, true))
            CardClickType.Pin -> viewModelScope.launch { taskDao.setPin(!task.isPin, task.id) }
            CardClickType.Close -> viewModelScope.launch { taskDao.setReminder(null, task.id) }
        }
    }

    /** Puts the task into the history and shows the Undo button for it. */
    fun taskChecked(id: Int, context: Context) {
        // Ends the previous timer so the new check gets the full timeout; the earlier task stays
        // in the history.
        undoJob?.cancel()
        // This is set before the database write, so getIsHistory reports the task at once.
        _undo.value = CheckDataState(checkTaskAction = true, undoActionId = id, undoButtonState = true)
        changeTaskVisibility(id, undo = false, context = context)
    }

    /** True while the Undo button is to show; after UNDO_TIMEOUT it turns false. */
    fun undoTimeout(lazyState: LazyListState, context: Context): Boolean {
        val state = _undo.value
        // Starts a timer only if none is running, so repeated calls do not restart it.
        if (state.undoButtonState && undoJob?.isActive != true) {
            undoJob = viewModelScope.launch {
                delay(UNDO_TIMEOUT)
                _undo.value = CheckDataState()
            }
        }
        return state.undoButtonState
    }

    /** undo = true takes the task out of the history again; false puts it in as the newest entry. */
    fun changeTaskVisibility(id: Int, undo: Boolean, context: Context) {
        if (undo) {
            undoJob?.cancel()
            _undo.value = CheckDataState()
        }
        viewModelScope.launch {
            // A new entry ranks count + 1; for example, with 3 history entries it gets rank 4.
            taskDao.setIsHistoryId(if (undo) 0 else taskDao.getIsHistorySum() + 1, id)
            arrangeHistoryId()
        }
    }

    /** Whether the task is in the history, or is the one just put there. */
    fun getIsHistory(id: Int): Boolean =
        _undo.value.undoActionId == id || allTasks.any { it.id == id && it.isHistoryId > 0 }

    /** Keeps the newest keep history entries and deletes the older ones. */
    fun autoDeleteHistoryTask(keep: Int) {
        viewModelScope.launch {
            // maxRank = count - keep. For example, 12 entries with keep 10 delete ranks 1 and 2,
            // while count <= keep gives maxRank <= 0 and deletes nothing.
            taskDao.deleteHistoryUpTo(taskDao.getIsHistorySum() - keep)
            arrangeHistoryId()
        }
    }

    /** Moves tasks whose reminder time has passed to the reminded ones, and clears info over 12 h old. */
    fun remindedState(reminded: Boolean) {
        refreshList()
        // Twelve hours ago: now minus 43,200,000 ms.
        val bound = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(12)
        viewModelScope.launch {
            // Malformed info parses as 0, which is below the bound, so it is cleared as well.
            allTasks.filter { it.reminder != null && reminderMillis(it.reminder) < bound }
                .forEach { taskDao.setReminder(null, it.id) }
        }
    }

    /** Enqueues the notification work and stores "workId:millis" on the task. */
    suspend fun setReminder(time: Long, unit: TimeUnit, id: Int, description: String, context: Context) {
        val request = OneTimeWorkRequestBuilder<DelayedNotificationWorker>()
            .setInitialDelay(time, unit)
            .setInputData(
                workDataOf(
                    "channelId" to REMINDER_CHANNEL,
                    "channelName" to context.getString(R.string.reminder),
                    "channelDescription" to context.getString(R.string.reminder_channel_description),
                    "title" to context.getString(R.string.reminder),
                    "content" to description,
                    "notifyId" to id
                )
            )
            .build()
        WorkManager.getInstance(context).enqueue(request)
        // The stored millis is the due time, now plus the delay; for example, 30 minutes adds
        // 1,800,000 ms. The work id is a UUID, which holds no colon, so split(":") gives it back
        // as the first part.
        taskDao.setReminder("${request.id}:${System.currentTimeMillis() + unit.toMillis(time)}", id)
    }

    /**
     * Cancels the reminder's work and clears its info. With no taskId and reminded = true it acts on
     * the task that awaits Undo.
     */
    fun cancelReminder(taskId: Int?, reminderInfo: String? = null, context: Context, reminded: Boolean = false) {
        // The id comes from an explicit taskId, or else from the pending undo id when reminded is
        // true; otherwise nothing happens.
        val id = taskId ?: if (reminded) _undo.value.undoActionId else return
        // A task without reminder info returns here with no change.
        val info = reminderInfo ?: allTasks.find { it.id == id }?.reminder ?: return
        val workId = info.split(":").first()
        // UUID.fromString throws IllegalArgumentException for any other text that is not a UUID.
        if (workId != "undefined") WorkManager.getInstance(context).cancelWorkById(UUID.fromString(workId))
        viewModelScope.launch { taskDao.setReminder(null, id) }
    }

    /**
     * Parses the part after the colon; null, a missing part or non-numeric text all yield 0.
     */
    private fun reminderMillis(reminder: String?): Long =
        reminder?.split(":")?.getOrNull(1)?.toLongOrNull() ?: 0L

    companion object {
        const val UNDO_TIMEOUT = 5000L
        const val REMINDER_CHANNEL = "reminder"
    }
}
