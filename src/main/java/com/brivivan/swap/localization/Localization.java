/*
 * Keeps one Localization per HTTP session holding the current locale, which drives number and date
 * parsing, formatting and calendar arithmetic. Bundles from getBundle register as listeners, so
 * setLocale updates the locale and then reloads every registered bundle. Format patterns are read
 * by key from the LocalizationString bundle, and the date helpers shift or truncate by ETimeUnit
 * on a locale-aware Calendar.
 */
package com.brivivan.swap.localization;

import com.brivivan.swap.constants.ETimeUnit;
import com.brivivan.swap.ext.utils.FacesUtils;

import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpSession;

/**
 * Localization Helper
 */
public final class Localization {
	/**
	 * Various Formatting Pattern Definition
	 */
	public static final String DATE_PATTERN = "DatePattern";

	public static final String MONTH_PATTERN = "MonthPattern";

	public static final String YEAR_PATTERN = "YearPattern";

	public static final String DATE_TIME_PATTERN1 = "DateTimePattern1";

	public static final String DATE_TIME_PATTERN2 = "DateTimePattern2";

	public static final String DATE_TIME_PATTERN3 = "DateTimePattern3";

	public static final String TIME_PATTERN1 = "TimePattern1";

	public static final String TIME_PATTERN2 = "TimePattern2";

	public static final String TIME_PATTERN3 = "TimePattern3";

	/**
	 * Used by both formatDouble overloads; the other keys here are what callers pass to formatDate
	 * as its style.
	 */
	public static final String DOUBLE_PATTERN = "DoublePattern";
	
	/**
	 * Localization instance kept per HTTP session
	 * 
	 * @return the session's Localization, or a new one without a session
	 */
	public static Localization getInstance(){
		// Outside a session each call returns a fresh instance, so a locale set on one is not seen
		// by the next call.
		return LocalizationHold.getInstance();
	}

	private ResourceBundle localizationBundle;

	/**
	 * A HashSet: a listener added twice is notified once, and notification order is unspecified.
	 */
	private Set<LocaleChangeListener> listenerSet;

	// Set default locale
	private Locale locale;

	/**
	 * The set and the locale must exist before getBundle runs, because it registers its agent in
	 * that set and loads it for the current locale.
	 */
	public Localization() {
		listenerSet = new HashSet<>();
		locale = FacesUtils.getLocale();
		localizationBundle = getBundle("com.brivivan.swap.localization.LocalizationString");
	}

	/**
	 * Each call registers a new agent, which reloads itself on every later setLocale until it is
	 * passed to removeLocaleChangeListener.
	 */
	public ResourceBundle getBundle(String baseName) {
		ResourceBundleAgent resourceBundleAgent = new ResourceBundleAgent(
				baseName, locale);
		addLocaleChangeListener(resourceBundleAgent);
		return resourceBundleAgent;
	}

	public void addLocaleChangeListener(LocaleChangeListener l) {
	 
		listenerSet.add(l);
	}

	public void removeLocaleChangeListener(LocaleChangeListener l) {
	 
		listenerSet.remove(l);
	}

	public Locale getLocale() {
		return locale;
	}

	/**
	 * The field changes before notification, so listeners reading getLocale already see the new
	 * locale.
	 */
	public void setLocale(Locale locale) {
		Locale oldLocale = this.locale;
		this.locale = locale;
		fireLocaleChanged(oldLocale, locale);
	}

	public void setLocale(String language) {	
		setLocale(new Locale(language));
	}

	/**
	 * Runs synchronously; an exception from one listener stops the remaining ones.
	 */
	private void fireLocaleChanged(Locale oldLocale, Locale newLocale) {
		for (Iterator<LocaleChangeListener> iterator = listenerSet.iterator(); iterator
				.hasNext();) {
			LocaleChangeListener l = iterator.next();
			l.localeChanged(oldLocale, newLocale);
		}
	}

	public void setLocale(String language, String country) {
		setLocale(new Locale(language, country));
	}

