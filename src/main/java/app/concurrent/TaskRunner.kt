/*
 * Implements a single Runnable that holds many unrelated jobs: kind picks the branch in run, and
 * target is cast to the type that branch expects, so each runner must be built with a target that
 * matches its kind. The jobs include rebuilding a toolbar menu, stepping an auto-scroll animation,
 * running Room table invalidation, failing ad callbacks, expiring a stored app set ID, timing out
 * a future and recording an app-background event. Kind 10 calls collectInvalidatedTableIds inside
 * its transaction, and kind 8 calls dispatchPendingValue. Kind 9 and any other unlisted kind fall
 * to the last branch, which sets a thread-local flag to true for the current thread.
 */
package app.concurrent

import adclient.StubAdLoader
import adclient.StubAdManager
import adclient.StubInfoLoader
import adlog.AdLog
import adutil.ContentFetcher
import adutil.PendingTask
import adview.AdForm
import adview.LoadError
import adview.ResultCallback
import adview.WebViewLoader
import appset.AppSetIdStore
import consent.ConsentCallback
import consent.ConsentListener
import drag.DragHelper
import drawable.DrawableSwitcher
import flags.ThreadFlagHolder
import holder.ArgumentTriple
import measurement.BackgroundEvent
import measurement.DelayedTask
import measurement.Flags
import measurement.FormHolder
import measurement.Scion
import measurement.SessionTracker
import overlay.OverlayHost
import panel.PanelMenu
import platform.HostView
import room.ObserverEntry
import room.TableChangeTracker
import scroll.AutoScroller
import sheet.SettleTask
import sqlite.RawQuery
import tasks.CancelListener
import tasks.CancelListenerCompletion
import widget.DropDownList
import worklog.WorkLog

import android.app.Activity
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.os.Bundle
import android.os.Looper
import android.os.RemoteException
import android.os.SystemClock
import android.util.Log
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import androidx.work.Worker

import com.google.android.gms.internal.ads.V8
import com.google.android.gms.internal.ads.fx
import com.google.android.gms.internal.ads.he
import com.google.android.gms.internal.ads.lD
import com.google.android.gms.internal.ads.y6_2
import com.google.android.gms.internal.measurement.F2_2
import com.google.android.gms.internal.measurement.m4_2
import com.google.android.gms.internal.measurement.n4_2
import com.google.android.gms.internal.play_billing.B0_2
import com.google.android.gms.internal.play_billing.E0_2
import com.google.android.gms.internal.play_billing.T0_2
import com.google.android.gms.internal.play_billing.s0_2
import com.google.android.gms.internal.play_billing.t0_2
import com.google.android.gms.internal.play_billing.w0_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.Collections
import java.util.concurrent.Delayed
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock

// Runs one of several small tasks on its target, selected by kind.
class TaskRunner(target: Any?, val kind: Int) : Runnable {

    /**
     * Mutable because kind 24 clears it on first use, so a later run of the same runner finds null
     * and does nothing.
     */
    var target: Any? = null

    init {
        this.target = target
    }

    /**
     * Shortcut constructor for the app set ID expiry job, kind 21.
     */
    constructor(callback: AppSetIdStore) : this(callback, 21)

    /**
     * Under the lock on target's a, takes f and puts E_2.k in its place. The taken value is passed
     * to h only after the lock is released, so h does not run under that lock.
     */
    private fun dispatchPendingValue() {
        val pendingValue = synchronized((target as androidx.lifecycle.E_2).a) {
            val value = (target as androidx.lifecycle.E_2).f
            (target as androidx.lifecycle.E_2).f = androidx.lifecycle.E_2.k
            value
        }
        (target as androidx.lifecycle.E_2).h(pendingValue)
    }

