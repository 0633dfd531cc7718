package app.icon;

/** Chart model of a session: percent split, screen-on/off seconds (long[]) and mAh split. */
public final class IconState {
    public Object percentStats;
    public Object timeStats;
    public Object mahStats;
}
