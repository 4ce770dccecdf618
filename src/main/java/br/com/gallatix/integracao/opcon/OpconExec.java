/*
 * Runs a job as an ordered list of phases and uses a token to record the phase the scheduler
 * should restart from. main loads the configuration. criar then builds the connection factories,
 * the event manager and one instance per configured phase class. exec tests the configured
 * database connections and runs the phases from the index given in args[0]. The token is set to
 * each phase's index before it runs, to the restart phase on failure, and back to 0 after full
 * success.
 */
package br.com.gallatix.integracao.opcon;

import br.com.gallatix.integracao.base.BaseDadosException;
import br.com.gallatix.integracao.base.Conexao;
import br.com.gallatix.integracao.base.ConexaoFactory;
import br.com.gallatix.integracao.base.ConexaoFactoryException;
import br.com.gallatix.integracao.base.ConexaoFactoryProvider;
import br.com.gallatix.integracao.util.IOUtil;
import br.com.gallatix.integracao.util.JobErros;
import br.com.gallatix.integracao.util.MensagensErros;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Esta classe e responsavel por controlar a execucao das diversas fases de um job no opcon
 * 
 * Na execucao deste job no opcon, ele ira efetuar operacoes de set de tokens para indicar a partir de qual fase ele deve ser reiniciado.
 */
public class OpconExec {

  private static final Logger LOG = Logger.getLogger(OpconExec.class);

  /**
   * Codigo de retorno de sucesso de um job no Opcon
   */
  public static final int CODIGO_SUCESSO = 0;

  /**
   * Index of the phase now running, kept so the unexpected-error message in exec can name it; it
   * is 0 before any phase runs and after all of them finish.
   */
  private int faseGlobal = 0;

  private OpconEventManager opconEventManager;

  private List<FaseOpcon> fasesOpcon;

  private OpconConfig opconConfig;

  private List<ConexaoFactory> conexaoFactories;

  private ConexaoFactoryProvider conexaoFactoryProvider;

  public OpconEventManager getOpconEventManager() {
    return opconEventManager;
  }

  public void setOpconEventManager(OpconEventManager oem) {
    this.opconEventManager = oem;
  }

  public List<ConexaoFactory> getConexaoFactories() {
    return conexaoFactories;
  }

  void setConexaoFactories(List<ConexaoFactory> conexaoFactories) {
    this.conexaoFactories = conexaoFactories;
  }

  public OpconConfig getOpconConfig() {
    return opconConfig;
  }

  void setOpconConfig(OpconConfig opconConfig) {
    this.opconConfig = opconConfig;
  }

  ConexaoFactoryProvider getConexaoFactoryProvider() {
    return conexaoFactoryProvider;
  }

  void setConexaoFactoryProvider(ConexaoFactoryProvider conexaoFactoryProvider) {
    this.conexaoFactoryProvider = conexaoFactoryProvider;
  }

  /**
   * Obtem as fases que o sistema devera executar
   */
  public List<FaseOpcon> getFasesOpcon() {
    return fasesOpcon;
  }

  public void setFasesOpcon(List<FaseOpcon> fasesOpcon) {
    this.fasesOpcon = fasesOpcon;
  }

  /**
   * An explicit restart phase in the exception wins; otherwise the failing phase is used. Example:
   * phase 2 fails with faseReexecucao 1, so the token becomes 1; with null it becomes 2.
   */
  private int getFaseReexecucao(OpconException e, FaseOpcon faseAtual) {
    return e.getFaseReexecucao() == null ? faseAtual.getIndiceFase() : e.getFaseReexecucao();
  }

