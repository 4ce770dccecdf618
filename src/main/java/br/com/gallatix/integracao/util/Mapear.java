package br.com.gallatix.integracao.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

/**
 * Mapeia as colunas de um ResultSet para as propriedades de um Bean anotadas com {@link MapearColuna}.
 */
public class Mapear {
	/** Logger */
	private final Logger log = Logger.getLogger(this.getClass().getName());

	/** Lista de propriedades do ResultSet */
	private List<String> colunasResultSet = new ArrayList<String>();

	/** Lista de propriedades da Anotação */
	private List<String> colunasAnotacao = new ArrayList<String>();

	/**
	 * All callers share this instance and its column lists, and testeAtual is static.
	 */
	static private final Mapear instanciaMapear;

	private static final int NUMERO_DE_TESTES = 1;
	private static int testeAtual = 0;
	private boolean sucessoValidacao = false;
	

	static {
		instanciaMapear = new Mapear();
	}

	/**
	 * Retorna uma referência para a instância única dessa classe.
	 * 
	 * @return Instancia Mapear.
	 */
	public static Mapear getInstance() {
		return instanciaMapear;
	}

	/**
	 * Realiza o mapeamento entre o projeto alvo e o ResultSet bancário
	 * 
	 * @param o
	 *            Bean do projeto alvo.
	 * @param rs
	 *            ResultSet bancário.
	 */
	public Object mapear(Object o, ResultSet rs) {
		// Only the first call since class load or close() validates; later calls reuse
		// sucessoValidacao without checking the new bean or ResultSet.
		if (testeAtual < NUMERO_DE_TESTES) {
			setNomesColunasPropriedades(o);
			setNomesColunasResultSet(rs);

			if(isMapear())
			{
				sucessoValidacao = true;
			}
			else
			{
				log.error("Erro na validação do mapeamento!");
				limparListas();
				// The counter is not advanced on failure, so the next call validates again.
				return null;
			}	

			testeAtual++;

			limparListas();

		}

		if (sucessoValidacao) {
			mapearObjeto(o, rs);
		}

		// The bean is filled in place and the same reference is returned.
		return o;
	}

	/**
	 * Realiza o mapeamento entre o Bean e o ResultSet
	 */
	private void mapearObjeto(Object o, ResultSet rs) {
		// Array de todas os atributos do objeto
		Field[] propriedadesBean = o.getClass().getDeclaredFields();
		// obtem o valor da anotação
		String coluna;

		for (Field f : propriedadesBean) {

			// Fields without MapearColuna, such as a serialVersionUID, are not mapped.
			if (f.getAnnotation(MapearColuna.class) == null) {
				continue;
			}
			coluna = f.getAnnotation(MapearColuna.class).nomeColuna();

			// Errors are logged per field and the loop goes on, so one bad column leaves only that
			// property unset; setSimpleProperty needs a setter for a property named like the
			// field.
			try {
				// obtem o objeto no ResultSet
				Object objRS = rs.getObject(coluna);
				// seta o valor do ResultSet no atributo do Bean.
				PropertyUtils.setSimpleProperty(o, f.getName(), objRS);

			} catch (IllegalAccessException e) {
				log.error(e);
			} catch (InvocationTargetException e) {
				log.error(e);
			} catch (NoSuchMethodException e) {
				log.error(e);
			} catch (SQLException e) {
				log.error(e);
			}
		}
	}

	/**
	 * Retorna a lista de propriedades do ResultSet.
	 * 
	 * @return Lista de propriedades do ResultSet
	 */
	private List<String> getColunasResultSet() {
		return colunasResultSet;

	}

	/**
	 * Retorna a lista de propriedades da anotação.
	 * 
	 * @return Lista de propriedades da anotação
	 */
	private List<String> getColunasAnotacao() {
		return colunasAnotacao;

	}

