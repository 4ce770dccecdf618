package br.com.gallatix.integracao.util;

import org.apache.log4j.Logger;

/**
 * Operações de JDBC usadas pelas demais classes.
 */
public class JdbcUtil {

    private static final Logger LOG = Logger.getLogger(JdbcUtil.class);

    private JdbcUtil() {
    }

    /**
     * Fecha o ResultSet, PreparedStatement ou CallableStatement sem lançar exceção; null é
     * ignorado e um erro ao fechar só é logado.
     */
    public static void fecharEmSilencio(AutoCloseable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception e) {
            LOG.error("Erro ao fechar recurso JDBC", e);
        }
    }

}
