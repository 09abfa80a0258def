/*
 * Turns values into display strings: numbers with up to two decimals in a fixed US format, the
 * date part of a timestamp, and product or city lists into name arrays whose indexes match the
 * list's.
 */
package com.telvolia.ylcrmapp.util;

import android.text.TextUtils;

import com.telvolia.ylcrmapp.model.OfficialCity;
import com.telvolia.ylcrmapp.model.Product;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class Util {

	/**
	 * 数值显示：去掉多余的小数位（无千分位，可再用Double.parseDouble解析）
	 */
	public static String doubleParse(double value) {
		// Locale.US keeps "." as the separator whatever the device language. For example, 1234.5
		// gives "1234.5", 0.456 gives "0.46" and 3.0 gives "3".
		return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
	}

	/**
	 * 日期显示(yyyy-MM-dd)，为1900-01-01时显示为空
	 */
	public static String dateParse(String date) {
		if (date == null || date.length() < 10)
			return "";
		// A timestamp such as "2024-01-10T08:00:00" becomes "2024-01-10".
		String d = date.substring(0, 10);
		return "1900-01-01".equals(d) ? "" : d;
	}

	/**
	 * 商品名称数组（有简称用简称，否则用全称）
	 */
	public static String[] transProduct(List<Product> list) {
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			Product p = list.get(i);
			// TextUtils.isEmpty treats both null and "" as no short name. The array index equals
			// the list index, so a picked position maps straight back to list.get(i).
			names[i] = TextUtils.isEmpty(p.getShortName()) ? p.getFullName() : p.getShortName();
		}
		return names;
	}

	public static String[] transOfficeCity(List<OfficialCity> list) {
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).getName();
		}
		return names;
	}
}
