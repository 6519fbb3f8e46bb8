/*
 * Sends plain-text mail through JavaMail, building a new Session on each send from a Properties
 * object that the setters fill. setConfig loads a properties file into that object, while setSSL
 * and setSMTPCredentials set individual keys in it. For a key set both ways the later call wins,
 * so a file loaded after setSSL replaces its port if the file names one. Once credentials are
 * given, sessions authenticate with them through an inner Authenticator.
 */
package com.calnovio.ajl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

public class Mail {

    /**
     * Shared by every send, so changes made between sends take effect on the next Session.
     */
    private Properties config = new Properties();
    private static Logger log  = Logger.getLogger(Mail.class);

    private String configFile;
    private boolean useSSL = false;
    private boolean useAuth = false;
    private String smtpUser;
    private String smtpPass;

    public void setConfig(String configFile){
        this.configFile = configFile;
        loadConfig();
    }
                                                                                                                                           
    public void setSSL(boolean useSSL){
        this.useSSL = useSSL;
        // Switches SSL and port together: true gives mail.smtp.ssl.enable=true on port 465, and
        // false gives false on port 25.
        config.setProperty("mail.smtp.ssl.enable", (new Boolean(useSSL)).toString());
        config.setProperty("mail.smtp.port", useSSL ? "465" : "25");
    }
                                                                                                                                           
    /**
     * Turns authentication on for all later sends; no method of this class turns it back off.
     */
    public void setSMTPCredentials(String user, String pass){
        this.smtpUser = user;
        this.smtpPass = pass;
        this.useAuth = true;
        config.setProperty("mail.smtp.auth", "true");
    }
                                                                                                                                           
    public void send(String from, String to, String subject, String text) {
                                                                                                                                           
        // A new session from this Mail's own settings on every send.
        Session session = Session.getInstance(config
            ,(useAuth) ? new SMTPAuthenticator() : null);
                                                                                                                                           
        MimeMessage message = new MimeMessage(session);
                                                                                                                                           
        // Bad addresses and send failures both surface as MessagingException and are only printed
        // to standard error, so callers get no sign that the mail was not sent.
        try{
                                                                                                                                           
                message.setFrom(new InternetAddress(from));
                                                                                                                                           
                message.addRecipient(
                    Message.RecipientType.TO,
                    new InternetAddress(to));
                                                                                                                                           
                message.setSubject(subject);
                message.setText(text);
                                                                                                                                           
                log.info("calling send message: to:" +to+ " subject:" + subject);
                                                                                                                                           
                // Transport.send connects using the session's properties, sends, and closes, all
                // in one call.
                Transport.send(message);
                                                                                                                                           
        }
                                                                                                                                           
        //if the message cant be sent, continue on
        catch(MessagingException mex) {
            System.err.println("Cannot send email. " + mex);
        }
    }

    /**
     * Adds the file's entries to config without clearing it, so keys set earlier stay unless the
     * file names them; a missing or unreadable file is logged and config is left as it was.
     */
    private void loadConfig()
        {
            InputStream is = null;
            try
               {
                  is = new FileInputStream(configFile);
                  config.load(is);
               }
            catch(IOException e)
               {
                  log.error("Cannot open mail config " + configFile,e);
               }
            finally
               {
                  // Closes the stream even when loading failed; an error on close is ignored.
                  try
                     {
                        if(is != null)
                           is.close();
                     }
                  catch(IOException e)
                     {
                        // ignore
                     }
               }
        }
    
    /**
     * An inner class, so it reads smtpUser and smtpPass from the enclosing Mail each time the
     * session asks for a password.
     */
    private class SMTPAuthenticator extends Authenticator {
    	public PasswordAuthentication getPasswordAuthentication() {
    	   return new PasswordAuthentication(smtpUser, smtpPass);
    	}
    }

    /**
     * Loads etc/mail.config relative to the working directory and sends one test message.
     */
    public static void main(String ... s) {

        Mail thang = new Mail();
        thang.setConfig("etc/mail.config");
        thang.send("",
            "recipient@mail.example",
            "Testing java mail",
            "this is the body");

                                                    
    }

}
