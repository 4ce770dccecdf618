/*
 * Checked exception that carries an integer error code along with the usual message and cause.
 * Every constructor requires the code and there is no setter, so getCodigo returns whatever the
 * thrower supplied.
 */
package br.com.gallatix.integracao.base;

public class BaseDadosException
    extends Exception {
	
	private static final long serialVersionUID = 1173007112266409432L;
	/**
	 * In this document the code always comes from a JobErros value, and the same code selects the
	 * message from MensagensErros.
	 */
	private int codigo;

    public BaseDadosException(int codigo) {
        this.codigo = codigo;
    }
    
    public BaseDadosException(int codigo, String message, Throwable cause) {
        super(message, cause);
        this.codigo = codigo;
    }
    
    public BaseDadosException(int codigo, String message) {
        super(message);
        this.codigo = codigo;
    }
    
    public BaseDadosException(int codigo, Throwable cause) {
        super(cause);
        this.codigo = codigo;
    }

    public int getCodigo() {
        return codigo;
    }
    
}
