/*
 * Collects app-wide helpers as top-level functions and re-exposes them through the `AppUtils`
 * object for callers that use a static call style. The helpers cover several areas: reading a
 * signed number from a key-value text file, routing uncaught coroutine exceptions, deciding
 * whether to launch the alarm screen from settings flags, building the Compose theme from two enum
 * choices, awaiting a Play services Task, a single-thread executor, chart axis ticks and labels,
 * and spannable text with colored segments. The span builders all paint the whole text in
 * ThemeColors.textColor first and then color chosen ranges. `highlightMatches` combines
 * `findAllOccurrences` and `formatColoredText`. Apart from these links, the functions do not
 * depend on each other, and `AppUtils.screenWidth` is the object's one mutable field.
 */
package app.util

import android.app.Activity
import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Point
import android.provider.OpenableColumns
import android.text.Spannable
import android.text.SpannableString
import android.text.format.DateFormat
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.core.net.toUri
import androidx.core.view.WindowCompat
import app.battery.ValueTriple
import app.battery4.AppSettings
import app.battery4.LanguagePrefs
import app.chart.ChartEntry
import theme.ThemeColors
import app.theme2.*
import app.chart.value
import java.util.ServiceLoader
import java.util.concurrent.ThreadFactory
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import com.garlanor.obvofen.AlarmActivity
import com.garlanor.obvofen.MainActivity
import com.garlanor.obvofen.R
import com.skydoves.colorpickerview.ColorPickerView
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.ArrayList
import java.util.Comparator
import java.util.Locale
import java.util.Objects
import java.util.SortedSet
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.sqrt

/**
 * Reads a value from [file]: a non-zero value under [positiveKey] is returned as is,
 * a value under [negativeKey] is returned as negative.
 */
fun readSettingFromFile(file: File, negativeKey: String, positiveKey: String): Long? {
    // Holds the latest parsed number. A zero under positiveKey is therefore kept and returned
    // unless a later line replaces it, and null means nothing parsed.
    var value: Long? = null
    var fileReader: FileReader? = null
    try {
        fileReader = FileReader(file)
        val bufferedReader = BufferedReader(fileReader)
        var line: String? = bufferedReader.readLine()
        val positivePrefix = "$positiveKey: "
        val negativePrefix = "$negativeKey: "
        while (line != null) {
            // The positive key is tested first on each line. A parsed non-zero value ends the
            // scan, but zero or unparsable text lets the loop go on. For example, with positiveKey
            // A and negativeKey B, the lines "A: 0" then "B: 350" give -350.
            if (line.contains(positiveKey)) {
                // The number is the rest of the line after "key: ", so any trailing text makes
                // toLong fail and the line is only logged.
                val substring = line.substring(line.indexOf(positivePrefix) + positivePrefix.length)
                try {
                    val result = substring.toLong()
                    value = result
                    if (result != 0L) break
                } catch (e: NumberFormatException) {
                    Log.e("CurrentWidget", e.message, e)
                }
            }
            // If one line holds both keys, this branch still runs after the positive one and can
            // replace its value on that same line.
            if (line.contains(negativeKey)) {
                val substring = line.substring(line.indexOf(negativePrefix) + negativePrefix.length)
                try {
                    val result = substring.toLong()
                    // The sign is forced negative whatever the file says, so both "350" and "-350"
                    // give -350.
                    value = result.absoluteValue * -1
                } catch (e: NumberFormatException) {
                    Log.e("CurrentWidget", e.message, e)
                }
                // A negative-key line ends the scan even when its number failed to parse, and the
                // value found so far is kept.
                break
            }
            line = bufferedReader.readLine()
        }
        bufferedReader.close()
        fileReader.close()
        return value
    } catch (e: Exception) {
        // An open or read error is logged and the value found before it (or null) is returned.
        Log.e("CurrentWidget", e.message, e)
        fileReader?.close()
    }
    return value
}

