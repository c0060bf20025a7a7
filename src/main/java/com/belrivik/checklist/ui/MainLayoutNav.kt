/*
 * Three constants naming the main layout's navigation destinations, including Unknown.
 */
package com.belrivik.checklist.ui

enum class MainLayoutNav {
    TaskLayout,
    TaskHistory,
    Unknown
}
