/*
 * Collects Boolean values and forwards each one to updateNavConnector as canScrollForward, leaving
 * the other navigation flags unchanged.
 */
package com.belrivik.checklist.ui.main.task.layout

import kotlinx.coroutines.flow.FlowCollector

internal class NavBarCanScrollForwardCollector(
    private val updateNavConnector: (values: NavConnectData, mask: NavConnectData) -> Unit,
) : FlowCollector<Boolean> {
    /**
     * Mirrors NavBarCanScrollCollector: the mask always selects canScrollForward alone.
     */
    override suspend fun emit(value: Boolean) {
        updateNavConnector(
            NavConnectData(canScrollForward = value),
            NavConnectData(canScrollForward = true)
        )
    }
}
