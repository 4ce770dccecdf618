/*
 * Callback that just executes the call and ignores any results, returning null to fit the Void
 * type.
 */
package br.com.gallatix.integracao.base;

import java.sql.CallableStatement;
import java.sql.SQLException;


public class ExecutorSimplesCallableStatement
    implements CallableStatementCallback<Void> {

    @Override
    public Void executarCallableStamenet(CallableStatement cs)
    throws SQLException {
        cs.execute();
        return null;
    }

}
