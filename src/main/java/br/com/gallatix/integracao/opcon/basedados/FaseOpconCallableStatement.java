/*
 * Runs a database phase as an ordered list of callable-statement contexts: a subclass registers
 * them through the varargs setter, and executarBaseDados hands each one the inherited JdbcTemplate
 * in array order. Nothing is caught here, so a SQLException or BaseDadosException stops the loop
 * and reaches FaseOpconBaseDados.executar, which wraps it in an OpconException and finalizes the
 * connections with sucesso false.
 */
package br.com.gallatix.integracao.opcon.basedados;

import br.com.gallatix.integracao.base.BaseDadosException;
import br.com.gallatix.integracao.base.ContextoExecucaoCallableStatement;
import br.com.gallatix.integracao.opcon.OpconException;

import java.sql.SQLException;

import org.apache.log4j.Logger;

public abstract class FaseOpconCallableStatement extends FaseOpconBaseDados {
	
	private static final Logger LOG = Logger.getLogger(FaseOpconCallableStatement.class);
	
	private ContextoExecucaoCallableStatement<?>[] contextosExecucaoCallableStatement;

	protected ContextoExecucaoCallableStatement<?>[] getContextosExecucaoCallableStatement() {
		return contextosExecucaoCallableStatement;
	}

	/**
	 * The array reference itself is kept; a call with no arguments stores an empty array.
	 */
	protected void setContextosExecucaoCallableStatement(ContextoExecucaoCallableStatement<?>... contextoExecucaoCallableStatement) {
		this.contextosExecucaoCallableStatement = contextoExecucaoCallableStatement;
	}
	
	/* (non-Javadoc)
	 * @see br.com.gallatix.integracao.opcon.basedados.FaseOpconBaseDados#executarBaseDados()
	 */
	@Override
	protected void executarBaseDados() throws SQLException, BaseDadosException, OpconException {
		// A null or empty array only logs a warning and returns normally, so the phase continues
		// without touching the database.
		if (getContextosExecucaoCallableStatement() == null || getContextosExecucaoCallableStatement().length == 0) {
			LOG.warn("Nenhum objeto ContextoExecucaoCallableStatement definido. Nada a executar");
			
			return;
		}
		
		for (int i = 0; i < getContextosExecucaoCallableStatement().length; i++) {
			ContextoExecucaoCallableStatement<?> cecs = getContextosExecucaoCallableStatement()[i];
			LOG.debug("Executando CallableStatement " + i + "...");
			
			// Every context shares the same JdbcTemplate; an exception here skips the remaining
			// ones.
			cecs.executar(getJdbcTemplate());
			
			LOG.debug("Execução de CallableStatement " + i + " finalizada");
		}
	}

}
