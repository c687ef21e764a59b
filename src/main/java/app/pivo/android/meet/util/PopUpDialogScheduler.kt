package app.pivo.android.meet.util

/**
 * This object check the db.displayTime variable that stores the time of the latest show popup
 *
 * If more than a week has passed function stored in f parameter is executed
 * and display time stored in db is renewed
 */
object PopUpDialogScheduler {
    private const val secondsInWeek: Long = 604800

    fun checkDisplayTime(db: DB, f: () -> Unit) {
        val dbTime = db.displayTime
        val curTime = System.currentTimeMillis() / 1000

        // Times are epoch seconds. Because f runs before the new time is stored, an f that throws
        // leaves displayTime unchanged.
        if (dbTime < curTime - secondsInWeek) {
            f()
            db.setDialogDisplayTime(curTime)
        }
    }
}
