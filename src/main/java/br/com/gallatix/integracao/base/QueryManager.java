/*
 * Holds one process-wide set of named query strings, loaded once from the classpath, and returns
 * them by name, decrypting them on request. The static initializer tries the properties resource
 * first, read as Cp1252. It falls back to the XML resource only when the properties resource is
 * absent. If neither exists it throws an unchecked exception, so class initialization fails and
 * the first use of QueryManager errors out. The public static loaders can also build separate
 * instances from other resources without touching the singleton.
 */
package br.com.gallatix.integracao.base;

import br.com.gallatix.integracao.encryption.Encryption;
import br.com.gallatix.integracao.encryption.EncryptionException;
import br.com.gallatix.integracao.encryption.EncryptionFactory;
import br.com.gallatix.integracao.encryption.EncryptionType;
import br.com.gallatix.integracao.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public class QueryManager {

    public static final String PROPERTIES_RESOURCE = "/queries.properties";

    public static final String XML_RESOURCE = "/queries.xml";

    public static final String DEFAULT_CHARSET = "Cp1252";

    private static final QueryManager instanceQueryManager;
    static {
        try {
            QueryManager qm = carregarDoProperties(PROPERTIES_RESOURCE, DEFAULT_CHARSET);
            // A null result means only that the resource was not found; a read failure raises
            // IOException instead and skips the XML fallback.
            if (qm == null) {
                qm = carregarDoXml(XML_RESOURCE);
            }
            if (qm == null) {
                throw new QueryManagerException("Erro ao inicializar repositório de queries. Nenhum dos arquivos encontrado: '"
                        + PROPERTIES_RESOURCE.substring(1) + "' ou '" + XML_RESOURCE.substring(1) + "'");
            }
            instanceQueryManager = qm;
        } catch (IOException e) {
            throw new QueryManagerException("Erro ao inicializar repositório de queries.", e);
        }
    }

    private Properties queries;

    private QueryManager() {
        this.queries = new Properties();
    }

    public static QueryManager getInstance() {
        return instanceQueryManager;
    }

    public String getQuery(String queryName) {
        return this.queries.getProperty(queryName);
    }

    /**
     * Decrypts the stored value with the COMMONS implementation. A decryption failure is printed
     * and yields null, so callers must handle null.
     */
    public String getQueryDecript(String queryName) {
        try {
            Encryption encryption = EncryptionFactory.criar(EncryptionType.COMMONS);
            return encryption.decrypt(this.queries.getProperty(queryName));
        } catch (EncryptionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the live Properties object, not a copy, so changes made through it affect every
     * later lookup on the singleton.
     */
    public Properties getQueries() {
        return queries;
    }

    private void carregarDoXml(InputStream is) throws IOException {
        this.queries.loadFromXML(is);
    }

    private void carregarDoProperties(Reader r) throws IOException {
        this.queries.load(r);
    }

    public static QueryManager carregarDoXml(String nomeResource) throws IOException {
        InputStream is = QueryManager.class.getResourceAsStream(nomeResource);
        if (is == null) {
            return null;
        }
        QueryManager qm;
        try {
            qm = new QueryManager();
            qm.carregarDoXml(is);
        } finally {
            IOUtil.fecharEmSilencio(is);
        }
        return qm;
    }

    /**
     * The charset decides how the file's bytes become characters, so non-ASCII query text must be
     * saved in that encoding. Closing the reader in finally also closes the underlying stream.
     */
    public static QueryManager carregarDoProperties(String nomeResource, String charset) throws IOException {
        InputStream is = QueryManager.class.getResourceAsStream(nomeResource);
        if (is == null) {
            return null;
        }
        InputStreamReader isr = null;
        QueryManager qm;
        try {
            isr = new InputStreamReader(is, charset);
            qm = new QueryManager();
            qm.carregarDoProperties(isr);
        } finally {
            IOUtil.fecharEmSilencio(isr);
        }
        return qm;
    }

}
