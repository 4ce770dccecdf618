package br.com.gallatix.integracao.opcon.exemplo;

import br.com.gallatix.integracao.base.BaseDadosException;
import br.com.gallatix.integracao.base.ContextoExecucaoCallableStatement;
import br.com.gallatix.integracao.opcon.basedados.FaseOpconCallableStatement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Fase de exemplo: cria a tabela EXEMPLO e a procedure GRAVAR_EXEMPLO e chama a procedure, que
 * grava uma linha na mesma transação da fase.
 */
public class FaseGravacao extends FaseOpconCallableStatement {

	public static final String CONEXAO = "Exemplo";

	@Override
	protected void inicializar() throws BaseDadosException {
		getJdbcTemplate().executarUpdate(CONEXAO, "CREATE TABLE IF NOT EXISTS EXEMPLO (TEXTO VARCHAR(100))", null);
		getJdbcTemplate().executarUpdate(CONEXAO, "CREATE ALIAS IF NOT EXISTS GRAVAR_EXEMPLO FOR \""
				+ FaseGravacao.class.getName() + ".gravar\"", null);
		setContextosExecucaoCallableStatement(new ContextoExecucaoCallableStatement<Void>(CONEXAO,
				"{call GRAVAR_EXEMPLO(?)}", cs -> {
					cs.setString(1, "gravado pela fase " + getIndiceFase());
					cs.execute();
					return null;
				}));
	}

	/**
	 * Corpo da procedure GRAVAR_EXEMPLO; o H2 passa a conexão de quem a chama.
	 */
	public static void gravar(Connection c, String texto) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement("INSERT INTO EXEMPLO (TEXTO) VALUES (?)")) {
			ps.setString(1, texto);
			ps.executeUpdate();
		}
	}

}
