package br.com.gallatix.integracao.encryption;

/**
 * Checked wrapper for any failure while encrypting or decrypting a text.
 */
public class EncryptionException extends Exception {

    private static final long serialVersionUID = 3904528377120459181L;

    public EncryptionException(Throwable cause) {
        super(cause);
    }

}
