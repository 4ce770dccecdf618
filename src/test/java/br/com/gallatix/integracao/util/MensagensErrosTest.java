/*
 * Tests error message lookup by numeric code: MensagensErros is the singleton over the bundled
 * messages, and RepositorioMensagensErro is built over given Properties. Arguments are placed into
 * the message's placeholders.
 */
package br.com.gallatix.integracao.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class MensagensErrosTest {

    @Test
    void mensagensErrosFormataPeloCodigo() {
        MensagensErros me = MensagensErros.getInstance();
        int codigo = JobErros.ERRO_INSTANCIACAO_FASE.valor();

        // The arguments fill the placeholders in order.
        assertEquals("Erro ao instanciar a classe de fase x.Fase (fase 2)", me.getMensagemErro(codigo, "x.Fase", 2));
        assertEquals("Erro de SQL ao acessar o banco de dados", me.getMensagemErro(JobErros.ERRO_SQL.valor()));
        // A null argument makes the lookup return null instead of a message with a gap.
        assertNull(me.getMensagemErro(codigo, "x.Fase", null));
        // A code with no message gives null.
        assertNull(me.getMensagemErro(JobErros.ERRO_NAO_MAPEADO_4.valor(), "x"));
    }

    @Test
    void repositorioFormataEExigeChavesNumericas() {
        Properties p = new Properties();
        p.setProperty("-7", "A fase {0} não existe");
        RepositorioMensagensErro r = new RepositorioMensagensErro(p);
        assertEquals("A fase 9 não existe", r.getMensagemErro(-7, 9));
        // A key that is absent gives null.
        assertNull(r.getMensagemErro(1, "x"));

        p.setProperty("ERRO", "texto");
        // Keys are read as integers when the repository is built, so one non-numeric key makes the
        // constructor fail.
        assertThrows(NumberFormatException.class, () -> new RepositorioMensagensErro(p));
    }

}
