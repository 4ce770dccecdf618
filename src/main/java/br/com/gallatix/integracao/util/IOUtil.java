package br.com.gallatix.integracao.util;

import java.io.IOException;
import java.io.Reader;

import org.apache.log4j.Logger;

/**
 * Operações de entrada e saída usadas pelas demais classes.
 */
public class IOUtil {

    private static final Logger LOG = Logger.getLogger(IOUtil.class);

    private IOUtil() {
    }

    /**
     * Fecha o Reader, InputStream ou recurso JDBC sem lançar exceção; null é ignorado e um erro ao
     * fechar só é logado.
     */
    public static void fecharEmSilencio(AutoCloseable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception e) {
            LOG.error("Erro ao fechar recurso", e);
        }
    }

    /**
     * Lê o Reader até o fim. O Reader não é fechado.
     */
    public static String getReaderAsString(Reader r) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[4096];
        int lidos;
        while ((lidos = r.read(buffer)) != -1) {
            sb.append(buffer, 0, lidos);
        }
        return sb.toString();
    }

}
