/*
 * An Admin subclass whose only member overrides name with a fixed string.
 */
package com.alrolor.minibasic.data.admin

class RemoteAdmin : Admin() {
    override val name: String = "원격"

}
