package obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TemplateConfigBuilderTest {

    private static ConfigTemplate template() {
        ConfigCharacteristic application = new ConfigCharacteristic("APPLICATION");
        application.addParam(new ConfigParam("username", "sip:[user|3|string|guest|User name]@ims.example.org", null));
        application.addParam(new ConfigParam("realm", "ims.example.org", "1"));
        application.addParam(new ConfigParam("note", "[x|two|string]", null));
        application.addParam(new ConfigParam("proxy", "pcscf.example.org", "[keep|9|boolean|true]"));
        ConfigCharacteristic auth = new ConfigCharacteristic("AUTH");
        auth.addParam(new ConfigParam("password", "[pass|7|string]", null));
        application.addChild(auth);
        ConfigTemplate template = new ConfigTemplate();
        template.setVersion("42");
        template.addCharacteristic(application);
        return template;
    }

    @Test
    public void loginValuesFillThePlaceholdersByRankAndTheRestIsKept() {
        final List<Integer> asked = new ArrayList<Integer>();
        String xml = TemplateConfigBuilder.buildConfig(template(), new TemplateConfigBuilder.PlaceholderResolver() {
            @Override
            public String resolveValue(int position) {
                asked.add(position);
                return position == 0 ? "alice" : "secret";
            }

            @Override
            public boolean resolveOverwrite(int position) {
                return false;
            }
        });

        assertEquals(Arrays.asList(0, 1), asked);
        assertTrue(xml, xml.contains("<wap-provisioningdoc version=\"42\">"));
        assertTrue(xml, xml.contains("name=\"username\" value=\"sip:alice@ims.example.org\""));
        assertTrue(xml, xml.contains("name=\"realm\" value=\"ims.example.org\" overwrite=\"1\""));
        assertTrue(xml, xml.contains("name=\"note\" value=\"[x|two|string]\""));
        assertTrue(xml, xml.contains("name=\"proxy\" value=\"pcscf.example.org\" overwrite=\"0\""));
        assertTrue(xml, xml.contains("<characteristic type=\"AUTH\">"));
        assertTrue(xml, xml.contains("name=\"password\" value=\"secret\""));
    }

    @Test
    public void aPasswordWithDollarSignsIsWrittenAsTyped() {
        String xml = TemplateConfigBuilder.buildConfig(template(), new TemplateConfigBuilder.PlaceholderResolver() {
            @Override
            public String resolveValue(int position) {
                return position == 0 ? "alice" : "pa$$w0rd";
            }

            @Override
            public boolean resolveOverwrite(int position) {
                return false;
            }
        });

        assertTrue(xml, xml.contains("name=\"password\" value=\"pa$$w0rd\""));
    }

    @Test
    public void aFailingResolverGivesNoConfig() {
        assertNull(TemplateConfigBuilder.buildConfig(template(), new TemplateConfigBuilder.PlaceholderResolver() {
            @Override
            public String resolveValue(int position) {
                throw new IllegalStateException("no input");
            }

            @Override
            public boolean resolveOverwrite(int position) {
                return false;
            }
        }));
    }
}