  /**
   * Because criar numbers the phases by list position, each phase's index equals i, so faseInicial
   * selects the list entry directly.
   */
  private void executarFases(int faseInicial) throws OpconException {
    if (fasesOpcon == null || fasesOpcon.isEmpty()) {
      int codigoErro = JobErros.ERRO_FASES_INDEFINIDAS.valor();
      String mensagemErro = MensagensErros.getInstance().getMensagemErro(codigoErro);
      throw new OpconException(codigoErro, mensagemErro);
    }

    // A start index past the last phase is rejected before any token is written.
    if (faseInicial >= fasesOpcon.size()) {
      int codigoErro = JobErros.ERRO_FASE_INEXISTENTE.valor();
      String mensagemErro = MensagensErros.getInstance().getMensagemErro(codigoErro, faseInicial);
      throw new OpconException(codigoErro, mensagemErro);
    }

    LOG.debug("\tExecutando as fases do sistema");

    for (int i = faseInicial; i < fasesOpcon.size(); i++) {

      FaseOpcon faseAtual = fasesOpcon.get(i);

      setFaseGlobal(faseAtual.getIndiceFase());

      LOG.info("Executando a fase " + faseAtual.getIndiceFase() + "...");

      // Written before the phase runs, so if the process stops during the phase the token already
      // points at it. The job name is built from System.nanoTime and becomes the command file's
      // name.
      setOpconToken(faseAtual.getIndiceFase(), "OpconExec" + System.nanoTime());

      try {
        faseAtual.executar();
        LOG.info("Fase " + faseAtual.getIndiceFase() + " concluida com sucesso");
      }
      catch (OpconException e) {
        LOG.error("Erro no processamento da fase " + faseAtual.getIndiceFase(), e);
        setOpconToken(getFaseReexecucao(e, faseAtual), "OpconExec" + System.nanoTime());
        throw e;
      }
      catch (Throwable e) {
        int codigoErro = JobErros.ERRO_INESPERADO_EXECUCAO_FASE.valor();
        String mensagemErro = MensagensErros.getInstance().getMensagemErro(codigoErro, faseAtual.getIndiceFase());
        OpconException efoe = new OpconException(codigoErro, mensagemErro, faseAtual.getIndiceFase(), e);
        LOG.error("Erro no processamento da fase " + faseAtual.getIndiceFase(), efoe);
        setOpconToken(getFaseReexecucao(efoe, faseAtual), "OpconExec" + System.nanoTime());
        throw efoe;
      }
    }

    setFaseGlobal(0);

    // After the last phase succeeds the token returns to 0, so the next run starts from the first
    // phase.
    setOpconToken(0, "OpconExec" + System.nanoTime());
  }

  private void setOpconToken(Object tokenValue, String jobName) throws OpconException {
    getOpconEventManager().setToken(getOpconConfig().getTokenName(), tokenValue, jobName);
  }

  /**
   * Returns 0 on success and otherwise an error code, which main uses as the exit status.
   * Connections are tested first, so a failing connection stops the job before any token is
   * written. A missing or non-numeric args[0] throws a runtime exception, and the Throwable branch
   * reports the generic error code together with faseGlobal.
   */
  int exec(String args[]) {
    try {
      testarConexoes();
      executarFases(Integer.parseInt(args[0]));
      showEndProcessOk();
      return CODIGO_SUCESSO;
    }
    catch (OpconException e) {
      LOG.error(null, e);
      showEndProcessError(e.getCodigo(), e.getMessage());
      return e.getCodigo();
    }
    catch (Throwable e) {
      LOG.error(null, e);

      int codigoErro = JobErros.ERRO_INESPERADO_OPCON.valor();
      String mensagemErro = MensagensErros.getInstance().getMensagemErro(codigoErro, getFaseGlobal());

      showEndProcessError(codigoErro, mensagemErro);
      return codigoErro;
    }
  }

