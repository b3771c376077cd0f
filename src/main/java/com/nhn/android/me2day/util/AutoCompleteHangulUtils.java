package com.nhn.android.me2day.util;

/**
 * Hangul helpers for friend search, so "ㅎㄱㄷ" or "홍ㄱ" finds "홍길동".
 */
public class AutoCompleteHangulUtils {

	private static final char HANGUL_BEGIN = '\uAC00';
	private static final char HANGUL_END = '\uD7A3';
	/**
	 * A Hangul syllable block has 21 medial vowels times 28 finals, so 588 syllables share each
	 * initial consonant.
	 */
	private static final int SYLLABLES_PER_INITIAL = 21 * 28;

	/** The 19 initial consonants, in syllable order, as compatibility jamo. */
	private static final char[] INITIALS = { '\u3131', '\u3132', '\u3134', '\u3137', '\u3138', '\u3139', '\u3141', '\u3142',
			'\u3143', '\u3145', '\u3146', '\u3147', '\u3148', '\u3149', '\u314A', '\u314B', '\u314C', '\u314D', '\u314E' };

	private static final char JAMO_BEGIN = '\u3131';
	private static final char JAMO_END = '\u318E';

	/**
	 * The value as its initial sounds, read against the search text: where the search matches the
	 * value with an initial consonant standing for a whole syllable, the matched part is given
	 * as the search text, so the result contains the search. Otherwise every syllable of the
	 * value becomes its initial consonant.
	 */
	public static String getHangulInitialSound(String value, String search) {
		if (value == null) {
			return "";
		}
		if (search != null && search.length() > 0) {
			// The first match from the left wins; the part of the value after it keeps its
			// syllables.
			for (int start = 0; start + search.length() <= value.length(); start++) {
				if (matchesAt(value, search, start)) {
					// For value "홍길동" and search "ㅎ", the result is "ㅎ길동".
					return value.substring(0, start) + search + value.substring(start + search.length());
				}
			}
		}
		StringBuilder initials = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			char initial = getInitial(c);
			// Characters that are not syllables (Latin, digits, loose jamo) stay as they are.
			initials.append(initial != 0 ? initial : c);
		}
		return initials.toString();
	}

	/**
	 * The search text trimmed, without a last letter that is still being typed (a lone consonant
	 * or vowel after other text).
	 */
	public static String getSearchOptimizedString(String search) {
		if (search == null) {
			return "";
		}
		String text = search.trim();
		// A single character is kept even when it is a loose jamo, so a one-letter search is never
		// emptied.
		if (text.length() > 1) {
			char last = text.charAt(text.length() - 1);
			if (last >= JAMO_BEGIN && last <= JAMO_END) {
				text = text.substring(0, text.length() - 1);
			}
		}
		return text;
	}

	private static boolean matchesAt(String value, String search, int start) {
		for (int i = 0; i < search.length(); i++) {
			char s = search.charAt(i);
			char v = value.charAt(start + i);
			if (s == v) {
				continue;
			}
			// Only a search letter that is an initial consonant may stand for a syllable; a full
			// syllable in the search must match exactly.
			if (isInitial(s) && getInitial(v) == s) {
				continue;
			}
			return false;
		}
		return true;
	}

	private static boolean isInitial(char c) {
		for (char initial : INITIALS) {
			if (initial == c) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The initial consonant of a Hangul syllable, 0 for any other character.
	 */
	private static char getInitial(char c) {
		if (c < HANGUL_BEGIN || c > HANGUL_END) {
			return 0;
		}
		// For example, a syllable 1176 past the first one gives index 1176 / 588 = 2, the third
		// initial.
		return INITIALS[(c - HANGUL_BEGIN) / SYLLABLES_PER_INITIAL];
	}
}
