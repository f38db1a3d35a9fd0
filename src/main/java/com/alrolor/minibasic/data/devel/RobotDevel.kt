/*
 * Robot log channel that adds nothing beyond the base log list and its name.
 */
package com.alrolor.minibasic.data.devel

class RobotDevel : Devel() {
	override val name: String
		get() = "robot"
}
