/*
 * Checked exception raised by ConexaoFactoryProvider when a connection file cannot be read, parsed
 * or decrypted; the original failure is kept as its cause.
 */
package br.com.gallatix.integracao.base;

public class ConexaoFactoryException
    extends Exception {

	private static final long serialVersionUID = 465783121568L;

	public ConexaoFactoryException() {
    }

    public ConexaoFactoryException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConexaoFactoryException(String message) {
        super(message);
    }

    public ConexaoFactoryException(Throwable cause) {
        super(cause);
    }
    
}
