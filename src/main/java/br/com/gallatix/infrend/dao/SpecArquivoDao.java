/*
 * Specializes the generic Dao for SpecArquivo and adds no members of its own.
 */
package br.com.gallatix.infrend.dao;

import br.com.gallatix.infrend.modelo.SpecArquivo;

public class SpecArquivoDao extends Dao<SpecArquivo> {

}
