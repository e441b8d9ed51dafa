package com.caldelia.audiomanagervault.core;

import static com.caldelia.audiomanagervault.VaultTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldelia.audiomanagervault.PasswordResetActivity;
import com.caldelia.audiomanagervault.R;
import com.caldelia.audiomanagervault.Utils.PrefsManager;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.DummySSLServerSocketFactory;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.mail.internet.MimeMessage;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * "Send mail" runs MailSender for real: it connects over SSL to its host "x" on port 465, which the
 * hosts file of surefire's argLine points at this machine, where GreenMail listens. The JDK's own
 * TLS serves both ends (Conscrypt lacks the extra cipher suites GreenMail's server enables).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RecoveryMailTest extends CoreSupport {

    @Test
    public void sendMailDeliversTheSavedPasscodeToTheRecoveryEmail() throws Exception {
        SSLContext before = SSLContext.getDefault();
        SSLContext.setDefault(trustingTheTestServer());
        GreenMail server = new GreenMail(new ServerSetup(465, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS))
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        server.start();
        try {
            signedUp("2468", "1357");
            prefs.putString(PrefsManager.emailKey, "owner@mail.com");
            PasswordResetActivity reset = Robolectric.setupActivity(PasswordResetActivity.class);
            reset.findViewById(R.id.tvPasscodeResetActivitySendMail).performClick();

            assertTrue(server.waitForIncomingEmail(20000, 1));
            MimeMessage mail = server.getReceivedMessages()[0];
            assertEquals("owner@mail.com", mail.getAllRecipients()[0].toString());
            assertTrue(GreenMailUtil.getBody(mail).contains("Your Passcode is : 2468"));
            for (int i = 0; i < 200 && toast() == null; i++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals("mail sent", toast());
        } finally {
            server.stop();
            SSLContext.setDefault(before);
        }
    }

    /** Trusts exactly the certificate GreenMail serves (a test certificate, so its dates are not checked). */
    private static SSLContext trustingTheTestServer() throws Exception {
        DummySSLServerSocketFactory serverSide = (DummySSLServerSocketFactory) DummySSLServerSocketFactory.getDefault();
        X509Certificate serverCertificate = (X509Certificate) serverSide.getKeyStore()
                .getCertificate(serverSide.getKeyStore().aliases().nextElement());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (!chain[0].equals(serverCertificate)) {
                    throw new CertificateException("not the test server");
                }
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[]{serverCertificate};
            }
        }}, null);
        return context;
    }
}
