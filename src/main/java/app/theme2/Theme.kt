package app.theme2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Theme mode of the Compose screens, in the order of the `theme` setting. */
enum class PurchaseState { Light, Dark, Amoled, Grey, AmoledInvert, DarkInvert, GreyInvert, LightInvert, Auto }

/** Accent colour of the Compose screens, in the order of the `color` setting. */
enum class PurchaseInfo {
    Aqua, Green, Navy, Purple, Red, Olive, Orange, Violet, Teal, Auto,
    PaleGreen, Raspberry, SaddleBrown, Sage, Salmon, ForestGreen, Sienna, Silver, SeaSky, Slate
}

/** Background ([primaryColor]), card and text colours of a theme mode; [lightBars] asks for dark bar icons. */
class ThemeSpec(val primaryColor: Color, val cardColor: Color, val textColor: Color, val lightBars: Boolean)

/** An accent: [color] fills selected items and buttons, [text] is the text drawn on it. */
class AccentSpec(val color: Color, val text: Color = Color.White)

class TypographySpec(val mainText: TextStyle, val smallText: TextStyle, val progressText: TextStyle, val editText: TextStyle)

class SizeSpec(val padding: Dp = 16.dp, val corner: Dp = 12.dp)

class AnimationPair(val enterMillis: Int = 300, val exitMillis: Int = 300)

object CurrentFont {
    var font: FontFamily = FontFamily.Default
}

val themeLight = ThemeSpec(Color(0xFFF5F5F5), Color.White, Color(0xFF212121), true)
val themeDark = ThemeSpec(Color(0xFF121212), Color(0xFF1E1E1E), Color(0xFFEEEEEE), false)
val themeAmoled = ThemeSpec(Color.Black, Color(0xFF111111), Color(0xFFEEEEEE), false)
val themeGrey = ThemeSpec(Color(0xFF303030), Color(0xFF424242), Color(0xFFEEEEEE), false)
val themeLightInverted = ThemeSpec(Color.White, Color(0xFFF5F5F5), Color(0xFF212121), true)
val themeDarkInverted = ThemeSpec(Color(0xFF1E1E1E), Color(0xFF121212), Color(0xFFEEEEEE), false)
val themeAmoledInverted = ThemeSpec(Color(0xFF111111), Color.Black, Color(0xFFEEEEEE), false)
val themeGreyInverted = ThemeSpec(Color(0xFF424242), Color(0xFF303030), Color(0xFFEEEEEE), false)

val themeAqua = AccentSpec(Color(0xFF00BCD4))
val themeGreen = AccentSpec(Color(0xFF4CAF50))
val themeNavy = AccentSpec(Color(0xFF1A237E))
val themePurple = AccentSpec(Color(0xFF9C27B0))
val themeRed = AccentSpec(Color(0xFFF44336))
val themeOlive = AccentSpec(Color(0xFF808000))
val themeOrange = AccentSpec(Color(0xFFFF9800))
val themeVioletRed = AccentSpec(Color(0xFFC71585))
val themeTeal = AccentSpec(Color(0xFF009688))
val themeAuto = AccentSpec(Color(0xFF009688))
val themePaleGreen = AccentSpec(Color(0xFF98FB98), Color.Black)
val themeRaspberry = AccentSpec(Color(0xFFE30B5C))
val themeSaddleBrown = AccentSpec(Color(0xFF8B4513))
val themeSage = AccentSpec(Color(0xFF9CAF88), Color.Black)
val themeSalmon = AccentSpec(Color(0xFFFA8072), Color.Black)
val themeSeaGreen = AccentSpec(Color(0xFF2E8B57))
val themeSienna = AccentSpec(Color(0xFFA0522D))
val themePlum = AccentSpec(Color(0xFFDDA0DD), Color.Black)
val themeSkySeaBlue = AccentSpec(Color(0xFF1E90FF))
val themeSlate = AccentSpec(Color(0xFF708090))

/** What AppTheme provides to the screens below it; [current] is the theme mode in use. */
object ThemeExtrasLocal {
    val colors = staticCompositionLocalOf { themeLight }
    val accent = staticCompositionLocalOf { themeTeal }
    val typography = staticCompositionLocalOf { TypographySpec(TextStyle(), TextStyle(), TextStyle(), TextStyle()) }
    val sizes = staticCompositionLocalOf { SizeSpec() }
    val animations = staticCompositionLocalOf { AnimationPair() }

    val current: ThemeSpec
        @Composable @ReadOnlyComposable get() = colors.current
}
