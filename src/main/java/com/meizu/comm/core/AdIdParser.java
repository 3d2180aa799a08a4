/*
 * Splits an id such as banner12 into the name banner and the number 12. An id that is not letters,
 * underscores or hyphens followed by digits keeps the whole id as its name with 0, and an empty id
 * leaves the name null.
 */
package com.meizu.comm.core;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdIdParser {

	private String name;
	private int number;

	public AdIdParser(String id) {
		if (TextUtils.isEmpty(id)) {
			return;
		}
		String _name = id;
		int _number = 0;
		Pattern pattern = Pattern.compile("^([_\\-a-zA-Z]+)([\\d]*)$");
		Matcher matcher = pattern.matcher(id);
		if (matcher.find()) {
			_name = matcher.group(1);
			String numberString = matcher.group(2);
			if (!numberString.isEmpty()) {
				// A digit run beyond int range throws NumberFormatException out of the
				// constructor.
				_number = Integer.valueOf(numberString);
			}
		}
		this.name = _name;
		this.number = _number;
	}

	public String getName() {
		return name;
	}

	public int getNumber() {
		return number;
	}
}
