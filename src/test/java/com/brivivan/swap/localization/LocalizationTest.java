/*
 * Exercises the Localization singleton: number and date parsing and formatting under US, French
 * and German locales; truncating, adding and rolling dates by ETimeUnit; day counts; and the
 * exceptions for an unknown pattern key or unparsable text. setUp puts the shared instance back to
 * Locale.US before each test, because a test that switches locale would otherwise leave it
 * switched for the next.
 */
package com.brivivan.swap.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brivivan.swap.constants.ETimeUnit;

import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;

import org.junit.Before;
import org.junit.Test;

/** P6: locale-aware parsing and formatting, and date arithmetic. */
public class LocalizationTest {

	private Localization localization;

	@Before
	public void setUp() {
		localization = Localization.getInstance();
		localization.setLocale(Locale.US);
	}

	/**
	 * Uses the default locale and time zone, the same ones the Localization calls are compared
	 * against; the pattern is all digits, so the locale does not change the result.
	 */
	private static Date date(String text) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text);
	}

	@Test
	public void parsesAndFormatsForTheLocale() throws Exception {
		assertEquals(1234.5, localization.parseDouble("1,234.5"), 0);
		assertEquals("1,234.5678", localization.formatDouble(1234.5678));
		// The expected "1,234.50" shows 1234.5 padded out to two fraction digits by the extra
		// arguments.
		assertEquals("1,234.50", localization.formatDouble(1234.5, 2, 4));
		Date date = localization.parseDate("yyyy-MM-dd HH:mm:ss", "2024-01-07 10:30:05");
		// Pattern constants are keys looked up in the locale's bundle, as the
		// MissingResourceException check below shows by its key.
		assertEquals("2024-01-07 10:30:05", localization.formatDate(Localization.DATE_TIME_PATTERN1, date));
		assertEquals("2024-01", localization.formatDate(Localization.MONTH_PATTERN, date));

		// the bundle follows a change of locale; numbers take the locale's separators
		localization.setLocale(Locale.FRANCE);
		// The expected text is built from the JDK's own French symbols, so the check holds
		// whichever space character the JDK uses for grouping.
		DecimalFormatSymbols fr = DecimalFormatSymbols.getInstance(Locale.FRANCE);
		assertEquals("1" + fr.getGroupingSeparator() + "234" + fr.getDecimalSeparator() + "5678",
				localization.formatDouble(1234.5678));
		// Without grouping, the French comma is read as the decimal separator: "1234,5" gives
		// 1234.5.
		assertEquals(1234.5, localization.parseDouble("1234,5"), 0);
		assertEquals("2024-01-07", localization.formatDate(Localization.DATE_PATTERN, date));
		localization.setLocale(Locale.GERMANY);
		// The explicit pattern has only digits, so parsing under Germany yields the same instant
		// as under US.
		assertEquals(date, localization.parseDate("yyyy-MM-dd HH:mm:ss", "2024-01-07 10:30:05"));
	}

	@Test
	public void truncatesRollsAndAddsByUnit() throws Exception {
		// Sunday 2024-01-07 belongs to the week of Monday 2024-01-01
		assertEquals(date("2024-01-01 00:00"), localization.truncTime(date("2024-01-07 10:30"), ETimeUnit.WEEK));
		// Monday at 23:59 truncates to its own midnight, so weeks start on Monday.
		assertEquals(date("2024-01-01 00:00"), localization.truncTime(date("2024-01-01 23:59"), ETimeUnit.WEEK));
		// The 31st lies in the third ten-day block of the month, which starts on the 21st.
		assertEquals(date("2024-01-21 00:00"), localization.truncTime(date("2024-01-31 10:30"), ETimeUnit.TENDAYS));
		// May falls in the April–June quarter, so a season truncates to 1 April.
		assertEquals(date("2024-04-01 00:00"), localization.truncTime(date("2024-05-17 10:30"), ETimeUnit.SEASON));
		assertEquals(date("2024-01-01 00:00"), localization.truncTime(date("2024-05-17 10:30"), ETimeUnit.YEAR));
		assertEquals(date("2024-05-17 00:00"), localization.truncTime(date("2024-05-17 10:30"), ETimeUnit.DAY));

		assertEquals(date("2024-01-14 10:30"), localization.addDate(date("2024-01-07 10:30"), ETimeUnit.WEEK, 1));
		// One season adds three months: 17 May becomes 17 August.
		assertEquals(date("2024-08-17 10:30"), localization.addDate(date("2024-05-17 10:30"), ETimeUnit.SEASON, 1));
		// 31 January plus one month is clamped to 29 February in the leap year 2024.
		assertEquals(date("2024-02-29 10:30"), localization.addDate(date("2024-01-31 10:30"), ETimeUnit.MONTH, 1));
		assertEquals(date("2025-01-01 10:30"), localization.addDate(date("2024-12-31 10:30"), ETimeUnit.DAY, 1));
		// TENDAYS with -1 subtracts ten days: 31 December becomes 21 December.
		assertEquals(date("2024-12-21 10:30"), localization.addDate(date("2024-12-31 10:30"), ETimeUnit.TENDAYS, -1));

		assertEquals(date("2024-05-24 10:30"), localization.rollDate(date("2024-05-17 10:30"), ETimeUnit.WEEK, 1));
		// Two seasons are six months: May rolls to November within the same year.
		assertEquals(date("2024-11-17 10:30"), localization.rollDate(date("2024-05-17 10:30"), ETimeUnit.SEASON, 2));
		// Rolling the day field wraps without carrying into the month: 31 December plus one day
		// rolls to 1 December.
		assertEquals(date("2024-12-01 10:30"), localization.rollDate(date("2024-12-31 10:30"), ETimeUnit.DAY, 1));

		// Less than 24 hours apart but on consecutive dates still counts as 1, so whole calendar
		// days are counted; the reversed order gives 0, not a negative number.
		assertEquals(1, localization.getDayCount(date("2024-01-07 10:00"), date("2024-01-08 09:00")));
		assertEquals(0, localization.getDayCount(date("2024-01-08 10:00"), date("2024-01-07 09:00")));
	}

	@Test
	public void unknownStylesAndUnparsableTextAreRefused() throws Exception {
		try {
			localization.formatDate("NoSuchPattern", new Date());
			fail();
		} catch (MissingResourceException e) {
			// The exception carries the missing key, not the bundle name.
			assertEquals("NoSuchPattern", e.getKey());
		}
		try {
			localization.parseDate("yyyy-MM-dd", "07.01.2024");
			fail();
		} catch (ParseException e) {
			// refused
		}
		try {
			localization.parseDouble("abc");
			fail();
		} catch (ParseException e) {
			// refused
		}
	}
}
