/*
 * Applies Compose text styling to an Android TextPaint: brush or color, fill or stroke, shadow,
 * underline and strike-through, and blend mode. Each setter compares against the value it last
 * applied and returns early when nothing changed. Some writes go through a Compose Paint wrapper
 * over this same paint, created once on first use. Shader brushes become shaders inside
 * derivedStateOf, cached per brush and size.
 */
package app.text2

import android.graphics.Paint
import android.graphics.Shader
import android.text.TextPaint
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.asComposePaint
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.style.TextDecoration
import cache.ActivityHelper

class StyledTextPaint(flags: Int) : TextPaint(flags) {

    private var textDecoration: TextDecoration? = null
    internal var shadow: Shadow? = null
    private var brush: Brush? = null
    private var shaderState: State<Shader?>? = null
    private var shaderSize: Size? = null
    private var drawStyle: DrawStyle? = null

    /**
     * Starts at SrcOver, the paint's own default, so only a different mode is written.
     */
    private var blendMode = BlendMode.SrcOver
    private var backingPaintDelegate: androidx.compose.ui.graphics.Paint? = null
    val paintDelegate: androidx.compose.ui.graphics.Paint
        get() {
            // asComposePaint wraps this paint, so properties set through the wrapper change this
            // TextPaint itself.
            return backingPaintDelegate ?: this.asComposePaint().also { backingPaintDelegate = it }
        }

    fun setBlendMode(value: BlendMode) {
        if (value == blendMode) return
        this.paintDelegate.blendMode = value
        blendMode = value
    }

    /**
     * A null brush drops the cached brush, size and shader. A SolidColor is scaled by alpha and
     * applied as a plain color, which also clears any shader. Other brush types change nothing.
     */
    fun setBrush(brush: Brush?, size: Size, alpha: Float) {
        if (brush == null) {
            shaderState = null
            this@StyledTextPaint.brush = null
            shaderSize = null
            setShader(null)
        } else {
            when (brush) {
                is SolidColor -> {
                    val resultColor = ActivityHelper.modulate(alpha, brush.value)
                    applyColor(resultColor)
                }

                is ShaderBrush -> {
                    // A new state is made only for a new brush or size. With Size.Unspecified the
                    // earlier state stays, possibly null, so the paint keeps the old shader or
                    // gets none.
                    if (this@StyledTextPaint.brush != brush || shaderSize == null || shaderSize!! != size) {
                        if (size != Size.Unspecified) {
                            this@StyledTextPaint.brush = brush
                            shaderSize = size
                            // createShader runs when value is first read, and its result is reused
                            // until state read inside it changes.
                            shaderState = derivedStateOf { brush.createShader(size) }
                        }
                    }

                    this@StyledTextPaint.paintDelegate.shader = shaderState?.value
                    ActivityHelper.setAlpha(this@StyledTextPaint, alpha)
                }
            }
        }
    }

    fun applyColor(color: Color) {
        if (color != Color.Unspecified) {
            this.color = color.toArgb()
            shaderState = null
            this@StyledTextPaint.brush = null
            shaderSize = null
            setShader(null)
        }
    }

    /**
     * A null style is ignored. A DrawStyle other than Fill or Stroke is recorded but applies
     * nothing. Going back to Fill leaves the stroke width, join and cap set but unused.
     */
    fun setDrawStyle(style: DrawStyle?) {
        if (style == null) return
        if (this@StyledTextPaint.drawStyle != style) {
            this@StyledTextPaint.drawStyle = style
            if (style == Fill) {
                setStyle(Paint.Style.FILL)
            } else if (style is Stroke) {
                this@StyledTextPaint.paintDelegate.style = PaintingStyle.Stroke
                this@StyledTextPaint.paintDelegate.asFrameworkPaint().strokeWidth = style.width
                this@StyledTextPaint.paintDelegate.asFrameworkPaint().strokeMiter = style.miter

                this@StyledTextPaint.paintDelegate.strokeJoin = style.join
                this@StyledTextPaint.paintDelegate.strokeCap = style.cap
                // The stroke's path effect, such as dashes, replaces any earlier one.
                this@StyledTextPaint.paintDelegate.pathEffect = style.pathEffect
            }
        }
    }

    fun setShadow(shadow: Shadow?) {
        if (shadow == null) return
        if (this@StyledTextPaint.shadow != shadow) {
            this@StyledTextPaint.shadow = shadow
            if (shadow == Shadow.None) {
                clearShadowLayer()
            } else {
                // setShadowLayer removes the shadow when the radius is 0, so a zero blur becomes
                // Float.MIN_VALUE. For example, offset (2, 2) with blur 0 still draws a sharp
                // shadow.
                setShadowLayer(
                    if (shadow.blurRadius == 0f) Float.MIN_VALUE else shadow.blurRadius,
                    shadow.offset.x,
                    shadow.offset.y,
                    shadow.color.toArgb()
                )
            }
        }
    }

    fun setTextDecoration(decoration: TextDecoration?) {
        if (decoration == null) return
        if (textDecoration != decoration) {
            textDecoration = decoration
            // A flag is on when OR-ing its bit leaves the mask unchanged. Underline combined with
            // LineThrough turns both on, and None turns both off.
            val isUnderline = (decoration.mask or TextDecoration.Underline.mask) == decoration.mask
            isUnderlineText = isUnderline
            val isLineThrough =
                (decoration.mask or TextDecoration.LineThrough.mask) == decoration.mask
            isStrikeThruText = isLineThrough
        }
    }
}
