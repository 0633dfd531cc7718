/*
 * Lists work states with numeric codes and keeps a static map from each code back to its constant.
 */
package belvera.android.library;

import java.util.HashMap;

public enum WorkState {
    ENQUEUED(0),
    RUNNING(1),
    CANCELLED(2),
    FINISHED(10);

    /**
     * Keys are boxed Integer codes, so a lookup must pass an int or Integer; a Long key never
     * matches.
     */
    public static final HashMap stateByCode = new HashMap();
    public final int code;
    WorkState(int i) {
        this.code = i;
    }
    static {
        for (WorkState workState : values()) {
            stateByCode.put(workState.code, workState);
        }
    }
}
