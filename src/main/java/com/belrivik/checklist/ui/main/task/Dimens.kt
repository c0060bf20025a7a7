/*
 * Holds a shared card height value for the task screens.
 */
package com.belrivik.checklist.ui.main.task

const val CardHeight = 120
