package com.dortatra.wcl.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmetra.wmc.utils.VCardUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VCardRoundTripTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sentCardIsReadBackWithNameNumberAndEscapes() {
        VCard card = new VCard();
        card.addProperty(VCardProperty.createName("Zoë", "Brontë", null, null, null, null));
        card.addProperty(new VCardProperty(VCardProperty.VCARD_TELEPHONE, "+15551234567", "TYPE=CELL"));
        card.addProperty(new VCardProperty(VCardProperty.VCARD_NOTE, Arrays.asList("a;b,c\\d"), (List<VCardParam>) null));
        card.addProperty(new VCardProperty(VCardProperty.VCARD_URL, "https://example.org:8443/a", (String) null));
        String path = new File(folder.getRoot(), "contact.vcf").getPath();
        assertTrue(card.saveToFile(path, VCardGlobals.VCardVersion.VCARD_2_1));

        List<VCard> read = VCard.loadFromFile(path);
        assertEquals(1, read.size());
        VCard back = read.get(0);
        assertTrue(back.isValid());
        assertEquals("Zoë Brontë", VCardUtils.getDisplayName(back).toString());
        VCardProperty tel = back.getProperties(VCardProperty.VCARD_TELEPHONE).get(0);
        assertEquals("+15551234567", tel.getValue());
        assertEquals("CELL", tel.getParams().get(0).getValue());
        assertEquals(Arrays.asList("a;b,c\\d"), back.getProperties(VCardProperty.VCARD_NOTE).get(0).getValues());
        assertEquals("https://example.org:8443/a", back.getProperties(VCardProperty.VCARD_URL).get(0).getValue());
    }

    @Test
    public void noteWithSeveralLinesIsReadBackWhole() {
        VCard card = new VCard();
        card.addProperty(VCardProperty.createName("Ana", "Lopez", null, null, null, null));
        card.addProperty(new VCardProperty(VCardProperty.VCARD_NOTE, Arrays.asList("Call after six\nDoor code 42"), (List<VCardParam>) null));
        String path = new File(folder.getRoot(), "contact.vcf").getPath();
        assertTrue(card.saveToFile(path, VCardGlobals.VCardVersion.VCARD_2_1));

        VCard back = VCard.loadFromFile(path).get(0);
        assertEquals("Ana Lopez", VCardUtils.getDisplayName(back).toString());
        assertEquals(Arrays.asList("Call after six\nDoor code 42"), back.getProperties(VCardProperty.VCARD_NOTE).get(0).getValues());
    }

    @Test
    public void receivedCardWithoutLastNameShowsFirstName() {
        String text = "BEGIN:VCARD\r\nVERSION:3.0\r\nN:;Ana;Maria;;\r\nEND:VCARD\r\n";
        List<VCard> cards = VCard.fromByteArray(text);
        assertEquals("Ana", VCardUtils.getDisplayName(cards.get(0)).toString());
    }

    @Test
    public void receivedVersion3CardsAreSplitAndPhotoEncodingIsMappedBack() {
        String text = "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Doe;John;;;\r\nPHOTO;ENCODING=B;TYPE=JPEG:AAAA\r\nEND:VCARD\r\n"
                + "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Roe;Jane;;;\r\nEND:VCARD\r\n";
        List<VCard> cards = VCard.fromByteArray(text);
        assertEquals(2, cards.size());
        assertEquals("John Doe", VCardUtils.getDisplayName(cards.get(0)).toString());
        assertEquals("Jane Roe", VCardUtils.getDisplayName(cards.get(1)).toString());

        String out = cards.get(0).toByteArray(VCardGlobals.VCardVersion.VCARD_3_0);
        assertTrue(out, out.startsWith("BEGIN:VCARD\r\nVERSION:3.0\r\n"));
        assertTrue(out, out.contains("PHOTO;TYPE=JPEG;ENCODING=B:AAAA\r\n"));
        assertTrue(out, out.endsWith("END:VCARD\r\n"));
    }
}
