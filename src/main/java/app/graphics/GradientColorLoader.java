/*
 * Holds one of several unrelated payloads in three shared fields whose meaning depends on how the
 * object was built. For complex colors, inflate reads a color resource and returns either a
 * shader-backed instance, built by inflateGradient from gradient attributes and item stops, or a
 * ColorStateList-backed instance whose type field caches the current color. hasStatefulColor and
 * updateStateColor then keep that cached color in step with view state. The a method instead
 * treats data as an array of trace filters and type as a length limit, and b treats data and
 * colors as overlay objects selected by type.
 */
package app.graphics;

import N3.j_2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Xml;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.google.android.gms.internal.ads.Dw;
import com.google.android.gms.internal.ads.Iw;
import com.google.android.gms.internal.ads.Rl;
import com.google.android.gms.internal.ads.Sl;
import com.google.android.gms.internal.ads.Uq;
import com.google.android.gms.internal.ads.ef;
import com.google.android.gms.internal.ads.jk;
import com.google.android.gms.internal.ads.pr;
import com.google.android.gms.internal.ads.so;
import com.google.android.gms.internal.ads.xr;
import com.google.android.gms.internal.ads.y8;
import com.google.android.gms.internal.measurement.m1_2;

import java.io.IOException;
import java.util.ArrayList;

import l3.m_2;

import m3.q_2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import q3.i_2;

import r2.v_2;

public final class GradientColorLoader implements g5.a_2, Sl {
    /**
     * Untyped slots reused per role: a Shader or a filter array in data, a ColorStateList or a
     * trimming callback in colors; each reader casts them to the type its role expects.
     */
    public Object data, colors;
    /**
     * Depending on role, the cached ARGB color, the trace length limit, or the branch selector for
     * b.
     */
    public int type;

    public GradientColorLoader(int variant) {
        // Variant 4 starts with an empty eight-slot array, the others only set the type
        if (variant != 4) {
            this.type = 1;
            return;
        }
        this.data = new Object[8];
        this.type = 0;
    }

    public GradientColorLoader(int type, Object data, Object colors) {
        this.type = type;
        this.data = data;
        this.colors = colors;
    }

    /**
     * Shader-or-state-list form; both call sites in this class pass exactly one of shader and
     * colorStateList as null, and color becomes the cached current color.
     */
    public GradientColorLoader(Shader shader, ColorStateList colorStateList, int color) {
        this.data = shader;
        this.colors = colorStateList;
        this.type = color;
    }

    public GradientColorLoader() {}

