package timer;

/** A one-shot timer: after start, waits the delay on its own thread, then runs onFinish once. */
public abstract class AsyncTimer extends Thread {

    private int delay;

    public final void setDelay(int millis) {
        delay = millis;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            return;
        }
        onFinish();
    }

    public abstract void onFinish();
}
