/*
 * Static entry points format a message with named arguments through the simple ICU-style
 * MessageFormat. The resource-ID and plain-string overloads fill in the default locale, and the
 * string when needed, then hand off to the full overload.
 */
package androidx.core.i18n

import android.content.Context

class MessageFormat private constructor() {
    companion object {
        @JvmStatic // static access from java
        fun format(context: Context, locale: java.util.Locale = java.util.Locale.getDefault(), msg: String, namedArguments: Map<String, Any?>): String {
            val result = StringBuffer()
            // A new formatter is built on every call, and the null field position means no field
            // offsets are reported.
            return androidx.core.i18n.messageformat_icu.simple.MessageFormat(context, msg, locale).format(namedArguments, result, null).toString()
        }

        @JvmStatic // static access from java
        fun format(context: Context, id: Int, namedArguments: Map<String, Any?>): String {
            val locale = java.util.Locale.getDefault()
            val msg = context.resources.getString(id)
            return format(context, locale, msg, namedArguments)
        }

        @JvmStatic // static access from java
        fun format(context: Context, msg: String, namedArguments: Map<String, Any?>): String {
            val locale = java.util.Locale.getDefault()
            return format(context, locale, msg, namedArguments)
        }
    }
}
