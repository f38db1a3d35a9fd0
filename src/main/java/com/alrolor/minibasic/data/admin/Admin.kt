/*
 * Abstract base extending Obj that makes every subclass supply a name.
 */
package com.alrolor.minibasic.data.admin

import com.alrolor.minibasic.data.Obj

abstract class Admin :Obj(){
    abstract val name: String
}
