package co.obveria.showcart.feature.sell

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import androidx.compose.runtime.MutableState
import java.util.Calendar

/**
 * Asks for a date, then a time, starting from the current [at]; the chosen moment is written back
 * to [at] once both are picked. Cancelling either dialog leaves it as it was.
 */
internal fun pickDateTime(context: Context, at: MutableState<Long>) {
    val cal = Calendar.getInstance().apply { timeInMillis = at.value }
    DatePickerDialog(context, { _, year, month, day ->
        TimePickerDialog(context, { _, hour, minute ->
            cal.set(year, month, day, hour, minute, 0)
            cal.set(Calendar.MILLISECOND, 0)
            at.value = cal.timeInMillis
        }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false).show()
    }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show()
}