	public Calendar getCalendar() {
		return Calendar.getInstance(locale);
	}
	
	/**
	 * Create a Double from String
	 * 
	 * @param doubleString
	 * @throws Exception 
	 */
	public Double parseDouble(String doubleString) throws Exception{
		// parse reads from the start and may stop early, so "12abc" gives 12, with ParseException
		// only when the start is unreadable. Separators follow the locale: under Locale.FRANCE
		// "1,5" gives 1.5.
		NumberFormat nf = NumberFormat.getInstance(locale);
		return nf.parse(doubleString).doubleValue();
	}

	/**
	 * Create a date from string
	 * 
	 * @param pattern
	 * @param dateString
	 * @return Date
	 * @throws Exception
	 */
	public Date parseDate(String pattern, String dateString) throws Exception {
		// Unlike formatDate, pattern is the pattern text itself, not a bundle key.
		SimpleDateFormat df = new SimpleDateFormat(pattern, locale);
		return df.parse(dateString);
	}

	/**
	 * format a double value into string value
	 * 
	 * @param value
	 */
	public String formatDouble(double value) {
		NumberFormat nf = NumberFormat.getInstance(locale);
		// Only a DecimalFormat can take the bundle pattern, and applyPattern keeps the locale's
		// separators; other formats use the locale defaults.
		if (nf instanceof DecimalFormat) {
			DecimalFormat df = (DecimalFormat) nf;
			String pattern = localizationBundle
					.getString(Localization.DOUBLE_PATTERN);
			df.applyPattern(pattern);
			return df.format(value);
		}
		return nf.format(value);
	}
	
	
	/**
	 * format a double value into string 'pattern' value
	 * 
	 * @param value
	 * @param minDigit
	 * @param maxDigit
	 */
	public String formatDouble(double value, int minDigit, int maxDigit){
		NumberFormat nf = NumberFormat.getInstance(locale);
		if (nf instanceof DecimalFormat) {
			DecimalFormat df = (DecimalFormat) nf;
			String pattern = localizationBundle
					.getString(Localization.DOUBLE_PATTERN);
			df.applyPattern(pattern);
			// Set after applyPattern, which resets digit limits, and max before min, so if
			// minDigit exceeds maxDigit the minimum wins. Example: 1.23456 with 2 and 4 rounds
			// HALF_UP to fraction 2346, while 1.5 is padded to fraction 50.
			df.setMaximumFractionDigits(maxDigit);
			df.setMinimumFractionDigits(minDigit);
			df.setRoundingMode(RoundingMode.HALF_UP);
			return df.format(value);
		} 
		return nf.format(value);
	}

	/**
	 * Format a date value into string 'pattern' value
	 * 
	 * @param style
	 * @param date
	 * @return string
	 */
	public String formatDate(String style, Date date) {
		// style is a bundle key such as DATE_PATTERN; the formatter is built per call, so none is
		// shared between calls.
		String pattern = localizationBundle.getString(style);
		SimpleDateFormat df = new SimpleDateFormat(pattern, locale);
		return df.format(date);
	}

	/**
	 * Steps start forward a day at a time until it is not before end, so a partial day counts as
	 * whole: Jan 1 10:00 to Jan 3 09:00 gives 2, and an end at or before start gives 0. Uses the
	 * default locale and time zone, not this object's locale.
	 */
	public int getDayCount(Date start, Date end) {
		Calendar aCalendar = Calendar.getInstance();
		Calendar bCalendar = Calendar.getInstance();
		
		aCalendar.setTime(start);
		bCalendar.setTime(end);
		
		int days = 0;

		while (aCalendar.before(bCalendar)) {
			days++; // 天数+1
			aCalendar.add(Calendar.DAY_OF_YEAR, 1); // 逐次累加一天，直到不早于end
		}	
		
		return days;
		
	}
	
