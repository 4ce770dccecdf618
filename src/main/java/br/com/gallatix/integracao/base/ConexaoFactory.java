/*
 * Name-indexed registry of Conexao settings. ConexaoFactoryProvider fills it once, and
 * ConnectionManager queries it through the static method that searches several factories.
 */
package br.com.gallatix.integracao.base;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class ConexaoFactory {
    
    private Map<String, Conexao> conexoes = null;
    
    public Conexao getConexao(String nome) {
        if (conexoes == null) {
            return null;
        }
        return conexoes.get(nome);
    }

    /**
     * Builds a case-insensitive map, so "PROD" and "prod" find the same entry; when two entries
     * share a name, the later one replaces the earlier.
     */
    void setConexoes(Collection<Conexao> cons) {
        Map<String, Conexao> conexoesTmp = new TreeMap<String, Conexao>(String.CASE_INSENSITIVE_ORDER);
        for (Conexao cx : cons) {
            conexoesTmp.put(cx.getNome(), cx);
        }
        this.conexoes = conexoesTmp;
    }

    public Collection<Conexao> getConexoes() {
        return conexoes.values();
    }
    
    /**
     * Returns the first match in iteration order, so an earlier factory wins over a later one that
     * defines the same name.
     */
    public static Conexao getConexao(Collection<ConexaoFactory> conexaoFactories, String nomeConexao) {
        if (conexaoFactories.isEmpty()) {
            return null;
        }
        
        for (ConexaoFactory cf : conexaoFactories) {
            Conexao c = cf.getConexao(nomeConexao);
            if (c != null) {
                return c;
            }
        }
        
        return null;
    }
    
}