    /**
     * Collects column 0 of every row flagged invalidated = 1 into a set, and runs cleanupStatement
     * only when that set is non-empty. A null statement throws IllegalStateException, which kind
     * 10 catches and turns into an empty result. Kind 10 calls this inside a transaction, so the
     * read and the cleanup commit or roll back together.
     */
    fun collectInvalidatedTableIds(): Set<Int> {
        val inner = target as TableChangeTracker
        val invalidatedTableIds = buildSet {
            val query: Cursor = inner.database.query(
                RawQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;"),
                null
            )
            query.use { cursor ->
                while (cursor.moveToNext()) {
                    add(cursor.getInt(0))
                }
            }
        }
        // When no table is flagged, nothing is written and the empty set is returned.
        if (invalidatedTableIds.isNotEmpty()) {
            if ((target as TableChangeTracker).cleanupStatement == null) {
                throw IllegalStateException("Required value was null.".toString())
            }
            val statement = (target as TableChangeTracker).cleanupStatement
                ?: throw IllegalArgumentException(
                    "Required value was null.".toString()
                )
            statement.executeUpdateDelete()
        }
        return invalidatedTableIds
    }

    override fun run() {
        when (kind) {
            0 -> {
                // When the menu is a PanelMenu, change dispatch is paused while the menu is
                // cleared and refilled. The finally block resumes dispatch on every return path.
                val wrapper = target as ToolbarMenuHost
                val callback: Window.Callback = wrapper.windowCallback
                val menu: Menu = wrapper.obtainMenu()
                val menuBuilder: PanelMenu? =
                    if (menu is PanelMenu) menu else null
                if (menuBuilder != null) {
                    menuBuilder.stopDispatchingChanges()
                }
                try {
                    menu.clear()
                    // If either callback declines, the menu is cleared again, so it ends up empty
                    // rather than partly filled.
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(
                            0,
                            null as View?,
                            menu
                        )
                    ) {
                        menu.clear()
                        return
                    }
                    return
                } finally {
                    if (menuBuilder != null) {
                        menuBuilder.startDispatchingChanges()
                    }
                }
            }

            // Restarts the drawable's animation, then invalidates it so the new frame is drawn.
            1 -> {
                (target as DrawableSwitcher).animate(true)
                (target as DrawableSwitcher).invalidateSelf()
                return
            }

            // The hover resolver is dropped before the drawable state is recomputed.
            2 -> {
                (target as DropDownList).hoverResolver = null
                (target as DropDownList).drawableStateChanged()
                return
            }

            3 -> {
                (target as Toolbar).w()
                return
            }

            4 -> {
                (target as HostView).removeCallbacks(this)
                val motionEvent: MotionEvent? = (target as HostView).previousMotionEvent
                if (motionEvent != null) {
                    // Tool type 3 is TOOL_TYPE_MOUSE. A mouse event is not replayed after
                    // ACTION_HOVER_EXIT (10) or ACTION_UP (1), while other tools are skipped only
                    // after ACTION_UP.
                    val isMouse = motionEvent.getToolType(0) == 3
                    val action: Int = motionEvent.actionMasked
                    if (if (isMouse) action != 10 && action != 1 else action != 1) {
                        // Hover enter (9) or hover move (7) is replayed as ACTION_HOVER_MOVE (7),
                        // and any other action as ACTION_MOVE (2). For example, a last action of 9
                        // is replayed as 7, and a last action of 0 is replayed as 2.
                        val resendAction: Int = if (action != 7 && action != 9) 2 else 7
                        val hostView = target as HostView
                        hostView.sendSimulatedEvent(motionEvent, resendAction, hostView.previousMotionEventTime, false)
                    }
                }
                return
            }

            5 -> {
                val scroller = target as AutoScroller
                if (scroller.animating) {
                    // A pending reset restarts the ramp: start and last-update times are set to
                    // now, there is no stop time yet (-1), and stopValue becomes 0.5.
                    if (scroller.needsReset) {
                        scroller.needsReset = false
                        val animation = scroller.animation
                        val currentAnimationTimeMillis: Long = AnimationUtils.currentAnimationTimeMillis()
                        animation.startTime = currentAnimationTimeMillis
                        animation.stopTime = -1
                        animation.lastUpdateTime = currentAnimationTimeMillis
                        animation.stopValue = 0.5f
                    }
                    val animation = (target as AutoScroller).animation
                    // Scrolling ends once a stop time is set and its ramp-down period has also
                    // passed, or when shouldAnimate returns false. Setting animating to false
                    // means this run does not repost itself.
                    if ((animation.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > animation.stopTime + animation.rampDownDuration) || !(target as AutoScroller).shouldAnimate()) {
                        (target as AutoScroller).animating = false
                        return
                    }
                    val scroller2 = target as AutoScroller
                    // Action 3 is ACTION_CANCEL. One synthetic cancel with zero coordinates is
                    // sent to the target view, ending any gesture it is tracking before scrolling
                    // begins.
                    if (scroller2.needsCancel) {
                        scroller2.needsCancel = false
                        val uptimeMillis: Long = SystemClock.uptimeMillis()
                        val obtain: MotionEvent =
                            MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0)
                        scroller2.targetView.onTouchEvent(obtain)
                        obtain.recycle()
                    }
                    // A lastUpdateTime of 0 means the ramp was never started, so there is no
                    // elapsed time to scale by.
                    if (animation.lastUpdateTime == 0L) {
                        throw RuntimeException("Cannot compute scroll delta before calling start()")
                    }
                    val currentAnimationTimeMillis2: Long = AnimationUtils.currentAnimationTimeMillis()
                    val a2: Float = animation.valueAt(currentAnimationTimeMillis2)
                    val j: Long = animation.lastUpdateTime
                    animation.lastUpdateTime = currentAnimationTimeMillis2
                    // The delta is (4a - 4a²) times elapsed ms times velocity; this factor is 0 at
                    // a = 0 and a = 1 and peaks at a = 0.5. For example, a = 0.5 over 16 ms gives
                    // 1 × 16 × velocity pixels, truncated to an int.
                    val f: Float = ((4.0f * a2) + ((-4.0f) * a2 * a2)) * (currentAnimationTimeMillis2 - j).toFloat() * animation.velocity
                    (target as AutoScroller).listView.scrollListBy(f.toInt())
                    (target as AutoScroller).targetView.postOnAnimation(this)
                    return
                }
                return
            }

