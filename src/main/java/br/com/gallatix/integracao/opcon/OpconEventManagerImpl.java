/*
 * Delivers scheduler commands by writing each one as a text file into the message-in directory.
 * setToken and setExternalEvent build a comma-separated command that ends with the user name and
 * password constants, then pass it to createEventFile.
 */
package br.com.gallatix.integracao.opcon;

import br.com.gallatix.integracao.util.JobErros;
import br.com.gallatix.integracao.util.MensagensErros;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

public class OpconEventManagerImpl implements OpconEventManager {

	private static Logger LOG = Logger
			.getLogger(OpconEventManagerImpl.class);

	private static final String USERNAME = "ocadm";

	private static final String PASSWORD = "<PASSWORD>";

	private String msgInDir;

	private File msgInDirFile;

	public String getMsgInDir() {
		return msgInDir;
	}

	/**
	 * Must be called before any command is sent, because createEventFile resolves its files
	 * against msgInDirFile.
	 */
	public void setMsgInDir(String msgInDir) {
		this.msgInDir = msgInDir;
		this.msgInDirFile = new File(msgInDir);
	}
	
	/**
	 * The file is named after jobName inside the directory, and an existing file with that name is
	 * overwritten. Its bytes use the platform default charset. A write failure becomes an
	 * OpconException with the communication error code, while a failed close is only logged.
	 */
	private void createEventFile(String event, String jobName) throws OpconException {

		FileOutputStream fos = null;

		File arquivo = new File(this.msgInDirFile, jobName);

		try {
			LOG.debug("event file name: " + arquivo.getAbsolutePath());
			fos = new FileOutputStream(arquivo);
			fos.write(event.getBytes());
			fos.flush();
		} catch (IOException e) {
			int codigoErro = JobErros.ERRO_COMUNICACAO_OPCON.valor();
			String mensagemErro = MensagensErros.getInstance().getMensagemErro(
					codigoErro);
			throw new OpconException(codigoErro, mensagemErro, e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					LOG.error(
							"Erro ao criar arquivo de eventos do opcon: "
									+ arquivo.getAbsolutePath(), e);
				}
			}
		}
	}

	@Override
	public void setToken(String tokenName, Object tokenValue, String jobName)
			throws OpconException {
		createEventFile("$TOKEN:SET, " + tokenName + "," + tokenValue + ","+USERNAME+","+PASSWORD, jobName);
	}

	@Override
	public void setExternalEvent(String event, String eventType,
			String[] fields, String jobName) throws OpconException {
		String command = "";
		// Joins the fields with commas: for fields {"a","b"} the loop yields "a,b".
		for (int i = 0; i < fields.length; i++) {
			if (command.equals("")) {
				command = fields[i];
			} else {
				command = command + "," + fields[i];
			}
		}

		createEventFile("$" + event.toUpperCase() + ":" + eventType.toUpperCase()
				+ "," + command + "," +USERNAME+","+PASSWORD, jobName);
	}
}
