/*
 * Feeds scanned text to QRCodeFactory.getInstance and checks which container type it picks and
 * what title and description that container derives, with null for anything it cannot classify.
 * The cases cover plain URLs, genie intent URLs, version-1 JSON deep links, pipe-separated codes,
 * vCards and MECARDs. A deep link of another version or type, a pipe code with too few or empty
 * fields, and text that only contains a card keyword are all refused.
 */
package com.allerio.android.utils.qrcode.containers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.allerio.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QRCodeFactoryTest {

    private static BaseQRCode read(String content) {
        // Passes the application context, and null as the third argument.
        return QRCodeFactory.getInstance(RuntimeEnvironment.getApplication(), content, null);
    }

    @Test
    public void eachKindIsToldApartAndTheRestIsRefused() {
        BaseQRCode code = read("http://summit.example/map");
        assertTrue(code instanceof QRCodeUrl);
        // A plain URL's description is its host.
        assertEquals("summit.example", code.getDescription());
        assertTrue(read("http://127.0.0.1:8089/genieintents;appid=1001;action=view;entitynamespace=sessions;entityId=401")
                instanceof QRCodeGenieIntent);

        code = read("{\"type\":\"genie-deep-link\",\"version\":1,\"namespace\":1001,\"entity\":\"visitors\",\"id\":7}");
        assertTrue(code instanceof QRCodeDeepLinkV1);
        // A version-1 deep link's title is the entity and the id joined by a space.
        assertEquals("visitors 7", code.getTitle());

        // Of the six pipe-separated fields, the third and fourth form the title in that order and
        // the fifth is the description.
        code = read("csicsi|B123|Jo|Smith|Acme|Sales");
        assertTrue(code instanceof QRCodeCompuSystems);
        assertEquals("Jo Smith", code.getTitle());
        assertEquals("Acme", code.getDescription());

        for (String unknown : new String[]{"", "just text", "csicsi||||", "csicsi|B123|Jo",
                "{\"type\":\"genie-deep-link\",\"version\":2,\"entity\":\"visitors\",\"id\":7}",
                "{\"type\":\"other\",\"version\":1}", "{\"note\":\"BEGIN:VCARD\"}", "mecard:N:Smith,Jo;;"}) {
            // The content doubles as the assertion message, so a failing case names itself.
            assertNull(unknown, read(unknown));
        }
    }

    @Test
    public void contactCardsGiveTheNameGivenNameFirst() {
        // N holds the family name then the given name and is turned round to given then family;
        // the ORG parts are joined with spaces.
        BaseQRCode code = read("BEGIN:VCARD\r\nVERSION:3.0\r\nN:Smith;Jo;;;\r\nORG:Acme;Sales\r\nTEL;TYPE=WORK:123\r\nEND:VCARD");
        assertTrue(code instanceof QRCodeVCard);
        assertEquals("Jo Smith", code.getTitle());
        assertEquals("Acme Sales", code.getDescription());
        // When an FN line is present, the title uses it instead of N.
        assertEquals("Jo Smith Jr", read("BEGIN:VCARD\nN:Smith;Jo\nFN:Jo Smith Jr\nEND:VCARD").getTitle());

        // MECARD's N uses family,given; the prefix must be upper case, since the lower-case mecard
        // above is refused.
        code = read("MECARD:N:Smith,Jo;ORG:Acme;TEL:123;;");
        assertTrue(code instanceof QRCodeVCard);
        assertEquals("Jo Smith", code.getTitle());
        assertEquals("Acme", code.getDescription());
    }
}
