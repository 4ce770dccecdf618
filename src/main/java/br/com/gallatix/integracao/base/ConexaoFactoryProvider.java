/*
 * Builds a ConexaoFactory from an XML document that comes from a file path, a URL or a Reader. The
 * file and URL forms open a stream and decode it with the configured charset, or with the platform
 * default. They then hand the Reader to a shared parsing step, which turns each child of the root
 * element into a Conexao with a decrypted password. Read, parse and decryption failures all
 * surface as ConexaoFactoryException.
 */
package br.com.gallatix.integracao.base;

import br.com.gallatix.integracao.encryption.Encryption;
import br.com.gallatix.integracao.encryption.EncryptionException;
import br.com.gallatix.integracao.encryption.EncryptionFactory;
import br.com.gallatix.integracao.encryption.EncryptionType;
import br.com.gallatix.integracao.util.IOUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class ConexaoFactoryProvider {

    private static final Logger LOG = Logger.getLogger(ConexaoFactoryProvider.class);

    /**
     * A null value means input is decoded with the platform default charset.
     */
    private String charset;

    public ConexaoFactoryProvider() {
    }

    public ConexaoFactoryProvider(String charset) {
        this.charset = charset;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public ConexaoFactory getConexaoFactory(String nomeArquivo)
    throws ConexaoFactoryException {
        InputStream is = null;
        InputStreamReader isr = null;
        try {
            // The stream is opened and closed here. Any IOException, including an unsupported
            // charset, becomes ConexaoFactoryException; a null charset reads with the platform's.
            is = new FileInputStream(nomeArquivo);
            isr = charset == null ? new InputStreamReader(is) : new InputStreamReader(is, charset);
            return getConexaoFactory(isr);
        } catch (IOException e) {
            throw new ConexaoFactoryException("Erro ao carregar ConexaoFactory", e);
        } finally {
            // The reader is closed before the stream it wraps, and both are closed whether or not
            // loading succeeded.
            IOUtil.fecharEmSilencio(isr);
            IOUtil.fecharEmSilencio(is);
        }
    }

    /**
     * Creates a fresh factory and fills it from the Reader; if loading fails, no factory is
     * returned.
     */
    public ConexaoFactory getConexaoFactory(Reader r)
    throws ConexaoFactoryException {
        ConexaoFactory cf = new ConexaoFactory();
        carregar(cf, r);
        return cf;
    }


    /**
     * Expects a root element whose direct children each describe one connection, with a name
     * attribute and username, password, database, driverclass and url child elements. Entries that
     * lack a username or password element are logged and skipped, and so are entries with an empty
     * username. The factory receives only the entries that remain.
     */
    private void carregar(ConexaoFactory cf, Reader r)
    throws ConexaoFactoryException {

        try {
            SAXBuilder objSAXBuilder = new SAXBuilder();
            // Impede a resolução de entidades e DTDs externos
            objSAXBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            objSAXBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            objSAXBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // The whole document is parsed before any entry is processed, so malformed XML rejects
            // the entire file.
            Document objDocument = objSAXBuilder.build(r);

            LOG.debug("========= Carregando conexoes =========");
            Element connection = objDocument.getRootElement();
            List<Element> connectionList = connection.getChildren();
            List<Conexao> conexoes = new ArrayList<Conexao>();
            for (Element objElement : connectionList) {
                // Both tags must be present, but an empty password element still passes this check
                // and goes on to decryption.
                if (objElement.getChild("username") != null
                	    && objElement.getChild("password") != null) {
	                // getChildText returns the element's text, so an empty <username/> yields ""
	                // and the entry is skipped.
	                if ("".equals(objElement.getChildText("username"))) {
	                	LOG.debug(objElement.getAttributeValue("name") + " - Está conexão possui usuario invalido ou nulo!");
	                } else {
		                Conexao c = new Conexao();
		                c.setNome(objElement.getAttributeValue("name"));
		                // A missing database, driverclass or url element leaves that field null,
		                // and nothing checks it until the connection is opened.
		                c.setTipo(objElement.getChildText("database"));
		                c.setClasseDriver(objElement.getChildText("driverclass"));
		                c.setUrl(objElement.getChildText("url"));
		                c.setUsuario(objElement.getChildText("username"));
		                c.setSenha(objElement.getChildText("password"));
		                
		                // Logged before decryption; logConexao masks the password in its output.
		                logConexao(c);
		
		                // A new decryptor is created for each entry. Because setConexoes runs only
		                // after the loop, one failed decryption aborts the load without filling
		                // the factory.
		                Encryption encryption = EncryptionFactory.criar(EncryptionType.COMMONS);
		
		                c.setSenha(encryption.decrypt(c.getSenha()));
		                conexoes.add(c);
	                }
	            } else {
	            	LOG.error(objElement.getAttributeValue("name") + " - Está conexão não possui as tag's xml de usuario e senha!");
                }
            }
            // The name map is set only after every entry has been processed.
            cf.setConexoes(conexoes);
            LOG.debug("========= Conexoes carregadas com sucesso =========");
        } catch (EncryptionException e) {
            throw new ConexaoFactoryException("Erro ao carregar ConexaoFactory", e);
        }
        catch (JDOMException e) {
            throw new ConexaoFactoryException("Erro ao carregar ConexaoFactory", e);
        }
        catch (IOException e) {
            throw new ConexaoFactoryException("Erro ao carregar ConexaoFactory", e);
        }
    }

    /**
     * Works like the file variant, but the stream comes from the URL; an unreachable URL and an
     * unsupported charset both become ConexaoFactoryException.
     */
    public ConexaoFactory getConexaoFactory(URL url) throws ConexaoFactoryException {
        InputStream is = null;
        InputStreamReader isr = null;
        try {
            is = url.openStream();
            isr = charset == null ? new InputStreamReader(is) : new InputStreamReader(is, charset);
            return getConexaoFactory(isr);
        } catch (IOException e) {
            throw new ConexaoFactoryException("Erro ao carregar ConexaoFactory", e);
        } finally {
            IOUtil.fecharEmSilencio(isr);
            IOUtil.fecharEmSilencio(is);
        }
    }

    /**
     * Logs the parsed settings at debug level, with the password replaced by asterisks.
     */
    private void logConexao(Conexao c) {
        if (!LOG.isDebugEnabled()) {
            return;
        }
        LOG.debug("================================");
        LOG.debug("DNS da Conexão: " + c.getNome());
        LOG.debug("Base de Dados: " + c.getTipo());
        LOG.debug("Driver: " + c.getClasseDriver());
        LOG.debug("URL: " + c.getUrl());
        LOG.debug("Usuário: " + c.getUsuario());
        LOG.debug("PWD: ********");
    }

}
