/*
 * Tests the connections file and the JDBC layer on an in-memory H2 database. The XML is read
 * through ConexaoFactoryProvider into a ConexaoFactory, then passed to a ConnectionManager. A
 * JdbcTemplate borrows that manager's connections by connection name. finalizarConnections then
 * commits or rolls back what was done on those connections and closes them.
 */
package br.com.gallatix.integracao.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.com.gallatix.integracao.util.JobErros;

import java.io.StringReader;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

class BaseDadosTest {

    /** A senha é "exemplo", criptografada com EncryptionType.COMMONS. */
    private static final String CONEXOES = "<conexoes>"
            + "<conexao name=\"Teste\"><database>H2</database><driverclass>org.h2.Driver</driverclass>"
            + "<url>jdbc:h2:mem:teste;DB_CLOSE_DELAY=-1</url><username>sa</username><password>1clHsD/l4YE=</password></conexao>"
            + "<conexao name=\"SemSenha\"><username>sa</username></conexao>"
            + "</conexoes>";

    /**
     * Reads the XML from a StringReader. The file-path overload is exercised separately at the end
     * of arquivoDeConexoes.
     */
    private static ConexaoFactory criarFactory(String xml) throws ConexaoFactoryException {
        return new ConexaoFactoryProvider().getConexaoFactory(new StringReader(xml));
    }

    @Test
    void arquivoDeConexoes() throws Exception {
        ConexaoFactory cf = criarFactory(CONEXOES);

        // The name is asked in upper case but the stored name comes back as "Teste", so the lookup
        // ignores case while the entry keeps its original spelling.
        Conexao c = cf.getConexao("TESTE");
        assertEquals("Teste", c.getNome());
        assertEquals("exemplo", c.getSenha());
        assertEquals("jdbc:h2:mem:teste;DB_CLOSE_DELAY=-1", c.getUrl());
        // The entry with only a username is not kept: it is absent by name and the factory holds a
        // single connection.
        assertNull(cf.getConexao("SemSenha"));
        assertEquals(1, cf.getConexoes().size());

        // An unclosed document must fail with ConexaoFactoryException, not return a partial
        // factory.
        assertThrows(ConexaoFactoryException.class, () -> criarFactory("<conexoes><conexao>"));

        String arquivo = Paths.get(getClass().getResource("/Connection-Exemplo.xml").toURI()).toString();
        assertEquals("exemplo", new ConexaoFactoryProvider().getConexaoFactory(arquivo).getConexao("Exemplo").getSenha());
    }

    @Test
    void connectionManagerEJdbcTemplate() throws Exception {
        // DB_CLOSE_DELAY=-1 in the URL keeps the H2 in-memory database alive after
        // finalizarConnections closes the connections, so table T survives between steps.
        ConnectionManager cm = new ConnectionManager(List.of(criarFactory(CONEXOES)));
        JdbcTemplate jt = new JdbcTemplate(cm);
        // A null setter is accepted for statements without parameters.
        jt.executarUpdate("Teste", "DROP TABLE IF EXISTS T", null);
        jt.executarUpdate("Teste", "CREATE TABLE T (ID INT)", null);

        jt.executarUpdate("Teste", "INSERT INTO T VALUES (?)", ps -> ps.setInt(1, 1));
        // true commits the insert of 1; the false call below rolls back the insert of 2, which is
        // why only one row is read.
        cm.finalizarConnections(true);
        jt.executarUpdate("Teste", "INSERT INTO T VALUES (?)", ps -> ps.setInt(1, 2));
        cm.finalizarConnections(false);

        // The row mapper gets the row index starting at 0, hence "0:1".
        List<String> linhas = jt.executarQuery("Teste", "SELECT ID FROM T", null, (rs, i) -> i + ":" + rs.getInt(1));
        assertEquals(List.of("0:1"), linhas);
        cm.finalizarConnections(true);
        assertEquals(0, cm.getConnectionsCount());

        // A name no factory knows is reported with the ERRO_CONEXAO_NAO_ENCONTRADA code.
        BaseDadosException e = assertThrows(BaseDadosException.class, () -> jt.executarQuery("Outra", "SELECT 1", null, (rs, i) -> i));
        assertEquals(JobErros.ERRO_CONEXAO_NAO_ENCONTRADA.valor(), e.getCodigo());
    }

}
