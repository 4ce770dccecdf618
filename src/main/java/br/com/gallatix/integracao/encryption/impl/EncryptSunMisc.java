/*
 * Uses the same password-based DES scheme and parameters as EncryptCommonsCodec, but with the
 * JDK's MIME Base64 encoder and decoder. Both classes therefore produce identical cipher bytes and
 * differ only in how those bytes are written as text. The key and parameters are built once per
 * instance in the constructor, and each call creates a new Cipher.
 */
package br.com.gallatix.integracao.encryption.impl;

import br.com.gallatix.integracao.encryption.Encryption;
import br.com.gallatix.integracao.encryption.EncryptionException;

import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import java.util.Base64;

public final class EncryptSunMisc implements Encryption {

    private SecretKey objSecreckey;

    private KeySpec objkeySpec;

    private PBEParameterSpec objParametroSpec;

    /**
     * The MIME encoder breaks output into lines of at most 76 characters separated by CRLF, so
     * results longer than 57 cipher bytes contain line breaks.
     */
    private Base64.Encoder codificar = Base64.getMimeEncoder();

    /**
     * The MIME decoder skips characters outside the Base64 alphabet, so line breaks in stored
     * values do not stop decoding.
     */
    private Base64.Decoder decodificar = Base64.getMimeDecoder();

    /**
     * Método construtor
     * 
     * @throws EncryptionException
     */
    public EncryptSunMisc() throws EncryptionException {
	try {
	    SecretKeyFactory objSecrectKeyFactory = SecretKeyFactory.getInstance(EncryptionConstantes.sAlgoritimo);
	    objkeySpec = new PBEKeySpec(EncryptionConstantes.StringConstante.toCharArray());
	    objSecreckey = objSecrectKeyFactory.generateSecret(objkeySpec);
	    objParametroSpec = new PBEParameterSpec(EncryptionConstantes.saltos, EncryptionConstantes.IteracaoCosntante);
	} catch (Exception e) {
	    throw new EncryptionException(e);
	}
    }

    /**
     * Criptografa
     * 
     * @param texto
     * @return {@link String}
     * @throws EncryptionException
     */
    @Override
    public final String encrypt(String texto) throws EncryptionException {
	try {
	    Cipher cipher = Cipher.getInstance(EncryptionConstantes.sAlgoritimo);
	    cipher.init(Cipher.ENCRYPT_MODE, objSecreckey, objParametroSpec);
	    // A null text makes getBytes throw, and the catch turns that into EncryptionException like
	    // any other failure.
	    return codificar.encodeToString(cipher.doFinal(texto.getBytes()));
	} catch (Exception e) {
	    throw new EncryptionException(e);
	}
    }

    /**
     * Descriptografa
     * 
     * @param texto
     * @return {@link String}
     * @throws EncryptionException 
     */
    @Override
    public final String decrypt(String texto) throws EncryptionException {
	try {
	    Cipher cipher = Cipher.getInstance(EncryptionConstantes.sAlgoritimo);
	    cipher.init(Cipher.DECRYPT_MODE, objSecreckey, objParametroSpec);
	    return new String(cipher.doFinal(decodificar.decode(texto)));
	} catch (Exception e) {
	    throw new EncryptionException(e);
	}
    }

}
