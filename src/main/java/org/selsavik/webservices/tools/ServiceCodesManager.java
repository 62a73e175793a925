/*
 * Loads two-column NAICS tables from plugin-supplied files into static caches, then answers code
 * lookups and builds UDDI KeyedReference objects from them. getNAICSCodes loads a table on first
 * request via loadNAICS, which splits the stream with getString into parallel code and description
 * arrays. The int type used throughout is a shared index: it matches the NAICS97, NAICS02 and
 * UDDI_TYPES constants and the tModel key array.
 */
package org.selsavik.webservices.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.selsavik.webservices.WebServicesPlugin;
import org.uddi4j.util.KeyedReference;

/**Reads and stores (in memory) columns of NAICS classification
 * for future use in resolving service code references.
 */
public class ServiceCodesManager {
	public static final int NAICS97 = 0;
	public static final int NAICS02 = 1;
	public static final int UDDI_TYPES = 2;
	
	public static final String CODE_SYSTEM_NAMES[] = {"ntis-gov:naics:1997 (NAICS97)",
														"ntis-gov:naics:2002 (NAICS02)"};
	
	/**
	 * Indexed by the NAICS97, NAICS02 and UDDI_TYPES constants, so the order of entries must match
	 * them.
	 */
	public static final String CODE_SYST_TMODEL_KEYS[] = {"uuid:C0B9FE13-179F-413D-8A5B-5004DB8E5BB2",
            "uuid:1ff729f2-1948-46cf-b660-31ec107f1663",
			"uuid:c1acf26d-9672-4404-9d70-39b756e62ab4"};
	
	private static KeyDescArrayPair naics97;
	private static KeyDescArrayPair naics02;
	
	/**
	 * Returns the cached table for the type, loading it on the first call. Any type other than
	 * NAICS97 or NAICS02, including UDDI_TYPES, yields null without loading anything.
	 */
	public static KeyDescArrayPair getNAICSCodes(int codesType) throws IOException {
		WebServicesPlugin p = WebServicesPlugin.getDefault();
		switch (codesType) {
		case NAICS97:
			if (naics97 == null) {
				naics97 = loadNAICS(p.getServiceCodesFile(codesType));
			}
			return naics97;

		case NAICS02:
			if (naics02 == null) {
				naics02 = loadNAICS(p.getServiceCodesFile(codesType));
			}
			return naics02;
		}
		return null;
	}
	
	/** Loads codes provided as tab-separated table with  
	 * two columns and lines terminated with newline. Return
	 * characters in the text are skipped.
	 */
	private static KeyDescArrayPair loadNAICS(InputStream data_in) throws IOException {
		InputStreamReader in = new InputStreamReader(data_in, "Cp1250");
		List code_list = new LinkedList();
		List desc_list = new LinkedList();
		try {
			// Each record is a code up to a tab, then a description up to a newline; for
			// "311\tFood\r\n" the code is "311" and the description "Food". End of input where a
			// code would start ends the loop, while end of input where a description is expected
			// throws Error.
			for(;;) {
				String s = getString(in, '\t');
				if (s == null) {
					break;
				}
				code_list.add(s);
				s = getString(in, '\n');
				if (s == null) 
					throw new Error("Internal Error - input data file is currupted");
				desc_list.add(s);
			}
		} finally {
			in.close();
		}
		return new KeyDescArrayPair(toStringArray(code_list), 
									toStringArray(desc_list));
	}
	
	private static String[] toStringArray(List list) {
		int n = list.size();
		String[] out = new String[n];
		int j = 0;
		for (Iterator i=list.iterator(); i.hasNext(); ) {
			out[j++] = (String) i.next();
		}
		return out;
	}
	
	/**
	 * Reads up to the terminator, which is consumed but not returned, and drops every carriage
	 * return. Returns null only when the first read is already at end of input; a later end of
	 * input returns the text gathered so far.
	 */
	private static String getString(InputStreamReader in, char terminator) throws IOException {
		int next = in.read();
		if (next == -1) {
			return null;
		}
		StringBuffer code = new StringBuffer();
		for(;;) {
			char c = (char)next;
			if (c == terminator) {
				break;
			}
			if (c != '\r') {
				code.append(c);			
			}
			next = in.read();
			if (next == -1) {
				break;
			}
		}
		return code.toString();
	}
	
	/**Returns the categorization KeyedReference for provided service code (NAICS).
	 * The reference can then be used in BusinessService categorization.
	 * @param code	Value member of the categorization KeyedReference. 
	 * @return Returns null if code could not be found.
	 */
	public static KeyedReference getCategorizationReference(int type, String code) {
		String desc = getCodeDesc(type, code);
		if (desc == null) {
			return null;
		}
		return new KeyedReference(desc, code, CODE_SYST_TMODEL_KEYS[type]);
	}
	
	public static String getCodeDesc(int type, String code) {
		KeyDescArrayPair codes = null;
		try {
			codes = getNAICSCodes(type);
			// Read failures are swallowed, so null can mean an unknown type, a missing code or a
			// load error.
			return codes == null ? null : codes.getDescription(code);
		} catch (IOException e) {
			return null;
		}
	}
	
	public static KeyedReference getWsdlReference() {
		return new KeyedReference("uddi-org:types", 
				"wsdlSpec", CODE_SYST_TMODEL_KEYS[UDDI_TYPES]);				
	}
	
	public static void flushAllCodes() {
		naics02 = null;
		naics97 = null;
	}

	/**
	 * Compares the tModel key case-insensitively against all three keys, so UDDI types references
	 * also count.
	 */
	public static boolean isCodeSystem(KeyedReference kr) {
		for (int i=0; i < CODE_SYST_TMODEL_KEYS.length; i++) {
			if (kr.getTModelKey().equalsIgnoreCase(CODE_SYST_TMODEL_KEYS[i])) 
				return true;
		}
		return false;
	}
	
	public static int getCodeSystem(KeyedReference kr) {
		for (int i=0; i < CODE_SYST_TMODEL_KEYS.length; i++) {
			if (kr.getTModelKey().equalsIgnoreCase(CODE_SYST_TMODEL_KEYS[i])) 
				return i;
		}
		return -1;		
	}

}
