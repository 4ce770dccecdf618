/*
 * Runs queries, updates and stored-procedure calls on connections borrowed from a
 * ConnectionManager. Each method gets the named connection, which stays open and uncommitted,
 * prepares and runs a statement, and closes only the statement and any result set. Committing is
 * left to the manager's finalize methods, and SQL errors become BaseDadosException with the
 * ERRO_SQL code.
 */
package br.com.gallatix.integracao.base;

import br.com.gallatix.integracao.util.JdbcUtil;
import br.com.gallatix.integracao.util.JobErros;
import br.com.gallatix.integracao.util.MensagensErros;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;


public class JdbcTemplate {
    private ConnectionManager connectionManager;

    public JdbcTemplate(ConnectionManager connectionManager) {
        if (connectionManager == null) {
            throw new NullPointerException();
        }
        this.connectionManager = connectionManager;
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    /**
     * Passes each row to the mapper with its zero-based index, so three rows call it with 0, 1 and
     * 2. A null setter means the SQL has no parameters, and a query with no rows returns an empty
     * list.
     */
    public <T> List<T> executarQuery(String nomeConexao, String sql, PreparedStatementSetter pss, ResultSetMapper<T> rsm)
    throws BaseDadosException {
        Connection c = connectionManager.getConnection(nomeConexao);

        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = c.prepareStatement(sql);

            if (pss != null) {
                pss.setParameters(ps);
            }

            rs = ps.executeQuery();

            List<T> resultado = new ArrayList<T>();
            int i = 0;
            while (rs.next()) {
                resultado.add(rsm.mapear(rs, i++));
            }
            return resultado;
        } catch (SQLException e) {
            int codigoErro = JobErros.ERRO_SQL.valor();
            String mensagemErro = MensagensErros.getInstance().getMensagemErro(codigoErro);
            throw new BaseDadosException(codigoErro, mensagemErro, e);
        } finally {
            // The result set is closed before its statement; the connection stays with the
            // manager.
            JdbcUtil.fecharEmSilencio(rs);
            JdbcUtil.fecharEmSilencio(ps);
        }
    }

    /**
     * Returns the driver's count of affected rows; nothing is committed until ConnectionManager
     * finishes the connection.
     */
    public int executarUpdate(String nomeConexao, String sql, PreparedStatementSetter pss)
    throws BaseDadosException {
        Connection c = connectionManager.getConnection(nomeConexao);

        PreparedStatement ps = null;
        try {
            ps = c.prepareStatement(sql);

            if (pss != null) {
                pss.setParameters(ps);
            }

            return ps.executeUpdate();
        } catch (SQLException e) {
            int codigoErro = JobErros.ERRO_SQL.valor();
            String mensagemErro = MensagensErros.getInstance().getMensagemErro(codigoErro);
            throw new BaseDadosException(codigoErro, mensagemErro, e);
        } finally {
            JdbcUtil.fecharEmSilencio(ps);
        }
    }

    /**
     * The callback both binds parameters and executes the call. A BaseDadosException it throws
     * passes through unchanged, while an SQLException is wrapped.
     */
    public <T> T executarCallableStatement(String nomeConexao, String callSql, CallableStatementCallback<T> acao)
    throws BaseDadosException {
        Connection c = connectionManager.getConnection(nomeConexao);

        CallableStatement cs = null;
        try {
            cs = c.prepareCall(callSql);
            return acao.executarCallableStamenet(cs);
        } catch (SQLException e) {
            int codigoErro = JobErros.ERRO_SQL.valor();
            String mensagemErro = MensagensErros.getInstance().getMensagemErro(codigoErro);
            throw new BaseDadosException(codigoErro, mensagemErro, e);
        } finally {
            JdbcUtil.fecharEmSilencio(cs);
        }
    }


}
