/*
 * Builds a DisposableEffect body as a function object: invoking it with the effect scope registers
 * an empty dispose callback, so disposal does no work.
 */
package com.alrolor.minibasic.data.task.mini.loop.contents

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

internal class ContentsHomeSceneListEffect(
    private val listState: LazyListState,
): (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // The dispose callback keeps a reference to the list state
        return scope.onDispose {
        }
    }

}
