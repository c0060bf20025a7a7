package com.belrivik.checklist.ui.main.task.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belrivik.checklist.MainActivity
import com.belrivik.checklist.database.Task
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TaskHistoryViewModel : ViewModel() {
    enum class DoTaskAction { Delete, Redo }

    private val taskDao = MainActivity.taskDatabase.taskDao()
    private val _taskHistoryData = MutableStateFlow(listOf<Task>())
    val taskHistoryData: StateFlow<List<Task>> = _taskHistoryData.asStateFlow()
    private val _selectState = MutableStateFlow(SelectData())
    val selectState: StateFlow<SelectData> = _selectState.asStateFlow()

    /** Reloads the history in rank order; an unchanged list is not emitted again. */
    fun updateTaskHistoryData() {
        viewModelScope.launch { _taskHistoryData.value = taskDao.getAllIsHistoryId() }
    }

    /** Selects the task, or clears the selection when it is the one selected. */
    fun setSelectTask(id: Int) {
        val current = _selectState.value
        _selectState.value = if (current.onSelect && current.selectedId == id) SelectData() else SelectData(id, true)
    }

    fun resetSelectState() {
        _selectState.value = SelectData()
    }

    /** Deletes the task for good, or puts it back in the task list, then renumbers the history. */
    fun removeFromHistory(action: DoTaskAction, id: Int) {
        _selectState.value = _selectState.value.copy(hideSelected = true)
        viewModelScope.launch {
            when (action) {
                DoTaskAction.Delete -> taskDao.delete(id)
                DoTaskAction.Redo -> taskDao.setIsHistoryId(0, id)
            }
            arrangeHistoryId()
            resetSelectState()
            updateTaskHistoryData()
        }
    }

    /** Deletes the whole history, or restores every entry to the task list. */
    fun doAllTask(action: DoTaskAction) {
        viewModelScope.launch {
            when (action) {
                DoTaskAction.Delete -> taskDao.deleteAllHistory()
                DoTaskAction.Redo -> taskDao.redoAllHistory()
            }
            resetSelectState()
            updateTaskHistoryData()
        }
    }
}
