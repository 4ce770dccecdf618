/*
 * Checks that the SUN and COMMONS implementations from EncryptionFactory round-trip text with
 * accents, and that they produce identical ciphertext and read each other's output. Also checks
 * that both reject text that was never encrypted.
 */
package br.com.gallatix.integracao.encryption;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class EncryptionTest {

    @Test
    void sunECommonsCiframEDeciframUmAoOutro() throws Exception {
        Encryption sun = EncryptionFactory.criar(EncryptionType.SUN);
        Encryption commons = EncryptionFactory.criar(EncryptionType.COMMONS);
        String texto = "senha-secreta çã 123";

        assertEquals(texto, sun.decrypt(sun.encrypt(texto)));
        assertEquals(texto, commons.decrypt(commons.encrypt(texto)));
        // Equal ciphertexts show the encryption is deterministic and both types use the same key
        // and algorithm.
        assertEquals(commons.encrypt(texto), sun.encrypt(texto));
        assertEquals(texto, sun.decrypt(commons.encrypt(texto)));
        assertEquals(texto, commons.decrypt(sun.encrypt(texto)));

        // Texto longo: o SUN quebra a linha do Base64, e cada um ainda lê o texto do outro.
        String longo = "x".repeat(200);
        assertEquals(longo, sun.decrypt(commons.encrypt(longo)));
        assertEquals(longo, commons.decrypt(sun.encrypt(longo)));
    }

    @Test
    void textoQueNaoECifradoDaEncryptionException() throws Exception {
        // Every EncryptionType value is covered, so a newly added type must also wrap decryption
        // failures in EncryptionException.
        for (EncryptionType tipo : EncryptionType.values()) {
            Encryption e = EncryptionFactory.criar(tipo);
            assertThrows(EncryptionException.class, () -> e.decrypt("nao e texto cifrado"));
        }
    }

}
