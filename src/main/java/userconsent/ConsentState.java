package userconsent;

/** The user's ad consent as last gathered: whether ads may be requested with it. */
public final class ConsentState {
    private final boolean granted;

    public ConsentState(boolean granted) {
        this.granted = granted;
    }

    public boolean isGranted() {
        return granted;
    }
}
