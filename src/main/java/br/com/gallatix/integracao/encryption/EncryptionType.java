/*
 * Chooses which Encryption implementation EncryptionFactory.criar builds.
 */
package br.com.gallatix.integracao.encryption;

public enum EncryptionType {

    SUN, COMMONS

}