  /**
   * Each configured test name is looked up among the factories, then opened and closed. The first
   * name that is missing, cannot be opened or cannot be closed ends the test with its own error
   * code. An empty list skips the test.
   */
  private void testarConexoes() throws OpconException {
    if (getOpconConfig().getNomesConexoesTeste().isEmpty()) {
      LOG.debug("Nenhuma conexão a banco de dados para ser testada");
      return;
    }

    LOG.debug("Executando testes de conexão a banco de dados");

    for (String nomeConexaoTeste : getOpconConfig().getNomesConexoesTeste()) {
      Conexao conexao = ConexaoFactory.getConexao(conexaoFactories, nomeConexaoTeste);
      if (conexao == null) {
        LOG.debug("Conexão '" + nomeConexaoTeste + "' não encontrada!");
        int codigoErro = JobErros.ERRO_TESTE_CONEXAO_SQL_NAO_ENCONTRADA.valor();
        String mensagemErro = MensagensErros.getInstance().getMensagemErro(codigoErro, nomeConexaoTeste);
        throw new OpconException(codigoErro, mensagemErro);
      }
      LOG.debug("Conexão '" + nomeConexaoTeste + "' encontrada com sucesso");
      Connection con = null;
      try {
        con = conexao.abrirConexao();
        LOG.debug("Conexão '" + nomeConexaoTeste + "' aberta com sucesso");
      }
      catch (BaseDadosException e) {
        LOG.debug("Erro ao tentar abrir conexão '" + nomeConexaoTeste + "'!");
        int codigoErro = JobErros.ERRO_TESTE_CONEXAO_SQL_IMPOSSIVEL_ABRIR.valor();
        String mensagemErro = MensagensErros.getInstance().getMensagemErro(codigoErro, nomeConexaoTeste);
        throw new OpconException(codigoErro, mensagemErro, e);
      }
      finally {
        // con stays null when opening failed, so close runs only for a connection that was opened.
        if (con != null) {
          try {
            con.close();
          }
          catch (SQLException e) {
            LOG.debug("Erro ao tentar fechar conexão '" + nomeConexaoTeste + "'!");
            int codigoErro = JobErros.ERRO_TESTE_CONEXAO_SQL_IMPOSSIVEL_FECHAR.valor();
            String mensagemErro = MensagensErros.getInstance().getMensagemErro(codigoErro, nomeConexaoTeste);
            throw new OpconException(codigoErro, mensagemErro, e);
          }
        }
      }
    }

    LOG.debug("Teste de conexões executado com sucesso");
  }

  public int getFaseGlobal() {
    return faseGlobal;
  }

  private void setFaseGlobal(int globalFase) {
    this.faseGlobal = globalFase;
  }

