package userconsent;

/** The user's answer to the ads consent question. */
public interface ConsentState {
    /** True when the answer lets ads be requested with personal data. */
    boolean isGranted();
}
