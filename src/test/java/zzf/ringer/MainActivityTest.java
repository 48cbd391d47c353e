/*
 * Robolectric tests that drive MainActivity through its buttons against a MockWebServer, then
 * inspect the shadowed content resolver and the default sound settings. The helpers are static so
 * Start can reuse them. One test covers a good download followed by Set, both before and after
 * write-settings access is granted. The other covers a 404 that shows the failure text and leaves
 * Set with nothing to register.
 */
package zzf.ringer;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.AppOpsManager.MODE_ALLOWED;
import static android.app.AppOpsManager.MODE_DEFAULT;
import static android.media.RingtoneManager.*;
import static android.provider.MediaStore.Audio.Media.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import zzf.ringer.model.Model;
import zzf.ringer.model.ModelTest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public MockWebServer server = new MockWebServer();

    /**
     * The activity is created per test instance, so each test begins from a fresh onCreate, which
     * has already requested storage permissions.
     */
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    private final ShadowContentResolver resolver = shadowOf(activity.getContentResolver());

    /** Types the URL, presses Download and returns the status once it shows. */
    static String download(Activity activity, String url) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.url)).setText(url);
        activity.findViewById(R.id.download).performClick();
        TextView status = activity.findViewById(R.id.status);
        // Polling is needed because Model reports back asynchronously; an empty status means the
        // callback has not run yet.
        ModelTest.await(() -> status.length() > 0);
        return status.getText().toString();
    }

    /** MODE_ALLOWED is what the user sets in the screen that Set opens. */
    static void setWriteSettings(Activity activity, int mode) {
        // The shadow AppOpsManager decides the write-settings check: MODE_DEFAULT makes Set open
        // the system screen, MODE_ALLOWED lets it write.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), mode);
    }

    @Test
    public void downloadsTheMp3AndSetsItAsAlarm() throws Exception {
        // The request made in onCreate is the last one recorded, and it asks for both storage
        // permissions.
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Clears activities started so far, so getNextStartedActivity below sees only the one that
        // Set opens.
        shadowOf(activity).clearNextStartedActivities();
        server.enqueue(new MockResponse().setBody("video"));
        String mp3 = download(activity, server.url("/v.mp4").toString());
        // The status shows the audio path only when that file exists, so this also proves the
        // audio was written.
        assertEquals(Model.getInstance().getAudioPath(), mp3);

        ((CheckBox) activity.findViewById(R.id.alarm)).setChecked(true);
        setWriteSettings(activity, MODE_DEFAULT);
        activity.findViewById(R.id.set).performClick();
        // Without access, Set opens the manage-write-settings screen and inserts nothing.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(resolver.getInsertStatements().isEmpty());

        setWriteSettings(activity, MODE_ALLOWED);
        activity.findViewById(R.id.set).performClick();
        Uri table = getContentUriForPath(mp3);
        // Set first deletes any media row for the same file path, then inserts a new one, so
        // repeated Sets do not pile up rows.
        ShadowContentResolver.DeleteStatement delete = resolver.getDeleteStatements().get(0);
        assertEquals(table + " " + mp3, delete.getUri() + " " + delete.getSelectionArgs()[0]);
        assertEquals(1, resolver.getInsertStatements().size());
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        // Only the alarm flag is true, matching the one box ticked; size is 0 and the artist is
        // the app name.
        assertEquals(mp3 + " " + new File(mp3).getName() + " audio/mp3 0 Kringer false false true false",
                String.join(" ", values.getAsString(DATA), values.getAsString(TITLE), values.getAsString(MIME_TYPE),
                        values.getAsString(SIZE), values.getAsString(ARTIST), values.getAsString(IS_RINGTONE),
                        values.getAsString(IS_NOTIFICATION), values.getAsString(IS_ALARM), values.getAsString(IS_MUSIC)));
        // The default alarm now points at a row in the same media table, while ringtone and
        // notification stay unset.
        assertTrue(getActualDefaultRingtoneUri(activity, TYPE_ALARM).toString().startsWith(table + "/"));
        assertNull(getActualDefaultRingtoneUri(activity, TYPE_RINGTONE));
        assertNull(getActualDefaultRingtoneUri(activity, TYPE_NOTIFICATION));
    }

    @Test
    public void failedDownloadWritesNoFileShowsTheFailureAndSetsNothing() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        // A 404 leaves no MP4 file behind, and the status shows the failure string.
        assertEquals("Download failed", download(activity, server.url("/missing").toString()));
        assertFalse(new File(Model.getInstance().getMediaData().getMP4FileName()).exists());
        ((CheckBox) activity.findViewById(R.id.ringtone)).setChecked(true);
        // With no audio file, Set with ringtone ticked inserts nothing and leaves the default
        // ringtone unset.
        activity.findViewById(R.id.set).performClick();
        assertTrue(resolver.getInsertStatements().isEmpty());
        assertNull(getActualDefaultRingtoneUri(activity, TYPE_RINGTONE));
    }
}
