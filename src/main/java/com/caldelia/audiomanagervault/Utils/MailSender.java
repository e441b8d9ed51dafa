/*
 * Sends one plain-text email over SMTP with SSL, acting as its own Authenticator so the session
 * logs in with the stored username and password. Callers set sender, recipient, subject and body
 * through the setters before calling send. send picks the host from the username, builds the
 * session properties and connects on port 465, then reports success or any exception as a boolean.
 */
package com.caldelia.audiomanagervault.Utils;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailSender extends Authenticator {

    private String fromAddress = "x";
    private String username = "x";
    private String password = "x";
    private String smtpHost = "x";
    private String smtpPort = "465";
    private String recipient = "x";
    private String subject = "x";
    private String body = "x";

    private Multipart multipart = new MimeMultipart();

    public MailSender() {
    }

    /**
     * The credentials given here are used both by getPasswordAuthentication and by the explicit
     * transport connect in send.
     */
    public MailSender(String username, String password) {
        this();

        this.username = username;
        this.password = password;

    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }


    public boolean send() {
        Properties props = new Properties();
        // The host is chosen from a substring of the username; a username matching neither keeps
        // the preset smtpHost.
        if (username.indexOf("gmail") != -1) {
            smtpHost = "smtp.gmail.com";
        } else if (username.indexOf("yahoo") != -1) {
            smtpHost = "smtp.mail.yahoo.com";
        }

        props.put("mail.smtp.host", smtpHost);
        props.put("mail.smtp.port", smtpPort);
        props.put("mail.smtp.starttls.enable", "true");
        props.put("mail.smtp.debug", "true");
        props.put("mail.smtp.auth", "true");
        // The socket factory settings make the connection SSL from the start on the same port,
        // with no fallback to a plain socket.
        props.put("mail.smtp.socketFactory.port", smtpPort);
        props.put("mail.smtp.socketFactory.class",
                "javax.net.ssl.SSLSocketFactory");
        props.put("mail.smtp.socketFactory.fallback", "false");

        try {
            Session session = Session.getInstance(props, this);


            // debug output would include the login exchange
            session.setDebug(false);
            MimeMessage msg = new MimeMessage(session);
            MimeBodyPart messageBodyPart = new MimeBodyPart();

            messageBodyPart.setText(body);
            // The body part goes into multipart, but the message is sent with the plain text from
            // setText, so the multipart is never attached.
            multipart.addBodyPart(messageBodyPart);

            msg.setText(body);
            msg.setSubject(subject);
            msg.setFrom(new InternetAddress(fromAddress));
            // InternetAddress.parse accepts a comma-separated list, so recipient can name several
            // addresses.
            msg.addRecipients(Message.RecipientType.TO,
                    InternetAddress.parse(recipient));

            Transport transport = session.getTransport("smtps");
            // Port 465 is passed directly here, apart from the smtpPort value used in the
            // properties.
            transport.connect(smtpHost, 465, username, password);
            transport.sendMessage(msg, msg.getAllRecipients());
            transport.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void addAttachment() throws Exception {
        MimeBodyPart messageBodyPart = new MimeBodyPart();
        multipart.addBodyPart(messageBodyPart);
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(username, password);
    }
}
