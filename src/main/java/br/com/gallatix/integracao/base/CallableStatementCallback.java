/*
 * Receives a CallableStatement that JdbcTemplate has already prepared and will close afterwards;
 * the value it returns becomes the template's result.
 */
package br.com.gallatix.integracao.base;

import java.sql.CallableStatement;
import java.sql.SQLException;


public interface CallableStatementCallback<T>
{
    T executarCallableStamenet(CallableStatement cs)
    throws SQLException, 
      BaseDadosException;
}
