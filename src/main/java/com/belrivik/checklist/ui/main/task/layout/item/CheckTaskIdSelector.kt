package com.belrivik.checklist.ui.main.task.layout.item

import com.belrivik.checklist.database.Task

/**
 * 任务 ID 选择器成员对象（check 列表），用于从任务中获取 ID。
 */
internal object CheckTaskIdSelector : (Task) -> Any {
    /**
     * 调用此成员对象时，返回任务的 ID。
     *
     * @param task 任务对象。
     * @return 任务的 ID。
     */
    override fun invoke(task: Task): Any = task.id
}
