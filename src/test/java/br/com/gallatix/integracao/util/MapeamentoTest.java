/*
 * Tests the utilities on H2 in-memory databases. Mapear fills a bean from the current ResultSet
 * row through @MapearColuna fields, and PreparedStatementUtil writes boxed values or SQL NULL into
 * a PreparedStatement.
 */
package br.com.gallatix.integracao.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;

import org.junit.jupiter.api.Test;

class MapeamentoTest {

    /**
     * The annotated names "id" and "Texto" differ in case from the query's ID and TEXTO, so the
     * test relies on column matching that ignores case.
     */
    public static class Registro {
        private static final long serialVersionUID = 1L;
        @MapearColuna(nomeColuna = "id")
        private Integer id;
        @MapearColuna(nomeColuna = "Texto")
        private String texto;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getTexto() {
            return texto;
        }

        public void setTexto(String texto) {
            this.texto = texto;
        }
    }

    /**
     * One annotated column is missing from the query used against it.
     */
    public static class RegistroComColunaAusente {
        @MapearColuna(nomeColuna = "ID")
        private Integer id;
        @MapearColuna(nomeColuna = "AUSENTE")
        private String ausente;
    }

    private static Connection abrir() throws Exception {
        // A named in-memory H2 database lives only while a connection to it is open, so table P
        // disappears when the test's connection closes.
        return DriverManager.getConnection("jdbc:h2:mem:mapeamento");
    }

    @Test
    void mapearPreencheOBeanPelasColunasAnotadas() throws Exception {
        try (Connection c = abrir(); ResultSet rs = c.createStatement().executeQuery("SELECT 7 AS ID, 'sete' AS TEXTO")) {
            rs.next();
            // close is called before each mapping, and getInstance keeps working afterwards.
            Mapear.getInstance().close();
            Registro r = new Registro();
            // mapear returns the same bean it was given, filled in.
            assertSame(r, Mapear.getInstance().mapear(r, rs));
            assertEquals(7, r.getId());
            assertEquals("sete", r.getTexto());

            Mapear.getInstance().close();
            // A missing annotated column makes mapear return null instead of a partially filled
            // bean.
            assertNull(Mapear.getInstance().mapear(new RegistroComColunaAusente(), rs));
        }
    }

    @Test
    void preparedStatementUtilGravaNulosEValores() throws Exception {
        // 1500 ms after the epoch; comparing with Timestamp(1500) checks that milliseconds are
        // kept.
        Date data = new Date(1500);
        try (Connection c = abrir()) {
            c.createStatement().execute("CREATE TABLE P (I INT, L BIGINT, D DOUBLE, T TIMESTAMP)");
            PreparedStatement ps = c.prepareStatement("INSERT INTO P VALUES (?, ?, ?, ?)");
            // Each setter writes SQL NULL when given null, so the first row is all NULL.
            PreparedStatementUtil.setInteger(ps, 1, null);
            PreparedStatementUtil.setLong(ps, 2, null);
            PreparedStatementUtil.setDouble(ps, 3, null);
            PreparedStatementUtil.setTimestamp(ps, 4, null);
            ps.executeUpdate();
            PreparedStatementUtil.setInteger(ps, 1, 1);
            PreparedStatementUtil.setLong(ps, 2, 2L);
            PreparedStatementUtil.setDouble(ps, 3, 3.5);
            PreparedStatementUtil.setTimestamp(ps, 4, data);
            ps.executeUpdate();

            // NULLS FIRST makes the all-NULL row come first.
            ResultSet rs = c.createStatement().executeQuery("SELECT I, L, D, T FROM P ORDER BY I NULLS FIRST");
            rs.next();
            for (int i = 1; i <= 4; i++) {
                assertNull(rs.getObject(i));
            }
            rs.next();
            // getObject returns Integer, Long and Double for INT, BIGINT and DOUBLE, so the boxed
            // expected values must match those types.
            assertEquals(1, rs.getObject(1));
            assertEquals(2L, rs.getObject(2));
            assertEquals(3.5, rs.getObject(3));
            assertEquals(new Timestamp(1500), rs.getTimestamp(4));
        }
    }

}
