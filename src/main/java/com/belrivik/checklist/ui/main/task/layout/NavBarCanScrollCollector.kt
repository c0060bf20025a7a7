package com.belrivik.checklist.ui.main.task.layout

import kotlinx.coroutines.flow.FlowCollector

internal class NavBarCanScrollCollector(
    private val updateNavConnector: (values: NavConnectData, mask: NavConnectData) -> Unit,
) : FlowCollector<Boolean> {
    /**
     * Only the values vary; the mask always selects canScroll, so no other flag changes.
     */
    override suspend fun emit(value: Boolean) {
        updateNavConnector(
            NavConnectData(canScroll = value),
            NavConnectData(canScroll = true)
        )
    }
}
