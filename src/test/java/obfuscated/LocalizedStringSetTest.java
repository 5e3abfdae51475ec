package obfuscated;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalizedStringSetTest {

    @Test
    public void packageNameFollowsTheLanguageThenTheDefaultLanguage() {
        LocalizedStringSet names = new LocalizedStringSet();
        names.putLocalized(Locale.ENGLISH, "Cats");
        names.putLocalized(new Locale("pt", "PT"), "Gatos");

        assertEquals("Gatos", names.getLocalized(new Locale("pt", "BR"), Locale.ENGLISH));
        assertEquals("Cats", names.getLocalized(Locale.FRENCH, Locale.ENGLISH));
        assertEquals("", new LocalizedStringSet().getLocalized(Locale.FRENCH, Locale.ENGLISH));
    }
}
