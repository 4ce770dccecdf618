/*
 * Bundles a connection name, a call statement and a callback, so a stored-procedure call can be
 * described first and run later against a JdbcTemplate. The callback's return value is kept for
 * later retrieval.
 */
package br.com.gallatix.integracao.base;


public class ContextoExecucaoCallableStatement<T> {

    private String nomeConexao;
    private String callSql;
    private CallableStatementCallback<T> callableStatementCallback;

    /**
     * Null until executar has run, and also null when the callback returns nothing.
     */
    private T resultado;

    public ContextoExecucaoCallableStatement() {
    }

    public ContextoExecucaoCallableStatement(String nomeConexao, String sql,
                                             CallableStatementCallback<T> callableStatementCallback) {
        
        setCallSql(sql);
        setCallableStatementCallback(callableStatementCallback);
        setNomeConexao(nomeConexao);
    }

    public String getNomeConexao() {
        return nomeConexao;
    }

    public void setNomeConexao(String nomeConexao) {
        this.nomeConexao = nomeConexao;
    }

    public String getCallSql() {
        return callSql;
    }

    public void setCallSql(String sql) {
        this.callSql = sql;
    }

    public CallableStatementCallback<T> getCallableStatementCallback() {
        return callableStatementCallback;
    }

    public void setCallableStatementCallback(CallableStatementCallback<T> callableStatementCallback) {
        this.callableStatementCallback = callableStatementCallback;
    }

    public T getResultado() {
        return resultado;
    }

    public void setResultado(T resultado) {
        this.resultado = resultado;
    }

    /**
     * Each run overwrites the previous result; if the template throws, the old result stays.
     */
    public void executar(JdbcTemplate jdbcTemplate) throws BaseDadosException {
        setResultado(jdbcTemplate.executarCallableStatement(getNomeConexao(), getCallSql(), getCallableStatementCallback()));
    }
}
