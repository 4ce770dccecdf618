/*
 * Runtime field annotation naming the ResultSet column that Mapear copies into that field.
 */
package br.com.gallatix.integracao.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MapearColuna {
	
	String nomeColuna();
	
	
}
