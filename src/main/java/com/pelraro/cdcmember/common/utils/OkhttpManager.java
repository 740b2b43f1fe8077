/*
 * All setup happens in the constructor. It parses the certificate, puts it into a new in-memory
 * key store under the alias ca, builds trust managers from that store, and initializes a TLS
 * context with them, which getSslContext then hands out. Each checked exception along the way is
 * wrapped the same way, so callers see one exception type.
 */
package com.pelraro.cdcmember.common.utils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Builds a TLS context that trusts only the single X.509 certificate read from a file in the
 * working directory. The constructor throws IllegalStateException when that fails.
 */
public class OkhttpManager {

    private SSLContext sslContext;

    public OkhttpManager(){
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X.509");
            // The relative path is resolved against the process working directory, not against app
            // resources or assets.
            InputStream caInput = new BufferedInputStream(new FileInputStream("cafedecoral.crt"));
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
                // Prints the certificate subject to standard output; the cast holds because the
                // factory was created for X.509.
                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                // Closed in finally so the stream is released even when parsing throws.
                caInput.close();
            }
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store; the store must be loaded before
            // setCertificateEntry will accept an entry.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; null randomness selects the
            // default source.
            context.init(null, tmf.getTrustManagers(), null);
            sslContext= context;
        } catch (CertificateException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (KeyStoreException e) {
            throw new IllegalStateException(e);
        } catch (KeyManagementException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Never null for a constructed instance, because the constructor either assigns the context or
     * throws.
     */
    public SSLContext getSslContext() {
        return sslContext;
    }
}
