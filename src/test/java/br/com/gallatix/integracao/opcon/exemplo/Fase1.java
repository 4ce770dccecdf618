package br.com.gallatix.integracao.opcon.exemplo;

import br.com.gallatix.integracao.base.QueryManager;
import br.com.gallatix.integracao.opcon.PreparedFaseOpcon;

import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Fase de exemplo: lê e loga o que a fase 0 gravou na tabela EXEMPLO, com a query de
 * queries.properties.
 */
public class Fase1 extends PreparedFaseOpcon {

	private static final Logger LOG = Logger.getLogger(Fase1.class);

	public Fase1() {
		connectionName = FaseGravacao.CONEXAO;
	}

	@Override
	public void run() throws Exception {
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(QueryManager.getInstance().getQuery("exemplo.lerTextos"))) {
			while (rs.next()) {
				LOG.info("Lido da tabela EXEMPLO: " + rs.getString(1));
			}
		}
	}

}
