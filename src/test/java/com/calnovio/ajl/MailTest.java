/*
 * Starts two in-process GreenMail servers on the loopback address, one plain SMTP and one SMTPS,
 * and drives Mail.send against each through a settings file written to a temp folder. The first
 * Mail must deliver one message and report a bad recipient on System.err without sending anything.
 * A second Mail with SSL and credentials must reach only its own server, so the first server still
 * holds one message at the end. Both servers are stopped in the finally block, whatever fails.
 */
package com.calnovio.ajl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Mail.send through a real SMTP server on this machine.
 */
class MailTest {

	@Test
	void sendsThroughTheServerNamedInTheSettingsFileWithOrWithoutSSL(@TempDir Path dir) throws Exception {
		// Port 0 leaves the choice of a free port to GreenMail; the real port is read back with
		// getSmtp().getPort() when the settings file is written.
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
		GreenMail smtps = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtps"));
		smtp.start();
		try {
			Path config = Files.writeString(dir.resolve("mail.config"),
					"mail.smtp.host=127.0.0.1\nmail.smtp.port=" + smtp.getSmtp().getPort() + "\n");
			Mail mail = new Mail();
			mail.setConfig(config.toString());
			mail.send("app@example.com", "ann@example.com", "Report", "all done");
			assertTrue(smtp.waitForIncomingEmail(5000, 1));
			MimeMessage m = smtp.getReceivedMessages()[0];
			assertEquals("Report", m.getSubject());
			// trim drops the line break the transfer may add at the end of a plain text body.
			assertEquals("all done", ((String) m.getContent()).trim());

			PrintStream err = System.err;
			ByteArrayOutputStream reported = new ByteArrayOutputStream();
			// System.err is swapped for a buffer so the failure Mail reports there can be read;
			// the finally block puts the old stream back even if send throws.
			System.setErr(new PrintStream(reported));
			try {
				mail.send("app@example.com", "not an address", "Report", "lost");
			} finally {
				System.setErr(err);
			}
			assertTrue(reported.toString().startsWith("Cannot send email."), reported.toString());
			// The bad address must not send anything, so the count stays at the one message from
			// before.
			assertEquals(1, smtp.getReceivedMessages().length);

			// a second Mail, with its own settings and credentials, reaches its own server
			smtps.start();
			smtps.setUser("bo", "secret");
			// mail.smtp.ssl.trust=* makes JavaMail accept the test server's certificate, and the
			// timeout stops a stalled handshake from hanging the test.
			Path other = Files.writeString(dir.resolve("other.config"), "mail.smtp.host=127.0.0.1\nmail.smtp.port="
					+ smtps.getSmtps().getPort() + "\nmail.smtp.ssl.trust=*\nmail.smtp.timeout=5000\n");
			Mail secure = new Mail();
			secure.setSSL(true);
			secure.setConfig(other.toString());
			secure.setSMTPCredentials("bo", "secret");
			secure.send("app@example.com", "ann@example.com", "Secure", "sealed");
			assertTrue(smtps.waitForIncomingEmail(5000, 1));
			assertEquals("Secure", smtps.getReceivedMessages()[0].getSubject());
			// The first server still holding one message shows that the second Mail's settings did
			// not mix with the first's.
			assertEquals(1, smtp.getReceivedMessages().length);
		} finally {
			smtp.stop();
			smtps.stop();
		}
	}
}
