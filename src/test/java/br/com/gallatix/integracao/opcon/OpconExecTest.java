/*
 * Runs the sample OpCon job end to end and inspects its side effects. These are the event files
 * written to the target directory and the EXEMPLO table in the "Exemplo" connection. The tests
 * cover a full run from phase 0, the error codes returned as exit codes, and rollback of a failing
 * database phase. They also cover OpconEventManagerImpl writing event files directly. Tests share
 * the target directory and the Exemplo database, so each test that depends on their state clears
 * it first.
 */
package br.com.gallatix.integracao.opcon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.com.gallatix.integracao.base.BaseDadosException;
import br.com.gallatix.integracao.base.ConexaoFactory;
import br.com.gallatix.integracao.base.ContextoExecucaoCallableStatement;
import br.com.gallatix.integracao.base.ExecutorSimplesCallableStatement;
import br.com.gallatix.integracao.opcon.basedados.FaseOpconCallableStatement;
import br.com.gallatix.integracao.util.JobErros;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OpconExecTest {

    private static final File MSGIN = new File("target");

    /** Executa o job de exemplo como o main o faz e devolve o código de saída. */
    private int executar(String... args) throws Exception {
        // Leftover event files from earlier runs are deleted so tokens() sees only this run's
        // files. The job is expected to write into target.
        for (File f : MSGIN.listFiles((d, n) -> n.startsWith("OpconExec"))) {
            f.delete();
        }
        return OpconExec.criar(OpconConfig.criar()).exec(args);
    }

    /** Tokens gravados na ordem de criação dos arquivos de evento. */
    private List<String> tokens() throws Exception {
        File[] arquivos = MSGIN.listFiles((d, n) -> n.startsWith("OpconExec"));
        // Names are "OpconExec" (9 characters) followed by a number, e.g. "OpconExec17" gives 17.
        // Sorting by that number gives creation order.
        Arrays.sort(arquivos, Comparator.comparingLong(f -> Long.parseLong(f.getName().substring(9))));
        List<String> tokens = new ArrayList<String>();
        for (File f : arquivos) {
            tokens.add(Files.readString(f.toPath()));
        }
        return tokens;
    }

    private static String token(int fase) {
        return "$TOKEN:SET, FASE_EXEMPLO," + fase + ",ocadm,<PASSWORD>";
    }

    /** Abre a conexão "Exemplo" do arquivo de conexões da implantação de exemplo. */
    private static Connection abrirConexaoExemplo() throws Exception {
        // A fresh OpconExec is built only to reach its connection factories.
        OpconExec oe = OpconExec.criar(OpconConfig.criar());
        return ConexaoFactory.getConexao(oe.getConexaoFactories(), "Exemplo").abrirConexao();
    }

    private static void apagarTabelaExemplo() throws Exception {
        try (Connection c = abrirConexaoExemplo()) {
            c.createStatement().execute("DROP TABLE IF EXISTS EXEMPLO");
        }
    }

    @Test
    void execucaoDesdeAFase0GravaOsTokensEOTrabalhoDasFases() throws Exception {
        apagarTabelaExemplo();

        // Exit code 0 means success.
        assertEquals(0, executar("0"));

        // Three files with phases 0, 1 and 0: one for each phase run, then the token set back to 0
        // after success.
        assertEquals(List.of(token(0), token(1), token(0)), tokens());
        try (Connection c = abrirConexaoExemplo();
                ResultSet rs = c.createStatement().executeQuery("SELECT TEXTO FROM EXEMPLO")) {
            rs.next();
            // Exactly one row, written by the phase at index 0.
            assertEquals("gravado pela fase 0", rs.getString(1));
            assertFalse(rs.next());
        }
    }

    @Test
    void errosDeExecucao() throws Exception {
        // Phase 2 is not defined, and a non-numeric phase argument ends as an unexpected OpCon
        // error rather than an exception.
        assertEquals(JobErros.ERRO_FASE_INEXISTENTE.valor(), executar("2"));
        assertEquals(JobErros.ERRO_INESPERADO_OPCON.valor(), executar("um"));

        // Sem a tabela da fase 0, a fase 1 falha com erro de SQL e grava o token para recomeçar nela.
        apagarTabelaExemplo();
        assertEquals(JobErros.ERRO_SQL.valor(), executar("1"));
        // Both files hold phase 1, so a rerun would restart at the phase that failed.
        assertEquals(List.of(token(1), token(1)), tokens());
    }

    /** Fase que grava uma linha e depois chama uma procedure inexistente. */
    static class FaseComFalha extends FaseOpconCallableStatement {
        /**
         * Built outside a job run, so the OpconExec is injected directly.
         */
        FaseComFalha(OpconExec oe) {
            setOpconExec(oe);
        }

        @Override
        protected void inicializar() throws BaseDadosException {
            getJdbcTemplate().executarUpdate("Exemplo", "CREATE TABLE IF NOT EXISTS EXEMPLO (TEXTO VARCHAR(100))", null);
            getJdbcTemplate().executarUpdate("Exemplo", "INSERT INTO EXEMPLO VALUES (?)", ps -> ps.setString(1, "desfeito"));
            // The call to a procedure that does not exist makes executar fail after the insert
            // above.
            setContextosExecucaoCallableStatement(new ContextoExecucaoCallableStatement<Void>("Exemplo",
                    "{call NAO_EXISTE()}", new ExecutorSimplesCallableStatement()));
        }
    }

    @Test
    void faseDeBaseDadosComFalhaDesfazOQueGravou() throws Exception {
        OpconException e = assertThrows(OpconException.class,
                () -> new FaseComFalha(OpconExec.criar(OpconConfig.criar())).executar());
        // The SQL failure is reported as ERRO_SQL, with phase 0 as the phase to rerun.
        assertEquals(JobErros.ERRO_SQL.valor(), e.getCodigo());
        assertEquals(0, e.getFaseReexecucao());

        try (Connection c = abrirConexaoExemplo();
                PreparedStatement ps = c.prepareStatement("SELECT COUNT(*) FROM EXEMPLO WHERE TEXTO = ?")) {
            ps.setString(1, "desfeito");
            ResultSet rs = ps.executeQuery();
            rs.next();
            // No "desfeito" row remains, so the updates made in inicializar were rolled back with
            // the failed call.
            assertEquals(0, rs.getInt(1));
        }
    }

    @Test
    void eventoExternoEDiretorioInexistente(@TempDir File dir) throws Exception {
        OpconEventManagerImpl oem = new OpconEventManagerImpl();
        oem.setMsgInDir(dir.getPath());
        oem.setExternalEvent("event", "type", new String[] {"field1", "field2"}, "JobExemplo");
        // The file is named after the job. The type is written in upper case, followed by the
        // comma-joined fields, and the "event" argument does not appear in the text.
        assertEquals("$EVENT:TYPE,field1,field2,ocadm,<PASSWORD>", Files.readString(new File(dir, "JobExemplo").toPath()));

        oem.setMsgInDir(new File(dir, "naoExiste").getPath());
        // Writing to a directory that does not exist is reported as ERRO_COMUNICACAO_OPCON.
        OpconException e = assertThrows(OpconException.class, () -> oem.setToken("T", 1, "JobExemplo"));
        assertEquals(JobErros.ERRO_COMUNICACAO_OPCON.valor(), e.getCodigo());
    }

}
