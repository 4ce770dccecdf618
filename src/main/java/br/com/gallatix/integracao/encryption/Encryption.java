/*
 * Two-way text transformation; EncryptionFactory picks the implementation from an EncryptionType.
 */
package br.com.gallatix.integracao.encryption;

public interface Encryption {

    String encrypt(String texto) throws EncryptionException;

    String decrypt(String texto) throws EncryptionException;

}
