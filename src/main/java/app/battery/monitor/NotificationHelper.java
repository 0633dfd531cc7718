/*
 * Builds the ongoing foreground-service notification that shows battery readings. The constructor
 * loads every label and format template from resources, takes the BatteryMonitor and AppSettings
 * singletons, creates one reusable builder, and pre-renders the small-icon drawable into a bitmap
 * kept in an IconState together with a font. Each update calls buildNotification with a session
 * and the charging state. That call first copies four settings into flags, which getCurrentText,
 * getTemperatureLine and getVoltageLine read, so those helpers depend on it having run. It then
 * fills the title, text and big text with one of three layouts and sets a large icon, either the
 * pre-rendered bitmap or a value drawn onto a 100x100 bitmap.
 */
package app.battery.monitor;

import app.battery.BatteryMonitor;
import app.battery.ValueTriple;
import app.battery4.AppSettings;
import app.battery4.BatterySession;
import app.battery4.RunningAverage;
import app.battery2.BatteryDatabase;
import app.util.AppUtils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.IconCompat;

import androidx.core.app.NotificationCompat;
import com.garlanor.obvofen.MainActivity;
import com.garlanor.obvofen.R;


import app.graphics.DrawableLoader;
import androidx.core.content.res.ResourcesCompat;

import graphics.IconState;

public final class NotificationHelper
{
	/**
	 * Index 0 holds ifNotificationNow, 1 ifNotificationAverage, 2 ifNotificationTemp and 3
	 * ifNotificationVoltage. They are copied at the start of every buildNotification. The elements
	 * start out null, so reading one before the first build unboxes null and throws
	 * NullPointerException.
	 */
	public final Boolean[] flags;
	public final BatteryMonitor batteryInfo;
	public final AppSettings settings;
	public final IconState iconHolder;
	public Context context;
	/**
	 * Set in the constructor and overwritten on each build. getEstimateText reads it to choose
	 * between the charge estimate and the discharge estimate.
	 */
	public boolean charging;
	/**
	 * Reused across builds. Each build sets the title, text, style, subtext and large icon again,
	 * so nothing shown comes from an earlier call.
	 */
	public NotificationCompat.Builder builder;
	
	/**
	 * Only loadStrings assigns these labels, so they keep the text read from the context at that
	 * time.
	 */
	public String titleLabel;
	public String currentLabel;
	public String screenOffLabel;
	public String screenOnLabel;
	public String awakeLabel;
	public String screenTimeLabel;
	public String temperatureLabel;
	public String voltageLabel;
	public String unitSuffix;
	public String powerLabel;
	public String deepSleepLabel;
	
	public String sourceLabel;
	public String altSourceLabel;
	public String powerUnit;
	public String suffix;
	/**
	 * These templates go to String.format. Each call site passes a fixed number of arguments in a
	 * fixed order, which the resource text must match.
	 */
	public String formatShort;
	public String formatDetail;
	public String formatTimeDetail;
	public String formatTotal;
	public String formatLimit;
	public String formatCurrentDetail;
	public String chargingText;
	public String extraSuffix;
	public String formatTimeShort;
	public String dischargingText;
	
