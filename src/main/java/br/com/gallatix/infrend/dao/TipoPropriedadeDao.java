/*
 * Specializes the generic Dao for TipoPropriedade and adds no members of its own.
 */
package br.com.gallatix.infrend.dao;

import br.com.gallatix.infrend.modelo.TipoPropriedade;

public class TipoPropriedadeDao extends Dao<TipoPropriedade> {

}
