/*
 * Shows battery history entries as RecyclerView rows. onCreateViewHolder inflates one row layout
 * into an ItemViewHolder. onBindViewHolder fills that row from the HistoryEntry at its position:
 * title, level range, clock times, a status and a stats line colored by the charging flag, two
 * progress bars and an optional date. The constructor stores three labels in static fields that
 * binding reads. It also keeps the BatteryDatabase callback, which row clicks pass on through
 * RowClickListener.
 */
package app.battery4;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlanor.obvofen.R;

import theme.ThemeColors;
import app.battery2.BatteryDatabase;
import app.date.DateFormatting;
import app.util.AppUtils;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class HistoryAdapter extends RecyclerView.Adapter {
    /**
     * Static labels, reset by each constructor from its context, so all instances share the latest
     * values.
     */
    public static String unitLabel;
    public final BatteryDatabase callback;
    public final Context context;
    public final List items;
    public static String chargedLabel;
    public static String dischargedLabel;

    public HistoryAdapter(BatteryDatabase callback, List list, Context context) {

        // The list is held by reference, not copied. Changes to it show up only after the owner
        // notifies the adapter.
        this.items = list;
        this.callback = callback;
        this.context = context;

        chargedLabel = context.getString(R.string.string_216);
        dischargedLabel = context.getString(R.string.string_009);
        unitLabel = context.getString(R.string.string_215);

    }

    @Override
    public final int getItemCount() {

        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;

        HistoryEntry entry = (HistoryEntry) items.get(position);

        // Both listeners capture this bind-time position, which RowClickListener uses for its
        // purchase check. Footer and content clicks are handled the same way.
        RowClickListener footerClick = new RowClickListener(holder, position, entry, 0);
        holder.footerLayout.setOnClickListener(footerClick);

        RowClickListener contentClick = new RowClickListener(holder, position, entry, 1);
        holder.contentLayout.setOnClickListener(contentClick);

        String title = entry.title;
        holder.titleText.setText(title);

        int currentLevel = entry.currentLevel;
        int maxLevel = entry.maxLevel;
        HistoryAdapter adapter = holder.adapter;
        String rangeText = AppUtils.formatRange(currentLevel, maxLevel, adapter.context);
        holder.timeText.setText(rangeText);

        String subtitle = entry.subtitle;
        holder.subtitleText.setText(subtitle);

        int endMinutes = entry.endMinutes;

        Context context1 = adapter.context;
        String formattedEnd = AppUtils.formatClockFromMinutes(context1, endMinutes);

        int startMinutes = entry.startMinutes;

        String formattedStart = AppUtils.formatClockFromMinutes(context1, startMinutes);

        // The same charging flag picks this highlight color, the status color and the stats branch
        // below, so all three agree.
        boolean isCharging = entry.charging;
        int color;
        if (isCharging) {
            color = ThemeColors.chargeColor;
        } else {
            color = ThemeColors.dischargeColor;
        }

        SpannableString spannable = AppUtils.highlightMatches(context1, formattedEnd, formattedStart, false, color);
        holder.detailText.setText(spannable);

        String status = entry.status;
        TextView statusText = holder.statusText;
        statusText.setText(status);

        int statusColor;
        boolean charging = entry.charging;
        if (charging) {
            statusColor = ThemeColors.chargeColor;
        } else {
            statusColor = ThemeColors.dischargeColor;
        }
        statusText.setTextColor(statusColor);

        boolean chargingState = entry.charging;
        String htmlText;
        TextView statsText = holder.statsText;
        if (chargingState) {

            String label = chargedLabel;

            String rate = String.valueOf(entry.rate);
            String unit = unitLabel;

            // toHexString gives eight digits when the alpha byte is at least 0x10; for example,
            // 0xFF2196F3 gives ff2196f3. The result of stripFirstTwoChars goes after # in each
            // font tag.
            String colorHex1 = Integer.toHexString(ThemeColors.textColor);
            String stripped1 = AppUtils.stripFirstTwoChars(colorHex1);

            String colorHex2 = Integer.toHexString(ThemeColors.chargeColor);
            String stripped2 = AppUtils.stripFirstTwoChars(colorHex2);
            String colorHex3 = Integer.toHexString(ThemeColors.textColor);
            String stripped3 = AppUtils.stripFirstTwoChars(colorHex3);
            // Produces three font runs: the label and colon in text color, the rate in charge
            // color and the unit in text color. String.valueOf prints a double as is, so 12.5
            // shows as 12.5 and a whole 12.0 as 12.0.
            htmlText = "<font color=#" + stripped1 + ">" + label + ": </font>" + "<font color=#" + stripped2 + ">" + rate + "</font>" + "<font color=#" + stripped3 + ">" + unit + "</font>";

            statsText.setText(Html.fromHtml(htmlText, Html.FROM_HTML_OPTION_USE_CSS_COLORS));

        } else {

            // Example: a session of 3,600,000 ms gives 3600 s, so ratePerSecond is 100/3600. A
            // chargeAmount of 900 then rounds to 25, shown as (25%). Seconds are truncated, so
            // 3,600,999 ms also gives 3600.
            long duration = entry.endTime - entry.startTime;
            int durationSeconds = (int) (duration / 1000L);

            // Share of the session length, in percent
            double ratePerSecond = 100.0 / durationSeconds;
            double amount = entry.chargeAmount;

            int percentage = (int) Math.round(ratePerSecond * amount);

            String label = dischargedLabel;

            // The same chargeAmount is shown as a compact duration and feeds the percentage, so it
            // is counted in seconds of the session.
            String amountText = AppUtils.formatDurationCompact((int) amount, context1);

            String percentText = String.valueOf(percentage);

            String colorHex1 = Integer.toHexString(ThemeColors.textColor);
            String stripped1 = AppUtils.stripFirstTwoChars(colorHex1);

            String colorHex2 = Integer.toHexString(ThemeColors.dischargeColor);
            String stripped2 = AppUtils.stripFirstTwoChars(colorHex2);
            String colorHex3 = Integer.toHexString(ThemeColors.textColor);
            String stripped3 = AppUtils.stripFirstTwoChars(colorHex3);
            htmlText = "<font color=#" + stripped1 + ">" + label + ": </font>" + "<font color=#" + stripped2 + ">" + amountText + "</font>" + "<font color=#" + stripped3 + "> (" + percentText + "%)</font>";

            statsText.setText(Html.fromHtml(htmlText, Html.FROM_HTML_OPTION_USE_CSS_COLORS));

        }

        int maxLevel1 = entry.maxLevel;
        int currentLevel1 = entry.currentLevel;
        // If maxLevel is below currentLevel, the second bar draws current as progress and max as
        // secondary, and the first bar is hidden but keeps its space. Otherwise the first bar
        // draws max over current and is shown. For example, max 40 with current 80 takes the first
        // branch. Neither branch changes secondaryProgress's visibility.
        if (maxLevel1 < currentLevel1) {
            ProgressBar secondary = holder.secondaryProgress;
            secondary.setProgress(currentLevel1);
            secondary.setSecondaryProgress(maxLevel1);

            ProgressBar primary = holder.primaryProgress;
            primary.setVisibility(4);
        } else {
            ProgressBar primary = holder.primaryProgress;
            primary.setProgress(maxLevel1);
            primary.setSecondaryProgress(currentLevel1);

            primary.setVisibility(0);
        }

        boolean showDate = entry.showDate;

        View expandLayout = holder.expandLayout;
        // Rows are recycled, so a row bound without a date must hide a date area that an earlier
        // entry showed. The visibility check skips the call when the area is already hidden or
        // invisible.
        if (showDate) {

            expandLayout.setVisibility(0);

            String dateText;
            // Both paths build the locale from the app's language setting rather than the device
            // default. API 26 and above use java.time with DateFormatting's formatter; older
            // devices use SimpleDateFormat.
            if (Build.VERSION.SDK_INT >= 26) {

                LanguagePrefs languagePrefs = new LanguagePrefs(context1);
                String language = languagePrefs.currentLanguage();

                Locale locale = new Locale(language);
                DateTimeFormatter formatter = DateFormatting.dateFormatter(locale);

                long startTime = entry.startTime;
                Instant instant = Instant.ofEpochMilli(startTime);

                // startTime is converted in the device's current time zone.
                ZoneId zone = ZoneId.systemDefault();

                dateText = LocalDateTime.ofInstant(instant, zone).format(formatter);
            } else {

                LanguagePrefs languagePrefs = new LanguagePrefs(context1);
                String language = languagePrefs.currentLanguage();

                Locale locale = new Locale(language);
                // Full weekday name, two-digit day and full month name, with no year.
                String pattern = "EEEE, dd MMMM";

                SimpleDateFormat format = new SimpleDateFormat(pattern, locale);

                long startTime = entry.startTime;
                Date date = new Date(startTime);

                dateText = format.format(date);
            }

            TextView dateTextView = holder.dateText;
            dateTextView.setText(dateText);
        } else if (expandLayout.getVisibility() == 0) {
            expandLayout.setVisibility(8);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with the parent for its layout params but not attached; RecyclerView attaches
        // the row itself.
        View view = inflater.inflate(R.layout.clt_item_list, parent, false);
        return new ItemViewHolder(this, view);
    }
}