    /**
     * Dispatches on the root tag: gradient yields a shader instance with cached color 0, and
     * selector yields a state-list instance whose cached color starts at the list's default. Any
     * other root tag, or a document with no start tag, throws XmlPullParserException.
     */
    public static GradientColorLoader inflate(final Resources resources, final int id, final Resources.Theme theme)
            throws java.io.IOException, org.xmlpull.v1.XmlPullParserException {

        final XmlResourceParser parser = resources.getXml(id);
        final AttributeSet attrs = Xml.asAttributeSet(parser);

        int type;
        //noinspection StatementWithEmptyBody
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) ;

        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        final String name = parser.getName();
        switch (name) {
            case "gradient":
                return inflateGradient(resources, theme, attrs, parser);
            case "selector":
                ColorStateList stateColor = f1.c_2.b(resources, parser, attrs, theme);
                // The shader stays null so hasStatefulColor can report this instance as
                // state-driven.
                return new GradientColorLoader(null, stateColor, stateColor.getDefaultColor());
            default:
                throw new XmlPullParserException(parser.getPositionDescription() + ": unsupported complex color tag " + name);
        }
    }

    /**
     * Reads gradient attributes, collects item color stops, and builds a LinearGradient,
     * RadialGradient or SweepGradient. The parser must sit on the gradient start tag, because its
     * depth fixes the depth at which children are matched.
     */
    private static GradientColorLoader inflateGradient(final Resources resources,
                                                       final Resources.Theme theme, final AttributeSet attrs,
                                                       final XmlResourceParser parser) throws XmlPullParserException, IOException {

        int tileModeValue = 0;
        Shader shader;
        final String name = parser.getName();
        if (!name.equals("gradient")) {
            throw new XmlPullParserException(parser.getPositionDescription() +
                    ": invalid gradient color tag " + name);
        } else {
            TypedArray a = m1_2
                    .u(resources, theme, attrs, c1.a_2.d);
            // Each attribute is read from the typed array only when m1_2.q returns true for its
            // name; otherwise it defaults to 0, and tileMode keeps its initial 0, which maps to
            // CLAMP.
            float startX = !m1_2.q(parser, "startX") ? 0.0f :
                    a.getFloat(8, 0.0f);
            float startY = !m1_2.q(parser, "startY") ? 0.0f :
                    a.getFloat(9, 0.0f);
            float endX = !m1_2.q(parser, "endX") ? 0.0f :
                    a.getFloat(10, 0.0f);
            float endY = !m1_2.q(parser, "endY") ? 0.0f :
                    a.getFloat(11, 0.0f);
            float centerX = !m1_2.q(parser, "centerX") ? 0.0f :
                    a.getFloat(3, 0.0f);
            float centerY = !m1_2.q(parser, "centerY") ? 0.0f :
                    a.getFloat(4, 0.0f);
            int type3 = !m1_2.q(parser, "type") ? 0 :
                    a.getInt(2, 0);
            int startColor = !m1_2.q(parser, "startColor") ? 0 :
                    a.getColor(0, 0);
            // Tracked separately because a centerColor of 0 cannot be told apart from an absent
            // one, and only presence decides the three-stop fallback below.
            boolean hasCenterColor = m1_2.q(parser, "centerColor");
            int centerColor = !m1_2.q(parser, "centerColor") ? 0 :
                    a.getColor(7, 0);
            int endColor = !m1_2.q(parser, "endColor") ? 0 :
                    a.getColor(1, 0);
            tileModeValue = !m1_2.q(parser, "tileMode") ? tileModeValue :
                    a.getInt(6, 0);
            float gradientRadius = !m1_2.q(parser, "gradientRadius") ? 0.0f :
                    a.getFloat(5, 0.0f);
            // Recycled once every attribute is read; a must not be used after this point.
            a.recycle();

            // Read the <item> children as color stops
            final int innerDepth = parser.getDepth() + 1;
            ArrayList<Float> offsets = new ArrayList<>(20);
            ArrayList<Integer> stopColors = new ArrayList<>(20);
            while (true) {
                int next = parser.next();
                if (next == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                int depth = parser.getDepth();
                if (depth < innerDepth && next == XmlPullParser.END_TAG) {
                    break;
                }
                // Only item start tags at child depth count; deeper nested tags and text are
                // skipped without error.
                if (next == XmlPullParser.START_TAG && depth <= innerDepth && parser.getName().equals("item")) {
                    TypedArray item = m1_2.u(resources, theme, attrs, c1.a_2.e);
                    boolean hasColor = item.hasValue(0);
                    boolean hasOffset = item.hasValue(1);
                    // Both attributes are mandatory per stop; a stop missing either one aborts the
                    // whole inflate.
                    if (!hasColor || !hasOffset) {
                        throw new XmlPullParserException(parser.getPositionDescription()
                                + ": <item> tag requires a 'color' attribute and a 'offset' attribute!");
                    }
                    int color = item.getColor(0, 0);
                    float offset = item.getFloat(1, 0.0f);
                    item.recycle();
                    // Colors and offsets are appended in lockstep, so index i of each list
                    // describes the same stop, in document order.
                    stopColors.add(color);
                    offsets.add(offset);
                }
            }

            A2.c_2 gradientColors = null;
            // Explicit items take priority; the start, center and end colors are used only when no
            // item was found.
            if (stopColors.size() > 0) {
                gradientColors = new A2.c_2();
                int size = stopColors.size();
                gradientColors.J = new int[size];
                gradientColors.K = new float[size];
                for (int i = 0; i < size; i++) {
                    ((int[]) gradientColors.J)[i] = stopColors.get(i);
                    ((float[]) gradientColors.K)[i] = offsets.get(i);
                }
            }

            if (gradientColors == null) {
                // Example: start red, center green, end blue gives stops at 0, 0.5 and 1; without
                // a center color the two ends sit at 0 and 1.
                if (hasCenterColor) {
                    gradientColors = new A2.c_2();
                    gradientColors.J = new int[]{startColor, centerColor, endColor};
                    gradientColors.K = new float[]{0.0f, 0.5f, 1.0f};
                } else {
                    gradientColors = new A2.c_2();
                    gradientColors.J = new int[]{startColor, endColor};
                    gradientColors.K = new float[]{0.0f, 1.0f};
                }
            }

            Shader.TileMode tileMode = Shader.TileMode.CLAMP;
            // Values 1 and 2 select REPEAT and MIRROR; 0 and any other value keep CLAMP.
            switch (tileModeValue) {
                case 1:
                    tileMode = Shader.TileMode.REPEAT;
                    break;
                case 2:
                    tileMode = Shader.TileMode.MIRROR;
                    break;
            }

            // Type 1 is radial, 2 is sweep, and 0 or any other value falls through to linear. The
            // sweep shader takes no tile mode, so tileMode only affects linear and radial
            // gradients.
            switch (type3) {
                default:
                    shader = new LinearGradient(startX, startY, endX, endY, (int[]) gradientColors.J,
                            (float[]) gradientColors.K, tileMode);
                    break;
                case 1:
                    // An absent radius reads as 0, so a radial gradient without a positive
                    // gradientRadius throws instead of building a shader.
                    if (gradientRadius > 0.0f) {
                        shader = new RadialGradient(centerX, centerY, gradientRadius, (int[]) gradientColors.J,
                                (float[]) gradientColors.K, tileMode);
                    } else {
                        throw new XmlPullParserException("<gradient> tag requires 'gradientRadius' " +
                                "attribute with radial type");
                    }
                    break;
                case 2:
                    shader = new SweepGradient(centerX, centerY, (int[]) gradientColors.J,
                            (float[]) gradientColors.K);
                    break;
            }
        }
        // A null state list makes hasStatefulColor false for every gradient instance.
        return new GradientColorLoader(shader, null, 0);
    }

    /**
     * Shortens a trace only when it has more than type elements: filters in data run in order
     * until the result is within the limit, and a result still over the limit gets a final trim
     * from colors. Example: with type 5, a 3-element trace comes back unchanged.
     */
    @Override
    public StackTraceElement[] a(StackTraceElement[] stackTrace) {
        if (stackTrace.length <= this.type) {
            return stackTrace;
        }
        g5.a_2[] stackTraceFilters = (g5.a_2[]) this.data;
        StackTraceElement[] trimmed = stackTrace;
        for (g5.a_2 stackTraceFilter : stackTraceFilters) {
            // Stops early once a filter has brought the trace down to the limit.
            if (trimmed.length <= this.type) {
                break;
            }
            // Each filter is applied to the full trace
            trimmed = stackTraceFilter.a(stackTrace);
        }
        // Only a result still over the limit reaches the final callback; shorter ones are returned
        // as they are.
        if (trimmed.length > this.type) {
            return ((j_2) this.colors).a(trimmed);
        } else {
            return trimmed;
        }
    }

    /**
     * True only for selector-based instances: no shader, a state list present, and that list
     * varying by state.
     */
    public boolean hasStatefulColor() {
        return ((Shader) this.data) == null && ((ColorStateList) this.colors) != null && ((ColorStateList) this.colors).
                isStateful();
    }

    /**
     * Looks up the color for stateSet, falling back to the list's default, and caches it in type;
     * returns true only when the cached color changed, so callers can redraw just on change.
     * Example: default gray, pressed blue; a pressed set moves type from gray to blue and returns
     * true, the same set again returns false.
     */
    public boolean updateStateColor(int[] stateSet) {
        if (hasStatefulColor()) {
            final ColorStateList stateList = (ColorStateList) this.colors;
            final int color = stateList.getColorForState(stateSet,
                    stateList.getDefaultColor());
            if (color != this.type) {
                this.type = color;
                return true;
            }
        }
        return false;
    }

    /**
     * Type 0 launches an overlay from the objects in data and colors and swallows any failure.
     * Every other type passes ok to the delegate in uq.b, then either calls K, when xrVar.c.L is
     * below the integer that q_2.d.c.a returns for y8.J0, or calls W0 with the context wrapped in
     * M3.b_2.
     */
    @Override
    public void b(boolean ok, Context context, jk ignored) throws Rl {
        switch (this.type) {
            case 0: {
                pr overlayAd = (pr) this.data;
                ef overlayInfo = (ef) this.colors;
                try {
                    v_2 overlayLauncher = m_2.B.b;
                    v_2.m(context, (AdOverlayInfoParcel) overlayInfo.J.get(), true, (so) overlayAd.f);
                } catch (Exception e) {
                    // Failures to show the overlay are ignored
                }
                return;
            }
            default: {
                xr xrVar = (xr) this.data;
                Uq uq = (Uq) this.colors;
                try {
                    ((Iw) uq.b).c(ok);
                    // Equal values take the W0 path; only a strictly smaller L takes the K path.
                    if (xrVar.c.L < ((Integer) q_2.d.c.a(y8.J0)
                    ).intValue()) {
                        Iw iw = (Iw) uq.b;
                        try {
                            iw.a.K();
                            return;
                        } catch (Throwable th) {
                            throw new Dw(th);
                        }
                    }
                    Iw iw2 = (Iw) uq.b;
                    try {
                        iw2.a.W0(new M3.b_2(context));
                    } catch (Throwable th2) {
                        throw new Dw(th2);
                    }
                } catch (Dw e) {
                    i_2.f(
                            "Cannot show interstitial.");
                    // Only the cause is kept, so callers see the underlying throwable rather than
                    // the Dw wrapper; the message is logged first.
                    throw new Rl(e.getCause());
                }
            }
        }
    }
}
