/*
 * Specializes the generic Dao for TipoCliente and adds no members of its own.
 */
package br.com.gallatix.infrend.dao;

import br.com.gallatix.infrend.modelo.TipoCliente;

public class TipoClienteDao extends Dao<TipoCliente> {

}