/** Passes an uncaught coroutine exception to the registered handlers and then to the current thread's handler. */
fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
    // Each CoroutineExceptionHandler registered through ServiceLoader, using this class's loader,
    // gets the exception in turn.
    for (handler in ServiceLoader.load(CoroutineExceptionHandler::class.java, CoroutineExceptionHandler::class.java.classLoader)) {
        try {
            handler.handleException(context, exception)
        } catch (t: Throwable) {
            // A handler that throws is reported to the thread's uncaught handler. Its own error is
            // passed unchanged if it rethrew the same object; otherwise it is wrapped, with the
            // original attached as suppressed. The loop then moves on to the next handler.
            val error = if (exception === t) {
                exception
            } else {
                RuntimeException("Exception while trying to handle coroutine exception", t).apply {
                    addSuppressed(exception)
                }
            }
            val thread = Thread.currentThread()
            thread.uncaughtExceptionHandler.uncaughtException(thread, error)
        }
    }
    try {
        // Attaches the coroutine context's text as a suppressed exception so the final report
        // shows where it ran. Any error while attaching is swallowed.
        exception.addSuppressed(RuntimeException(context.toString()))
    } catch (ignored: Throwable) {
    }
    // The current thread's handler always gets the exception last, whatever the registered
    // handlers did.
    val thread = Thread.currentThread()
    thread.uncaughtExceptionHandler.uncaughtException(thread, exception)
}

/**
 * Returns true for a SortedSet whose comparator equals other. A null comparator stands for natural
 * order and is compared with Comparator.naturalOrder(). Any other Iterable gives false, even if
 * its elements happen to be sorted.
 */
fun <T> Iterable<T>.hasSameOrdering(other: Comparator<in T>): Boolean {
    when (this) {
        is SortedSet<*> -> return other == (this.comparator() ?: Comparator.naturalOrder<Comparable<Any>>())
    }
    return false
}

/**
 * The infix `and` binds tighter than `==`, so the night bits are masked first. Only
 * UI_MODE_NIGHT_YES counts as dark, so an undefined night mode is treated as light.
 */
fun Context.isDarkMode() = this.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

/**
 * Strings under six characters come back unchanged; longer ones lose their first two characters.
 * For example, "abcdef" becomes "cdef", but "abcde" stays "abcde".
 */
fun stripFirstTwoChars(input: String): String {
    val result = StringBuilder()

    if (input.length < 6) {
        return input
    }

    for (i in 2 until input.length) {
        result.append(input[i])
    }

    return result.toString()
}

fun Context.finishAndOpenMain() {
    // Sets the onSettings flag before leaving. The receiver must be an Activity, or the cast
    // throws ClassCastException. finish() only schedules the close, so the same context can still
    // start MainActivity right after it.
    val appSettings = AppSettings.getInstance(this)
    appSettings.onSettings = true
    (this as Activity).finish()
    val mainActivity = Intent(this, MainActivity::class.java)
    startActivity(mainActivity)
}

fun Context.showAlarm(isLow: Boolean, isOn: Boolean) {
    val appSettings = AppSettings.getInstance(this)
    // Once the test end time has passed without bought access, no alarm of either kind is shown.
    if (!appSettings.accessBought && appSettings.testEndTime < System.currentTimeMillis()) {
        return
    }
    // With isLow true the low-alarm settings decide. With the screen off (isOn false), the screen
    // flag suppresses the alarm.
    if (isLow && (!appSettings.lowAlarmEnabled || !appSettings.lowAlarm || (!isOn && appSettings.lowAlarmScreen))) {
        return
    }

    // For the charge alarm (isLow false), isNotifyPercentShowed and chargeAlarm must both be set.
    // With the screen off, chargeAlarmScreen suppresses the alarm.
    if (!isLow && (!appSettings.isNotifyPercentShowed || !appSettings.chargeAlarm || (!isOn && appSettings.chargeAlarmScreen))) {
        return
    }
    val alarmIntent = Intent(this, AlarmActivity::class.java)
    // NEW_TASK lets a non-activity context such as a receiver or service start the screen.
    // CLEAR_TOP removes activities stacked above an existing AlarmActivity in its task.
    alarmIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
    // Passes which kind of alarm fired under the "isLow" extra key.
    alarmIntent.putExtra("isLow", isLow)
    startActivity(alarmIntent)
}

fun String.concat(value: String): String = this + value