            6 -> {
                (target as DragHelper).setDragState(0)
                return
            }

            7 -> {
                F2_2.y(target)
                SystemClock.uptimeMillis()
                throw NullPointerException()
            }

            8 -> {
                dispatchPendingValue()
                return
            }

            10 -> {
                val inner = target as TableChangeTracker
                // The read lock covers the whole check and read; the finally block releases it
                // even when the early return below leaves the try.
                val lock: Lock = inner.database.readWriteLock.readLock()
                lock.lock()
                val set: Set<Int> = try {
                    // compareAndSet consumes the refresh request, so only one run acts on it.
                    // Nothing happens when the tracker is not initialized or the writable database
                    // is already inside a transaction.
                    if (inner.ensureInitialized() && inner.pendingRefresh.compareAndSet(
                            true,
                            false
                        ) && !inner.database.getOpenHelper().getWritableDatabase().inTransaction()
                    ) {
                        val database = inner.database.getOpenHelper().getWritableDatabase()
                        // endTransaction in the finally block commits only if
                        // setTransactionSuccessful was reached, so a throw from
                        // collectInvalidatedTableIds rolls back the cleanup.
                        database.beginTransactionNonExclusive()
                        try {
                            val invalidated = collectInvalidatedTableIds()
                            database.setTransactionSuccessful()
                            invalidated
                        } finally {
                            database.endTransaction()
                        }
                    } else {
                        return
                    }
                } catch (e: IllegalStateException) {
                    // A closed database shows up as either of these two exceptions; both are
                    // logged and give an empty set, so no observer is notified.
                    Log.e(
                        "ROOM",
                        "Cannot run invalidation tracker. Is the db closed?",
                        e
                    )
                    emptySet()
                } catch (e: SQLiteException) {
                    Log.e(
                        "ROOM",
                        "Cannot run invalidation tracker. Is the db closed?",
                        e
                    )
                    emptySet()
                } finally {
                    lock.unlock()
                }
                if (!set.isEmpty()) {
                    val tracker = target as TableChangeTracker
                    // The observers map's own lock is held while iterating, and every observer
                    // receives the same set of table ids.
                    synchronized(tracker.observers) {
                        val iterator: MutableIterator<*> =
                            tracker.observers.iterator()
                        while (iterator.hasNext()) {
                            val entry: Map.Entry<*, *> = iterator.next() as Map.Entry<*, *>
                            (entry.value as ObserverEntry).notifyInvalidated(set)
                        }
                    }
                    return
                }
                return
            }

            11 -> {
                // Scroll state 0 is idle.
                val pager = target as ViewPager
                pager.setScrollState(0)
                pager.p()
                return
            }

