package graphics;

/** What the status notification draws its large icon with: the context, the digit font and the app icon bitmap. */
public final class IconState {
    public Object context;
    public Object font;
    public Object icon;
}
