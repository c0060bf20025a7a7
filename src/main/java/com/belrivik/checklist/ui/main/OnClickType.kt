/*
 * Three click actions: scroll down, scroll up, and search.
 */
package com.belrivik.checklist.ui.main

enum class OnClickType {
    ScrollDown,
    ScrollUp,
    Search
}
