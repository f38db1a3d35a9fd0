/*
 * Formats a Calendar's instant with one ICU date format, built from a skeleton and locale. Each
 * format call first installs an ICU calendar in the input's time zone, so the output follows the
 * caller's zone.
 */
package androidx.core.i18n

import java.text.FieldPosition
import java.util.Calendar

internal class DateTimeFormatterImplIcu(skeleton: String, locale: java.util.Locale) : IDateTimeFormatterImpl {
    private var locale: java.util.Locale
    private val sdf: android.icu.text.DateFormat

    init {
        this.locale = locale
        sdf = android.icu.text.DateFormat.getInstanceForSkeleton(skeleton, locale)
    }

    override fun format(calendar: Calendar): String {
        val result = StringBuffer()
        // The java.util zone is carried over to ICU by its ID.
        val tz: android.icu.util.TimeZone = android.icu.util.TimeZone.getTimeZone(calendar.getTimeZone().getID())
        val ucal = android.icu.util.Calendar.getInstance(tz, locale)
        sdf.setCalendar(ucal)
        val fp = FieldPosition(0)
        // Only the epoch millis are used, and the field position is ignored.
        sdf.format(calendar.getTimeInMillis(), result, fp)
        return result.toString()
    }
}
