/*
 * Robolectric tests of three helpers: currency conversion through per-dollar prices, minute
 * differences between formatted time stamps, and loading JSON quotes into the app's SQLite quote
 * table. The quote test builds the database through NuovoDBHelper and feeds QuoteLoader two
 * batches parsed by Gson.
 */
package com.telronia.nuovoutils.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telronia.nuovoutils.dao.NuovoDBHelper;
import com.telronia.nuovoutils.dao.QuoteLoader;
import com.telronia.nuovoutils.vo.CurrConvSpinnerData;
import com.telronia.nuovoutils.vo.QuoteVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NuovoUtilTest {

    /**
     * Each test gets a new instance, since JUnit creates the class once per test.
     */
    private final NuovoUtil nvUtil = new NuovoUtil();

    @Test
    public void convertedValueGoesThroughThePricesPerDollarAndGivesZeroForWhatItCannotConvert() {
        ArrayList<CurrConvSpinnerData> currencies = new ArrayList<>(Arrays.asList(
                new CurrConvSpinnerData("EUR", "flag_eu", 0.8f, "Euro", "€"),
                new CurrConvSpinnerData("JPY", "flag_jp", 112f, "Japanese Yen", "￥")));
        // Prices are per dollar: 10 EUR is 10 / 0.8 = 12.5 dollars, times 112 gives 1400 JPY.
        assertEquals(1400f, nvUtil.convertedValue("10", "EUR", "JPY", currencies), 0.001f);
        // Empty or non-numeric amounts, a null source code and a code missing from the list all
        // give 0 instead of an error.
        assertEquals(0f, nvUtil.convertedValue("", "EUR", "JPY", currencies), 0f);
        assertEquals(0f, nvUtil.convertedValue("ten", "EUR", "JPY", currencies), 0f);
        assertEquals(0f, nvUtil.convertedValue("10", null, "JPY", currencies), 0f);
        assertEquals(0f, nvUtil.convertedValue("10", "EUR", "GBP", currencies), 0f);
    }

    @Test
    public void timeStampsDifferInWholeMinutes() {
        String format = "dd MMM yyyy hh:mm:ss a";
        // Jan 2 00:05:30 minus Jan 1 12:00:00 is 12 h 5 min 30 s, 725.5 minutes, counted as 725,
        // so partial minutes are dropped; the first stamp is the later one. An unparsable stamp
        // gives 0.
        assertEquals(725, nvUtil.convComapreTimeStamps("02 Jan 2017 12:05:30 AM", "01 Jan 2017 12:00:00 PM", format));
        assertEquals(0, nvUtil.convComapreTimeStamps("yesterday", "01 Jan 2017 12:00:00 PM", format));
    }

    @Test
    public void quotesKeepOneRowPerSymbolAndSkipRatesThatAreNoNumber() throws Exception {
        SQLiteDatabase db = new NuovoDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        QuoteLoader loader = new QuoteLoader(RuntimeEnvironment.getApplication(), db);
        // The first batch repeats USDEUR and gives USDHUX a non-numeric rate; only one EUR row
        // survives and HUX is skipped.
        loader.populate(quotes("[{\"id\":\"USDEUR\",\"Rate\":\"0.86\"},{\"id\":\"USDEUR\",\"Rate\":\"0.87\"},"
                + "{\"id\":\"USDHUX\",\"Rate\":\"N/A\"}]"), 1, "Quote");
        // The second batch overwrites EUR with 0.9 and adds GBP, leaving two rows; symbols are
        // stored without the leading "USD".
        loader.populate(quotes("[{\"id\":\"USDEUR\",\"Rate\":\"0.9\"},{\"id\":\"USDGBP\",\"Rate\":\"0.76\"}]"), 2, "Quote");
        Cursor cursor = db.rawQuery("SELECT symbol, price FROM quote ORDER BY symbol", null);
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("EUR", cursor.getString(0));
        assertEquals(0.9f, cursor.getFloat(1), 0.0001f);
        cursor.close();
    }

    private static List<QuoteVo> quotes(String json) {
        // A TypeToken carries the generic List<QuoteVo> type, which a plain class literal cannot
        // express after erasure.
        return new Gson().fromJson(json, new TypeToken<List<QuoteVo>>() {}.getType());
    }
}
