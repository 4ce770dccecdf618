/*
 * Checked exception that carries the numeric error code, which becomes the job's exit status, and
 * optionally the phase index the job should restart from.
 */
package br.com.gallatix.integracao.opcon;

public class OpconException extends Exception {

  private static final long serialVersionUID = 7874745574745430028L;

  private int codigo;

  /**
   * Null means OpconExec restarts from the phase that failed.
   */
  private Integer faseReexecucao;

  public OpconException(int codigo, String mensagem) {
    this(codigo, mensagem, null, null);
  }

  public OpconException(int codigo, String mensagem, Throwable causa) {
    this(codigo, mensagem, null, causa);
  }

  public OpconException(int codigo, String mensagem, Integer faseReexecucao) {
    this(codigo, mensagem, faseReexecucao, null);
  }

  public OpconException(int codigo, String mensagem, Integer faseReexecucao, Throwable causa) {
    super(mensagem, causa);
    this.codigo = codigo;
    this.faseReexecucao = faseReexecucao;
  }

  public int getCodigo() {
    return codigo;
  }

  public Integer getFaseReexecucao() {
    return faseReexecucao;
  }
}
