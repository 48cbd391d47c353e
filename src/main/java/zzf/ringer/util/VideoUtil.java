/*
 * Copies the chosen kinds of track from a media file into a new MPEG-4 file without decoding,
 * optionally trimmed to a time window. Samples are read from a MediaExtractor and written
 * unchanged to a MediaMuxer. Tracks are selected and added to the muxer before it starts, and both
 * objects are released once the copy ends.
 */
package zzf.ringer.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class VideoUtil {

    /**
     * Copies the audio and/or video tracks of srcPath into an MPEG-4 file at dstPath, from startMs
     * to endMs; either bound is left open when it is not above 0.
     */
    public static void genVideoUsingMuxer(String srcPath, String dstPath, int startMs, int endMs, boolean useAudio, boolean useVideo) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(srcPath);
        MediaMuxer muxer = new MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // source track index -> muxer track index
        Map<Integer, Integer> indexMap = new HashMap<>();
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if ((useAudio && mime.startsWith("audio/")) || (useVideo && mime.startsWith("video/"))) {
                extractor.selectTrack(i);
                // Tracks must be added before muxer.start(), and the muxer numbers them on its
                // own, so the map turns each sample's source index into the muxer's index.
                indexMap.put(i, muxer.addTrack(format));
            }
        }
        if (startMs > 0) {
            // Milliseconds become microseconds by multiplying by 1000, e.g. 1500 ms gives 1500000
            // us. Seeking to the closest sync sample means output can begin near startMs rather
            // than exactly at it.
            extractor.seekTo(startMs * 1000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        }
        // Each sample must fit in this 1 MiB buffer. readSampleData writes it from position 0,
        // which is why info.offset is set to 0.
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        muxer.start();
        // no sample is left when either the size or the track index is -1
        int track;
        while ((info.size = extractor.readSampleData(buffer, 0)) >= 0 && (track = extractor.getSampleTrackIndex()) >= 0) {
            info.offset = 0;
            info.presentationTimeUs = extractor.getSampleTime();
            // The loop stops at the first sample past endMs rather than skipping it, so with
            // interleaved tracks any later sample of the other track is dropped too.
            if (endMs > 0 && info.presentationTimeUs > endMs * 1000L) {
                break;
            }
            info.flags = extractor.getSampleFlags();
            muxer.writeSampleData(indexMap.get(track), buffer, info);
            extractor.advance();
        }
        muxer.stop();
        muxer.release();
        extractor.release();
    }
}