	/**
	 * DAY and any unit without a case only clear the time of day.
	 */
	public Date truncTime(Date date, ETimeUnit unit){
		Calendar cal = getCalendar();
		cal.setTime(date);
		int day;
		switch(unit){
		case WEEK:
			// Move back to the Monday of the week (Sunday is the last day).
			cal.add(Calendar.DATE, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
			break;
		case TENDAYS:
			day = cal.get(Calendar.DAY_OF_MONTH);
			if (day <= 10)
				day = 1;
			else if(day <= 20)
				day = 11;
			else
				day = 21;
			cal.set(Calendar.DAY_OF_MONTH, day);
			break;
		case MONTH:
			cal.set(Calendar.DAY_OF_MONTH, 1);
			break;
		case SEASON:
			// MONTH is zero-based: August (7) becomes July 1, the start of its quarter.
			int month = cal.get(Calendar.MONTH);
			if(month < Calendar.APRIL)
				month = Calendar.JANUARY;
			else if(month < Calendar.JULY)
				month = Calendar.APRIL;
			else if(month < Calendar.OCTOBER)
				month = Calendar.JULY;
			else
				month = Calendar.OCTOBER;
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			break;
		case YEAR:
			cal.set(Calendar.MONTH, Calendar.JANUARY);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			break;
		default:	
		}
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		return cal.getTime();
	}

	/**
	 * roll wraps within the next larger field: DATE +1 on Jan 31 gives Jan 1 of that month, and
	 * MONTH +1 on December gives January of the same year.
	 */
	public Date rollDate(Date date, ETimeUnit unit, int offset){
		Calendar cal = getCalendar();
		cal.setTime(date);
		switch(unit){
		case DAY:
			cal.roll(Calendar.DATE, offset);
			break;
		case WEEK:
			cal.roll(Calendar.WEEK_OF_YEAR, offset);
			break;
		case TENDAYS:
			// Day 25 of a 30-day month rolled by one block becomes day 5.
			cal.roll(Calendar.DAY_OF_MONTH, offset * 10);
			break;
		case MONTH:
			cal.roll(Calendar.MONTH, offset);
			break;
		case SEASON:
			cal.roll(Calendar.MONTH, offset * 3);
			break;
		case YEAR:	
			cal.roll(Calendar.YEAR, offset);
			break;
		default:	
		}
		return cal.getTime();
	}
	
	/**
	 * add carries into larger fields: a month after Jan 31 is the end of February, and a season
	 * after December is March of the next year.
	 */
	public Date addDate(Date date, ETimeUnit unit, int offset){
		Calendar cal = getCalendar();
		cal.setTime(date);
		switch(unit){
		case DAY:
			cal.add(Calendar.DATE, offset);
			break;
		case WEEK:
			cal.add(Calendar.WEEK_OF_YEAR, offset);
			break;
		case TENDAYS:
			// Plain ten-day steps, not aligned to truncTime's blocks: Jan 25 plus one gives Feb 4.
			cal.add(Calendar.DAY_OF_MONTH, offset * 10);
			break;
		case MONTH:
			cal.add(Calendar.MONTH, offset);
			break;
		case SEASON:
			cal.add(Calendar.MONTH, offset * 3);
			break;
		case YEAR:	
			cal.add(Calendar.YEAR, offset);
			break;
		default:	
		}
		return cal.getTime();
	}
	
	/**
	 * Demo printing a date and a number in several locales, then this class's formatting before
	 * and after switching to French.
	 */
	public static void main(String[] args) {
		Date date = new Date();
		Calendar calendar = Localization.getInstance().getCalendar();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, -1);
		date = calendar.getTime();
		DateFormat dateFormat1 = DateFormat.getDateInstance(DateFormat.SHORT,
				Locale.UK);
		DateFormat dateFormat2 = DateFormat.getDateInstance(DateFormat.SHORT,
				Locale.US);
		DateFormat dateFormat3 = DateFormat.getDateInstance(DateFormat.SHORT,
				new Locale("ru", "RU"));
		DateFormat dateFormat4 = DateFormat.getDateInstance(DateFormat.SHORT,
				Locale.FRANCE);
		DateFormat dateFormat5 = DateFormat.getDateInstance(DateFormat.SHORT,
				Locale.ITALY);
		DateFormat dateFormat6 = DateFormat.getDateInstance(DateFormat.SHORT,
				Locale.CHINA);
		DateFormat dateFormat7 = DateFormat.getDateInstance(DateFormat.SHORT,
				Locale.GERMAN);
		DateFormat dateFormat8 = DateFormat.getDateInstance(DateFormat.SHORT,
				Locale.JAPAN);
		DateFormat dateFormat9 = DateFormat.getDateInstance(DateFormat.SHORT,
				Locale.KOREA);
		DateFormat dateFormat10 = DateFormat.getDateInstance(DateFormat.SHORT,
				new Locale("uk", "UA"));
		System.out.println("UK : " + dateFormat1.format(date));
		System.out.println("US : " + dateFormat2.format(date));
		System.out.println("RU : " + dateFormat3.format(date));
		System.out.println("FR : " + dateFormat4.format(date));
		System.out.println("IT : " + dateFormat5.format(date));
		System.out.println("CN : " + dateFormat6.format(date));
		System.out.println("DE : " + dateFormat7.format(date));
		System.out.println("JP : " + dateFormat8.format(date));
		System.out.println("KR : " + dateFormat9.format(date));
		System.out.println("UA : " + dateFormat10.format(date));
		Double value = 12345.6789123;
		
		Localization localization = Localization.getInstance();
		System.out.println("DEFAULT:" + localization.formatDouble(value, 2, 4));
		
		localization.setLocale(Locale.FRANCE);
		System.out.println("FRANCE:" + localization.formatDouble(value));
		
		NumberFormat nfFormat1 = NumberFormat.getInstance(Locale.UK);
		NumberFormat nfFormat2 = NumberFormat.getInstance(Locale.US);
		NumberFormat nfFormat3 = NumberFormat.getInstance(new Locale("ru",
				"RU"));
		NumberFormat nfFormat4 = NumberFormat.getInstance(Locale.FRANCE);
		NumberFormat nfFormat5 = NumberFormat.getInstance(Locale.ITALY);
		NumberFormat nfFormat6 = NumberFormat.getInstance(Locale.CHINA);
		NumberFormat nfFormat7 = NumberFormat.getInstance(Locale.GERMAN);
		NumberFormat nfFormat8 = NumberFormat.getInstance(Locale.JAPAN);
		NumberFormat nfFormat9 = NumberFormat.getInstance(Locale.KOREA);
		NumberFormat nfFormat10 = NumberFormat.getInstance(new Locale("uk",
				"UA"));
		System.out.println("UK : " + nfFormat1.format(value));
		System.out.println("US : " + nfFormat2.format(value));
		System.out.println("RU : " + nfFormat3.format(value));
		System.out.println("FR : " + nfFormat4.format(value));
		System.out.println("IT : " + nfFormat5.format(value));
		System.out.println("CN : " + nfFormat6.format(value));
		System.out.println("DE : " + nfFormat7.format(value));
		System.out.println("JP : " + nfFormat8.format(value));
		System.out.println("KR : " + nfFormat9.format(value));
		System.out.println("UA : " + nfFormat10.format(value));
	}

	/**
	 * Creates the instance on first use and stores it as a session attribute, so later requests in
	 * that session share its locale and listeners.
	 */
	private static class LocalizationHold{
		private static String LOCAL_KEY = "Localization.localKey";
		
		public static Localization getInstance(){
			HttpSession session = FacesUtils.getSession();
			if(session != null){
				Localization localization = (Localization)session.getAttribute(LOCAL_KEY);
				if(localization == null){
					localization = new Localization();
					session.setAttribute(LOCAL_KEY, localization);
				}
				return localization;
			}
			return new Localization();//session == null
		}
	}
}
