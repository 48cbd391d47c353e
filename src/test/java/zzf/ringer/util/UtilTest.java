package zzf.ringer.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

import zzf.ringer.model.Model;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private final ShadowContentResolver resolver = shadowOf(context.getContentResolver());

    private Uri defaultUri(int type) {
        return RingtoneManager.getActualDefaultRingtoneUri(context, type);
    }

    @Test
    public void setRing2MakesTheMp3TheChosenDefaults() throws Exception {
        Model.getInstance().setVideoUrl("http://localhost/v.mp4");
        File mp3 = new File(Model.getInstance().getAudioPath());
        Files.write(mp3.toPath(), "mp3".getBytes());

        RingUtil.setRing2(context, true, true, false);

        Uri table = MediaStore.Audio.Media.getContentUriForPath(mp3.getAbsolutePath());
        ShadowContentResolver.DeleteStatement delete = resolver.getDeleteStatements().get(0);
        assertEquals(table, delete.getUri());
        assertArrayEquals(new String[]{mp3.getAbsolutePath()}, delete.getSelectionArgs());
        assertEquals(1, resolver.getInsertStatements().size());
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals(mp3.getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(mp3.getName(), values.getAsString(MediaStore.MediaColumns.TITLE));
        assertEquals("audio/mp3", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals(3L, (long) values.getAsLong(MediaStore.MediaColumns.SIZE));
        assertEquals("Kringer", values.getAsString(MediaStore.Audio.Media.ARTIST));
        assertTrue(values.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertTrue(values.getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
        assertEquals(false, values.getAsBoolean(MediaStore.Audio.Media.IS_ALARM));
        assertEquals(false, values.getAsBoolean(MediaStore.Audio.Media.IS_MUSIC));

        Uri ringtone = defaultUri(RingtoneManager.TYPE_RINGTONE);
        assertTrue(ringtone.toString().startsWith(table + "/"));
        assertEquals(ringtone, defaultUri(RingtoneManager.TYPE_NOTIFICATION));
        assertNull(defaultUri(RingtoneManager.TYPE_ALARM));
    }

    @Test
    public void setRing2WithoutMp3ChangesNothing() {
        Model.getInstance().setVideoUrl("http://localhost/none.mp4");
        RingUtil.setRing2(context, true, true, true);
        assertTrue(resolver.getInsertStatements().isEmpty());
        assertNull(defaultUri(RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void loggerTagsWithTheAppNameAndDropsEmptyMessages() {
        Logger.logD("started", "MainActivity");
        Logger.logD("plain");
        Logger.logD(null);
        Logger.logD("", "MainActivity");
        assertEquals(2, ShadowLog.getLogsForTag("Kringer").size());
        assertEquals("MainActivity--started", ShadowLog.getLogsForTag("Kringer").get(0).msg);
        assertEquals("plain", ShadowLog.getLogsForTag("Kringer").get(1).msg);
    }
}
