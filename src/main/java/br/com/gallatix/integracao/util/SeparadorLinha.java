package br.com.gallatix.integracao.util;

/**
 * Separadores de linha por sistema operacional.
 */
public enum SeparadorLinha {
	
	/**
	 * Fixed values, independent of the platform the code runs on.
	 */
	WINDOWS("\r\n"),
	UNIX("\n");
	
	private String separador;
	
	/**
	 * Construtor
	 * @param separador Separador
	 */
	private SeparadorLinha(String separador) {
		this.separador = separador; 
	}

	/**
	 * @return Separador
	 */
	public String getSeparador() {
		return separador;
	}
	
}
