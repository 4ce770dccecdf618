package br.com.gallatix.integracao.util;

/**
 * Operações de JDBC usadas pelas demais classes.
 */
public class JdbcUtil {

    private JdbcUtil() {
    }

    /**
     * Fecha o ResultSet, PreparedStatement ou CallableStatement sem lançar exceção, como
     * {@link IOUtil#fecharEmSilencio(AutoCloseable)}.
     */
    public static void fecharEmSilencio(AutoCloseable c) {
        IOUtil.fecharEmSilencio(c);
    }

}
