/*
 * Declares an admin entry labelled 로봇 that adds only its name.
 */
package com.alrolor.minibasic.data.admin

class RobotAdmin : Admin() {

    override val name: String = "로봇"


}
