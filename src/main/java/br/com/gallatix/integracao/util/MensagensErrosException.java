/*
 * Unchecked exception that MensagensErros raises from its static setup when the message resource
 * is missing or unreadable.
 */
package br.com.gallatix.integracao.util;

public class MensagensErrosException extends RuntimeException {

	private static final long serialVersionUID = -1277695340903483682L;
	
	public MensagensErrosException() {
		super();
	}
	
	public MensagensErrosException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public MensagensErrosException(String message) {
		super(message);
	}
	
	public MensagensErrosException(Throwable cause) {
		super(cause);
	}

}
