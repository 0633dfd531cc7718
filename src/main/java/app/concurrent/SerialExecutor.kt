/*
 * Queues tasks in a FIFO deque and hands them to the delegate executor through scheduleNext, with
 * one lock guarding both the deque and the active slot. Each task is wrapped together with a
 * reference to this executor before it is queued.
 */
package app.concurrent

import dispatch.RunnableWrapper

import java.util.ArrayDeque
import java.util.concurrent.Executor

// Runs submitted tasks one after another on the delegate executor.
class SerialExecutor(executor: DelegateExecutor) : Executor {

    val tasks = ArrayDeque<Runnable>()
    /**
     * Holds the task last handed to the delegate. It is null before the first task and after a
     * poll of an empty deque, and execute starts work directly only while it is null.
     */
    var active: Runnable? = null
    val mode: Int = 0
    val lock = Any()
    val executor: Executor = executor

    /**
     * Polls the head, which is null on an empty deque, into active and passes it on when non-null;
     * JVM monitors are reentrant, so the call from inside execute's lock does not deadlock.
     */
    fun scheduleNext() {
        when (mode) {
            0 -> synchronized(lock) {
                tasks.poll().also { runnable ->
                    active = runnable
                    if (runnable != null) {
                        executor.execute(runnable)
                    }
                }
            }

            else -> synchronized(lock) {
                tasks.poll().also { runnable ->
                    active = runnable
                    if (runnable != null) {
                        executor.execute(runnable)
                    }
                }
            }
        }
    }

    /**
     * Appends at the tail, so tasks reach the delegate in submission order.
     */
    override fun execute(runnable: Runnable) {
        when (mode) {
            0 -> synchronized(lock) {
                tasks.add(
                    RunnableWrapper(
                        1, this, runnable
                    )
                )
                if (active == null) {
                    scheduleNext()
                }
            }

            else -> synchronized(lock) {
                tasks.offer(
                    RunnableWrapper(
                        9, runnable, this
                    )
                )
                if (active == null) {
                    scheduleNext()
                }
            }
        }
    }
}