	public NotificationHelper(Context context)
	{
		this.flags = new Boolean[4];
		this.context = context;
		// This runs before the other fields are set because it needs only the context assigned
		// just above.
		loadStrings();
		this.batteryInfo = BatteryMonitor.getInstance(context);
		this.charging = batteryInfo.isCharging(context);
		// The builder's "when" timestamp is the static sessionStartTime, so every build shows the
		// same start time.
		this.builder = createBuilder(app.battery.monitor.BatteryMonitor.sessionStartTime, context);
		this.settings = AppSettings.getInstance(context);
		
		Context ctx = context;
		
		// Holds the context, font and pre-rendered bitmap that the large-icon code reads on every
		// build.
		final IconState iconState = new IconState();
		iconState.context = ctx;
		iconState.font = ResourcesCompat.getFont(context, R.font.digital_7_mono);
		Drawable rawIcon = DrawableLoader.load(context, R.drawable.ic_stat_notification);
		Bitmap bitmap;
		if (rawIcon != null)
		{
			// The drawable needs a positive intrinsic width and height, since createBitmap rejects
			// sizes of zero or less.
			bitmap = Bitmap.createBitmap(rawIcon.getIntrinsicWidth(), rawIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			rawIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			rawIcon.draw(canvas);
		}
		else
		{
			// With no bitmap, icon style 1 cannot use it and falls through to the last icon
			// branch, which draws the temperature.
			bitmap = null;
		}
		iconState.icon = bitmap;
		
		this.iconHolder = iconState;
	}
	
	/**
	 * Creates a builder on the fixed channel "ForegroundObvoFen". It is silent, alerts once, and
	 * uses priority 2, which is PRIORITY_MAX. Tapping the notification opens MainActivity, reusing
	 * an existing instance because of the SINGLE_TOP and CLEAR_TOP flags. Request code 1 with
	 * FLAG_UPDATE_CURRENT makes repeated calls replace the same PendingIntent rather than add new
	 * ones.
	 */
	public static NotificationCompat.Builder createBuilder(long timestamp, Context context)
	{
		final NotificationCompat.Builder nb = new NotificationCompat.Builder(context, "ForegroundObvoFen");
		nb.setSilent(true);
		nb.setOnlyAlertOnce(true);
		nb.setSmallIcon(R.drawable.ic_stat_notification);
		nb.setPriority(2);
		nb.setWhen(timestamp);
		nb.setContentIntent(PendingIntent.getActivity(context, 1, new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return nb;
	}
	
	/**
	 * Builds and returns one notification. Old style joins optional pieces into a single string.
	 * The charging and discharging layouts each format several template lines and hand them to
	 * helperSetContent. Every path then sets the large icon, priority and lock-screen visibility.
	 */
	public final Notification buildNotification(BatterySession session, boolean isCharging)
	{
		charging = isCharging;
		AppSettings s = settings;
		
		Boolean[] arr = flags;
		
		// These four copies must happen before the helper calls below, because the helpers read
		// flags rather than settings.
		arr[0] = s.ifNotificationNow;
		arr[1] = s.ifNotificationAverage;
		arr[2] = s.ifNotificationTemp;
		arr[3] = s.ifNotificationVoltage;
		
		builder.setChannelId("ForegroundObvoFen");
		builder.setCategory(Notification.CATEGORY_SERVICE);
		builder.setOngoing(true);
		// In old style, '~' ends the title and '\n' separates the lines of the expanded text. For
		// that reason, no piece of text added here may contain '~'.
		if (s.useOldStyle)
		{
			batteryInfo.refresh(context);
			// Only one subtext is shown. Status wins over temperature, so when both are on, the
			// temperature moves into the body (see the block at 201).
			if (s.ifNotificationStatus)
			{
				builder.setSubText(batteryInfo.isCharging(context) ? chargingText : dischargingText);
			}
			else if (!s.ifNotificationTemp)
			{
				builder.setSubText(null);
			}
			else
			{
				builder.setSubText(batteryInfo.getTemperatureText(context, true));
			}
			
			// '~' ends the title line, what follows becomes the expanded text
			String line1Text = "";
			
			if (s.ifNotificationNow)
			{
				final StringBuilder sb = new StringBuilder("");
				String nowText = titleLabel + ": " + AppUtils.joinRtlAware(context, new String[]{AppUtils.formatInteger((int) batteryInfo.getCurrent(context)), sourceLabel});
				// arr[0] was just copied from ifNotificationNow, so inside this block nowText is
				// always the value chosen.
				line1Text = sb.append(arr[0].booleanValue() ? nowText : "").toString();
			}
			// Average goes into the title only when Now is off. When both are on, it goes into the
			// body at 183 instead.
			if (!s.ifNotificationNow && s.ifNotificationAverage)
			{
				String template = line1Text;
				line1Text = new StringBuilder(template).append(getCurrentText(session)).toString();
			}
			// When the title is still empty, the power value gets its label. Otherwise it is
			// appended after a bullet without the label.
			if (s.ifNotificationPower)
			{
				String f1 = line1Text;
				StringBuilder sb = f1.isEmpty()
				                   ? new StringBuilder(f1).append(powerLabel + ": " + AppUtils.formatOneDecimal(batteryInfo.getPowerConsumption(context)) + powerUnit)
				                   : new StringBuilder(f1).append(" \u2022 " + AppUtils.formatOneDecimal(batteryInfo.getPowerConsumption(context)) + powerUnit);
				line1Text = sb.toString();
			}
			// Any nonzero value adds the estimate. The same setting also picks the discharge-curve
			// column in getEstimateText.
			if (s.ifNotificationRemainingInt != 0)
			{
				String f2 = line1Text;
				line1Text = f2.isEmpty()
				            ? new StringBuilder(f2).append(getEstimateText()).toString()
				            : f2 + " \u2022 " + getEstimateText();
			}
			// Marks the end of the title, so later pieces start the expanded text.
			if (!line1Text.isEmpty())
			{
				String f3 = line1Text;
				line1Text = f3.concat("~");
			}
			// Each body piece follows the same rule. On an empty string it becomes the title and
			// adds '~'. Right after '~' it becomes the first body line. Otherwise it goes after a
			// newline. For example, with Now, Average and Screen time on, "T~" becomes "T~A" and
			// then "T~A\nS".
			if (s.ifNotificationNow && s.ifNotificationAverage)
			{
				String f4 = line1Text;
				StringBuilder sb = f4.isEmpty()
				                   ? new StringBuilder(f4).append(getCurrentText(session)).append("~")
				                   : new StringBuilder(f4)
					.append(f4.toCharArray()[f4.length() - 1] == '~' ? "" : "\n").append(getCurrentText(session));
				line1Text = sb.toString();
			}
			if (s.ifNotificationScreenTime)
			{
				String f5 = line1Text;
				StringBuilder sb = f5.isEmpty()
				                   ? new StringBuilder(f5).append(getTimeText(session)).append("~")
				                   : new StringBuilder(f5)
					.append(f5.toCharArray()[f5.length() - 1] == '~' ? "" : "\n").append(getTimeText(session));
				line1Text = sb.toString();
			}
			if (s.ifNotificationTemp && s.ifNotificationStatus)
			{
				String f6 = line1Text;
				StringBuilder sb = f6.isEmpty()
				                   ? new StringBuilder(f6).append(getTemperatureLine()).append("~")
				                   : new StringBuilder(f6)
					.append(f6.toCharArray()[f6.length() - 1] == '~' ? "" : "\n").append(getTemperatureLine());
				line1Text = sb.toString();
			}
			if (s.ifNotificationVoltage)
			{
				String f7 = line1Text;
				StringBuilder sb = f7.isEmpty()
				                   ? new StringBuilder(f7).append(getVoltageLine()).append("~")
				                   : new StringBuilder(f7)
					.append(f7.toCharArray()[f7.length() - 1] == '~' ? "" : "\n").append(getVoltageLine());
				line1Text = sb.toString();
			}
			
			
			// split drops trailing empty strings, so "T~" yields one element and takes the else
			// branch. An empty string yields [""], which gives an empty title.
			String[] lines = line1Text.split("~");
			
			builder.setContentTitle(lines[0]);
			if (lines.length >= 2)
			{
				String sub = lines[1];
				// The collapsed view shows only the first body line, and the big text shows every
				// line. For "T~A\nS" the content text is "A" and the big text is "A\nS".
				builder.setContentText(sub.split("\n")[0]);
				NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
				style.bigText(lines[1]);
				builder.setStyle(style);
			}
			else
			{
				builder.setContentText(null);
				builder.setStyle(null);
			}
			
		}
		else if (isCharging)
		{
			batteryInfo.refresh(context);
			if (s.notifyChargeTemp)
			{
				builder.setSubText(batteryInfo.getTemperatureText(context, true));
			}
			else
			{
				builder.setSubText("");
			}
			
			// Current is scaled per unit of capacity: multiplied by 1000, divided by
			// batteryCapacity, or by 100 times cumulativeFraction when that is nonzero, truncated
			// to int, then divided by 10.0 to keep one decimal. For example, 1500 and capacity
			// 3000 give 500, so 50.0. With fraction 30 the result is also 1500000/3000 = 500, so
			// 50.0.
			float v = (float) (s.cumulativeFraction == 0.0
				? (int) (batteryInfo.getCurrent(context) * 1000
				/ s.batteryCapacity) / 10.0
				: (int) (batteryInfo.getCurrent(context) * 1000
				/ (100.0 * s.cumulativeFraction)) / 10.0);
			
			String l1 = "";
			if (s.notifyChargeNow)
			{
				// Eight arguments in this order. Each specifier in the template must match its
				// argument's type, or format throws IllegalFormatConversionException.
				l1 = String.format(formatShort, titleLabel, batteryInfo.getCurrent(context), sourceLabel, batteryInfo.getPowerConsumption(context), powerUnit, v, suffix, getEstimateText()) + "\n";
			}
			
			String l2 = "";
			if (s.notifyChargeAvg)
			{
				// The charge layout uses formatCurrentDetail with seven arguments. The discharge
				// layout uses formatDetail with nine.
				l2 = String.format(formatCurrentDetail, currentLabel, session.lastStats.labelThree, sourceLabel, session.totalStats.labelThree, suffix, session.chargeRecord.first, extraSuffix) + "\n";
			}
			
			String l3 = "";
			if (s.notifyChargeSOn)
			{
				// Whole seconds since sessionStartTime minus timeStats[1], so this line
				// shows the part of that span not counted in timeStats[1].
				String duration = AppUtils.formatDurationCompact((System.currentTimeMillis() - app.battery.monitor.BatteryMonitor.sessionStartTime) / 1000L - ((long[]) session.toChartModel().timeStats)[1], context);
				l3 = String.format(formatTimeShort, screenOnLabel, duration, session.lastStats.labelOne, sourceLabel, session.totalStats.labelOne, suffix) + "\n";
			}
			
			String l4 = "";
			if (s.notifyChargeSOf)
			{
				// Shows timeStats[1] directly, while the line above shows the rest of the span
				// since sessionStartTime.
				String duration = AppUtils.formatDurationCompact(((long[]) session.toChartModel().timeStats)[1], context);
				l4 = String.format(formatTimeShort, screenOffLabel, duration, session.lastStats.labelTwo, sourceLabel, session.totalStats.labelTwo, suffix) + "\n";
			}
			
			// Every part ends in "\n", which helperSetContent relies on when it trims the big
			// text.
			helperSetContent(l1 + l2 + l3 + l4);
		}
		else
		{
			batteryInfo.refresh(context);
			if (s.notifyDischargeTemp)
			{
				builder.setSubText(batteryInfo.getTemperatureText(context, true));
			}
			else
			{
				builder.setSubText("");
			}
			
			// Same per-capacity rate as in the charging branch.
			float v = (float) (s.cumulativeFraction == 0.0
				? (int) (batteryInfo.getCurrent(context) * 1000
				/ s.batteryCapacity) / 10.0
				: (int) (batteryInfo.getCurrent(context) * 1000
				/ (100.0 * s.cumulativeFraction)) / 10.0);
			
			String l1 = "";
			if (s.notifyDischargeNow)
			{
				l1 = String.format(formatShort, titleLabel, batteryInfo.getCurrent(context), sourceLabel, batteryInfo.getPowerConsumption(context), powerUnit, v, suffix, getEstimateText()) + "\n";
			}
			
			String l2 = "";
			if (s.notifyDischargeAvg)
			{
				l2 = String.format(formatDetail, currentLabel, session.lastStats.labelThree, sourceLabel, session.totalStats.labelThree, suffix, session.summary, altSourceLabel, session.chargeRecord.first, extraSuffix) + "\n";
			}
			
			String l3 = "";
			if (s.notifyDischargeSOn)
			{
				String duration = AppUtils.formatDurationCompact((System.currentTimeMillis() - app.battery.monitor.BatteryMonitor.sessionStartTime) / 1000L - ((long[]) session.toChartModel().timeStats)[1], context);
				// Unlike the charging layout, these time lines take their values from the chart
				// model's mahStats and percentStats, using labelOne for screen-on and labelTwo for
				// screen-off.
				l3 = String.format(formatTimeDetail, screenOnLabel, duration,
				                   ((ValueTriple) session.toChartModel().mahStats).labelOne, altSourceLabel,
				                   ((ValueTriple) session.toChartModel().percentStats).labelOne, extraSuffix) + "\n";
			}
			
			String l4 = "";
			if (s.notifyDischargeSOf)
			{
				String duration = AppUtils.formatDurationCompact(((long[]) session.toChartModel().timeStats)[1], context);
				l4 = String.format(formatTimeDetail, screenOffLabel, duration,
				                   ((ValueTriple) session.toChartModel().mahStats).labelTwo, altSourceLabel,
				                   ((ValueTriple) session.toChartModel().percentStats).labelTwo, extraSuffix) + "\n";
			}
			
			String l5 = "";
			if (s.notifyDischargeAwDe)
			{
				String charge = AppUtils.formatDurationCompact(session.chargeMillis, context);
				String chargePct = session.chargePercentText(false);
				String discharge = AppUtils.formatDurationCompact(session.dischargeMillis, context);
				String dischargePct = session.dischargePercentText(false);
				// formatTotal takes six arguments: a label, a duration and a percent text, twice
				// over.
				l5 = String.format(formatTotal, awakeLabel, charge, chargePct, deepSleepLabel, discharge, dischargePct) + "\n";
			}
			
			helperSetContent(l1 + l2 + l3 + l4 + l5);
		}
		
		// Large icon: the app icon for style 1, otherwise a value drawn onto a 100x100 bitmap
		IconState is = iconHolder;
		NotificationCompat.Builder nb = builder;
		BatterySession sess = session;
		// Parsed on every build, whatever the icon style, so lastStats.labelThree must be plain
		// integer text or this throws NumberFormatException.
		final int avg = Integer.parseInt(sess.lastStats.labelThree);
		// ifNotificationIcon selects the large icon. 1 is the pre-rendered bitmap, 2 to 4 the
		// battery level, 5 the voltage, 6 the live current, 7 avg, 8 the temperature, and any
		// other value the temperature inside a ring.
		AppSettings set = AppSettings.getInstance((Context) is.context);
		Bitmap icon;
		
		if (set.ifNotificationIcon == 1 && is.icon != null)
		{
			icon = (Bitmap) is.icon;
			nb.setLargeIcon(icon);
		}
		else
		{
			// All coordinates below use this 100x100 grid, whose center is (50, 50).
			icon = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(icon);
			BatteryMonitor inst = BatteryMonitor.getInstance((Context) is.context);
			String text;
			int textLen;
			Paint paint;
			float x, y;
			
			if (set.ifNotificationIcon == 2)
			{
				// Text size depends on the digit count: 45 for 100, 70 for one digit, 60
				// otherwise.
				text = String.valueOf(inst.getLevel((Context) is.context));
				paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				if (Integer.parseInt(text) >= 100)
				{
					paint.setTextSize(45f);
				}
				else if (Integer.parseInt(text) < 10)
				{
					paint.setTextSize(70f);
				}
				else
				{
					paint.setTextSize(60f);
				}
				paint.setTextScaleX(1f);
				paint.setColor(Color.WHITE);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTypeface((Typeface) is.font);
				
				
				Rect textBounds = new Rect();
				textLen = text.length();
				paint.getTextBounds(text, 0, textLen, textBounds);
				// Both operands are ints, so the halving is integer division. With bounds 40 high
				// the baseline is (100+40)/2 = 70, so the glyphs span about 30 to 70 and sit near
				// the vertical center.
				float textY = (icon.getHeight() + textBounds.height()) / 2;
				x = 50f;
				canvas.drawText(text, x, textY, paint);
				// circlePaint never sets a color, so it keeps Paint's default of black.
				Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				circlePaint.setStrokeWidth(4);
				circlePaint.setStyle(Paint.Style.STROKE);
				circlePaint.setAntiAlias(true);
				x = 50f;
				y = 50f;
				// With a 4-pixel stroke centered on radius 47, the outer edge reaches 49 and stays
				// inside the bitmap.
				canvas.drawCircle(x, y, 47f, circlePaint);
				
				
			}
			else if (set.ifNotificationIcon == 3)
			{
				// A value of 100 is drawn alone and centered. Smaller values move left to x=33 to
				// make room for a smaller '%' sign on the same baseline.
				text = String.valueOf(inst.getLevel((Context) is.context));
				paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				if (Integer.parseInt(text) >= 100)
				{
					paint.setTextSize(75f);
					paint.setTextScaleX(0.8f);
				}
				else
				{
					if (Integer.parseInt(text) >= 10)
					{
						paint.setTextSize(80f);
						paint.setTextScaleX(0.75f);
					}
					else
					{
						paint.setTextSize(90f);
						paint.setTextScaleX(1f);
					}
				}
				
				paint.setColor(Color.WHITE);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTypeface((Typeface) is.font);
				
				Rect textBounds = new Rect();
				textLen = text.length();
				paint.getTextBounds(text, 0, textLen, textBounds);
				float textY = (icon.getHeight() + textBounds.height()) / 2;
				if (Integer.parseInt(text) >= 100)
				{
					x = 50f;
					canvas.drawText(text, x, textY, paint);
				}
				else if (Integer.parseInt(text) >= 10)
				{
					// Two digits are centered at 33, and the '%' is drawn at size 42 at x=81.
					x = 33f;
					canvas.drawText(text, x, textY, paint);
					paint.setTextSize(42.0f);
					paint.setTextScaleX(0.85f);
					x = 81f;
					canvas.drawText("%", x, textY, paint);
					
				}
				else
				{
					x = 33f;
					canvas.drawText(text, x, textY, paint);
					paint.setTextSize(47.0f);
					paint.setTextScaleX(1f);
					x = 78f;
					canvas.drawText("%", x, textY, paint);
					
				}
				
				
			}
			else if (set.ifNotificationIcon == 4)
			{
				// Only the level is drawn, with no '%' and no ring. Three digits shrink the text
				// from 90 to 60.
				text = String.valueOf(inst.getLevel((Context) is.context));
				
				paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				if (Integer.parseInt(text) >= 100)
				{
					paint.setTextSize(60f);
				}
				else
				{
					paint.setTextSize(90f);
				}
				
				paint.setTextScaleX(1f);
				paint.setColor(Color.WHITE);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTypeface((Typeface) is.font);
				
				
				Rect textBounds = new Rect();
				textLen = text.length();
				paint.getTextBounds(text, 0, textLen, textBounds);
				float textY = (icon.getHeight() + textBounds.height()) / 2;
				x = 50f;
				canvas.drawText(text, x, textY, paint);
				
				
			}
			else if (set.ifNotificationIcon == 5)
			{
				double vol = inst.getVoltage((Context) is.context);
				// Rounds to one decimal: 4.237 gives 42, then 4.2. A whole value prints as "4.0".
				text = String.valueOf(Math.round(vol * 10) / 10.0);
				paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				
				if (vol >= 10.0)
				{
					paint.setTextSize(82.0f);
					paint.setTextScaleX(0.60f);
				}
				else
				{
					paint.setTextSize(87.0f);
					paint.setTextScaleX(0.83f);
				}
				
				
				paint.setColor(Color.WHITE);
				paint.setTextAlign(Paint.Align.CENTER);
				// The font is loaded again here instead of using is.font.
				paint.setTypeface(ResourcesCompat.getFont((Context) is.context, R.font.digital_7_mono));
				
				Rect textBounds = new Rect();
				textLen = text.length();
				paint.getTextBounds(text, 0, textLen, textBounds);
				float textY = (icon.getHeight() + textBounds.height()) / 2;
				
				x = 50f;
				canvas.drawText(text, x, textY, paint);
				
			}
			else if (set.ifNotificationIcon == 6 || set.ifNotificationIcon == 7)
			{
				// Style 6 reads the live current and style 7 uses avg parsed above. Math.abs drops
				// the sign. Size and scale shrink at 1000 and at 10000.
				int value = Math.abs(set.ifNotificationIcon == 6 ? (int) inst.getCurrent((Context) is.context) : avg);
				text = String.valueOf(value);
				paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				
				if (value < 1000)
				{
					paint.setTextSize(65f);
					paint.setTextScaleX(0.9f);
				}
				else if (value < 10000)
				{
					paint.setTextSize(49f);
					paint.setTextScaleX(0.85f);
				}
				else
				{
					paint.setTextSize(41f);
					paint.setTextScaleX(0.8f);
				}
				paint.setColor(Color.WHITE);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTypeface((Typeface) is.font);
				
				Rect textBounds = new Rect();
				textLen = text.length();
				paint.getTextBounds(text, 0, textLen, textBounds);
				float textY = (icon.getHeight() + textBounds.height()) / 2;
				x = 50f;
				// The number's baseline is fixed at 55, while "mA" goes 20 below textY. For
				// example, bounds 45 high give textY 72, so "mA" sits at 92.
				canvas.drawText(text, x, 55f, paint);
				
				if (value < 1000)
				{
					paint.setTextSize(45f);
				}
				else if (value < 10000)
				{
					paint.setTextSize(40f);
				}
				else
				{
					paint.setTextSize(35f);
				}
				paint.setTextScaleX(1f);
				
				canvas.drawText("mA", x, textY + 20f, paint);
				
			}
			else if (set.ifNotificationIcon == 8)
			{
				// Negative, one-, two- and three-digit temperatures each get their own size and x
				// position, which leaves room for a '°' at x=86 or 87, drawn 10 above the
				// baseline. For example, -5 is drawn at size 80, scale 0.85, x=40.
				int temp = inst.getTemperatureRounded((Context) is.context);
				text = String.valueOf(temp);
				paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				if (temp < 100)
				{
					if (temp < 10)
					{
						if (temp < 0)
						{
							paint.setTextSize(80.0f);
							paint.setTextScaleX(0.85f);
						}
						else
						{
							paint.setTextSize(90.0f);
							paint.setTextScaleX(1f);
						}
					}
					else
					{
						paint.setTextSize(82.0f);
						paint.setTextScaleX(0.87f);
					}
				}
				else
				{
					paint.setTextSize(78.0f);
					paint.setTextScaleX(0.60f);
				}
				
				paint.setColor(Color.WHITE);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTypeface((Typeface) is.font);
				
				Rect textBounds = new Rect();
				textLen = text.length();
				paint.getTextBounds(text, 0, textLen, textBounds);
				float textY = (icon.getHeight() + textBounds.height()) / 2;
				if (temp < 100)
				{
					if (temp < 10)
					{
						if (temp < 0)
						{
							x = 40f;
							canvas.drawText(text, x, textY, paint);
							paint.setTextSize(80.0f);
							paint.setTextScaleX(1f);
							x = 86f;
							canvas.drawText("°", x, textY - 10f, paint);
						}
						else
						{
							x = 50f;
							canvas.drawText(text, x, textY, paint);
							paint.setTextSize(80.0f);
							paint.setTextScaleX(1f);
							x = 86f;
							canvas.drawText("°", x, textY - 10f, paint);
						}
					}
					else
					{
						x = 40f;
						canvas.drawText(text, x, textY, paint);
						paint.setTextSize(75.0f);
						paint.setTextScaleX(0.9f);
						x = 86f;
						canvas.drawText("°", x, textY - 10f, paint);
					}
				}
				else
				{
					x = 40f;
					canvas.drawText(text, x, textY, paint);
					paint.setTextSize(75.0f);
					paint.setTextScaleX(1f);
					x = 87f;
					canvas.drawText("°", x, textY - 10f, paint);
					
				}
				
			}
			else
			{
				
				// Reached for style 0, for style 1 without a bitmap, and for any value above 8. It
				// draws the temperature with a '°' at x=85, 8 above the baseline, inside the same
				// ring as style 2.
				int temp = inst.getTemperatureRounded((Context) is.context);
				text = String.valueOf(temp);
				paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				if (temp < 100)
				{
					if (temp < 10)
					{
						if (temp < 0)
						{
							paint.setTextSize(75f);
							paint.setTextScaleX(0.9f);
						}
						else
						{
							paint.setTextSize(80.0f);
							paint.setTextScaleX(1f);
						}
					}
					else
					{
						
						paint.setTextSize(67f);
						paint.setTextScaleX(0.9f);
					}
				}
				else
				{
					paint.setTextSize(67f);
					paint.setTextScaleX(0.6f);
				}
				
				paint.setColor(Color.WHITE);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTypeface((Typeface) is.font);
				
				Rect textBounds = new Rect();
				textLen = text.length();
				paint.getTextBounds(text, 0, textLen, textBounds);
				float textY = (icon.getHeight() + textBounds.height()) / 2;
				if (temp < 100)
				{
					if (temp < 10)
					{
						if (temp < 0)
						{
							x = 45f;
							canvas.drawText(text, x, textY, paint);
							paint.setTextSize(80.0f);
							paint.setTextScaleX(1f);
							x = 85f;
							canvas.drawText("°", x, textY - 8f, paint);
						}
						else
						{
							x = 50f;
							canvas.drawText(text, x, textY, paint);
							paint.setTextSize(80.0f);
							paint.setTextScaleX(1f);
							x = 85f;
							canvas.drawText("°", x, textY - 8f, paint);
						}
					}
					else
					{
						x = 50f;
						canvas.drawText(text, x, textY, paint);
						paint.setTextSize(75.0f);
						paint.setTextScaleX(0.9f);
						x = 85f;
						canvas.drawText("°", x, textY - 8f, paint);
					}
				}
				else
				{
					x = 50f;
					canvas.drawText(text, x, textY, paint);
					paint.setTextSize(75.0f);
					paint.setTextScaleX(1f);
					x = 85f;
					canvas.drawText("°", x, textY - 8f, paint);
				}
				
				Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				circlePaint.setStrokeWidth(4);
				circlePaint.setStyle(Paint.Style.STROKE);
				circlePaint.setAntiAlias(true);
				x = 50f;
				y = 50f;
				canvas.drawCircle(x, y, 47f, circlePaint);
				
			}
			nb.setLargeIcon(icon);
		}
		
		builder.setPriority(2);
		// VISIBILITY_SECRET hides the notification on the lock screen entirely.
		builder.setVisibility(s.showedOnLockscreen ? Notification.VISIBILITY_PUBLIC : Notification.VISIBILITY_SECRET);
		
		// build creates the Notification, and the builder keeps its state for the next call.
		return builder.build();
	}
	
	/**
	 * While charging below selectedPercent, integrates chargeCurve from the current level up to
	 * that target and fills formatLimit with the duration and the target. While charging at or
	 * above the target, returns a fixed resource string. While discharging, reads dischargeCurve
	 * at row level minus 1: column 2 when ifNotificationRemainingInt is 3, column 1 when it is 1,
	 * otherwise column 0. For example, level 57 reads row 56, and level 0 skips the lookup and
	 * formats 0.
	 */
	public final String getEstimateText()
	{
		final var db = BatteryDatabase.getInstance(context);
		
		double[][] table;
		double val = 0;
		long limit;
		int average;
		int units;
		Context ctx;
		
		if (charging && settings.selectedPercent > batteryInfo.getLevel(context))
		{
			final String template = formatLimit;
			final var args = new Object[2];
			table = db.chargeCurve;
			limit = settings.selectedPercent;
			ctx = context;
			units = batteryInfo.getLevel(context);
			RunningAverage ra = app.battery.monitor.BatteryMonitor.chargeAverage;
			// Uses the running mean when it truncates to a positive int. Otherwise, for example
			// when the mean is 0.7 and truncates to 0, it falls back to averageMah from settings.
			average = ra != null && (int) ra.mean > 0
			  ? (ra != null ? (int) ra.mean : 0)
			  : ((AppSettings) batteryInfo.settings).averageMah;
			val = batteryInfo.integrateUsage(table, units, (int) limit, average);
			// The result is truncated to a long before formatting, which drops any fraction.
			long sumSeconds = (long) val;
			String duration = AppUtils.formatDurationShort(sumSeconds, ctx);
			args[0] = duration;
			args[1] = settings.selectedPercent;
			return String.format(template, args);
		}
		if (charging)
		{
			return context.getString(R.string.notifications_success_charged);
		}
		
		table = db.dischargeCurve;
		ctx = context;
		if (batteryInfo.getLevel(context) != 0)
		{
			// This column choice reads the settings held by batteryInfo, not this.settings.
			val = table[batteryInfo.getLevel(context) - 1][((AppSettings) batteryInfo.settings).ifNotificationRemainingInt == 3 ? 2 : ((AppSettings) batteryInfo.settings).ifNotificationRemainingInt == 1 ? 1 : 0];
		}
		return AppUtils.formatDurationShort((long) val, ctx);
	}
	
	/**
	 * Returns "" when flags[1] is false. Otherwise it returns the label, the last value joined
	 * with its unit in an RTL-aware way, a bullet, and the total value with suffix.
	 */
	public final String getCurrentText(BatterySession session)
	{
		final String delimiter = " \u2022 ";
		
		return flags[1]
		  ? currentLabel + ": " + AppUtils.joinRtlAware(context, new String[]{session.lastStats.labelThree, sourceLabel}) + delimiter + session.totalStats.labelThree + suffix
		  : "";
	}
	
	public final String getTimeText(BatterySession session)
	{
		String label = screenTimeLabel;
		final String colon = ": ";
		final String separator = " \u2022 ";
		
		Context ctx = context;
		// timeStats[0] and timeStats[1] are formatted the same way and joined with a bullet after
		// screenTimeLabel.
		String display = AppUtils.formatDurationCompact(((long[]) session.toChartModel().timeStats)[0], ctx);
		String dot = separator;
		ctx = context;
		String compact = AppUtils.formatDurationCompact(((long[]) session.toChartModel().timeStats)[1], ctx);
		
		return label + colon + display + dot + compact;
	}
	
	/**
	 * Reads every label and template from the current context. It runs from the constructor and
	 * can be called again to read them anew, since none of these fields is final.
	 */
	public final void loadStrings()
	{
		titleLabel = context.getString(R.string.label_title);
		currentLabel = context.getString(R.string.label_current);
		screenOffLabel = context.getString(R.string.label_duration);
		screenOnLabel = context.getString(R.string.label_elapsed);
		awakeLabel = context.getString(R.string.label_status);
		deepSleepLabel = context.getString(R.string.label_temp_label);
		sourceLabel = context.getString(R.string.abbreviation_source);
		altSourceLabel = context.getString(R.string.abbreviation_source_alt);
		powerUnit = context.getString(R.string.abbreviation_temperature);
		suffix = context.getString(R.string.text_per_hour);
		extraSuffix = context.getString(R.string.text_per_hour_extra);
		powerLabel = context.getString(R.string.label_temperature);
		screenTimeLabel = context.getString(R.string.label_voltage);
		temperatureLabel = context.getString(R.string.label_capacity);
		voltageLabel = context.getString(R.string.label_remaining);
		unitSuffix = context.getString(R.string.unit_volt);
		
		chargingText = context.getString(R.string.commons_charging);
		dischargingText = context.getString(R.string.commons_discharging);
		formatShort = context.getString(R.string.notifications_charge_template_short);
		formatDetail = context.getString(R.string.notifications_discharge_template);
		formatTimeDetail = context.getString(R.string.notifications_time_template);
		formatTotal = context.getString(R.string.notifications_total_template);
		formatLimit = context.getString(R.string.stats_high_rate_placeholder_limit);
		formatCurrentDetail = context.getString(R.string.notifications_charge_template);
		formatTimeShort = context.getString(R.string.notifications_time_template_short);
	}
	
	public final String getTemperatureLine()
	{
		String colon = ": ";
		
		// Reads flags[2], so it depends on buildNotification having filled flags. The temperature
		// text is fetched even when the line is hidden.
		Boolean shouldShow = flags[2];
		
		String temperatureText = batteryInfo.getTemperatureLabel(context);
		
		String body = temperatureLabel + colon + temperatureText;
		return shouldShow ? body : "";
	}
	
	/**
	 * Expects lines that each end in "\n". The limit-3 split supplies the title and the collapsed
	 * text, and the limit-2 split keeps everything after the first line for the big text. For
	 * example, "A\nB\nC\n" gives title "A", text "B" and big text "B\nC". For "A\n", the text is
	 * "" and the empty big-text style is kept. For "", the title and text stay empty.
	 */
	public final void helperSetContent(String input)
	{
		final String delimiter = "\n";
		
		final String[] limitedParts = input.split(delimiter, 3);
		final String[] allParts = input.split(delimiter, 2);
		
		// Cleared first, so a build with every line turned off does not show text from the
		// previous one.
		builder.setContentTitle("");
		builder.setContentText("");
		builder.setStyle(new NotificationCompat.BigTextStyle());
		
		if (limitedParts.length >= 2)
		{
			builder.setContentTitle(limitedParts[0]);
			builder.setContentText(limitedParts[1]);
			
			if (!allParts[1].isEmpty())
			{
				NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
				// drop the trailing newline
				String text = allParts[1].substring(0, allParts[1].length() - 1);
				style.bigText(text);
				builder.setStyle(style);
			}
		}
	}
	
	public final String getVoltageLine()
	{
		// Returns "" unless flags[3] is set. Otherwise it shows the voltage to one decimal
		// followed by unitSuffix.
		Boolean shouldShow = flags[3];
		String voltage = AppUtils.formatOneDecimal(batteryInfo.getVoltage(context));
		String content = voltageLabel + ": " + voltage + unitSuffix;
		return shouldShow ? content : "";
	}
	
}
