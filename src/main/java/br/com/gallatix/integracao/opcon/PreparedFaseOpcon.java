package br.com.gallatix.integracao.opcon;

import br.com.gallatix.integracao.base.BaseDadosException;
import br.com.gallatix.integracao.base.ConnectionManager;
import br.com.gallatix.integracao.util.JdbcUtil;
import br.com.gallatix.integracao.util.JobErros;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Executa automaticamente chamadas básicas para banco de dados: Abertura e fechamento de conexao, commit e rollback.  
 */
public abstract class PreparedFaseOpcon extends FaseOpcon {
	
	private Logger log = Logger.getLogger(this.getClass());
	/**
	 * Phase number comes from the simple class name after its first four characters, so a subclass
	 * named Fase12 logs 12; any other name pattern fails construction with NumberFormatException.
	 */
	private final Integer FASE_NUMBER = Integer.valueOf(this.getClass().getSimpleName().substring("fase".length()));
	
	// variaveis que devem ser definidas nas classes filhas
	protected String connectionName;
	
	protected ConnectionManager cm;
	protected Connection conn;
	
	private void init() throws OpconException {
		try {
			cm = criarConnectionManager();
			conn = cm.getConnection(connectionName);
			// Auto-commit is off so all work done by run() is either committed once in finish() or
			// rolled back in stop().
			conn.setAutoCommit(false);
		} catch (BaseDadosException e) {
			stop(JobErros.ERRO_CONEXAO_NAO_ENCONTRADA.valor(), e.getMessage());
		} catch (SQLException e) {
			stop(JobErros.ERRO_SQL.valor(), e.getMessage());
		}
	}
	
	@Override
	public void executar() throws OpconException {
		log.info("Executando fase " + FASE_NUMBER);
		// run() is reached only after init() returned without throwing.
		init();
		
		try {
			run();
		} catch (Exception e) {
			log.fatal(e.getMessage());
			
			int jobErro = 0;
			if (e instanceof SQLException) {
				jobErro = JobErros.ERRO_SQL.valor();
			} else if (e instanceof OpconException) {
				jobErro = ((OpconException) e).getCodigo();
			} else {
				jobErro = JobErros.ERRO_INESPERADO_EXECUCAO_FASE.valor();
			}

			// stop() always throws, so finish() and the success log are reached only when run()
			// returns normally.
			stop(jobErro, e.getMessage());
		}
		
		finish();
		
		log.info("Fase " + FASE_NUMBER + " concluida com sucesso");
	}
	
	public abstract void run() throws Exception;
	
	/**
	 * Finaliza a fase de forma prematura, com erro e definindo um JobError
	 * 
	 * @param jobError JobError a ser definido
	 * @param msg mensagem a ser logada
	 */
	private void stop(int jobError, String msg) throws OpconException {
		log.fatal(msg);
		
		try {
			// a conexao pode nao ter sido obtida se init() falhou
			if (conn != null) {
				conn.rollback();
				conn.close();
			}
		} catch (SQLException e) {
			log.error(e);
			
			// A failed rollback or close replaces jobError with ERRO_SQL in the thrown exception.
			throw new OpconException(JobErros.ERRO_SQL.valor(), e.getMessage(), FASE_NUMBER);
		} finally {
			JdbcUtil.fecharEmSilencio(conn);
		}
		
		throw new OpconException(jobError, msg, FASE_NUMBER);
	}
	
	private void finish() throws OpconException {
		try {
			conn.commit();
			conn.close();
		} catch (SQLException e) {
			log.error(e);
			
			throw new OpconException(JobErros.ERRO_SQL.valor(), e.getMessage(), FASE_NUMBER);
		} finally {
			JdbcUtil.fecharEmSilencio(conn);
		}
	}

}
