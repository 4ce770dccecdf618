/*
 * Unchecked, so it can be thrown from QueryManager's static initializer and callers need not
 * declare it.
 */
package br.com.gallatix.integracao.base;

public class QueryManagerException extends RuntimeException {

    private static final long serialVersionUID = 5806169381196288229L;

    public QueryManagerException() {
        super();
    }

    public QueryManagerException(String message, Throwable cause) {
        super(message, cause);
    }

    public QueryManagerException(String message) {
        super(message);
    }

    public QueryManagerException(Throwable cause) {
        super(cause);
    }

}
