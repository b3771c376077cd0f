package com.nhn.android.me2day.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.Locale;

/**
 * Cellphone numbers and country calling codes, on libphonenumber. The countries a user can pick
 * are those of the array menu_country_codes, in its order: Korea, United States, Japan, China and
 * United Kingdom (country types 1 to 5).
 */
public class CellphoneNumberUtility {

	private static Logger logger = Logger.getLogger(CellphoneNumberUtility.class);

	/** Region codes of the country types 1 to 5, in the order of menu_country_codes. */
	private static final String[] COUNTRY_REGIONS = { "KR", "US", "JP", "CN", "GB" };

	private static final String DEFAULT_REGION = "KR";
	private static final String DEFAULT_COUNTRY_CODE = "+82";

	public static int getCountryTypeLength() {
		return COUNTRY_REGIONS.length;
	}

	/**
	 * The calling code ("+82") of a country type, counted from 1.
	 */
	public static String getCountryCode(int countryType) {
		// countryType must lie between 1 and getCountryTypeLength(); other values throw
		// ArrayIndexOutOfBoundsException.
		return "+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(COUNTRY_REGIONS[countryType - 1]);
	}

	/**
	 * The calling code of the device's country: the SIM's, else the network's, else the locale's;
	 * "+82" when none is known.
	 */
	public static String getSystemCountryCode(Context context) {
		String region = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// The telephony ISO codes come in lower case and may be empty when there is no SIM
				// or network.
				region = tm.getSimCountryIso();
				if (Utility.isNullOrEmpty(region)) {
					region = tm.getNetworkCountryIso();
				}
			}
		} catch (Exception e) {
			logger.e(e);
		}
		if (Utility.isNullOrEmpty(region)) {
			region = Locale.getDefault().getCountry();
		}
		if (Utility.isNullOrEmpty(region)) {
			return DEFAULT_COUNTRY_CODE;
		}
		// Region codes are upper case, and Locale.US keeps the case mapping from depending on the
		// device language.
		int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(region.toUpperCase(Locale.US));
		// libphonenumber answers 0 for a region it does not know, which also falls back to "+82".
		return (code > 0) ? "+" + code : DEFAULT_COUNTRY_CODE;
	}

	/**
	 * The calling code ("+82") a number written in international form ("+82 10-1234-5678")
	 * starts with; null for a number without one.
	 */
	public static String pickOutCuntryCode(String phone) {
		// With the unknown region "ZZ", only numbers that start with "+" can be parsed, so others
		// are turned away early.
		if (Utility.isNullOrEmpty(phone) || !phone.trim().startsWith("+")) {
			return null;
		}
		try {
			PhoneNumber number = PhoneNumberUtil.getInstance().parse(phone, "ZZ");
			return "+" + number.getCountryCode();
		} catch (NumberParseException e) {
			logger.d("pickOutCuntryCode(%s): %s", phone, e.getMessage());
			return null;
		}
	}

	/**
	 * The number without calling code and trunk prefix: "+82 10-1234-5678" and "010-1234-5678"
	 * both give "1012345678".
	 */
	public static String pickOutPhoneNumber(String phone) {
		PhoneNumber number = parse(phone);
		// When the number cannot be read, all of its digits are kept, minus one leading zero.
		if (number == null) {
			return Utility.deleteFirstZero(Utility.getOnlyNumber(phone));
		}
		// The national significant number drops the calling code and the trunk zero.
		return PhoneNumberUtil.getInstance().getNationalSignificantNumber(number);
	}

	/**
	 * The number as it is dialled in its own country, e.g. "010-1234-5678"; the number as given
	 * when it cannot be read.
	 */
	public static String nationalFormattedNumber(String phone) {
		PhoneNumber number = parse(phone);
		if (number == null) {
			return phone;
		}
		return PhoneNumberUtil.getInstance().format(number, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
	}

	/**
	 * A number without calling code is read as one of the device locale's country (Korea when the
	 * locale has none).
	 */
	private static PhoneNumber parse(String phone) {
		if (Utility.isNullOrEmpty(phone)) {
			return null;
		}
		// The locale's country is used here, not the SIM's as in getSystemCountryCode.
		String region = Locale.getDefault().getCountry();
		if (Utility.isNullOrEmpty(region)) {
			region = DEFAULT_REGION;
		}
		try {
			return PhoneNumberUtil.getInstance().parse(phone, region);
		} catch (NumberParseException e) {
			logger.d("parse(%s): %s", phone, e.getMessage());
			return null;
		}
	}
}
