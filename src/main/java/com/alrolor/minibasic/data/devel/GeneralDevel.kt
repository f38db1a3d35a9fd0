/*
 * General log channel whose debug-border flag reads and writes the shared MiniCompose setting
 * directly.
 */
package com.alrolor.minibasic.data.devel

import com.alrolor.minibasic.data.scene.task.MiniCompose

class GeneralDevel : Devel() {
	override val name: String
		get() = "general"

	var isDebugBorder: Boolean
		get() = MiniCompose.isDebugBorder
		set( value ) {
			MiniCompose.isDebugBorder = value
		}
}