@Composable
fun AppTheme(
    themeMode: PurchaseState = PurchaseState.Light,
    accentColor: PurchaseInfo = PurchaseInfo.Green,
    content: @Composable () -> Unit
) {
    // Auto follows the system night mode through isDarkMode on the composition's context, checked
    // on each recomposition.
    val theme = when (themeMode) {
        PurchaseState.Light -> themeLight
        PurchaseState.Dark -> themeDark
        PurchaseState.Amoled -> themeAmoled
        PurchaseState.Grey -> themeGrey
        PurchaseState.AmoledInvert -> themeAmoledInverted
        PurchaseState.DarkInvert -> themeDarkInverted
        PurchaseState.GreyInvert -> themeGreyInverted
        PurchaseState.LightInvert -> themeLightInverted
        PurchaseState.Auto -> if (LocalContext.current.isDarkMode()) themeDark else themeLight
    }

    val accent = when (accentColor) {
        PurchaseInfo.Aqua -> themeAqua
        PurchaseInfo.Green -> themeGreen
        PurchaseInfo.Navy -> themeNavy
        PurchaseInfo.Purple -> themePurple
        PurchaseInfo.Red -> themeRed
        PurchaseInfo.Olive -> themeOlive
        PurchaseInfo.Orange -> themeOrange
        PurchaseInfo.Violet -> themeVioletRed
        PurchaseInfo.Teal -> themeTeal
        PurchaseInfo.Auto -> themeAuto
        PurchaseInfo.PaleGreen -> themePaleGreen
        PurchaseInfo.Raspberry -> themeRaspberry
        PurchaseInfo.SaddleBrown -> themeSaddleBrown
        PurchaseInfo.Sage -> themeSage
        PurchaseInfo.Salmon -> themeSalmon
        PurchaseInfo.ForestGreen -> themeSeaGreen
        PurchaseInfo.Sienna -> themeSienna
        PurchaseInfo.Silver -> themePlum
        PurchaseInfo.SeaSky -> themeSkySeaBlue
        PurchaseInfo.Slate -> themeSlate
    }

    // All four styles share CurrentFont.font and a normal weight. progressText takes its color
    // from the accent, and the other three take it from the theme's text color.
    val typography = TypographySpec(
        mainText = TextStyle(
            color = theme.textColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = CurrentFont.font
        ),
        smallText = TextStyle(
            color = theme.textColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = CurrentFont.font
        ),
        progressText = TextStyle(
            color = accent.text,
            fontSize = 20.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = CurrentFont.font
        ),
        editText = TextStyle(
            color = theme.textColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = CurrentFont.font
        )
    )

    val size = SizeSpec()

    val animations = AnimationPair()

    val view = LocalView.current


    // Edit mode means a layout preview, which has no real window to style. SideEffect runs after
    // every successful composition, so the status and navigation bar icon shading tracks
    // theme.lightBars whenever the theme changes.
    if (!view.isInEditMode) {
        SideEffect {
            (view.context as? Activity)?.window?.let { window ->
                val insetsController = WindowCompat.getInsetsController(window, view)
                insetsController.isAppearanceLightStatusBars = theme.lightBars
                insetsController.isAppearanceLightNavigationBars = theme.lightBars
            }
        }

    }

    // Content reads these five values through the ThemeExtrasLocal locals rather than taking them
    // as parameters.
    CompositionLocalProvider(
        ThemeExtrasLocal.colors provides theme,
        ThemeExtrasLocal.accent provides accent,
        ThemeExtrasLocal.typography provides typography,
        ThemeExtrasLocal.sizes provides size,
        ThemeExtrasLocal.animations provides animations,
        content = content
    )
}

suspend fun Task<*>.awaitTask(cancellation: CancellationTokenSource?): Any? {
    // A task that has already finished returns or throws without suspending. A stored exception
    // takes precedence over the cancelled state.
    if (isComplete) {
        val e = exception
        if (e != null) {
            throw e
        }
        if (isCanceled) {
            throw CancellationException("Task $this was cancelled normally.")
        }
        return result
    }
    // The listener runs on whichever thread completes the task, through the `{ it.run() }`
    // executor. A failure resumes with the exception, a cancelled task cancels the continuation,
    // and otherwise the task's result is returned.
    return suspendCancellableCoroutine { cont ->
        addOnCompleteListener({ it.run() }) { t -> t.exception?.let { cont.resumeWithException(it) } ?: if (t.isCanceled) cont.cancel() else cont.resume(t.result) }
        // Cancelling the waiting coroutine also cancels the given token source so the task's work
        // can stop. With null, cancelling just stops the wait.
        when (cancellation) {
            null -> {}

            else -> cont.invokeOnCancellation { cancellation.cancel() }
        }
    }
}

