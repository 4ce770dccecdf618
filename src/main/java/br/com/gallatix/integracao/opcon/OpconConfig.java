/*
 * Loads the job's settings from a properties file, either the classpath resource or a supplied
 * Reader, and exposes them. Both criar methods build an empty instance and pass it to
 * configureOpconExecProperties. That method keeps the raw Properties, copies three single keys and
 * then builds three lists from numbered keys. The lists start empty and are replaced by
 * unmodifiable ones, so callers cannot change them.
 */
package br.com.gallatix.integracao.opcon;

import br.com.gallatix.integracao.util.JobErros;
import br.com.gallatix.integracao.util.MensagensErros;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class OpconConfig {

    private static final Logger LOG = Logger.getLogger(OpconConfig.class);

    /**
     * The leading slash makes getResourceAsStream look the file up from the classpath root instead
     * of from this class's package.
     */
    private static String ARQUIVO_OPCONEXEC = "/opconexec.properties";

    private String proceduresFile;

    private String msgInDir;

    private String tokenName;

    /**
     * Phase class names in run order; OpconExec instantiates them and gives each its list position
     * as its phase index.
     */
    private List<String> classesFases = Collections.emptyList();

    private List<String> connectionsFiles = Collections.emptyList();

    private List<String> nomesConexoesTeste = Collections.emptyList();

    /**
     * Raw loaded settings, null only until configureOpconExecProperties runs; kept so getProperty
     * can reach keys that have no field of their own.
     */
    private Properties properties;

    public String getProceduresFile() {
        return proceduresFile;
    }

    public void setProceduresFile(String proceduresFile) {
        this.proceduresFile = proceduresFile;
    }

    /**
     * Returns null both for an absent key and when nothing has been loaded yet.
     */
    public String getProperty(String property) {
        if (properties == null) {
            return null;
        }

        return properties.getProperty(property);
    }

    List<String> getConnectionsFiles() {
        return connectionsFiles;
    }

    List<String> getNomesConexoesTeste() {
        return nomesConexoesTeste;
    }

    public String getMsgInDir() {
        return msgInDir;
    }

    public void setMsgInDir(String msgInDir) {
        this.msgInDir = msgInDir;
    }

    public String getTokenName() {
        return tokenName;
    }

    public void setTokenName(String tokenName) {
        this.tokenName = tokenName;
    }

    List<String> getClassesFases() {
        return classesFases;
    }

    /**
     * Reads the classpath file as cp1252 text. Any IOException, including the
     * FileNotFoundException raised here when the resource is absent, becomes an OpconException
     * with the file-not-found error code. The reader is closed in finally, and a failed close is
     * only logged.
     */
    private static void configureOpconExecProperties(OpconConfig oc) throws OpconException {
        BufferedReader opconExecPropertiesReader = null;
        try {
            InputStream opconExecPropertiesStream = OpconConfig.class.getResourceAsStream(ARQUIVO_OPCONEXEC);
            if (opconExecPropertiesStream == null) {
                throw new FileNotFoundException(ARQUIVO_OPCONEXEC);
            }
            opconExecPropertiesReader = new BufferedReader(new InputStreamReader(opconExecPropertiesStream,
                    "cp1252"));

            configureOpconExecProperties(oc, opconExecPropertiesReader);
        }
        catch (IOException e) {
            int codigoErro = JobErros.ERRO_ARQUIVO_INICIAZALICAO_NAO_ENCONTRADO.valor();
            String mensagemErro = MensagensErros.getInstance().getMensagemErro(codigoErro, ARQUIVO_OPCONEXEC);
            throw new OpconException(codigoErro, mensagemErro, e);
        }
        finally {
            if (opconExecPropertiesReader != null) {
                try {
                    opconExecPropertiesReader.close();
                }
                catch (IOException e) {
                    LOG.error("Erro ao tentar fechar arquivo: " + ARQUIVO_OPCONEXEC, e);
                }
            }
        }
    }

    /**
     * Does not close the reader, which stays owned by the caller. A missing single key leaves the
     * matching field null.
     */
    private static void configureOpconExecProperties(OpconConfig oc, Reader opconExecPropertiesReader) throws IOException {
        Properties opconExecProperties;
        opconExecProperties = new Properties();
        opconExecProperties.load(opconExecPropertiesReader);

        // Must be assigned before the init calls below, which read this field directly.
        oc.properties = opconExecProperties;

        oc.setMsgInDir(opconExecProperties.getProperty("msgindir"));
        oc.setProceduresFile(opconExecProperties.getProperty("proceduresfile"));
        oc.setTokenName(opconExecProperties.getProperty("tokenname"));

        oc.initConnectionsFiles();
        oc.initFases();
        oc.initNomesConexoesTeste();

        logProperties(oc);
    }

    private static void logProperties(OpconConfig oc) {
        if (!LOG.isDebugEnabled()) {
            return;
        }

        LOG.debug("%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        LOG.debug("OpconConfig properties:\n" + oc.properties);
        LOG.debug("%%%%%%%%%%%%%%%%%%%%%%%%%%%");
    }

    /**
     * Same contiguous scan as initFases, over the nome.conexao.teste.N keys.
     */
    private void initNomesConexoesTeste() {
        int i = 0;
        String nomeConexaoTeste = null;
        List<String> l = new ArrayList<String>();
        do {
            nomeConexaoTeste = properties.getProperty("nome.conexao.teste." + i);
            i++;
            if (nomeConexaoTeste != null) {
                l.add(nomeConexaoTeste);
            }
        }
        while (nomeConexaoTeste != null);

        this.nomesConexoesTeste = Collections.unmodifiableList(l);
    }

    /**
     * Collects fase.0, fase.1 and so on, stopping at the first missing index, so numbering must be
     * contiguous from zero. With fase.0, fase.1 and fase.3 set, the loop reads indexes 0, 1 and 2,
     * stops at 2, and fase.3 is never used.
     */
    private void initFases() {
        int i = 0;
        String classeFase = null;
        List<String> l = new ArrayList<String>();
        do {
            classeFase = properties.getProperty("fase." + i);
            i++;
            if (classeFase != null) {
                l.add(classeFase);
            }
        }
        while (classeFase != null);

        this.classesFases = Collections.unmodifiableList(l);
    }

    /**
     * Same contiguous scan as initFases, over the connectionfile.N keys.
     */
    private void initConnectionsFiles() {
        int i = 0;
        List<String> l = new ArrayList<String>();
        String connectionFile = null;
        do {
            connectionFile = properties.getProperty("connectionfile." + i);
            i++;
            if (connectionFile != null) {
                l.add(connectionFile);
            }
        }
        while (connectionFile != null);

        this.connectionsFiles = Collections.unmodifiableList(l);
    }

    /**
     * Cria o objeto de configuracao
     * 
     * @throws IOException
     */
    public static OpconConfig criar(Reader opconExecPropertiesReader) throws IOException {
        // Read errors from the given Reader surface as a plain IOException rather than an
        // OpconException.
        OpconConfig oc = new OpconConfig();
        configureOpconExecProperties(oc, opconExecPropertiesReader);
        return oc;
    }

    /**
     * Cria o objeto de configuracao
     * 
     * @throws OpconException
     */
    public static OpconConfig criar() throws OpconException {
        // Reads the fixed classpath file; every read failure arrives as an OpconException.
        OpconConfig oc = new OpconConfig();
        configureOpconExecProperties(oc);
        return oc;
    }
}
