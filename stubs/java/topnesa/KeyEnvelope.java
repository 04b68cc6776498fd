package topnesa;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

/**
 * Part of the stand-ins for the native library topnesa and the platform: the envelope in which the
 * platform's CA hands out an encryption private key (PKCS#8 DER) to the holder of the signing key,
 * SM2-encrypted (C1C3C2) to the signing public key. The platform stand-in seals it and
 * CS_installEncCert1 opens it.
 */
public final class KeyEnvelope {

    private KeyEnvelope() {
    }

    public static byte[] seal(PublicKey signingKey, byte[] content) throws GeneralSecurityException {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(ECUtil.generatePublicKeyParameter(signingKey), new SecureRandom()));
        try {
            return engine.processBlock(content, 0, content.length);
        } catch (InvalidCipherTextException e) {
            throw new GeneralSecurityException(e);
        }
    }

    public static byte[] open(PrivateKey signingKey, byte[] envelope) throws GeneralSecurityException {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, ECUtil.generatePrivateKeyParameter(signingKey));
        try {
            return engine.processBlock(envelope, 0, envelope.length);
        } catch (InvalidCipherTextException e) {
            throw new GeneralSecurityException(e);
        }
    }
}
