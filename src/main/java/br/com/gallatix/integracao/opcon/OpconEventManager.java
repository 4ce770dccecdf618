/*
 * Sends commands to the scheduler: setting a named token, or raising an external event with
 * fields.
 */
package br.com.gallatix.integracao.opcon;

public interface OpconEventManager {

	public void setToken(String tokenName, Object tokenValue, String jobName)
			throws OpconException;

	public void setExternalEvent(String event, String eventType,
			String[] fields, String jobName) throws OpconException;
}