	/**
	 * Seta o nome das colunas do ResultSet.
	 * 
	 * @param rs
	 *            ResultSet a ser mapeado.
	 */
	private void setNomesColunasResultSet(ResultSet rs) {
		if (rs != null) {
			ResultSetMetaData rsmd;
			StringBuilder sbMensagem;
			try {
				rsmd = rs.getMetaData();

				sbMensagem = new StringBuilder();
				sbMensagem.append("Colunas ResultSet [");

				for (int i = 1; i <= rsmd.getColumnCount(); i++) {

					// Names are upper-cased on both sides so matching ignores case.
					colunasResultSet.add(rsmd.getColumnName(i).toUpperCase());

					// JDBC columns start at 1 and the list at 0; get(i - 1) holds only because the
					// list is empty on entry.
					sbMensagem.append(colunasResultSet.get(i - 1) + ",");
				}

				sbMensagem.append("]");

				log.debug(sbMensagem);
			} catch (SQLException e) {
				log.error(e);
			}
		} else {
			log.error("ResultSet nulo - impossível realizar o mapeamento!");
		}

	}

	/**
	 * Seta o nome das propriedades do objeto passado como parâmetro, que possuí
	 * anotação {@link MapearColuna}.
	 * 
	 * @param o
	 *            Bean cujas propriedades anotadas serão lidas.
	 */
	private void setNomesColunasPropriedades(Object o) {
		// Se possuir propriedades no objeto.
		if (o != null) {

			// obtem o nome das propriedades.
			StringBuilder sbMensagem = new StringBuilder();
			sbMensagem.append(" Propriedades do Bean [");

			// Array de todas os atributos do objeto
			Field[] fields = o.getClass().getDeclaredFields();

			for (Field f : fields) {

				if (f.getAnnotation(MapearColuna.class) == null) {
					continue;
				}
				String coluna = f.getAnnotation(MapearColuna.class).nomeColuna();
				// A blank name is left out of the list, so its size no longer matches a ResultSet
				// with one column per field.
				if (coluna == null || "".equals(coluna)) {
					log.error("Erro na Anotação da propriedade [" + f.getName() + "], nomeColuna = nulo.");
				} else {
					colunasAnotacao.add(coluna.toUpperCase());

					sbMensagem.append(coluna + ", ");
				}
			}

			sbMensagem.append("]");

			// loga as propridades.
			log.debug(sbMensagem);
		} else {
			log.error("O objeto nulo - impossível realizar o mapeamento!");
		}

	}

	/**
	 * Valida a integridade do mapeamento entre a anotação e o ReultSet do
	 * projeto alvo.
	 * 
	 * @return Sucesso da validação.
	 */
	private boolean isMapear() {
		boolean sucesso = false;
		// Lista não vazia e igual ao tamanho das Propridades do ResulSet.
		if (!getColunasAnotacao().isEmpty() && !getColunasResultSet().isEmpty()) {

			// Verifica se o n° de colunas da anotação é igual ao número de
			// colunas do ResulSet .
			if (getColunasAnotacao().size() == getColunasResultSet().size()) {

				int contador = getColunasAnotacao().size();

				for (int i = 0; i < contador; i++) {
					if (!getColunasResultSet().contains(getColunasAnotacao().get(i))) {
						log.error("Propridade do bean [" + getColunasAnotacao().get(i)
								+ "] Anotada não possui correspondencia no retorno do ResultSet.");
						sucesso = false;
						break;
					} else {
						sucesso = true;
					}
				}
			} else {
				log.error("Erro mapeamento incorreto - n° colunas do ResultSet incompativeis");
			}
		} else {
			log.error("Erro mapeamento incorreto - não mapeamento");

		}
		return sucesso;
	}

	private void limparListas() {
		getColunasAnotacao().clear();
		getColunasResultSet().clear();
		colunasResultSet = new ArrayList<String>();
		colunasAnotacao = new ArrayList<String>();
	}
	
	/**
	 * Reinicia a validação do mapeamento.
	 */
	public void close() {
		// Only the counter is reset; sucessoValidacao keeps its last value until the next
		// validation.
		testeAtual = 0;
		
	}

}
