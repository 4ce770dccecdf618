package br.com.gallatix.integracao.util;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * Error messages loaded once from a classpath resource in the java.util.Properties XML format,
 * keyed by the decimal text of a JobErros code.
 */
public class MensagensErros {

	/**
	 * Resource do classpath que contém as mensagens de erro.
	 */
	public static final String XML_RESOURCE = "/mensagensErros.xml";
	
	public static final String DEFAULT_CHARSET = "Cp1252";
	
	private Properties msgErros = new Properties();
	
	private static final MensagensErros instanceMensagensErros;
	
	static {
		// Any failure here is thrown as an unchecked exception, so the class fails to initialize
		// and every later use of it fails too.
		try {
		MensagensErros objMensagensErros =
			carregarDoXml(XML_RESOURCE);
		if (objMensagensErros == null) {
			throw new MensagensErrosException("Erro ao inicializar repositório de erros. Nenhum dos arquivos encontrado: 'mensagensErros.xml'");
		}
		
		instanceMensagensErros = objMensagensErros;
		} catch (IOException e) {
			throw new MensagensErrosException("Erro ao inicializar repositório de erros.", e);
		}
	} 
	
	/**
	 * Construtor privado
	 */
	private MensagensErros() {
	}
	
	/**
	 * Retorna uma referência para a instancia única dessa classe.
	 * 
	 * @return Instancia Mensagem Erros
	 */
	public static MensagensErros getInstance() {
		return instanceMensagensErros;
	}
	
	/**
	 * Obtem a mensagem de erro presente no repositório pelo ID
	 * 
	 * @param idMensagemErro
	 */
	public String getMensagemErro(int idMensagemErro) {
		// Unknown codes give null; the key is String.valueOf, so -5 is looked up as "-5".
		return msgErros.getProperty(String.valueOf(idMensagemErro));
	}
	
	/**
	 * Este método é o mesmo de {@link #getMensagemErro(int)} mas permite a substiuição de marcadores definidos na mensagem de erro através de objetos passados por argumento.
	 * 
	 * A formatação dos marcadores deve seguir a convenção da classe {@link MessageFormat}.
	 * 
	 * @param idMensagemErro
	 * 		ID da mensagem a ser recuperada
	 * @param argumentos
	 * 		Valores a serem aplicados nos marcadores da mensagem de errro
	 * @return
	 * 		Retorna a mensagem de erro. Se a mensagem não possuir marcadores este método será idêntico ao {@link #getMensagemErro(int)}.
	 * 		Se algum dos objetos do conjunto de argumentos for nulo, o valor de retorno será nulo.
	 */
	public String getMensagemErro(int idMensagemErro, Object... argumentos) {
		/*
		 * Sem marcadores para aplicar os argumentos ou argumentos ausentes, o método será mais rápido
		 */
		if ( argumentos == null || argumentos.length == 0 ) {
			return msgErros.getProperty(String.valueOf(idMensagemErro));
		}
		
		for (int i = 0; i < argumentos.length; i++ ) {
			if ( argumentos[i] == null ) {
				return null;
			}
		}
		
		String mensagem = msgErros.getProperty(String.valueOf(idMensagemErro));
		if ( mensagem == null ) {
			return null;
		}
		
		// MessageFormat treats a single quote as an escape, so an apostrophe in a stored message
		// must be written as two quotes.
		return MessageFormat.format(mensagem, argumentos);
	}
	
	private void carregarDoXml(InputStream is) throws IOException {
			this.msgErros.loadFromXML(is);
	}
	
	/**
	 * Returns null only when the resource is absent; read errors propagate as IOException.
	 */
	private static MensagensErros carregarDoXml(String nomeResource) throws IOException {
		InputStream is = MensagensErros.class.getResourceAsStream(nomeResource);
		if (is == null) {
			return null;
		}
		
		try {
			MensagensErros objMensagensErros = new MensagensErros();
			objMensagensErros.carregarDoXml(is);
			return objMensagensErros;
		} finally {
			// The stream is closed whether loading succeeds or throws.
			IOUtil.fecharEmSilencio(is);
		}
	}
	
}
