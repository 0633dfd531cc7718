/*
 * Adds one row to a PurchaseDialog for each Purchase it accepts. It hides the progress bar,
 * inflates a row, and fills in a title from the first product id, the purchase date, a computed
 * expiry date and the purchase state. It then appends the row, sets up the footer and may mark
 * access as bought in AppSettings.
 */
package app.settings;

import com.garlanor.obvofen.R;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Consumer;

import app.battery4.AppSettings;
import app.util.AppUtils;
import theme.ThemeColors;

public final class PurchaseRowConsumer implements Consumer {

	public final PurchaseDialog holder;

	public PurchaseRowConsumer(PurchaseDialog h) {
		holder = h;
	}

	@Override
	public final void accept(Object item) {
		final PurchaseDialog holder = this.holder;
		// The raw Consumer hands over an Object; anything other than a Purchase throws
		// ClassCastException here.
		final Purchase purchase = (Purchase) item;

		holder.dialog.findViewById(R.id.progressBar).setVisibility(View.GONE);

		LinearLayout linearLayout = holder.dialog.findViewById(R.id.subscriptionsLayout);

		// The row is inflated with attachToRoot false so that the layout params come from
		// linearLayout; it is attached later by addView.
		View purchaseRow = holder.activity .getLayoutInflater() .inflate(R.layout.layout_purchase_row, linearLayout, false);

		TextView titleText = purchaseRow.findViewById(R.id.subNameText);

		// Only the first product id is used, and the list must not be empty, or get(0) throws.
		String productId = purchase.getProducts().get(0);
		String type;
		// Both "sale" and "advanced" map to the same title. Any id not listed here gets
		// "Unidentified".
		if (Objects.equals(productId, "sale") || Objects.equals(productId, "advanced")) {
			type = "Early Access";
		} else if (Objects.equals(productId, "advanced_access_forever")) {
			type = "Lifetime Access";
		} else if (Objects.equals(productId, "annual.advanced")) {
			type = "Annual Subscription";
		} else if (Objects.equals(productId, "month.advanced")) {
			type = "Monthly subscription";
		} else if (Objects.equals(productId, "sixmonth.advanced")) {
			type = "Semi-annual subscription";
		} else if (Objects.equals(productId, "weekly.advanced")) {
			type = "Weekly subscription";
		} else if (Objects.equals(productId, "salemonth.advanced")) {
			type = "Monthly subscription with 50% discount";
		} else {
			type = "Unidentified";
		}

		titleText.setText(type);

		TextView purchaseDateText = purchaseRow.findViewById(R.id.purchaseDateText);
		String left = holder.context.getString(R.string.purchase_date);

		// The purchase time is in epoch milliseconds, and the same value seeds the calendar for
		// the expiry date below.
		String right = AppUtils.formatDate(purchase.getPurchaseTime());

		purchaseDateText.setText(app.util.AppUtils.formatColoredText(ThemeColors.accentColor, left, right));

		TextView expiryDateText = purchaseRow.findViewById(R.id.expiryDateText);
		String left2 = holder.context.getString(R.string.expiry_date);

		String right2 = null;
		Context context = holder.dialog.getContext();
		productId = purchase.getProducts().get(0);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(purchase.getPurchaseTime()); // и назначим нашу дату покупки
		// The expiry date uses this fixed day.month.year pattern, which is separate from how
		// AppUtils.formatDate formats the purchase date.
		DateFormat formatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
		if (Objects.equals(productId, "advanced_access_forever")) { // если покупка типа advanced_access_forever
			// то делать ничего не нужно, выдаем валидную покупку
			right2 = context.getString(R.string.valid); // выводим результат
		} else if (Objects.equals(productId, "sale")) {  // если покупка типа sale
			// то делать ничего не нужно, выдаем валидную покупку
			right2 = context.getString(R.string.valid); // выводим результат
		} else if (Objects.equals(productId, "advanced")) {  // если покупка типа advanced
			// то делать ничего не нужно, выдаем валидную покупку
			right2 = context.getString(R.string.valid); // выводим результат
		} else if (Objects.equals(productId, "annual.advanced")) {  // если покупка типа annual.advanced
			// Calendar.add clamps the day: a purchase on 29 Feb plus one year gives 28 Feb of the
			// next year.
			calendar.add(Calendar.YEAR, 1); // +1 год к дате покупки
			Date datePlus1Year = calendar.getTime(); // вытаскиваем будущую Дату которая прибавилась к дате покупки
			right2 = formatter.format(datePlus1Year); //форматируем и выводим результат
		} else if (Objects.equals(productId, "month.advanced")) {  // если покупка типа month.advanced
			// A purchase on 31 Jan plus one month gives 28 or 29 Feb, because Calendar keeps the
			// day inside the target month.
			calendar.add(Calendar.MONTH, 1); // +1 месяц к дате покупки
			Date datePlus1Year = calendar.getTime();
			right2 = formatter.format(datePlus1Year);
		} else if (Objects.equals(productId, "sixmonth.advanced")) {  //sixmonth.advanced
			calendar.add(Calendar.MONTH, 6); // +6 месяцев к дате покупки
			Date datePlus1Year = calendar.getTime();
			right2 = formatter.format(datePlus1Year);
		} else if (Objects.equals(productId, "weekly.advanced")) {  //weekly.advanced
			calendar.add(Calendar.DAY_OF_YEAR, 7); // +7 дней к дате покупки
			Date datePlus1Year = calendar.getTime();
			right2 = formatter.format(datePlus1Year);
		} else {
			// Unknown ids, including "salemonth.advanced", fall here and get one month added.
			calendar.add(Calendar.MONTH, 1); // +1 месяц к дате покупки
			Date datePlus1Year = calendar.getTime();
			right2 = formatter.format(datePlus1Year);
		}

		expiryDateText.setText(app.util.AppUtils.formatColoredText(ThemeColors.accentColor, left2, right2));

		// state 1 is purchased, 2 pending, anything else undefined
		int purchaseState = purchase.getPurchaseState();
		String status = "UNDEFINED";
		if (purchaseState == 1) {
			status = "PURCHASED";
		} else if (purchaseState == 2) {
			status = "PENDING";
		}

		TextView statusText = purchaseRow.findViewById(R.id.statusText);
		String left3 = holder.context.getString(R.string.purchase_status);

		String right3 = status;

		// Only PURCHASED uses the accent color; PENDING and UNDEFINED use the warning color.
		statusText.setText(app.util.AppUtils.formatColoredText(status.equals("PURCHASED") ? ThemeColors.accentColor : ThemeColors.warningColor, left3, right3));

		linearLayout.addView(purchaseRow);

		// This runs once per accepted purchase, so the footer text and dismiss listener are set
		// again for every row.
		holder.setupFooter(holder.dialog.getContext());
		// Access is granted only for an acknowledged purchase that is not pending, and only when
		// it is not already set, so repeated rows write it at most once.
		if ((purchase.isAcknowledged())
				&& (purchase.getPurchaseState() != Purchase.PurchaseState.PENDING)
				&& (!AppSettings.getInstance(holder.context).accessBought)
		) {
			AppSettings.getInstance(holder.context).setAccessBought(true);
		}

	}
}