fun ExecutorService(name: String): ExecutorService {
    // Thread numbering starts at 1 for each executor built here.
    val seq = AtomicLong(1)
    val factory = ThreadFactory { Thread(it, "$name Thread #${seq.getAndIncrement()}") }
    // One core thread, one maximum thread and an unbounded LinkedBlockingQueue mean tasks run one
    // at a time in submission order. Rejection then happens only after shutdown, where
    // DiscardPolicy drops new tasks silently instead of throwing.
    val policy = ThreadPoolExecutor.DiscardPolicy()
    // The unconfigurable wrapper hides the ThreadPoolExecutor setters, so callers cannot change
    // the pool size or policy.
    val executorService = Executors.unconfigurableExecutorService(
        ThreadPoolExecutor(
            1,
            1,
            0L,
            TimeUnit.MILLISECONDS,
            LinkedBlockingQueue(),
            factory,
            policy
        )
    )
    val unit = TimeUnit.SECONDS
    // At JVM exit the hook stops new work, waits up to 2 seconds for queued tasks, then interrupts
    // any still running.
    Runtime.getRuntime().addShutdownHook(
        Thread({ executorService.shutdown(); if (!executorService.awaitTermination(2, unit)) executorService.shutdownNow() }, "Crashlytics Shutdown Hook for $name")
    )
    return executorService
}

fun ReceiveChannel<*>.cancelChannel(cause: Throwable?) {
    @Suppress("NAME_SHADOWING")
    val cause = cause?.let {
        // A null cause stays null and the channel is cancelled with its default cause. A
        // CancellationException is used as is, and any other throwable is wrapped in one as its
        // cause.
        it as? CancellationException ?: CancellationException("Channel was consumed, consumer had failed").apply {
            initCause(it)
        }
    }
    cancel(cause)
}

fun checkTrue(value: Boolean) {
    if (!value) {
        // Throws with no message, so callers get no detail about which check failed.
        throw IllegalArgumentException()
    }
}

fun checkNotNegative(value: Int, name: String) {
    // Zero passes; the message names the argument and its value.
    if (value < 0) throw IllegalArgumentException("$name cannot be negative but was: $value")
}

/** Finds all occurrences of `target` in `text` and returns their ranges. */
fun findAllOccurrences(text: String, target: String): ArrayList<IntArray> {
    // Each range is {start, endExclusive}. The search resumes at index + 1, so overlapping matches
    // are kept. For example, "aaa" with "aa" yields {0,2} and {1,3}.
    val ranges = ArrayList<IntArray>()
    var index = text.indexOf(target, 0)
    while (index != -1) {
        ranges.add(intArrayOf(index, index + target.length))
        index = text.indexOf(target, index + 1)
    }
    return ranges
}

fun Double.format(): String {
    // Uses the default locale, so the decimal separator can be a comma; for example, 3.14 gives
    // "3.1" in English and "3,1" in German.
    return String.format(Locale.getDefault(), "%.1f", this)
}

fun Int.format(): String {
    // %d with the default locale can produce that locale's digits rather than ASCII ones.
    return String.format(Locale.getDefault(), "%d", this)
}

/** Computes an integer bracket (lower..upper) around values and returns an 11-point tick array. */
fun computeAxisTicks(firstValue: Int, lastValue: Int, isPowerChart: Boolean): IntArray {
    var aLower: Int
    var aUpper: Int
    if (isPowerChart) {
        // When firstValue < lastValue both inputs are ignored and the bracket is centred on zero.
        // Otherwise firstValue is the top and lastValue the bottom.
        aLower = if (firstValue < lastValue) 0 else firstValue
        aUpper = if (firstValue < lastValue) 0 else lastValue
        aLower += 1
        aUpper -= 1
        val labels = IntArray(11)
        // The step is the span divided by 10, rounded up. For example, first 50 and last 20 give a
        // span of 51 - 19 = 32 and a step of 4. The start is floor(35 - 20) = 15, so the ticks are
        // 15, 19, …, 55, covering 19..51.
        var divisions = ceil((aLower - aUpper) / 10.0).toInt().toDouble()
        if (divisions < 0.5) divisions = 0.5
        val gStart = floor(((aLower + aUpper) / 2.0) - (10.0 * divisions / 2.0)).toInt()
        for (i in 0..<11) labels[i] = (gStart + i * divisions).toInt()
        return labels
    } else {
        // Expand range
        val additionalBounds = 100
        aLower = if (firstValue < lastValue) 0 else firstValue
        aUpper = if (firstValue < lastValue) 0 else lastValue
        // The bracket is widened by 100 on each side before ticks are placed on multiples of 100.
        aLower += additionalBounds
        aUpper -= additionalBounds

        val labels = IntArray(11)
        val step = 10
        val numIntervals = 10

        // The step is a whole number of hundreds, enough for 10 intervals to cover the span. For
        // example, first 1500 and last -200 give a span of 1600 - (-300) = 1900 and a step of 200.
        // The start is floor((650 - 1000) / 100) = -4 hundreds, so the ticks run -400, -200, …,
        // 1600.
        var divisions = ceil((aLower - aUpper) / (step * 100.0)).toInt().toDouble()
        if (divisions < 0.5) divisions = 0.5

        val gStart = floor((((aLower + aUpper) / 2.0) - (step * 100.0 * divisions / 2.0)) / 100.0).toInt()
        for (i in 0..numIntervals) labels[i] = (divisions * 100.0 * i + gStart * 100).toInt()

        return labels
    }
}

