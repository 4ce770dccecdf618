/*
 * Password-based DES encryption whose ciphertext is carried as Base64 text through Apache Commons
 * Codec. The constructor derives a SecretKey once from the shared passphrase and sets the salt and
 * iteration parameters. Each encrypt or decrypt call then creates its own Cipher from those
 * values, so one instance can serve many calls.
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

import org.apache.commons.codec.binary.Base64;

public class EncryptCommonsCodec implements Encryption {

    private SecretKey objSecreckey;

    private KeySpec objkeySpec;

    /**
     * Static, so every construction overwrites it for all instances; each writes the same
     * constants, so existing instances keep working.
     */
    private static PBEParameterSpec objParametroSpec;

    /**
     * Método construtor
     * 
     * @throws EncryptionException
     */
    public EncryptCommonsCodec() throws EncryptionException {
	try {
	    SecretKeyFactory objSecrectKeyFactory = SecretKeyFactory.getInstance(EncryptionConstantes.sAlgoritimo);
	    this.objkeySpec = new PBEKeySpec(EncryptionConstantes.StringConstante.toCharArray());
	    this.objSecreckey = objSecrectKeyFactory.generateSecret(objkeySpec);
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
	    cipher.init(Cipher.ENCRYPT_MODE, this.objSecreckey, objParametroSpec);
	    // Text becomes bytes in the platform default charset, and decrypt uses the same default,
	    // so the round trip holds only when both sides share it. An 8-byte input pads to 16 cipher
	    // bytes, which become 24 Base64 characters.
	    return new String(Base64.encodeBase64(cipher.doFinal(texto.getBytes())));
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
	    cipher.init(Cipher.DECRYPT_MODE, this.objSecreckey, objParametroSpec);
	    // Text not produced with this key and these parameters, or damaged text, fails here and
	    // surfaces as EncryptionException.
	    return new String(cipher.doFinal(Base64.decodeBase64(texto)));
	} catch (Exception e) {
	    throw new EncryptionException(e);
	}
    }

}
