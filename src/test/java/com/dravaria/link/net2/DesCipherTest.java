/*
 * Checks DesCipher and Base64Codec under Robolectric: text survives an encrypt and decrypt round
 * trip, the codec matches the JDK's Base64 encoder, and decrypting with the wrong key gives null.
 */
package com.dravaria.link.net2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesCipherTest {

    @Test
    public void encryptThenDecryptGivesTheText() {
        // The text mixes ASCII and Chinese characters, so non-ASCII characters must also survive
        // the round trip.
        String secret = DesCipher.encrypt("hello link 你好");
        assertNotEquals("hello link 你好", secret);
        assertEquals("hello link 你好", DesCipher.decrypt(secret));
    }

    @Test
    public void base64RoundTripsEveryPaddingLength() {
        // Lengths 1 to 4 cover each Base64 ending: two '=' for 1 byte, one for 2, none for 3, and
        // two again for 4.
        for (String text : new String[]{"a", "ab", "abc", "abcd"}) {
            byte[] encoded = Base64Codec.encode(text.getBytes(StandardCharsets.UTF_8));
            assertEquals(java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)),
                    new String(encoded, StandardCharsets.US_ASCII));
            assertEquals(text, new String(Base64Codec.decode(encoded), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void decryptWithTheWrongKeyGivesNoText() {
        String secret = DesCipher.encrypt("payload");
        assertNull(DesCipher.decryptWithKey(secret.getBytes(StandardCharsets.US_ASCII), "OTHERKEY".getBytes(StandardCharsets.US_ASCII)));
    }
}