            12 -> {
                // The work result goes to N.j, and any Throwable, errors included, goes to N.k
                // instead, so nothing escapes run from this branch.
                try {
                    val result = (target as Worker).doWork()
                    (target as Worker).N.j(result)
                } catch (th: Throwable) {
                    (target as Worker).N.k(
                        th
                    )
                    return
                }
            }

            13 -> {
                // Only Exceptions are logged and swallowed; Errors still propagate out of run.
                try {
                    (target as Runnable).run()
                } catch (e: Exception) {
                    WorkLog.error("Executor", "Background execution failure.", e)
                }
                return
            }

            14 -> {
                // Reports failure code 1 when a listener is set; a RemoteException from that call
                // is logged, not rethrown.
                val listener = (target as StubAdLoader).builder.listener
                if (listener != null) {
                    try {
                        listener.notifyLoadFailed(1)
                    } catch (e: RemoteException) {
                        AdLog.warn("Could not notify onAdFailedToLoad event.", e)
                    }
                }
                return
            }

            15 -> {
                // Same failure report as kind 14, but the listener is read directly from the
                // manager.
                val listener = (target as StubAdManager).listener
                if (listener != null) {
                    try {
                        listener.notifyLoadFailed(1)
                    } catch (e: RemoteException) {
                        AdLog.warn("Could not notify onAdFailedToLoad event.", e)
                    }
                }
                return
            }

            16 -> {
                // Completes with an empty list; a null callback means nothing is sent.
                val callback = (target as StubInfoLoader).callback
                if (callback != null) {
                    try {
                        callback.A1(Collections.emptyList())
                    } catch (e: RemoteException) {
                        AdLog.warn("Could not notify onComplete event.", e)
                    }
                }
                return
            }

            17 -> {
                // The target itself may be null here, in which case no call is made.
                val remoteListener = target as he?
                if (remoteListener != null) {
                    try {
                        remoteListener.zze(1)
                    } catch (e: RemoteException) {
                        AdLog.error("#007 Could not call remote method.", e)
                    }
                }
                return
            }

            18 -> {
                (target as OverlayHost).dismiss()
                return
            }

            19 -> {
                Thread.currentThread()
                (target as PendingTask).start()
                return
            }

            20 -> {
                val fetcher = target as ContentFetcher
                // Fetching starts only when the fetcher is enabled, the app is either not in the
                // foreground or not interactive, and V8.b.k() returns true.
                if (fetcher.enabled && (!fetcher.isForeground() || !fetcher.isInteractive()) && (V8.b.k() as Boolean)) {
                    synchronized(fetcher.lock) {
                        if (Looper.getMainLooper() != null) {
                            // The hash thread is created lazily under fetcher.lock, so concurrent
                            // runs share one instance.
                            if (fetcher.hashThread == null) {
                                fetcher.hashThread = y6_2()
                            }
                            val hashThread = fetcher.hashThread!!
                            // Flag J, read and set under L, lets start be called only on the first
                            // run; later runs log and skip.
                            val alreadyStarted = synchronized(hashThread.L) {
                                if (hashThread.J) {
                                    AdLog.debug("Content hash thread already started, quitting...")
                                    true
                                } else {
                                    hashThread.J = true
                                    false
                                }
                            }
                            if (!alreadyStarted) {
                                hashThread.start()
                            }
                            AdLog.info("start fetching content...")
                        }
                    }
                }
                return
            }

            21 -> {
                val store = target as AppSetIdStore
                val lastUsedTime: Long = AppSetIdStore.getPreferences(store.context)
                    .getLong("app_set_id_last_used_time", -1)
                // Expiry falls 390 days after last use: a last use at T gives T + 33,696,000,000
                // ms. A value of -1 marks a missing timestamp, and then nothing is cleared.
                val expiryTime: Long = if (lastUsedTime != -1L) lastUsedTime + TimeUnit.DAYS.toMillis(390) else -1
                if (expiryTime != -1L && System.currentTimeMillis() > expiryTime) {
                    val context = store.context
                    // Each removal uses commit so its result can be checked. A failure only logs
                    // with the package name and does not stop the second removal.
                    if (!AppSetIdStore.getPreferences(context)
                            .edit()
                            .remove("app_set_id")
                            .commit()
                    ) {
                        val packageName = context
                            .packageName
                            .toString()
                        Log.e(
                            "AppSet",
                            if (packageName.length != 0) "Failed to clear app set ID generated for App ".plus(
                                packageName
                            ) else "Failed to clear app set ID generated for App "
                        )
                    }
                    if (!context
                            .getSharedPreferences("app_set_id_storage", 0)
                            .edit()
                            .remove("app_set_id_last_used_time")
                            .commit()
                    ) {
                        val packageName2 = context
                            .packageName
                            .toString()
                        Log.e(
                            "AppSet",
                            if (packageName2.length != 0) "Failed to clear app set ID last used time for App ".plus(
                                packageName2
                            ) else "Failed to clear app set ID last used time for App "
                        )
                    }
                }
                return
            }

