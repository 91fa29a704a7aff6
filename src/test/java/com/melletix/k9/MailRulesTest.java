/*
 * Tests rules that need no server: a store URI round trip with separator characters in the
 * credentials, refusal of a URI of another kind, address checks in WriteEmailRequest, and MIME
 * parsing of an encoded subject, a quoted-printable part and an attachment.
 */
package com.melletix.k9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.internet.EncoderUtil;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.internet.MimeMultipart;
import com.melletix.k9.mail.internet.TextBody;

import com.selnotro.atwork.cordova.plugin.email.model.WriteEmailRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MailRulesTest {

    @Test
    public void storeUriKeepsCredentialsWithSeparators() {
        // The backslash, ':', '@' and '%' all have a meaning inside a URI, so they must be encoded
        // and then decoded back unchanged. The host here carries a full URL.
        String uri = Store.createStoreUri(new ServerSettings("ExchangeEws", "https://mail.test/EWS", 443,
                ConnectionSecurity.NONE, null, "dom\\ann", "p:w@d%"));
        ServerSettings settings = Store.decodeStoreUri(uri);
        assertEquals("dom\\ann", settings.username);
        assertEquals("p:w@d%", settings.password);
        assertEquals("https://mail.test/EWS", settings.host);
    }

    @Test(expected = IllegalArgumentException.class)
    public void otherStoreUriIsRefused() {
        // An imap URI is rejected with an exception instead of being decoded.
        Store.decodeStoreUri("imap://ann:pw@mail.test");
    }

    @Test
    public void writeEmailRequestNeedsEveryAddressValid() {
        // The list is split at commas and is accepted only if every address is valid; a null list
        // fails.
        assertTrue(new WriteEmailRequest("a@b.test,c@d.test", "hi").isLegal());
        assertFalse(new WriteEmailRequest("a@b.test,not-an-address", "hi").isLegal());
        assertFalse(new WriteEmailRequest(null, "hi").isLegal());
    }

    @Test
    public void parsesMultipartWithEncodedSubject() throws Exception {
        // The encoded-word subject carries non-ASCII text. In the text part, "=C3=A9" decodes as
        // UTF-8 to é, and the "=" at the line end is a soft break, so the lines join as "café au
        // lait".
        String mime = "Subject: " + EncoderUtil.encodeEncodedWord("周报 ready", null) + "\r\n"
                + "To: Ann <ann@a.test>, bob@b.test\r\nContent-Type: multipart/mixed; boundary=\"xx\"\r\n\r\n"
                + "--xx\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Transfer-Encoding: quoted-printable\r\n\r\n"
                + "caf=C3=A9 =\r\nau lait\r\n--xx\r\nContent-Type: application/pdf\r\n"
                + "Content-Disposition: attachment; filename=a.pdf\r\n\r\nJVBERi0=\r\n--xx--\r\n";
        MimeMessage message = new MimeMessage();
        message.parse(new ByteArrayInputStream(mime.getBytes(StandardCharsets.UTF_8)));

        assertEquals("周报 ready", message.getSubject());
        assertEquals("ann@a.test", message.getRecipients(Message.RecipientType.TO)[0].getAddress());
        assertEquals("Ann", message.getRecipients(Message.RecipientType.TO)[0].getPersonal());
        MimeMultipart body = (MimeMultipart) message.getBody();
        assertEquals("café au lait", ((TextBody) body.getBodyPart(0).getBody()).getText());
        // The part marked with an attachment disposition is what makes hasAttachments true.
        assertTrue(message.hasAttachments());
    }
}
