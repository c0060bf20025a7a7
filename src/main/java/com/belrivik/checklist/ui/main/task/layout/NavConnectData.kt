/*
 * Groups scroll, search and navigation-bar flags into one immutable value.
 */
package com.belrivik.checklist.ui.main.task.layout

/**
 * Every flag defaults to false; copy changes single flags.
 */
data class NavConnectData(
    val canScroll: Boolean = false,
    val scrollToFirst: Boolean = false,
    val scrollToBottom: Boolean = false,
    val searchState: Boolean = false,
    val canScrollForward: Boolean = false,
    val hiddenNavBar: Boolean = false,
    val navBarState: Boolean = false
)