            22 -> {
                val error = LoadError(
                    4,
                    "Web view timed out."
                )
                // getAndSet(null) hands the callback to exactly one taker. If it was already
                // taken, the timeout reports nothing; otherwise the callback fails with code 4 and
                // the timeout message.
                val callback = (target as WebViewLoader).pendingCallback.getAndSet(null) as ResultCallback?
                if (callback != null) {
                    callback.onFailure(error.toResult())
                }
                return
            }

            23 -> {
                val args = target as ArgumentTriple
                // The triple holds form holder, activity and listener, in that order. Nothing
                // happens without an activity, and any exception while the form is handled is
                // recorded to Crashlytics instead of thrown.
                val formHolder = args.first as FormHolder
                val activity: Activity? = args.second as Activity?
                val connectionError = args.third as ConsentListener?
                if (activity != null) {
                    try {
                        if ((formHolder.form as AdForm?) != null) {
                            fx.P(activity, ConsentCallback(connectionError!!))
                        }
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
                return
            }

            24 -> {
                // The target pairs an outer future with an inner future Q. The target is cleared
                // before Q is used, so this runner acts at most once.
                val timeoutFuture = target as T0_2?
                if (timeoutFuture != null) {
                    val listenableFuture = timeoutFuture.Q
                    if (listenableFuture != null) {
                        target = null
                        // When Q is already done, the outer state J decides the outcome. If J is
                        // null, Q's value from B0_2.e is offered through B0_2.O.S with null
                        // expected, and B0_2.h runs when S returns true. If J is an s0_2, Q is
                        // cancelled with its flag a.
                        if (listenableFuture.isDone) {
                            var state: Any? = timeoutFuture.J
                            if (state == null) {
                                if (listenableFuture.isDone) {
                                    val value = B0_2.e(listenableFuture)
                                    if (B0_2.O.S(timeoutFuture, null, value)) {
                                        B0_2.h(timeoutFuture)
                                    }
                                    return
                                }
                                val setFuture = w0_2(timeoutFuture, listenableFuture)
                                if (B0_2.O.S(
                                        timeoutFuture,
                                        null,
                                        setFuture
                                    )
                                ) {
                                    // If registering setFuture on Q throws, a t0_2 built from the
                                    // throwable is offered in place of setFuture. If building that
                                    // object throws, t0_2.b is offered instead.
                                    try {
                                        listenableFuture.a(setFuture, E0_2.INSTANCE)
                                    } catch (throwable: Throwable) {
                                        val failure: t0_2 = try {
                                            t0_2(throwable)
                                        } catch (e: Exception) {
                                            t0_2.b
                                        } catch (e: Error) {
                                            t0_2.b
                                        }
                                        B0_2.O.S(timeoutFuture, setFuture, failure)
                                    }
                                    return
                                }
                                state = timeoutFuture.J
                            }
                            if (state is s0_2) {
                                listenableFuture.cancel(
                                    state.a
                                )
                            }
                        } else {
                            // When Q is not done, the pending delay R is taken and cleared, and
                            // the timeout message is built.
                            try {
                                val delayed: Delayed? = timeoutFuture.R
                                timeoutFuture.R = null
                                var str = "Timed out"
                                val message: String = try {
                                    if (delayed != null) {
                                        val abs: Long = Math.abs(delayed.getDelay(TimeUnit.MILLISECONDS))
                                        // Lateness above 10 ms is added to the message. For
                                        // example, a delay of -25 ms gives abs 25 and "Timed out
                                        // (timeout delayed by 25 ms after scheduled time): "
                                        // followed by Q's text.
                                        if (abs > 10L) {
                                            str = "Timed out (timeout delayed by " + abs + " ms after scheduled time)"
                                        }
                                    }
                                    str + ": " + listenableFuture.toString()
                                } catch (th: Throwable) {
                                    // If building the message throws, the plain "Timed out" text
                                    // is still passed to d before the throwable is rethrown.
                                    timeoutFuture.d(lD(str, 1))
                                    throw th
                                }
                                timeoutFuture.d(lD(message, 1))
                            } finally {
                                // Q is cancelled, with interruption allowed, on every path out of
                                // this branch.
                                listenableFuture.cancel(true)
                            }
                        }
                    }
                }
                return
            }

            25 -> {
                // Each state change is preceded by checkOnWorkerThread. The branch marks the
                // stored prefs as backgrounded and the tracker as in background before any timer
                // or logging work.
                val event = target as BackgroundEvent
                val ownerHolder = event.owner
                (ownerHolder.value as SessionTracker).checkOnWorkerThread()
                val logger = ((ownerHolder.value as SessionTracker).scion as Scion).logger
                Scion.checkLogger(logger)
                logger.info.log("Application going to the background")
                val prefs = ((ownerHolder.value as SessionTracker).scion as Scion).prefs
                Scion.checkPrefs(prefs)
                prefs.backgrounded.set(true)
                val tracker = ownerHolder.value as SessionTracker
                tracker.checkOnWorkerThread()
                tracker.inBackground = true
                // Outside the service side, the timer's pending task is cancelled and timer.b is
                // called with the event's elapsed time.
                if (!((ownerHolder.value as SessionTracker).scion as Scion).config.isServiceSide()) {
                    val timer = (ownerHolder.value as SessionTracker).timer
                    val elapsedTime = event.elapsedTime
                    (timer.c as DelayedTask).cancel()
                    (ownerHolder.value as SessionTracker).timer.b(elapsedTime, false, false)
                }
                m4_2.K.J.zza() as n4_2
                val logTimestamp = ((ownerHolder.value as SessionTracker).scion as Scion).config.isEnabled(
                    null,
                    Flags.logBackgroundTimestamp
                )
                val timestampMillis: Long = event.timestampMillis
                val scion = (ownerHolder.value as SessionTracker).scion as Scion
                // With logBackgroundTimestamp on, the timestamp is only logged verbosely.
                // Otherwise an _ab event with origin auto and an empty Bundle is logged at that
                // timestamp.
                if (logTimestamp) {
                    val scionLogger = scion.logger
                    Scion.checkLogger(scionLogger)
                    scionLogger.verbose.logWithValue(
                        timestampMillis,
                        "Application backgrounded at: timestamp_millis"
                    )
                } else {
                    val events = scion.events
                    Scion.checkEventLogger(events)
                    events.logEvent(timestampMillis, Bundle(), "auto", "_ab")
                }
                return
            }

            26 -> {
                // The listener is read and called while holding the completion's lock; a null
                // listener means nothing runs.
                synchronized((target as CancelListenerCompletion).lock) {
                    val listener = (target as CancelListenerCompletion).listener as CancelListener?
                    if (listener != null) {
                        listener.onCanceled()
                    }
                }
                return
            }

            27 -> {
                val settleTask = target as SettleTask
                // Cleared first so the task no longer counts as posted while it settles.
                settleTask.isPosted = false
                val dragHelper = (settleTask.behavior as BottomSheetBehavior<*>).M
                // While the drag helper is still settling, settle is called again with the same
                // target state. Once settling stops, C is called with that state only if
                // behavior.L equals 2.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    settleTask.settle(settleTask.targetState)
                } else {
                    val behavior = settleTask.behavior as BottomSheetBehavior<*>
                    if (behavior.L == 2) {
                        behavior.C(settleTask.targetState)
                    }
                }
                return
            }

            28 -> {
                val view = (target as TextInputLayout).L.P
                // jumpDrawablesToCurrentState right after the click skips the pressed-state
                // animation.
                view.performClick()
                view.jumpDrawablesToCurrentState()
                return
            }

            else -> {
                ((target as ThreadFlagHolder).threadFlag as ThreadLocal<Boolean?>).set(true)
            }
        }
    }
}
