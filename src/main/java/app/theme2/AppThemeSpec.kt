package app.theme2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily

/** The theme mode of the Compose screens (AppTheme's first argument). */
enum class PurchaseState { Light, Dark, Amoled, Grey, AmoledInvert, DarkInvert, GreyInvert, LightInvert, Auto }

/** The accent colour of the Compose screens (AppTheme's second argument). */
enum class PurchaseInfo {
    Aqua, Green, Navy, Purple, Red, Olive, Orange, Violet, Teal, Auto,
    PaleGreen, Raspberry, SaddleBrown, Sage, Salmon, ForestGreen, Sienna, Silver, SeaSky, Slate
}

/** Background and text colours of one theme mode; lightBars asks for dark bar icons. */
class ThemeColorSet(val primaryColor: Color, val textColor: Color, val lightBars: Boolean)

/** One accent: the colour of highlighted text. */
class AccentSet(val text: Color)

val themeLight = ThemeColorSet(Color(0xFFF5F5F5), Color(0xFF212121), true)
val themeDark = ThemeColorSet(Color(0xFF1E2430), Color(0xFFEEEEEE), false)
val themeAmoled = ThemeColorSet(Color.Black, Color(0xFFEEEEEE), false)
val themeGrey = ThemeColorSet(Color(0xFF303030), Color(0xFFEEEEEE), false)
val themeAmoledInverted = ThemeColorSet(Color.White, Color.Black, true)
val themeDarkInverted = ThemeColorSet(Color(0xFFE1E4EA), Color(0xFF1E2430), true)
val themeGreyInverted = ThemeColorSet(Color(0xFFCFCFCF), Color(0xFF303030), true)
val themeLightInverted = ThemeColorSet(Color(0xFF212121), Color(0xFFF5F5F5), false)

val themeAqua = AccentSet(Color(0xFF00BCD4))
val themeGreen = AccentSet(Color(0xFF4CAF50))
val themeNavy = AccentSet(Color(0xFF3F51B5))
val themePurple = AccentSet(Color(0xFF9C27B0))
val themeRed = AccentSet(Color(0xFFF44336))
val themeOlive = AccentSet(Color(0xFF808000))
val themeOrange = AccentSet(Color(0xFFFF9800))
val themeVioletRed = AccentSet(Color(0xFFC71585))
val themeTeal = AccentSet(Color(0xFF009688))
val themeAuto = AccentSet(Color(0xFF2196F3))
val themePaleGreen = AccentSet(Color(0xFF98FB98))
val themeRaspberry = AccentSet(Color(0xFFE30B5C))
val themeSaddleBrown = AccentSet(Color(0xFF8B4513))
val themeSage = AccentSet(Color(0xFF9CAF88))
val themeSalmon = AccentSet(Color(0xFFFA8072))
val themeSeaGreen = AccentSet(Color(0xFF2E8B57))
val themeSienna = AccentSet(Color(0xFFA0522D))
val themePlum = AccentSet(Color(0xFFDDA0DD))
val themeSkySeaBlue = AccentSet(Color(0xFF4682B4))
val themeSlate = AccentSet(Color(0xFF708090))

class TypographySpec(val mainText: TextStyle, val smallText: TextStyle, val progressText: TextStyle, val editText: TextStyle)

class SizeSpec

class AnimationPair

object CurrentFont {
    val font: FontFamily = FontFamily.Default
}

/** What AppTheme provides to the screens inside it. */
object ThemeExtrasLocal {
    val colors = staticCompositionLocalOf { themeLight }
    val accent = staticCompositionLocalOf { themeAuto }
    val typography = staticCompositionLocalOf { TypographySpec(TextStyle(), TextStyle(), TextStyle(), TextStyle()) }
    val sizes = staticCompositionLocalOf { SizeSpec() }
    val animations = staticCompositionLocalOf { AnimationPair() }

    /** The current theme mode's colours. */
    val current: ThemeColorSet
        @Composable get() = colors.current
}