  private static void showInitProcess() {

    LOG.info("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
    LOG.info("Inicio do Processamento");
  }

  /**
   * An empty message suppresses only the line with the error code.
   */
  private static void showEndProcessError(int codigoErro, String message) {
    if (!"".equals(message)) {
      LOG.info("Erro na execução do job. Código de erro: " + codigoErro + " [" + message + "]");
    }
    LOG.info("Processamento finalizado com problemas");
    LOG.info("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
  }

  private static void showEndProcessOk() {

    LOG.info("Processamento realizado com sucesso");
    LOG.info("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
  }

  /**
   * Builds one factory per configured connection file, in order; the first file that fails stops
   * creation and its name goes into the error message.
   */
  private void initConexaoFactories() throws OpconException {
    List<ConexaoFactory> l = new ArrayList<ConexaoFactory>();
    for (String conexaoFactory : getOpconConfig().getConnectionsFiles()) {
      try {
        l.add(getConexaoFactoryProvider().getConexaoFactory(conexaoFactory));
      }
      catch (ConexaoFactoryException e) {
        int codigoErro = JobErros.ERRO_CRIACAO_CONEXAO_FACTORY.valor();
        String mensagemErro = MensagensErros.getInstance().getMensagemErro(codigoErro, conexaoFactory);
        throw new OpconException(codigoErro, mensagemErro, e);
      }
    }

    this.conexaoFactories = Collections.unmodifiableList(l);
  }

  /**
   * initConexaoFactories needs the provider and configuration set just before it. Each phase class
   * is loaded by name through its accessible no-argument constructor and receives this instance
   * and its list position as its index. If a class fails, the error reports that class and the
   * index it would have had.
   */
  public static OpconExec criar(OpconConfig oc) throws OpconException {
    OpconExec oe = new OpconExec();
    oe.setConexaoFactoryProvider(new ConexaoFactoryProvider("cp1252"));
    oe.setOpconConfig(oc);
    oe.initConexaoFactories();
    OpconEventManagerImpl oemi = new OpconEventManagerImpl();
    oemi.setMsgInDir(oc.getMsgInDir());
    oe.setOpconEventManager(oemi);

    List<FaseOpcon> fases = new ArrayList<FaseOpcon>();
    int indiceFase = 0;
    for (String classeFase : oc.getClassesFases()) {
      try {
        FaseOpcon fase = (FaseOpcon) Class.forName(classeFase).newInstance();
        fase.setOpconExec(oe);
        fase.setIndiceFase(indiceFase);
        fases.add(fase);
        indiceFase++;
      }
      catch (Throwable e) {
        int codigoErro = JobErros.ERRO_INSTANCIACAO_FASE.valor();
        String mensagemErro = MensagensErros.getInstance().getMensagemErro(codigoErro, classeFase, indiceFase);
        throw new OpconException(codigoErro, mensagemErro, e);
      }
    }

    oe.setFasesOpcon(fases);

    return oe;

  }

  /**
   * Returns at once unless debug logging is on, so the external command in getSystemInfo runs only
   * then.
   */
  private static void logSystemProperties() {
    if (!LOG.isDebugEnabled()) {
      return;
    }

    LOG.debug("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
    StringBuilder sb = new StringBuilder();
    Properties systemProperties = System.getProperties();
    for (Object key : systemProperties.keySet()) {
      sb.append(key).append("=").append(systemProperties.get(key)).append("\n");
    }
    LOG.debug("System properties:\n" + sb);
    LOG.debug("Default locale: " + Locale.getDefault());
    LOG.debug("System info:\n" + getSystemInfo());
    LOG.debug("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
  }

  /*
   * Executa o comando "systeminfo" e devolve o codigo de retorno e a saida dele
   */
  private static String getSystemInfo() {

    // Runs the command in the working directory with stderr merged into stdout, reading the output
    // to the end before waitFor so the child does not block on a full pipe. On IOException or
    // interruption it logs the error and returns null.
    String nomeProcesso = "systeminfo";
    int retorno;
    ProcessBuilder pb = new ProcessBuilder(nomeProcesso);
    pb.directory(new File("."));
    pb.redirectErrorStream(true);
    Process p;
    try {
      p = pb.start();
      Reader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
      String saida = IOUtil.getReaderAsString(input);
      retorno = p.waitFor();
      StringBuilder sb = new StringBuilder();

      sb.append("Retorno do comando \"").append(nomeProcesso).append("\": ").append(retorno).append("\n");
      sb.append("Saída do comando \"").append(nomeProcesso).append("\":\n").append(saida).append("\n");
      return sb.toString();
    }
    catch (IOException e) {
      LOG.error("Erro ao executar comando \"systeminfo\"", e);
    }
    catch (InterruptedException e) {
      LOG.error("Erro ao executar comando \"systeminfo\"", e);
    }

    return null;
  }

  /**
   * A configuration or setup error exits with its own error code before exec runs; otherwise
   * exec's return value becomes the exit status.
   */
  public static void main(String[] args) {

    try {
      showInitProcess();

      OpconConfig oc = OpconConfig.criar();

      OpconExec oe = OpconExec.criar(oc);

      logSystemProperties();

      System.exit(oe.exec(args));
    }
    catch (OpconException e) {
      LOG.error(null, e);
      showEndProcessError(e.getCodigo(), e.getMessage());
      System.exit(e.getCodigo());
    }
  }
}
