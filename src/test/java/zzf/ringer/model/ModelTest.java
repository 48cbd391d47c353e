/*
 * Checks a Model download end to end: a MockWebServer serves the bytes, ShadowMediaExtractor
 * supplies fake tracks for the saved MP4, and the callback records which thread it ran on. The
 * static await helper, also used by the activity tests, pumps the main looper while polling so
 * main-thread callbacks can run.
 */
package zzf.ringer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Rule
    public MockWebServer server = new MockWebServer();

    /** Runs the main looper until done, for at most ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 200 tries of 50 ms cap the wait at 10 s. On timeout it returns silently and leaves the
        // caller's assertions to fail.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Idling the paused main looper runs posted tasks such as the download callback.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadWritesTheVideoAndOnlyItsAudioTrack() throws Exception {
        Model model = Model.getInstance();
        model.setVideoUrl(server.url("/v.mp4").toString());
        String mp4 = model.getMediaData().getMP4FileName();
        // Fake tracks are tied to the MP4 path before download, so extracting the written file
        // sees an audio and a video track whose sample data are the given bytes.
        DataSource source = DataSource.toDataSource(mp4);
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), "audio".getBytes());
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 320, 240), "video".getBytes());
        server.enqueue(new MockResponse().setBody("served video"));
        AtomicBoolean calledOnMain = new AtomicBoolean();
        model.setDownloadCallback(() -> calledOnMain.set(Looper.myLooper() == Looper.getMainLooper()));

        model.downloadVideo(RuntimeEnvironment.getApplication());
        await(calledOnMain::get);

        assertTrue(calledOnMain.get());
        assertEquals("served video", new String(Files.readAllBytes(Paths.get(mp4))));
        // Only the audio track's bytes reach the audio file, proving the video track was left out.
        assertEquals("audio", new String(Files.readAllBytes(Paths.get(model.getAudioPath()))));
    }
}
