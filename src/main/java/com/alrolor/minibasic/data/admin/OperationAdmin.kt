/*
 * An Admin subclass whose only member overrides name with a fixed string.
 */
package com.alrolor.minibasic.data.admin

class OperationAdmin : Admin() {
    override val name: String = "운영 모드"

}
