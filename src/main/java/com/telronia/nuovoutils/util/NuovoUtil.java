package com.telronia.nuovoutils.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.NotificationCompat;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.telronia.nuovoutils.model.CurrSymbol;
import com.telronia.nuovoutils.model.Quote;
import com.telronia.nuovoutils.vo.CurSymbolVo;
import com.telronia.nuovoutils.vo.CurrConvSpinnerData;
import com.telronia.nuovoutils.vo.CurrencyCodeVo;
import com.telronia.nuovoutils.vo.QuoteVo;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the screens: toasts, flippers, the clipboard, notifications, number
 * formatting, the currency conversion and the loading of the currency tables.
 */
public class NuovoUtil {

    /**
     * Joins the parts in order with no separator.
     */
    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * duration "Long" shows the toast long, anything else short. Every caller asks for "Bottom",
     * where a toast shows by default.
     */
    public static void showToastMessage(String message, Context context, String position, String duration) {
        Toast.makeText(context, message,
                "Long".equalsIgnoreCase(duration) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills the flipper with one image per drawable of the array and starts flipping.
     */
    public static void populateHPImages(int arrayId, ViewFlipper flipper, Context context) {
        TypedArray images = context.getResources().obtainTypedArray(arrayId);
        flipper.removeAllViews();
        for (int i = 0; i < images.length(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(images.getResourceId(i, 0));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            flipper.addView(imageView);
        }
        images.recycle();
        flipper.startFlipping();
    }

    /**
     * Fills the flipper with one text view per fact of the array and starts flipping.
     */
    public static void populateDYK(int arrayId, ViewFlipper flipper, Context context) {
        flipper.removeAllViews();
        for (String fact : context.getResources().getStringArray(arrayId)) {
            TextView textView = new TextView(context);
            textView.setText(fact);
            textView.setPadding(16, 8, 16, 8);
            flipper.addView(textView);
        }
        flipper.startFlipping();
    }

    public static void copyToClipBoard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("NuovoUtils", text));
    }

    /**
     * Posts a notification with the given title that opens the intent when tapped.
     */
    public static void pushNotification(String title, Context context, Intent intent) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(title)
                .setContentText("Tap to open")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }

    /**
     * grouped true gives a figure to read: six significant digits with thousands separators and
     * two to six decimals; false gives up to ten significant digits in plain form, which
     * Double.valueOf reads back.
     */
    public static String formatDoubleValue(Double value, boolean grouped) {
        if (value.isInfinite() || value.isNaN()) {
            return String.valueOf(value);
        }
        BigDecimal rounded = BigDecimal.valueOf(value).round(new MathContext(grouped ? 6 : 10));
        if (grouped) {
            return new DecimalFormat("#,##0.00####", DecimalFormatSymbols.getInstance(Locale.US)).format(rounded);
        }
        return rounded.stripTrailingZeros().toPlainString();
    }

    /**
     * Converts the amount from one currency code to the other through their prices per US dollar.
     * Gives 0 when the amount is empty or no number, or when a code is null or not in the list.
     */
    public float convertedValue(String fromValue, String fromUnit, String toUnit, ArrayList<CurrConvSpinnerData> currLabels) {
        CurrConvSpinnerData from = findCurrency(fromUnit, currLabels);
        CurrConvSpinnerData to = findCurrency(toUnit, currLabels);
        if (fromValue == null || from == null || to == null) {
            return 0;
        }
        try {
            return (float) (Double.parseDouble(fromValue) / from.getPrice() * to.getPrice());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * field "flag" gives the currency's flag name, any other value its native symbol; an unknown
     * code gives an empty string.
     */
    public String getFlagAndSymbol(String currencyCode, String field, ArrayList<CurrConvSpinnerData> currLabels) {
        CurrConvSpinnerData currency = findCurrency(currencyCode, currLabels);
        if (currency == null) {
            return "";
        }
        return "flag".equalsIgnoreCase(field) ? currency.getCountryFlag() : currency.getNativeSymbol();
    }

    private CurrConvSpinnerData findCurrency(String currencyCode, ArrayList<CurrConvSpinnerData> currLabels) {
        if (currencyCode != null && currLabels != null) {
            for (CurrConvSpinnerData currency : currLabels) {
                if (currencyCode.equalsIgnoreCase(currency.getCountryCode())) {
                    return currency;
                }
            }
        }
        return null;
    }

    /**
     * Minutes from the second stamp to the first, both in the given format; 0 when either does not
     * parse.
     */
    public long convComapreTimeStamps(String newTimeStamp, String oldTimeStamp, String dateFormatter) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatter);
        try {
            return (sdf.parse(newTimeStamp).getTime() - sdf.parse(oldTimeStamp).getTime()) / 60000;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Stores "Quote" lists of QuoteVo and "Symbol" lists of CurrencyCodeVo. Mode 1 is a first load
     * and empties the table before; mode 2 refreshes it. A quote is kept under the second code of
     * its pair, one row per symbol, so a symbol seen again has its price replaced. A quote whose
     * rate is no number is left out.
     */
    public void populate(List<?> list, int mode, String objectName, SQLiteDatabase db) throws IOException {
        db.beginTransaction();
        try {
            if ("Quote".equalsIgnoreCase(objectName)) {
                if (mode == 1) {
                    db.delete(Quote.TABLE_NAME, null, null);
                }
                Quote quote = new Quote();
                for (Object item : list) {
                    QuoteVo quoteVo = (QuoteVo) item;
                    quote.reset();
                    try {
                        quote.setPrice(Float.parseFloat(quoteVo.getRate()));
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    quote.setSymbol(quoteVo.getId().substring(3));
                    quote.setId(Quote.findId(db, quote.getSymbol()));
                    quote.persist(db);
                }
            } else if ("Symbol".equalsIgnoreCase(objectName)) {
                if (mode == 1) {
                    db.delete(CurrSymbol.TABLE_NAME, null, null);
                }
                CurrSymbol currSymbol = new CurrSymbol();
                for (Object item : list) {
                    CurSymbolVo symbolVo = ((CurrencyCodeVo) item).getCurrCode();
                    currSymbol.reset();
                    currSymbol.setCurrencyCode(symbolVo.getCode());
                    currSymbol.setCurrency(symbolVo.getName());
                    currSymbol.setCountry(symbolVo.getCountry());
                    currSymbol.setNativeSymbol(symbolVo.getSymbolNative());
                    currSymbol.setFlag(symbolVo.getFlag());
                    currSymbol.persist(db);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
