package com.belrivik.checklist.ui.main.task.layout.item

/**
 * 空内容类型成员对象（check 列表），返回 null。
 */
object CheckNullContentType : (Any?) -> Nothing? {
    /**
     * 调用此成员对象时，返回 null。
     *
     * @param item 列表项。
     * @return null。
     */
    override fun invoke(item: Any?): Nothing? = null
}
