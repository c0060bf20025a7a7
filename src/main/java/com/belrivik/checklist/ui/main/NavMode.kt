/*
 * Three navigation modes: navigation bar, navigation rail, or disabled.
 */
package com.belrivik.checklist.ui.main

enum class NavMode {
    NavBar,
    NavRail,
    Disable
}
