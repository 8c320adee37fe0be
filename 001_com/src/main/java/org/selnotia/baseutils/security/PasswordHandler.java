package org.selnotia.baseutils.security;

import org.mindrot.jbcrypt.BCrypt;

/**
 * Hashes and checks passwords with BCrypt.
 * 
 *
 */
public class PasswordHandler {

	static final int LOG_ROUNDS = 12;
	
	/**
	 * @param text
	 * @return the hashing word
	 */
	public static String hash(String text) {
		// gensalt embeds the cost factor in the hash string, so check works for hashes made with
		// any LOG_ROUNDS value.
		return BCrypt.hashpw(text, BCrypt.gensalt(LOG_ROUNDS));
	}
	
	/**
	 * @param text 
	 * @param hashed
	 * @return true if matched
	 */
	public static boolean check(String text, String hashed) {
		return BCrypt.checkpw(text, hashed);
	}
}
