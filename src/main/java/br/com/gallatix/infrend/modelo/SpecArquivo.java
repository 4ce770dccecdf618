package br.com.gallatix.infrend.modelo;

/**
 * Model of SpecArquivoDao; no file reads a member of it, so it holds none.
 */
public class SpecArquivo {

}
