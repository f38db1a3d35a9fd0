/*
 * Holds one shared general log channel and one robot log channel.
 */
package com.alrolor.minibasic.data.devel

object DevelObj {

	val generalDevel = GeneralDevel()
	val robotDevel = RobotDevel()

}
