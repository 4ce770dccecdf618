/*
 * Specializes the generic Dao for StatusArquivo and adds no members of its own.
 */
package br.com.gallatix.infrend.dao;

import br.com.gallatix.infrend.modelo.StatusArquivo;

public class StatusArquivoDao extends Dao<StatusArquivo> {

}
