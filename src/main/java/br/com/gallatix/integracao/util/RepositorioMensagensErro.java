/*
 * Holds error messages keyed by integer code, filled from a map, a Properties object or a
 * classpath properties resource read in a given charset, and formats them with MessageFormat when
 * arguments are given.
 */
package br.com.gallatix.integracao.util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class RepositorioMensagensErro {
	
	private static final Logger LOG = Logger.getLogger(RepositorioMensagensErro.class);
	
	private Map<Integer, String> mensagens = new HashMap<Integer, String>();
	
	public RepositorioMensagensErro() {
		super();
	}
	
	/**
	 * 
	 * @param mensagens
	 */
	public RepositorioMensagensErro(Map<Integer, String> mensagens) {
		// A null map is rejected at once; putAll copies the entries, so later changes to the
		// caller's map do not reach this repository.
		if ( mensagens == null ) {
			throw new NullPointerException();
		}
		
		this.mensagens.putAll(mensagens);
	}
	
	/**
	 * 
	 * @param p
	 */
	public RepositorioMensagensErro(Properties p) {
		init(p);
	}
	
	/**
	 * 
	 * @throws IOException 
	 */
	public RepositorioMensagensErro(String nomeResource, String charset) throws IOException {
		Reader r = null;
		try {
			// A missing resource yields a null stream, and the reader constructor then throws
			// before r is set, so finally has nothing to close.
			r = new InputStreamReader(RepositorioMensagensErro.class.getResourceAsStream(nomeResource), charset);
			
			Properties p = new Properties();
			p.load(r);
			
			init(p);
		} finally {
			if ( r != null ) {
				try {
					r.close();
				} catch (IOException e) {
					LOG.error("Erro ao fechar Reader", e);
				}
			}
		}
	}
	
	/**
	 * 
	 * @param p
	 */
	private void init(Properties p) {
		// Every key must be a decimal integer string; a key such as abc makes Integer.valueOf
		// throw NumberFormatException and aborts construction.
		for (Map.Entry<Object, Object> e : p.entrySet()) {
			mensagens.put(Integer.valueOf(((String) e.getKey())), (String) e.getValue());
		}
	}
	
	public String getMensagemErro(int codigo, Object... argumentos) {
		/*
		 * Sem marcadores para aplicar os argumentos ou argumentos ausentes, o método será mais rápido
		 */
		if ( argumentos == null || argumentos.length == 0 ) {
			return mensagens.get(codigo);
		}
		
		String mensagem = mensagens.get(codigo);
		if ( mensagem == null ) {
			return null;
		}
		
		// Example: 'Fase {0} falhou' with argument 3 gives 'Fase 3 falhou'; a null argument prints
		// as null.
		return MessageFormat.format(mensagem, argumentos);
	}
	
}
