/*
 * Lists the two kinds of top bar menu click, History and Search.
 */
package com.belrivik.checklist.ui.main.task.layout

enum class TopBarMenuClickType {
    History, Search
}
