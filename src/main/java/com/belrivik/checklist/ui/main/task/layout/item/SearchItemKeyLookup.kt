package com.belrivik.checklist.ui.main.task.layout.item

import com.belrivik.checklist.database.Task

/**
 * 项目键查找类（搜索结果列表），用于根据键函数和任务列表获取任务键。
 */
class SearchItemKeyLookup(
    private val key: (Task) -> Any,
    private val items: List<Task>
) : (Int) -> Any {
    /**
     * 调用此类时，根据键函数和任务列表获取任务键。
     *
     * @param index 索引。
     * @return 任务键。
     */
    override fun invoke(index: Int): Any = key(items[index])
}
