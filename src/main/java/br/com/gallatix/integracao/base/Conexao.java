/*
 * Holds the settings for one JDBC connection and opens a new connection from them on request.
 * ConexaoFactoryProvider fills the fields from XML, ConexaoFactory indexes instances by name, and
 * ConnectionManager calls abrirConexao and caches what it returns. Failures become
 * BaseDadosException, with a code from JobErros and a message from MensagensErros.
 */
package br.com.gallatix.integracao.base;

import br.com.gallatix.integracao.util.JobErros;
import br.com.gallatix.integracao.util.MensagensErros;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class Conexao {

    private static final Logger LOG = Logger.getLogger(Conexao.class);
    
    /**
     * Lookup key in ConexaoFactory, where it is matched without regard to case.
     */
    private String nome;
    private String tipo;
    private String classeDriver;
    private String url;
    private String usuario;
    /**
     * Holds plain text once ConexaoFactoryProvider has decrypted it; the debug lines in this class
     * log the user but not this value.
     */
    private String senha;

	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getClasseDriver() {
        return classeDriver;
    }

    public void setClasseDriver(String jdbcDriver) {
        this.classeDriver = jdbcDriver;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    /**
     * Loads the driver class by name and then asks DriverManager for a connection, so each call
     * opens a fresh one and reuse is left to ConnectionManager. A missing driver class gives
     * ERRO_CRIACAO_CONEXAO_SQL with the connection name in the message, and a failed connect gives
     * ERRO_SQL.
     */
    public Connection abrirConexao()
    throws BaseDadosException {
        try {
           LOG.debug("Tentando abrir conexão '" + getNome() + "'. (Driver: " + getClasseDriver() + ") (Url: " + getUrl() + ") (Usuário: " + getUsuario() + ")");
           // Loading the class lets older drivers register themselves with DriverManager before
           // the lookup that follows.
           Class.forName(getClasseDriver());
           Connection c = DriverManager.getConnection(getUrl(), getUsuario(), getSenha());
           LOG.debug("Conexão '" + getNome() + "' aberta com sucesso. (Driver: " + getClasseDriver() + ") (Url: " + getUrl() + ") (Usuário: " + getUsuario() + ")");
           logDatabaseMetaData(c);
           return c;
       }
       catch (SQLException e) {
           int codigoErro = JobErros.ERRO_SQL.valor();
           String mensagem = MensagensErros.getInstance().getMensagemErro(codigoErro);
           throw new BaseDadosException(codigoErro, mensagem, e);
       }
       catch (ClassNotFoundException e) {
           int codigoErro = JobErros.ERRO_CRIACAO_CONEXAO_SQL.valor();
           String mensagem = MensagensErros.getInstance().getMensagemErro(codigoErro, getNome());
           throw new BaseDadosException(codigoErro, mensagem, e);
       }
    }
    
    /**
     * Logs product, driver and JDBC versions at debug level. An SQLException here is logged and
     * swallowed, so it never stops abrirConexao from returning the connection.
     */
    private void logDatabaseMetaData(Connection c) {
        // Skips the metadata round trips when debug output would be discarded anyway.
        if (!LOG.isDebugEnabled()) {
            return;
        }
        
        try {
            DatabaseMetaData dmd = c.getMetaData();
            LOG.debug("**************************");
            LOG.debug("Metadados da conexão \"" + getNome() + "\"");
            LOG.debug("DatabaseProductName: " + dmd.getDatabaseProductName());
            LOG.debug("DatabaseProductVersion: " + dmd.getDatabaseProductVersion());
            LOG.debug("DatabaseMajorVersion: " + dmd.getDatabaseMajorVersion());
            LOG.debug("DatabaseMinorVersion: " + dmd.getDatabaseMinorVersion());
            LOG.debug("DriverName: " + dmd.getDriverName());
            LOG.debug("DriverVersion: " + dmd.getDriverVersion());
            LOG.debug("DriverMajorVersion: " + dmd.getDriverMajorVersion());
            LOG.debug("DriverMinorVersion: " + dmd.getDriverMinorVersion());
            LOG.debug("JDBCMajorVersion: " + dmd.getJDBCMajorVersion());
            LOG.debug("JDBCMinorVersion: " + dmd.getJDBCMinorVersion());
            LOG.debug("**************************");
        }
        catch (SQLException e) {
            LOG.error("Erro ao tentar acessar metadados da conexão", e);
        }
    }
    
}
