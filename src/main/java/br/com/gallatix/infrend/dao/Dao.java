package br.com.gallatix.infrend.dao;

/**
 * Base of the infrend DAOs; no file calls a member of it, so it holds none.
 */
public class Dao<T> {

}
