package br.com.gallatix.integracao.opcon;

import br.com.gallatix.integracao.base.ConnectionManager;

/**
 * Each phase gets its index from its position in the configured phase list, starting at 0.
 */
public abstract class FaseOpcon {

  private int indiceFase;

  private OpconExec opconExec;

  /**
   * Obtem o identificador desta fase dentro da execucao do job
   */
  public int getIndiceFase() {
    return indiceFase;
  }

  void setIndiceFase(int fase) {
    this.indiceFase = fase;
  }

  public OpconExec getOpconExec() {
    return opconExec;
  }

  protected void setOpconExec(OpconExec opconExec) {
    this.opconExec = opconExec;
  }

  /**
   * Only valid once the phase has been attached to an OpconExec, which OpconExec.criar does before
   * any phase runs.
   */
  protected ConnectionManager criarConnectionManager() {
    return new ConnectionManager(getOpconExec().getConexaoFactories());
  }

  /**
   * Executa esta fase da rotina
   * 
   * @throws OpconException
   *           caso ocorra algum erro nesta fase da rotina.
   */
  public abstract void executar() throws OpconException;
}
