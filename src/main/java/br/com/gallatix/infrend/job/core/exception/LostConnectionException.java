/*
 * Unchecked exception with the no-argument, message and cause constructors, so callers need not
 * declare it in throws clauses.
 */
package br.com.gallatix.infrend.job.core.exception;

public class LostConnectionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public LostConnectionException() {
	}

	public LostConnectionException(String message) {
		super(message);
	}

	public LostConnectionException(Throwable e) {
		super(e);
	}

}
