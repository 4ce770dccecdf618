/*
 * PBE settings shared by both Encryption implementations; interface fields are implicitly public
 * static final.
 */
package br.com.gallatix.integracao.encryption.impl;

interface EncryptionConstantes {

    // PBEWithMD5AndDES requires an 8-byte salt
    byte[] saltos = { 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * Iteration count passed to PBEParameterSpec alongside the salt.
     */
    int IteracaoCosntante = 7;

    String StringConstante = "PBE_PASSPHRASE_PLACEHOLDER";

    String sAlgoritimo = "PBEWithMD5AndDES";

}
