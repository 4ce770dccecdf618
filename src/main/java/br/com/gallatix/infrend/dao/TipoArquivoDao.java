/*
 * Specializes the generic Dao for TipoArquivo and adds no members of its own.
 */
package br.com.gallatix.infrend.dao;

import br.com.gallatix.infrend.modelo.TipoArquivo;

public class TipoArquivoDao extends Dao<TipoArquivo> {

}
