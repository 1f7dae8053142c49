/*
 * Translates key-code strings into text through two fixed lookup tables that the constructor
 * fills, one used when shift is off and one when it is on. Each table maps every lowercase
 * two-digit hex string from "04" through "ff" to a result: a single character, a word name such as
 * "ENTER" or "Tab", or "" where nothing is assigned. getData picks one table by its flag and
 * returns what that table holds. A caller gets null for a string outside the keys, such as "03" or
 * "0A", and must tell that apart from "". Nothing in this class changes the maps after the
 * constructor fills them.
 */
package usb.core.hid.prox;

import java.util.HashMap;
import java.util.Map;

/**
 * Each instance builds its own pair of maps, so constructing one per lookup repeats all 504 puts;
 * one instance can serve any number of getData calls.
 */
public class KeyBoard {
	
	/**
	 * Shift-on table, read by getData when shiftOption is true; it is a raw Map, so values come
	 * back as Object and getData casts them to String.
	 */
	Map shiftData = new HashMap();
	/**
	 * Shift-off table; it has the same keys as shiftData but more non-empty values, including all
	 * of the word names.
	 */
	Map noShiftData = new HashMap();
	
	/**
	 * Fills noShiftData first, then shiftData; the order does not matter to lookups because the
	 * two maps share nothing and each key is put once per map.
	 */
	public KeyBoard() {
		//  noShift
		noShiftData.put("04", "a");  noShiftData.put("05", "b");  noShiftData.put("06", "c");
		// Codes "04" through "1d" give the lowercase letters a to z in order, one code per letter,
		// so "04" is "a" and "1d" is "z".
		noShiftData.put("07", "d");  noShiftData.put("08", "e");  noShiftData.put("09", "f");
		noShiftData.put("0a", "g");  noShiftData.put("0b", "h");  noShiftData.put("0c", "i");
		noShiftData.put("0d", "j");  noShiftData.put("0e", "k");  noShiftData.put("0f", "l");
		noShiftData.put("10", "m");  noShiftData.put("11", "n");  noShiftData.put("12", "o");
		noShiftData.put("13", "p");  noShiftData.put("14", "q");  noShiftData.put("15", "r");
		noShiftData.put("16", "s");  noShiftData.put("17", "t");  noShiftData.put("18", "u");
		noShiftData.put("19", "v");  noShiftData.put("1a", "w");  noShiftData.put("1b", "x");
		// Codes "1e" through "26" give the digits 1 to 9 and "27" gives 0, so zero comes after
		// nine rather than first.
		noShiftData.put("1c", "y");  noShiftData.put("1d", "z");  noShiftData.put("1e", "1");
		noShiftData.put("1f", "2");  noShiftData.put("20", "3");  noShiftData.put("21", "4");
		noShiftData.put("22", "5");  noShiftData.put("23", "6");  noShiftData.put("24", "7");
		noShiftData.put("25", "8");  noShiftData.put("26", "9");  noShiftData.put("27", "0");
		// Here and in later rows some codes give multi-character names instead of a typed
		// character ("ENTER", "ESCAPE", "DELETE", "Tab", "Non-US", "Keypad ENTER"), so a caller
		// that appends results to text must check for them; "2c" gives a single space.
		noShiftData.put("28", "ENTER");  noShiftData.put("29", "ESCAPE");  noShiftData.put("2a", "DELETE");
		noShiftData.put("2b", "Tab");  noShiftData.put("2c", " ");  noShiftData.put("2d", "-");
		noShiftData.put("2e", "^");  noShiftData.put("2f", "[");  noShiftData.put("30", "]");
		// "31" holds one backslash character, written escaped in the literal; "32" gives the name
		// "Non-US", not a character.
		noShiftData.put("31", "\\");  noShiftData.put("32", "Non-US");  noShiftData.put("33", ";");
		// "35" maps to "" even though its neighbours give punctuation, so it is known to the table
		// but produces no text.
		noShiftData.put("34", "'");  noShiftData.put("35", "");  noShiftData.put("36", ",");
		// From "39" onward every code in this table gives "", with "58" the only exception.
		noShiftData.put("37", ".");  noShiftData.put("38", "/");  noShiftData.put("39", "");
		noShiftData.put("3a", "");  noShiftData.put("3b", "");  noShiftData.put("3c", "");
		noShiftData.put("3d", "");  noShiftData.put("3e", "");  noShiftData.put("3f", "");
		noShiftData.put("40", "");  noShiftData.put("41", "");  noShiftData.put("42", "");
		noShiftData.put("43", "");  noShiftData.put("44", "");  noShiftData.put("45", "");
		noShiftData.put("46", "");  noShiftData.put("47", "");  noShiftData.put("48", "");
		noShiftData.put("49", "");  noShiftData.put("4a", "");  noShiftData.put("4b", "");
		noShiftData.put("4c", "");  noShiftData.put("4d", "");  noShiftData.put("4e", "");
		noShiftData.put("4f", "");  noShiftData.put("50", "");  noShiftData.put("51", "");
		noShiftData.put("52", "");  noShiftData.put("53", "");  noShiftData.put("54", "");
		noShiftData.put("55", "");  noShiftData.put("56", "");  noShiftData.put("57", "");
		// "58" is the one named entry in the upper range, and only in this table; shiftData gives
		// "" for it.
		noShiftData.put("58", "Keypad ENTER");  noShiftData.put("59", "");  noShiftData.put("5a", "");
		noShiftData.put("5b", "");  noShiftData.put("5c", "");  noShiftData.put("5d", "");
		noShiftData.put("5e", "");  noShiftData.put("5f", "");  noShiftData.put("60", "");
		noShiftData.put("61", "");  noShiftData.put("62", "");  noShiftData.put("63", "");
		noShiftData.put("64", "");  noShiftData.put("65", "");  noShiftData.put("66", "");
		noShiftData.put("67", "");  noShiftData.put("68", "");  noShiftData.put("69", "");
		noShiftData.put("6a", "");  noShiftData.put("6b", "");  noShiftData.put("6c", "");
		noShiftData.put("6d", "");  noShiftData.put("6e", "");  noShiftData.put("6f", "");
		noShiftData.put("70", "");  noShiftData.put("71", "");  noShiftData.put("72", "");
		noShiftData.put("73", "");  noShiftData.put("74", "");  noShiftData.put("75", "");
		noShiftData.put("76", "");  noShiftData.put("77", "");  noShiftData.put("78", "");
		noShiftData.put("79", "");  noShiftData.put("7a", "");  noShiftData.put("7b", "");
		noShiftData.put("7c", "");  noShiftData.put("7d", "");  noShiftData.put("7e", "");
		noShiftData.put("7f", "");  noShiftData.put("80", "");  noShiftData.put("81", "");
		noShiftData.put("82", "");  noShiftData.put("83", "");  noShiftData.put("84", "");
		noShiftData.put("85", "");  noShiftData.put("86", "");  noShiftData.put("87", "");
		noShiftData.put("88", "");  noShiftData.put("89", "");  noShiftData.put("8a", "");
		noShiftData.put("8b", "");  noShiftData.put("8c", "");  noShiftData.put("8d", "");
		noShiftData.put("8e", "");  noShiftData.put("8f", "");  noShiftData.put("90", "");
		noShiftData.put("91", "");  noShiftData.put("92", "");  noShiftData.put("93", "");
		noShiftData.put("94", "");  noShiftData.put("95", "");  noShiftData.put("96", "");
		noShiftData.put("97", "");  noShiftData.put("98", "");  noShiftData.put("99", "");
		noShiftData.put("9a", "");  noShiftData.put("9b", "");  noShiftData.put("9c", "");
		noShiftData.put("9d", "");  noShiftData.put("9e", "");  noShiftData.put("9f", "");
		noShiftData.put("a0", "");  noShiftData.put("a1", "");  noShiftData.put("a2", "");
		noShiftData.put("a3", "");  noShiftData.put("a4", "");  noShiftData.put("a5", "");
		noShiftData.put("a6", "");  noShiftData.put("a7", "");  noShiftData.put("a8", "");
		noShiftData.put("a9", "");  noShiftData.put("aa", "");  noShiftData.put("ab", "");
		noShiftData.put("ac", "");  noShiftData.put("ad", "");  noShiftData.put("ae", "");
		noShiftData.put("af", "");  noShiftData.put("b0", "");  noShiftData.put("b1", "");
		noShiftData.put("b2", "");  noShiftData.put("b3", "");  noShiftData.put("b4", "");
		noShiftData.put("b5", "");  noShiftData.put("b6", "");  noShiftData.put("b7", "");
		noShiftData.put("b8", "");  noShiftData.put("b9", "");  noShiftData.put("ba", "");
		noShiftData.put("bb", "");  noShiftData.put("bc", "");  noShiftData.put("bd", "");
		noShiftData.put("be", "");  noShiftData.put("bf", "");  noShiftData.put("c0", "");
		noShiftData.put("c1", "");  noShiftData.put("c2", "");  noShiftData.put("c3", "");
		noShiftData.put("c4", "");  noShiftData.put("c5", "");  noShiftData.put("c6", "");
		noShiftData.put("c7", "");  noShiftData.put("c8", "");  noShiftData.put("c9", "");
		noShiftData.put("ca", "");  noShiftData.put("cb", "");  noShiftData.put("cc", "");
		noShiftData.put("cd", "");  noShiftData.put("ce", "");  noShiftData.put("cf", "");
		noShiftData.put("d0", "");  noShiftData.put("d1", "");  noShiftData.put("d2", "");
		noShiftData.put("d3", "");  noShiftData.put("d4", "");  noShiftData.put("d5", "");
		noShiftData.put("d6", "");  noShiftData.put("d7", "");  noShiftData.put("d8", "");
		noShiftData.put("d9", "");  noShiftData.put("da", "");  noShiftData.put("db", "");
		noShiftData.put("dc", "");  noShiftData.put("dd", "");  noShiftData.put("de", "");
		noShiftData.put("df", "");  noShiftData.put("e0", "");  noShiftData.put("e1", "");
		noShiftData.put("e2", "");  noShiftData.put("e3", "");  noShiftData.put("e4", "");
		noShiftData.put("e5", "");  noShiftData.put("e6", "");  noShiftData.put("e7", "");
		noShiftData.put("e8", "");  noShiftData.put("e9", "");  noShiftData.put("ea", "");
		noShiftData.put("eb", "");  noShiftData.put("ec", "");  noShiftData.put("ed", "");
		noShiftData.put("ee", "");  noShiftData.put("ef", "");  noShiftData.put("f0", "");
		noShiftData.put("f1", "");  noShiftData.put("f2", "");  noShiftData.put("f3", "");
		noShiftData.put("f4", "");  noShiftData.put("f5", "");  noShiftData.put("f6", "");
		noShiftData.put("f7", "");  noShiftData.put("f8", "");  noShiftData.put("f9", "");
		noShiftData.put("fa", "");  noShiftData.put("fb", "");  noShiftData.put("fc", "");
		// The last row ends at "ff", so any lowercase two-digit hex string from "04" up is present
		// and no lookup of such a string returns null.
		noShiftData.put("fd", ""); noShiftData.put("fe", "");  noShiftData.put("ff", "");
		
		//  shift
		shiftData.put("04", "A");  shiftData.put("05", "B");  shiftData.put("06", "C");
		// Shift table: codes "04" to "1d" give A to Z, mirroring the lowercase rows, so
		// getData("0a", true) is "G" while getData("0a", false) is "g".
		shiftData.put("07", "D");  shiftData.put("08", "E");  shiftData.put("09", "F");
		shiftData.put("0a", "G");  shiftData.put("0b", "H");  shiftData.put("0c", "I");
		shiftData.put("0d", "J");  shiftData.put("0e", "K");  shiftData.put("0f", "L");
		shiftData.put("10", "M");  shiftData.put("11", "N");  shiftData.put("12", "O");
		shiftData.put("13", "P");  shiftData.put("14", "Q");  shiftData.put("15", "R");
		shiftData.put("16", "S");  shiftData.put("17", "T");  shiftData.put("18", "U");
		shiftData.put("19", "V");  shiftData.put("1a", "W");  shiftData.put("1b", "X");
		// "1e" gives "!" here but "1f" gives "", so under shift a code can yield "" even when the
		// unshifted table gives a character ("2").
		shiftData.put("1c", "Y");  shiftData.put("1d", "Z");  shiftData.put("1e", "!");
		// "20" to "23" give "#", "$", "%" and "&", while "24" to "27" give "", so the shifted
		// digit row has gaps.
		shiftData.put("1f", "");  shiftData.put("20", "#");  shiftData.put("21", "$");
		shiftData.put("22", "%");  shiftData.put("23", "&");  shiftData.put("24", "");
		shiftData.put("25", "");  shiftData.put("26", "");  shiftData.put("27", "");
		// Codes "28" to "2c" give "" here, so getData("28", true) returns "" rather than "ENTER";
		// shift switches the whole table with no fallback to noShiftData.
		shiftData.put("28", "");  shiftData.put("29", "");  shiftData.put("2a", "");
		shiftData.put("2b", "");  shiftData.put("2c", "");  shiftData.put("2d", "");
		shiftData.put("2e", "");  shiftData.put("2f", "");  shiftData.put("30", "");
		shiftData.put("31", "");  shiftData.put("32", "");  shiftData.put("33", "");
		shiftData.put("34", "");  shiftData.put("35", "");  shiftData.put("36", "");
		// "38" gives "?" and is the only non-empty shifted value above "23".
		shiftData.put("37", "");  shiftData.put("38", "?");  shiftData.put("39", "");
		shiftData.put("3a", "");  shiftData.put("3b", "");  shiftData.put("3c", "");
		shiftData.put("3d", "");  shiftData.put("3e", "");  shiftData.put("3f", "");
		shiftData.put("40", "");  shiftData.put("41", "");  shiftData.put("42", "");
		shiftData.put("43", "");  shiftData.put("44", "");  shiftData.put("45", "");
		shiftData.put("46", "");  shiftData.put("47", "");  shiftData.put("48", "");
		shiftData.put("49", "");  shiftData.put("4a", "");  shiftData.put("4b", "");
		shiftData.put("4c", "");  shiftData.put("4d", "");  shiftData.put("4e", "");
		shiftData.put("4f", "");  shiftData.put("50", "");  shiftData.put("51", "");
		shiftData.put("52", "");  shiftData.put("53", "");  shiftData.put("54", "");
		shiftData.put("55", "");  shiftData.put("56", "");  shiftData.put("57", "");
		// Every shifted code from "39" through "ff" gives "".
		shiftData.put("58", "");  shiftData.put("59", "");  shiftData.put("5a", "");
		shiftData.put("5b", "");  shiftData.put("5c", "");  shiftData.put("5d", "");
		shiftData.put("5e", "");  shiftData.put("5f", "");  shiftData.put("60", "");
		shiftData.put("61", "");  shiftData.put("62", "");  shiftData.put("63", "");
		shiftData.put("64", "");  shiftData.put("65", "");  shiftData.put("66", "");
		shiftData.put("67", "");  shiftData.put("68", "");  shiftData.put("69", "");
		shiftData.put("6a", "");  shiftData.put("6b", "");  shiftData.put("6c", "");
		shiftData.put("6d", "");  shiftData.put("6e", "");  shiftData.put("6f", "");
		shiftData.put("70", "");  shiftData.put("71", "");  shiftData.put("72", "");
		shiftData.put("73", "");  shiftData.put("74", "");  shiftData.put("75", "");
		shiftData.put("76", "");  shiftData.put("77", "");  shiftData.put("78", "");
		shiftData.put("79", "");  shiftData.put("7a", "");  shiftData.put("7b", "");
		shiftData.put("7c", "");  shiftData.put("7d", "");  shiftData.put("7e", "");
		shiftData.put("7f", "");  shiftData.put("80", "");  shiftData.put("81", "");
		shiftData.put("82", "");  shiftData.put("83", "");  shiftData.put("84", "");
		shiftData.put("85", "");  shiftData.put("86", "");  shiftData.put("87", "");
		shiftData.put("88", "");  shiftData.put("89", "");  shiftData.put("8a", "");
		shiftData.put("8b", "");  shiftData.put("8c", "");  shiftData.put("8d", "");
		shiftData.put("8e", "");  shiftData.put("8f", "");  shiftData.put("90", "");
		shiftData.put("91", "");  shiftData.put("92", "");  shiftData.put("93", "");
		shiftData.put("94", "");  shiftData.put("95", "");  shiftData.put("96", "");
		shiftData.put("97", "");  shiftData.put("98", "");  shiftData.put("99", "");
		shiftData.put("9a", "");  shiftData.put("9b", "");  shiftData.put("9c", "");
		shiftData.put("9d", "");  shiftData.put("9e", "");  shiftData.put("9f", "");
		shiftData.put("a0", "");  shiftData.put("a1", "");  shiftData.put("a2", "");
		shiftData.put("a3", "");  shiftData.put("a4", "");  shiftData.put("a5", "");
		shiftData.put("a6", "");  shiftData.put("a7", "");  shiftData.put("a8", "");
		shiftData.put("a9", "");  shiftData.put("aa", "");  shiftData.put("ab", "");
		shiftData.put("ac", "");  shiftData.put("ad", "");  shiftData.put("ae", "");
		shiftData.put("af", "");  shiftData.put("b0", "");  shiftData.put("b1", "");
		shiftData.put("b2", "");  shiftData.put("b3", "");  shiftData.put("b4", "");
		shiftData.put("b5", "");  shiftData.put("b6", "");  shiftData.put("b7", "");
		shiftData.put("b8", "");  shiftData.put("b9", "");  shiftData.put("ba", "");
		shiftData.put("bb", "");  shiftData.put("bc", "");  shiftData.put("bd", "");
		shiftData.put("be", "");  shiftData.put("bf", "");  shiftData.put("c0", "");
		shiftData.put("c1", "");  shiftData.put("c2", "");  shiftData.put("c3", "");
		shiftData.put("c4", "");  shiftData.put("c5", "");  shiftData.put("c6", "");
		shiftData.put("c7", "");  shiftData.put("c8", "");  shiftData.put("c9", "");
		shiftData.put("ca", "");  shiftData.put("cb", "");  shiftData.put("cc", "");
		shiftData.put("cd", "");  shiftData.put("ce", "");  shiftData.put("cf", "");
		shiftData.put("d0", "");  shiftData.put("d1", "");  shiftData.put("d2", "");
		shiftData.put("d3", "");  shiftData.put("d4", "");  shiftData.put("d5", "");
		shiftData.put("d6", "");  shiftData.put("d7", "");  shiftData.put("d8", "");
		shiftData.put("d9", "");  shiftData.put("da", "");  shiftData.put("db", "");
		shiftData.put("dc", "");  shiftData.put("dd", "");  shiftData.put("de", "");
		shiftData.put("df", "");  shiftData.put("e0", "");  shiftData.put("e1", "");
		shiftData.put("e2", "");  shiftData.put("e3", "");  shiftData.put("e4", "");
		shiftData.put("e5", "");  shiftData.put("e6", "");  shiftData.put("e7", "");
		shiftData.put("e8", "");  shiftData.put("e9", "");  shiftData.put("ea", "");
		shiftData.put("eb", "");  shiftData.put("ec", "");  shiftData.put("ed", "");
		shiftData.put("ee", "");  shiftData.put("ef", "");  shiftData.put("f0", "");
		shiftData.put("f1", "");  shiftData.put("f2", "");  shiftData.put("f3", "");
		shiftData.put("f4", "");  shiftData.put("f5", "");  shiftData.put("f6", "");
		shiftData.put("f7", "");  shiftData.put("f8", "");  shiftData.put("f9", "");
		shiftData.put("fa", "");  shiftData.put("fb", "");  shiftData.put("fc", "");
		// Ends the shift table at "ff", matching the key set of noShiftData, so both tables answer
		// the same strings.
		shiftData.put("fd", ""); shiftData.put("fe", "");  shiftData.put("ff", "");	
	}
	
	/**
	 * Looks up key exactly as given: matching is case-sensitive and needs two digits, so "0a" is
	 * found but "0A" or "a" returns null, and a null key also returns null from HashMap; a known
	 * code with no text returns "".
	 */
	public String getData( String key , boolean shiftOption) {
		String value = null;
		// Worked case: getData("1e", true) returns "!" and getData("1e", false) returns "1".
		if (shiftOption) {
			value = (String)shiftData.get(key);
		}else {
			value = (String)noShiftData.get(key);
		}
		// Null here means the key is outside "04" to "ff" or not in lowercase two-digit form;
		// callers using the result must check for both null and "".
		return value;
	}

}
