package org.selsavik.webservices.tools;

/**
 * This class holds two related arrays of strings: the first array contains 'keys'
 * and the second one contains descriptions that are associated with that keys.
 * 
 */
public class KeyDescArrayPair {

	public final int length;

	/**
	 * The search keys.
	 */
	public String[] codes;

	/**
	 * the values for <code>codes[i]</code>.
	 */
	public String[] desc;

	/**
	 * Creates a new key-desc pair.
	 * 
	 * @param c
	 *            The codes.
	 * @param d
	 *            The descriptions.
	 */
	public KeyDescArrayPair(String[] c, String[] d) {
		codes = c;
		desc = d;
		length = c.length;
	}

	/**
	 * Returns the description for a given code.
	 * 
	 * @param key
	 *            The key for which the description is to be found
	 * @return The description or <code>null</code> if the key could not be
	 *         found.
	 */
	public String getDescription(String key) {
		// An empty codes array gives null. desc must be at least as long as codes.
		return findRecursive(key, 0, codes.length);
	}

	/*
	 * Recursively splits the range from start to end in two halves and
	 * searches both of them for the key.
	 */
	private String findRecursive(String key, int start, int end) {
		// The range is half-open, [start, end). For 5 keys the first split is [0,2) and [2,5), and
		// the left half is searched first, so the first matching index wins on duplicates.
		int len = end - start;
		if (len < 1) {
			return null;
		}
		if (len > 1) {
			int mid = start + len / 2;
			String out = findRecursive(key, start, mid);
			if (out != null)
				return out;
			out = findRecursive(key, mid, end);
			return out;
		} else {
			// The key must not be null, while a null entry in codes simply never matches.
			if (key.equals(codes[start]))
				return desc[start];
			return null;
		}

	}
}
