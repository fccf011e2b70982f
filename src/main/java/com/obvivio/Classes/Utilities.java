package com.obvivio.Classes;

/**
 * Time text shown on the screens and stored as a song's duration: "m:ss" under an hour,
 * "h:mm:ss" from an hour on. Milliseconds are dropped, so 65999 gives "1:05".
 */
public class Utilities {

	public Utilities() {
	}

	/**
	 * Formats milliseconds as time text. For example 5000 gives "0:05", 754000 gives "12:34" and
	 * 3723000 gives "1:02:03".
	 */
	public String milliSecondsToTimer(long milliseconds) {
		long hours = milliseconds / 3600000;
		long minutes = milliseconds % 3600000 / 60000;
		long seconds = milliseconds % 60000 / 1000;

		String secondsString = seconds < 10 ? "0" + seconds : "" + seconds;
		if (hours > 0) {
			String minutesString = minutes < 10 ? "0" + minutes : "" + minutes;
			return hours + ":" + minutesString + ":" + secondsString;
		}
		return minutes + ":" + secondsString;
	}

	/**
	 * The reverse of milliSecondsToTimer: "m:ss" or "h:mm:ss" (any count of digits per part)
	 * gives milliseconds, so "1:05" gives 65000. Returns -1 for text it cannot read: a part that
	 * is not a plain number, seconds or minutes after an hour above 59, or fewer or more than two
	 * or three parts. A null text throws NullPointerException.
	 */
	public long stringToMilliSeconds(String text) {
		String[] parts = text.trim().split(":", -1);
		if (parts.length < 2 || parts.length > 3) {
			return -1;
		}
		long[] values = new long[parts.length];
		for (int i = 0; i < parts.length; i++) {
			if (!parts[i].matches("\\d{1,9}")) {
				return -1;
			}
			values[i] = Long.parseLong(parts[i]);
		}
		long seconds = values[parts.length - 1];
		long minutes = values[parts.length - 2];
		long hours = parts.length == 3 ? values[0] : 0;
		if (seconds > 59 || (parts.length == 3 && minutes > 59)) {
			return -1;
		}
		return ((hours * 60 + minutes) * 60 + seconds) * 1000;
	}
}
