// Stand-in for the umeng social share/auth exception (com.umeng.socialize.exception.SocializeException).
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
	/**
	 * Carries a message only; umeng's exception also holds an error code.
	 */
	public SocializeException(String message) {
		super(message);
	}
}
