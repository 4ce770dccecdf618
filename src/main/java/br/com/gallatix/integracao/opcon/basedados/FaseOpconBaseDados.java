package br.com.gallatix.integracao.opcon.basedados;

import br.com.gallatix.integracao.base.BaseDadosException;
import br.com.gallatix.integracao.base.ConnectionManager;
import br.com.gallatix.integracao.base.JdbcTemplate;
import br.com.gallatix.integracao.opcon.FaseOpcon;
import br.com.gallatix.integracao.opcon.OpconException;
import br.com.gallatix.integracao.util.JobErros;
import br.com.gallatix.integracao.util.MensagensErros;

import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Each call to executar() builds a new ConnectionManager and JdbcTemplate, runs inicializar() then
 * executarBaseDados(), and always passes the outcome to finalizarConnections.
 */
public abstract class FaseOpconBaseDados extends FaseOpcon {
	
	private static final Logger LOG = Logger.getLogger(FaseOpconBaseDados.class);
	
	private ConnectionManager connectionManager;
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * Retorna o indice da fase deve ser usado na reexecutar o Job. Por padrão retorna o indice da fase atual. As subclasses devem sobrescrever e definir a fase de
	 * reexecução. Para duas fases retornam o valor de uma segunda fase, deve ser usado o indice da primeira.
	 */
	protected int getFaseReexecucao() {
		// This index is attached only to BaseDadosException failures.
		return getIndiceFase();
	}
	
	protected ConnectionManager getConnectionManager() {
		return connectionManager;
	}
	
	protected JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}
	
	/**
	 * Tarefas iniciais a serem executadas
	 * 
	 * @throws OpconException 
	 * @throws SQLException 
	 * @throws BaseDadosException 
	 */
	protected abstract void inicializar() throws SQLException, BaseDadosException, OpconException;
	
	/**
	 * Operações em bancos de dados. Nenhum problema será tratado se lançada qualquer exceção do tipo SQLException.
	 * 
	 * @throws SQLException
	 */
	protected abstract void executarBaseDados() throws SQLException, BaseDadosException, OpconException;

	
	@Override
	public void executar() throws OpconException {
		connectionManager = criarConnectionManager();
		jdbcTemplate = new JdbcTemplate(connectionManager);
		
		boolean sucesso = false;
				
		try {
			inicializar();
			
			executarBaseDados();
			
			// Set only after both steps return; any exception leaves it false for
			// finalizarConnections.
			sucesso = true;
		} catch (SQLException e) {
			int codigoErro = JobErros.ERRO_SQL.valor();
			String mensagemErro = MensagensErros.getInstance().getMensagemErro(codigoErro);
			
			// SQL failures carry the generic ERRO_SQL text instead of the driver message, and no
			// reexecution phase.
			throw new OpconException(codigoErro, mensagemErro, e);
		} catch (BaseDadosException e) {
			throw new OpconException(e.getCodigo(), e.getMessage(), Integer.valueOf(getFaseReexecucao()), e);
		} finally {
			try {
				connectionManager.finalizarConnections(sucesso);
			} catch (BaseDadosException e) {
				// A finalization error is raised only after success; after a failure it is only
				// logged, so the original exception is not replaced by one thrown from finally.
				if (sucesso) {
					throw new OpconException(e.getCodigo(), e.getMessage(), Integer.valueOf(getIndiceFase()), e);
				}
				
				LOG.error("Erro ao tentar finalizar conexões", e);
			}
		}
	}

}
