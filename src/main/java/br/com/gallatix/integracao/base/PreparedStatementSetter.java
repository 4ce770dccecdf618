/*
 * Callback that binds parameter values onto a prepared statement before JdbcTemplate runs it.
 */
package br.com.gallatix.integracao.base;

import java.sql.PreparedStatement;
import java.sql.SQLException;


public interface PreparedStatementSetter
{
    public void setParameters(PreparedStatement ps)
    throws SQLException, 
      BaseDadosException;
}