/** Builds 7 hour labels: 4, 8, 16, 20, 24, 28 and 32. */
fun buildEvenStepLabels(context: Context): Array<String> {
    val labels = arrayOfNulls<String>(7)
    // The unit is appended with no space, and every slot is filled before the cast, so the
    // returned array holds no nulls.
    val hourUnit = context.getString(R.string.time_unit_hour)
    labels[0] = "4" + hourUnit
    labels[1] = "8" + hourUnit
    labels[2] = "16" + hourUnit
    labels[3] = "20" + hourUnit
    labels[4] = "24" + hourUnit
    labels[5] = "28" + hourUnit
    labels[6] = "32" + hourUnit
    @Suppress("UNCHECKED_CAST")
    return labels as Array<String>
}

/** Builds 7 sequential hour labels (1..7). */
fun buildSequentialLabels(context: Context): Array<String> {
    val labels = arrayOfNulls<String>(7)
    // Same layout as buildEvenStepLabels, with consecutive numbers.
    val hourUnit = context.getString(R.string.time_unit_hour)
    labels[0] = "1" + hourUnit
    labels[1] = "2" + hourUnit
    labels[2] = "3" + hourUnit
    labels[3] = "4" + hourUnit
    labels[4] = "5" + hourUnit
    labels[5] = "6" + hourUnit
    labels[6] = "7" + hourUnit
    @Suppress("UNCHECKED_CAST")
    return labels as Array<String>
}

fun Context.getDisplayName(urlPath: String): String? {
    // The default-sound title is not a URI, so it is returned unchanged rather than parsed.
    if (Objects.equals(urlPath, getString(R.string.alarm_sound_default_title))) return urlPath

    val uri = urlPath.toUri()
    try {
        var result: String? = null
        // Only content URIs are queried for a display name. A string with no scheme makes
        // `scheme!!` throw, and the catch below returns urlPath.
        if (uri.scheme!!.equals(ContentResolver.SCHEME_CONTENT)) {
            contentResolver.query(uri, null, null, null, null).use { cursor ->
                if (cursor != null && cursor.moveToFirst()) {
                    // A missing DISPLAY_NAME column gives index -1 and getString throws, which
                    // also ends in urlPath being returned.
                    val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    result = cursor.getString(nameIndex)
                }
            }
        }
        if (result == null) {
            result = uri.path
            val cut = result!!.lastIndexOf('/')
            if (cut != -1) {
                result = result.substring(cut + 1)
            }
        }
        return result
    } catch (e: Exception) {
        return urlPath
    }
}

// Fails as soon as the list has any element
fun List<*>.requireEmpty() {
    // An empty list returns normally. Otherwise the first element is read and a
    // NullPointerException is thrown.
    val iterator = this.iterator()
    if (iterator.hasNext()) {
        iterator.next()
        throw NullPointerException()
    }
}

fun Context.dpToPx(dp: Int): Int {
    val metrics = resources.displayMetrics
    // The result is truncated toward zero; for example, 10 dp at density 2.625 gives 26 px.
    return (dp * metrics.density).toInt()
}

/**
 * Read min and max values
 */
