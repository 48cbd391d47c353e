/*
 * Hosts the app's one screen. Download passes the typed URL and this activity, as the callback, to
 * the shared Model, then starts the download. When Model calls back, the status view shows the
 * extracted audio path, or the failure string if no file exists there. Set applies that audio as
 * ringtone, notification or alarm, following the three check boxes, but only after the
 * settings-write permission check passes.
 */
package zzf.ringer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import zzf.ringer.model.Model;
import zzf.ringer.util.Logger;
import zzf.ringer.util.PermissionUtil;
import zzf.ringer.util.RingUtil;

public class MainActivity extends Activity implements Model.DownloadCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        PermissionUtil.verifyEXTERNALPermissions(this);
        findViewById(R.id.download).setOnClickListener(v -> {
            Model model = Model.getInstance();
            model.setVideoUrl(((EditText) findViewById(R.id.url)).getText().toString());
            model.setDownloadCallback(this);
            model.downloadVideo(this);
        });
        findViewById(R.id.set).setOnClickListener(v -> {
            if (PermissionUtil.verifySetPermissions(this)) {
                RingUtil.setRing(this, isChecked(R.id.ringtone), isChecked(R.id.notification), isChecked(R.id.alarm));
            }
        });
    }

    private boolean isChecked(int id) {
        return ((CheckBox) findViewById(id)).isChecked();
    }

    @Override
    public void onFinishDownloaded() {
        String audioPath = Model.getInstance().getAudioPath();
        // Success is decided by whether the audio file exists, not by the callback firing, so a
        // download that ends without output shows the failure text.
        String status = new File(audioPath).exists() ? audioPath : getString(R.string.failed);
        Logger.logD(status, "MainActivity");
        ((TextView) findViewById(R.id.status)).setText(status);
    }
}
