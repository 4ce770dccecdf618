/*
 * Keeps at most one open JDBC connection per name for a unit of work and ends each with a commit
 * or a rollback. getConnection resolves the name through the ConexaoFactory list, opens the
 * connection, turns off auto-commit and caches it, and later requests for the same name reuse it.
 * finalizarConnection or finalizarConnections must be called to commit or roll back and to close,
 * which also removes the cached entry. The cache is an unsynchronized LinkedHashMap, so
 * connections are finished in the order they were first opened.
 */
package br.com.gallatix.integracao.base;

import br.com.gallatix.integracao.util.JobErros;
import br.com.gallatix.integracao.util.MensagensErros;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;


public class ConnectionManager {
    private static final Logger LOG = Logger.getLogger(ConnectionManager.class);

    /**
     * The constructor wraps this list read-only; its order decides which factory wins when a name
     * is defined more than once.
     */
    private List<ConexaoFactory> conexaoFactories = Collections.emptyList();
    /**
     * Keyed by the exact name passed in, while the factory lookup ignores case, so "Prod" and
     * "prod" open two separate connections.
     */
    private Map<String, Connection> connections = new LinkedHashMap<String, Connection>();

    public ConnectionManager(List<ConexaoFactory> conexaoFactories) {
        if (conexaoFactories == null) {
            // Rejects null at construction, so later lookups need no null check.
            throw new NullPointerException();
        }
        setConexaoFactories(conexaoFactories);
    }

    public List<ConexaoFactory> getConexaoFactories() {
        return conexaoFactories;
    }

    private void setConexaoFactories(List<ConexaoFactory> conexaoFactories) {
        // The list is wrapped, not copied, so later changes the caller makes to the original list
        // remain visible here.
        this.conexaoFactories = Collections.unmodifiableList(conexaoFactories);
    }

    public int getConnectionsCount() {
        return connections.size();
    }

    private Conexao getConexao(String nomeConexao) {
        return ConexaoFactory.getConexao(getConexaoFactories(), nomeConexao);
    }

    /**
     * Returns the cached connection when there is one. Otherwise it opens a connection, caches it
     * and disables auto-commit, so work stays pending until the connection is finalized.
     */
    public Connection getConnection(String nomeConexao)
    throws BaseDadosException {
        Connection connection = connections.get(nomeConexao);
        if (connection != null) {
            return connection;
        }

        Conexao conexao = getConexao(nomeConexao);
        if (conexao == null) {
            int codigoErro = JobErros.ERRO_CONEXAO_NAO_ENCONTRADA.valor();
            String mensagemErro = MensagensErros.getInstance().getMensagemErro(codigoErro, nomeConexao);
            throw new BaseDadosException(codigoErro, mensagemErro);
        }

        connection = conexao.abrirConexao();
        // Cached before setAutoCommit runs, so if that call fails the connection is still tracked
        // and finalizarConnections can close it.
        connections.put(nomeConexao, connection);

        try {
            connection.setAutoCommit(false);
        } catch (SQLException e) {
            int codigoErro = JobErros.ERRO_SQL.valor();
            String mensagem = MensagensErros.getInstance().getMensagemErro(codigoErro);
            throw new BaseDadosException(codigoErro, mensagem, e);
        }

        return connection;
    }

    /**
     * Commits or rolls back, then closes and forgets the connection; an unknown name only logs a
     * warning. If the commit or rollback fails, that error is thrown and a later close error is
     * only logged, so the first error is kept. If the commit or rollback succeeds, a close error
     * is thrown instead.
     */
    public void finalizarConnection(String nomeConexao, boolean commit)
    throws BaseDadosException {
        Connection c = connections.get(nomeConexao);
        if (c == null) {
            LOG.warn("Conexão não encontrada: " + nomeConexao);
            return;
        }

        // Tells the finally block whether a close failure is the only error to report.
        boolean executadoComSucesso = false;
        try {
            try {
                if (commit) {
                    c.commit();
                    LOG.debug("Conexão '" + nomeConexao + "': commit executado com sucesso");
                } else {
                    c.rollback();
                    LOG.debug("Conexão '" + nomeConexao + "': rollback executado com sucesso");
                }
            }
            catch (SQLException e) {
                LOG.error("Conexão '" + nomeConexao + "': erro ao executar " + (commit ? "commit" : "rollback"), e);
                int codigoErro = JobErros.ERRO_SQL.valor();
                String mensagem = MensagensErros.getInstance().getMensagemErro(codigoErro);
                throw new BaseDadosException(codigoErro, mensagem, e);
            }
            executadoComSucesso = true;
        }
        finally {
            try {
                c.close();
                LOG.debug("Conexão '" + nomeConexao + "': fechada com sucesso");
            }
            catch (SQLException e) {
                if (executadoComSucesso) {
                    int codigoErro = JobErros.ERRO_SQL.valor();
                    String mensagem = MensagensErros.getInstance().getMensagemErro(codigoErro);
                    throw new BaseDadosException(codigoErro, mensagem, e);
                } else {
                    LOG.error("Conexão '" + nomeConexao + "': erro ao fechar", e);
                }
            }
            finally {
                // Runs even when close throws, so a failed finish does not leave the entry cached.
                connections.remove(nomeConexao);
            }
        }
    }

    /**
     * Finishes every cached connection in opening order. After the first failure, the remaining
     * connections are rolled back instead of committed, and only the last exception is rethrown
     * once all have been closed. Example: with A, B and C and commit true, if A's commit fails, B
     * and C are rolled back and A's exception is thrown unless a later one replaces it.
     */
    public void finalizarConnections(boolean commit) throws BaseDadosException {
        if (connections.isEmpty()) {
            return;
        }
        
        BaseDadosException ultimaBaseDadosException = null;

        // The names are copied first because finalizarConnection removes entries while this loop
        // runs.
        List<String> nomesConnections = new ArrayList<String>(connections.keySet());
        for (String nomeConnection : nomesConnections) {
            try {
                finalizarConnection(nomeConnection, commit && (ultimaBaseDadosException == null));
            } catch (BaseDadosException e) {
                ultimaBaseDadosException = e;
            }
        }

        if (ultimaBaseDadosException != null) {
            throw ultimaBaseDadosException;
        }
    }

}