fun ArrayList<ChartEntry>.maxMinValues(): FloatArray {
    // The result is ordered {max, min}, with {0, 0} for an empty list. For example, values 3, 7, 1
    // give {7, 1}.
    if (this.isEmpty()) return floatArrayOf(0f, 0f)
    if (this.size == 1) return floatArrayOf(this[0].value, this[0].value)
    var maxValue = this[0].value
    var minValue = this[0].value
    for (j in 1..<this.size) {
        if (this[j].value < minValue) minValue = this[j].value
        if (this[j].value > maxValue) maxValue = this[j].value
    }
    return floatArrayOf(maxValue, minValue)
}

fun Context.joinRtlAware(ss: Array<out String>): String {
    val n = (ss.size)
    var sb = StringBuilder()
    // R.integer.is_rlt equal to 1 joins the parts in reverse, so {"a","b","c"} gives "cba"; any
    // other value joins them in order.
    if (resources.getInteger(R.integer.is_rlt) != 1) {
        for (i in ss) sb.append(i)
    } else {
        for (i in n - 1 downTo 0) sb.append(ss[i])
    }
    return sb.toString()
}

fun formatRange(minVal: Int, maxVal: Int, context: Context): String {
    // The resource value 0 selects the right-pointing arrow, giving "(10 ➞ 20)"; any other value
    // gives "(10 ⟵ 20)".
    val isRlt = context.resources.getInteger(R.integer.is_rlt) == 0
    val arrow = if (isRlt) " ➞ " else " ⟵ "
    return "($minVal$arrow$maxVal)"
}

