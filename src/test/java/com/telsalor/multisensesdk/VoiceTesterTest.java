/*
 * Runs the voice tester under Robolectric with a fake microphone that hands out a rising byte
 * counter, keeps a copy of every byte it returns and counts its reads. Each test first builds the
 * React host and settles initTester, then drives beginTest, endTest and cancelTest, checking
 * through isTestInProgress that a test is running only between begin and its end or cancel. An
 * ended test must resolve with a 16-bit mono 22050 Hz WAV whose data is exactly the bytes the
 * microphone returned, whether reads are full or short.
 */
package com.telsalor.multisensesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.ReadableMap;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.telsalor.multisensesdk")
public class VoiceTesterTest {
    private final ByteArrayOutputStream microphone = new ByteArrayOutputStream();
    private volatile int reads;
    /** When set, each read fills and returns only half the requested bytes. */
    private volatile boolean halfReads;
    private ReactHarness host;
    private MSVoiceTestManager voice;

    @Before
    public void setUp() throws Exception {
        TestSetup.resetSingletons();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private byte next;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Asked for 1024 bytes, the source fills and returns only 512, so the WAV must
                // hold just the returned bytes and not the unfilled rest of each buffer.
                if (halfReads) size /= 2;
                // The counter wraps from 127 to -128 and keeps rising across reads, so a dropped,
                // repeated or reordered chunk makes the final array comparison fail.
                for (int i = 0; i < size; i++) data[offset + i] = next++;
                // Writes take the stream's lock so the copy taken after endTest cannot interleave
                // with a chunk still being written.
                synchronized (microphone) {
                    microphone.write(data, offset, size);
                }
                reads++;
                try {
                    // Each read sleeps 2 ms, so a loop calling it yields audio at a bounded rate
                    // instead of spinning.
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so code that stops the reading thread by
                    // interrupting it still sees the request.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        host = new ReactHarness();
        voice = host.module("MSVoiceTestManager");
        ReactHarness.TestPromise init = new ReactHarness.TestPromise();
        voice.initTester(init);
        // initTester is settled before any test calls beginTest.
        init.settle();
    }

    private ReactHarness.TestPromise begin() {
        ReactHarness.TestPromise test = new ReactHarness.TestPromise();
        voice.beginTest(test);
        ReactHarness.TestPromise progress = new ReactHarness.TestPromise();
        voice.isTestInProgress(progress);
        // The test promise is still pending here; it settles only on endTest or cancelTest.
        assertEquals(true, progress.settle().value);
        return test;
    }

    private boolean inProgress() {
        ReactHarness.TestPromise progress = new ReactHarness.TestPromise();
        voice.isTestInProgress(progress);
        return (Boolean) progress.settle().value;
    }

    @Test
    public void endedRecordingResolvesWithWavFile() throws Exception {
        assertEndedRecordingHoldsTheMicrophoneAudio();
    }

    @Test
    public void shortReadsKeepOnlyTheBytesRead() throws Exception {
        halfReads = true;
        assertEndedRecordingHoldsTheMicrophoneAudio();
    }

    private void assertEndedRecordingHoldsTheMicrophoneAudio() throws Exception {
        ReactHarness.TestPromise test = begin();
        // Waiting for three reads makes sure the recording spans several chunks.
        ReactHarness.await(() -> reads >= 3);
        // Advancing the main looper clock by the minimum duration makes the recording long enough
        // without real waiting; recordingShorterThanMinimumRejects skips this step and is
        // rejected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(MSIConsts.MIN_RECORDING_DURATION));
        voice.endTest();
        ReadableMap result = (ReadableMap) test.settle().value;
        assertFalse(inProgress());

        byte[] wav = Files.readAllBytes(Paths.get(result.getString("path")));
        byte[] pcm = microphone.toByteArray();
        // A WAV here is a 44-byte header followed by the raw PCM, so 1000 bytes read give a
        // 1044-byte file.
        assertEquals(44 + pcm.length, wav.length);
        ByteBuffer header = ByteBuffer.wrap(wav, 0, 44).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the data,
        // 1036 for 1000 bytes of PCM.
        assertEquals(36 + pcm.length, header.getInt(4));
        assertEquals("WAVEfmt ", new String(wav, 8, 8, StandardCharsets.US_ASCII));
        assertEquals(1, header.getShort(20));
        assertEquals(1, header.getShort(22));
        assertEquals(22050, header.getInt(24));
        // Byte rate is sample rate times channels times bytes per sample: 22050 × 1 × 2 = 44100.
        assertEquals(44100, header.getInt(28));
        assertEquals(16, header.getShort(34));
        assertEquals("data", new String(wav, 36, 4, StandardCharsets.US_ASCII));
        assertEquals(pcm.length, header.getInt(40));
        assertArrayEquals(pcm, Arrays.copyOfRange(wav, 44, wav.length));
        // The resolved map must convert back into an MSVoiceTestResult through ReactUtils.
        assertTrue(ReactUtils.toObj(result) instanceof MSVoiceTestResult);
    }

    @Test
    public void recordingShorterThanMinimumRejects() {
        ReactHarness.TestPromise test = begin();
        voice.endTest();
        assertEquals("begin_test_error", test.settle().code);
        // The message must match the one MSVoiceDurationTooShort builds for the minimum duration.
        assertEquals(new MSVoiceDurationTooShort(MSIConsts.MIN_RECORDING_DURATION).getMessage(), test.message);
        assertFalse(inProgress());
    }

    @Test
    public void cancelRejectsTheRunningTestOnlyAndIsHarmlessWhenIdle() {
        // A cancel with no test running must neither throw nor start anything.
        voice.cancelTest();
        ReactHarness.TestPromise test = begin();
        voice.cancelTest();
        // The code is read without settle, so the rejection must already be in place when
        // cancelTest returns.
        assertEquals("begin_test_canceled", test.code);
        voice.cancelTest();
        assertFalse(inProgress());
    }

    @Test
    public void closedResultKeepsNoAudio() throws Exception {
        VirtualFile file = new VirtualFile("record.wav");
        file.write(new byte[]{1, 2, 3}, 0, 3);
        // Closing one result, then mapping a second result over the same VirtualFile, gives an
        // empty saved file, so close empties the shared file and not only the result object.
        new MSVoiceTestResult(file).close();
        ReadableMap saved = MSVoiceTestResultMapper.fromObj(host.context, new MSVoiceTestResult(file));
        assertEquals(0, Files.size(Paths.get(saved.getString("path"))));
    }

    @Test
    public void cancelStopsTheRecordingAndAllowsANewOne() {
        begin();
        voice.cancelTest();
        assertFalse(inProgress());
        // begin asserts the test is running again, so a cancel frees the tester for another
        // recording.
        begin();
        voice.cancelTest();
    }
}
