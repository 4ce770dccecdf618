/*
 * Checks that the QueryManager singleton returns a named query as stored, and that the encrypted
 * entry decrypts to the same SQL.
 */
package br.com.gallatix.integracao.base;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class QueryManagerTest {

    @Test
    void queryNomeadaSimplesECifrada() {
        QueryManager qm = QueryManager.getInstance();
        assertEquals("SELECT TEXTO FROM EXEMPLO", qm.getQuery("exemplo.lerTextos"));
        assertEquals("SELECT TEXTO FROM EXEMPLO", qm.getQueryDecript("exemplo.lerTextos.cifrada"));
    }

}
