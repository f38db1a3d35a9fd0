/*
 * Base for named developer log channels: each instance keeps its own recent messages in a state
 * flow that observers can collect.
 */
package com.alrolor.minibasic.data.devel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

abstract class Devel {

	private val logListMsf = MutableStateFlow(emptyList<String>())
	val logListSf: StateFlow<List<String>> = logListMsf.asStateFlow()

	fun log( msg: String ) {
		logListMsf.update {
			logListSf.value.toMutableList().apply {
				add( msg )
				// The size is checked after adding, so at most 99 entries remain: 99 plus one
				// makes 100, and the oldest is dropped.
				if ( size >= 100 ) {
					removeAt( 0 )
				}
			}
		}
	}

	abstract val name: String

}
