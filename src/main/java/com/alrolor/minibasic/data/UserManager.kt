/*
 * Declares a singleton object that holds no members or state.
 */
package com.alrolor.minibasic.data

object UserManager {

}