fun formatColoredPlural(rid: Int, count: Int, context: Context): SpannableString {
    // The count is formatted with the first configured locale's NumberFormat, so 1234 becomes
    // "1,234" in English. The plural form is still chosen from the raw count.
    val tmp =
        NumberFormat.getInstance(context.resources.configuration.locales[0]).format(count.toLong())
    var text = context.resources.getQuantityString(rid, count, tmp)
    val spannable = SpannableString(text)
    spannable.setSpan(
        ForegroundColorSpan(ThemeColors.textColor), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    // Only the first occurrence of the formatted number is highlighted. A quantity string without
    // the number keeps only the base color.
    val start = text.indexOf(tmp)
    val end: Int = start + tmp.length
    if (start != -1)
        spannable.setSpan(ForegroundColorSpan(ThemeColors.highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannable
}

/**
 * highlight one argument
 * @param color color to highlight
 * @param text text to set to view
 * @param target target text to highlight in main text
 */
fun formatColoredText(color: Int, text: String, target: String): SpannableString {
    // text is a format pattern and target fills its placeholder.
    val txt: String = String.format(text, target)
    var start = txt.length
    val spannable = SpannableString(txt)
    spannable.setSpan(
        ForegroundColorSpan(ThemeColors.textColor), 0, txt.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    start = txt.indexOf(target)
    var end = start + target.length
    // The highlight runs one character past the target when the target is not at the end. For
    // example, "Level %s now" with "80" gives "Level 80 now", where 6..9 colors "80 ". Only the
    // first occurrence is colored, even if the same text appears earlier.
    end = if (end < txt.length) end + 1 else end
    if (start != -1)
        spannable.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannable
}

/**
 * highlight 2 arguments in same color
 * @param text text to set to view
 * @param target1 first format argument, highlighted in main text
 * @param target2 second format argument, highlighted in main text
 */
fun formatDualHighlight(text: String, target2: String, target1: String): SpannableString {
    // target1 fills the first placeholder and target2 the second, although target2 comes first in
    // the parameter list.
    val txt: String = String.format(text, target1, target2)
    var start = txt.length
    val spannable = SpannableString(txt)
    spannable.setSpan(
        ForegroundColorSpan(ThemeColors.textColor), 0, txt.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    start = txt.indexOf(target1)
    var end = start + target1.length
    // target1's range gets the same one-character extension as in formatColoredText, while
    // target2's range is exact. Both targets must occur in the formatted text, since their indexes
    // go to setSpan unchecked.
    end = if (end < txt.length) end + 1 else end
    val start2 = txt.indexOf(target2)
    val end2 = start2 + target2.length
    val color = ThemeColors.highlightColor
    spannable.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    spannable.setSpan(
        ForegroundColorSpan(color),
        start2,
        end2,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
    )
    return spannable
}

fun Context.highlightMatches(
    title: String, link: String,
    reverse: Boolean, color: Int,
): SpannableString {
    if (reverse) {
        // In reverse mode the pair_link_empty2 pattern is formatted with title alone, link is not
        // used, and the title is colored with the given color.
        val txt: String = this.getString(R.string.pair_link_empty2)
        return formatColoredText(color, txt, title)
    }
    // Every occurrence of link is collected from the formatted pair_link_to_profile_msg text.
    val matches = findAllOccurrences(
        String.format(
            this.getString(R.string.pair_link_to_profile_msg),
            title, link
        ), link
    )
    // When title equals link, its ranges are already in matches, so they are not added a second
    // time.
    if (link != title) {
        val matchesT = findAllOccurrences(
            String.format(
                this.getString(R.string.pair_link_to_profile_msg),
                title, link
            ), title
        )
        matches.addAll(matchesT)
    }

    var start: Int
    var end: Int

    // The same pattern and arguments are formatted again, so the collected ranges index into
    // identical text.
    val spannable: SpannableString =
        SpannableString(
            String.format(
                this.getString(R.string.pair_link_to_profile_msg),
                title, link
            )
        )

    // The base color covers the whole text, and the match spans set in the loop below lie over it.
    spannable.setSpan(
        ForegroundColorSpan(ThemeColors.textColor), 0,
        String.format(
            this.getString(R.string.pair_link_to_profile_msg),
            title, link
        ).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    // اعمال رنگ سفارشی به بخش‌های مطابق
    for (match in matches) {
        start = match[0]
        end = match[1]
        spannable.setSpan(
            ForegroundColorSpan(color),
            start, end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return spannable
}

/**
 * The functions above under one class name, for callers in both languages that write
 * `AppUtils.name(receiver, ...)`.
 */
object AppUtils {
    /** The display width in pixels, set when the first activity starts; dialogs take it as their width. */
    @JvmField
    var screenWidth = 0

    @JvmStatic fun isDarkMode(context: Context) = context.isDarkMode()
    @JvmStatic fun dpToPx(context: Context, dp: Int) = context.dpToPx(dp)
    @JvmStatic fun concatStrings(first: String, second: String) = first.concat(second)
    @JvmStatic fun formatOneDecimal(value: Double) = value.format()
    @JvmStatic fun formatInteger(value: Int) = value.format()
    @JvmStatic fun joinRtlAware(context: Context, vararg parts: String) = context.joinRtlAware(parts)
    @JvmStatic fun stripFirstTwoChars(input: String) = app.util.stripFirstTwoChars(input)
    @JvmStatic fun finishAndOpenMain(context: Context) = context.finishAndOpenMain()
    @JvmStatic fun getDisplayName(context: Context, urlPath: String) = context.getDisplayName(urlPath)
    @JvmStatic fun formatRange(minVal: Int, maxVal: Int, context: Context) = app.util.formatRange(minVal, maxVal, context)
    @JvmStatic fun formatColoredText(color: Int, text: String, target: String) = app.util.formatColoredText(color, text, target)
    @JvmStatic fun formatColoredPlural(rid: Int, count: Int, context: Context) = app.util.formatColoredPlural(rid, count, context)
    @JvmStatic fun formatDualHighlight(text: String, target2: String, target1: String) = app.util.formatDualHighlight(text, target2, target1)
    @JvmStatic fun highlightMatches(context: Context, title: String, link: String, reverse: Boolean, color: Int) =
        context.highlightMatches(title, link, reverse, color)
    @JvmStatic fun maxMinValues(entries: ArrayList<ChartEntry>) = entries.maxMinValues()
    @JvmStatic fun computeAxisTicks(firstValue: Int, lastValue: Int, isPowerChart: Boolean) =
        app.util.computeAxisTicks(firstValue, lastValue, isPowerChart)
    @JvmStatic fun buildEvenStepLabels(context: Context) = app.util.buildEvenStepLabels(context)
    @JvmStatic fun buildSequentialLabels(context: Context) = app.util.buildSequentialLabels(context)

    /** A time of day given in minutes after midnight, in the device's 12/24-hour form. */
    @JvmStatic fun formatClockFromMinutes(context: Context, minutes: Int): String {
        // The calendar starts at the current moment and only the hour and minute are replaced. For
        // example, 605 gives 10:05. A value of 1440 or more gives an hour of 24 or above, which
        // the lenient calendar rolls into the next day; 1500 shows as 1:00.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, minutes / 60)
        calendar.set(Calendar.MINUTE, minutes % 60)
        return DateFormat.getTimeFormat(context).format(calendar.time)
    }

    /**
     * A null context falls back to 24-hour "HH:mm". Otherwise the device setting decides, so 15:05
     * shows as "3:05 PM" in 12-hour mode.
     */
    @JvmStatic fun formatClockTime(millis: Long, context: Context?): String =
        SimpleDateFormat(if (context == null || DateFormat.is24HourFormat(context)) "HH:mm" else "h:mm a", Locale.getDefault())
            .format(Date(millis))

    /**
     * Uses the default locale's SHORT date style, so field order and separators vary by locale.
     */
    @JvmStatic fun formatDate(millis: Long): String =
        java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT).format(Date(millis))

    /**
     * Day comes before month with no zero padding, so (3, 7) gives "7/3".
     */
    @JvmStatic fun formatDayMonth(month: Int, day: Int) = "$day/$month"

    /** Seven clock-time labels evenly spaced from [end] back to [start]: charts draw the newest at x 0. */
    @JvmStatic fun buildTimeLabelsBetween(end: Long, start: Long): Array<String?> {
        val labels = arrayOfNulls<String>(7)
        // Label i is end minus i sixths of the span. For example, with end at 12:00 and start at
        // 06:00, the labels run 12:00, 11:00, …, 06:00. Multiplying before dividing keeps the
        // sixths exact to the millisecond.
        for (i in labels.indices) labels[i] = formatClockTime(end - (end - start) * i / 6, null)
        return labels
    }

    /** Seconds as hours and minutes, "2:05". */
    @JvmStatic fun formatDurationCompact(seconds: Long, context: Context?): String =
        String.format(Locale.getDefault(), "%d:%02d", seconds / 3600, seconds % 3600 / 60)

    /** Seconds as "2h 5m", or "5m" under an hour. */
    @JvmStatic fun formatDurationShort(seconds: Long, context: Context?): String =
        if (seconds >= 3600) "${seconds / 3600}h ${seconds % 3600 / 60}m" else "${seconds / 60}m"

    /** Seconds as "2h 5m 9s". */
    @JvmStatic fun formatDurationLong(seconds: Long, context: Context?): String =
        "${seconds / 3600}h ${seconds % 3600 / 60}m ${seconds % 60}s"

    /** The running session's length in seconds, as a clock, "2:05:09". */
    @JvmStatic fun getStringSessionTime(seconds: Long, context: Context?): String =
        String.format(Locale.getDefault(), "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)

    /**
     * Gives the same text as formatDurationShort.
     */
    @JvmStatic fun getStringOfTime(seconds: Long, context: Context?) = formatDurationShort(seconds, context)

    /** A number with one decimal and a '.' in every locale, so that it can be parsed back. */
    @JvmStatic fun formatRounded(value: Double): String = String.format(Locale.ROOT, "%.1f", value)

    /** The three remaining times of a discharge-curve row (seconds) as labels. */
    @JvmStatic fun formatCurveValues(first: Int, second: Int, third: Int, application: Application) = ValueTriple(
        formatDurationShort(first.toLong(), application),
        formatDurationShort(second.toLong(), application),
        formatDurationShort(third.toLong(), application)
    )

    /**
     * Only the first character is changed, to title case in the default locale. An empty string
     * comes back unchanged.
     */
    @JvmStatic fun capitalize(text: String) = text.replaceFirstChar { it.titlecase(Locale.getDefault()) }

    @JvmStatic fun setBottomMarginDp(context: Context?, view: View, dp: Int) {
        // The view must already carry MarginLayoutParams, or the cast throws ClassCastException.
        // The dp are converted with the view's own context rather than the context argument.
        // Assigning layoutParams back makes the view apply the new margin.
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = view.context.dpToPx(dp)
        view.layoutParams = params
    }

    @JvmStatic fun applyBottomMargin90dp(context: Context?, view: View) = setBottomMarginDp(context, view, 90)

    /** Applies the language stored in the "setting" preferences (before API 33). */
    @JvmStatic fun updateLocale(context: Context) {
        // Setting the default locale makes later Locale.getDefault() formatting follow the stored
        // language. updateConfiguration then changes this context's resources in place, so strings
        // loaded from it afterwards use that language.
        val locale = Locale.forLanguageTag(LanguagePrefs(context).currentLanguage())
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
    }
}
