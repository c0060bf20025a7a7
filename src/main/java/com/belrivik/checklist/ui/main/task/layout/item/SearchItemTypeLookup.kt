package com.belrivik.checklist.ui.main.task.layout.item

import com.belrivik.checklist.database.Task

/**
 * 项目类型查找类（搜索结果列表），用于根据类型函数和任务列表获取任务类型。
 */
class SearchItemTypeLookup(
    private val contentType: (Task) -> Any?,
    private val items: List<Task>
) : (Int) -> Any? {
    /**
     * 调用此类时，根据类型函数和任务列表获取任务类型。
     *
     * @param position 项目位置。
     * @return 任务类型。
     */
    override fun invoke(position: Int): Any? =
        contentType(items[position])
}
