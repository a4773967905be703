/*
 * Checked exception holding only a message string; callers must catch or declare it.
 */
package cn.ellator.film.content;

public class CinemaServiceParseException
		extends Exception {

	private static final long serialVersionUID = 2086956445661160311L;

	public CinemaServiceParseException(String msg) {
		super(msg);
	}
	
}
