/*
 * Specializes the generic Dao for LayoutArquivo and adds no members of its own.
 */
package br.com.gallatix.infrend.dao;

import br.com.gallatix.infrend.modelo.LayoutArquivo;

public class LayoutArquivoDao extends Dao<LayoutArquivo> {

}
