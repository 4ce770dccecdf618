/*
 * Maps the current ResultSet row, given its row index, to a T.
 */
package br.com.gallatix.integracao.base;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface ResultSetMapper<T> {

    public T mapear(ResultSet rs, int linha) throws SQLException, BaseDadosException;

}
