package com.dortatra.wcl.sdk.mms.util;

import static org.junit.Assert.assertEquals;

import com.dortatra.wcl.MediaType;
import com.dortatra.wcl.sdk.mms.module.MmsModule.SEND_MMS_RESULTS;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fileForAnMmsMustExistAndAnImageMustCarryAnImageExtension() throws IOException {
        MediaType jpeg = new MediaType("image/jpeg");
        File photo = folder.newFile("Photo.JPG");
        File notes = folder.newFile("notes.txt");

        assertEquals(SEND_MMS_RESULTS.SUCCESS, Utils.mediaSourceValid(photo.getPath(), jpeg));
        assertEquals(SEND_MMS_RESULTS.ERROR_FILE_NOT_MATCH_MEDIA_TYPE, Utils.mediaSourceValid(notes.getPath(), jpeg));
        assertEquals(SEND_MMS_RESULTS.ERROR_FILE_NOT_FOUND,
                Utils.mediaSourceValid(new File(folder.getRoot(), "gone.jpg").getPath(), jpeg));
    }
}
