/*
 * Returns a new Encryption for the given type. A null type fails in the switch, and only a
 * constant not handled here yields null.
 */
package br.com.gallatix.integracao.encryption;

import br.com.gallatix.integracao.encryption.impl.EncryptCommonsCodec;
import br.com.gallatix.integracao.encryption.impl.EncryptSunMisc;

public class EncryptionFactory {

    public static Encryption criar(EncryptionType objeto) throws EncryptionException {	
	switch (objeto) {
	case SUN:
	    return new EncryptSunMisc();
	case COMMONS:
	    return new EncryptCommonsCodec();
	default:
	    return null;
	}
    }

}
