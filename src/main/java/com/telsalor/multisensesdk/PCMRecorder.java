/*
 * Records mono 16-bit PCM from the microphone at 22050 Hz into an in-memory VirtualFile, then puts
 * a 44-byte WAV header on it. start() opens the AudioRecord if needed and launches a background
 * thread that copies each read chunk into the file while isRecording stays true. stop() clears
 * that flag, stops the recorder and joins the thread, so once stop() returns both the audio and
 * the header have been written. release() frees the native recorder, and the next start() creates
 * a new one.
 */
package com.telsalor.multisensesdk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;

class PCMRecorder {
    private VirtualFile mResultFile;

    /**
     * Bits per sample, used for the header's byte rate, block align and bits-per-sample fields.
     */
    private static final int        RECORDER_BPP = 16;
    private static final int        RECORDER_SAMPLERATE = 22050;
    private static final int        RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
    private static final int        RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private AudioRecord recorder = null;
    /**
     * Minimum buffer size reported by AudioRecord for this rate, channel and encoding; it sizes
     * both the recorder and each read.
     */
    private int bufferSize = 0;
    private Thread recordingThread = null;
    /**
     * Written by the caller's thread in start() and stop() and read by the recording thread, so
     * volatile makes the change visible to the loop.
     */
    private volatile boolean isRecording = false;

    PCMRecorder(VirtualFile resultFile)
    {
        bufferSize = AudioRecord.getMinBufferSize( RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);
        mResultFile = resultFile;
    }

    public void prepare()throws IOException
    {
    }

    public void start()
    {
        // Keeps the existing recorder between stop() and start(); it is recreated only after
        // release() has set it to null.
        if ( recorder == null )
        {
            recorder = new AudioRecord( MediaRecorder.AudioSource.MIC, RECORDER_SAMPLERATE, RECORDER_CHANNELS,RECORDER_AUDIO_ENCODING, bufferSize );
        }
        recorder.startRecording();
        // Set before the thread starts, so the loop's first check sees true.
        isRecording = true;
        recordingThread = new Thread(new Runnable() {

            @Override
            public void run() {
                writeAudioDataToFileLoop();
            }
        }, "AudioRecorder Thread");
        recordingThread.start();
    }

    public void stop() {
        if (recorder != null) {
            // Cleared before recorder.stop() so the loop exits after its current read instead of
            // reading again.
            isRecording = false;
            recorder.stop();
            try {
                // Waits for the loop to close the output and write the WAV header, so the file is
                // complete when stop() returns.
                recordingThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            recordingThread = null;
        }
    }

    public void release()
    {
        // Call only after stop(); recorder is non-null only between start() and release().
        recorder.release();
        recorder = null;
    }

    private void addWaveHeader(VirtualFile file) {
        // Called after recording ends, so the file size is the final PCM byte count that the
        // header's length fields need.
        long totalAudioLen = file.getSize();
        // RIFF chunk size is the data length plus the 36 header bytes after the size field; 44100
        // audio bytes give 44136.
        long totalDataLen = totalAudioLen + 36; //+36 riff

        long sampleRate = RECORDER_SAMPLERATE;
        int channels = 1; // mono
        // 16 * 22050 * 1 / 8 = 44100 bytes per second.
        long byteRate = RECORDER_BPP * RECORDER_SAMPLERATE * channels/8;

        try {
            writeWaveFileHeader(file, totalAudioLen, totalDataLen, sampleRate, channels,byteRate);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void writeWaveFileHeader(VirtualFile file,
                                     long totalAudioLen, long totalDataLen, long longSampleRate,
                                     int channels, long byteRate) throws IOException {

        byte[] data = new byte[44];
        VirtualFileOutputStream out = new VirtualFileOutputStream(file);

        data[0] = 'R';  // RIFF/WAVE header
        data[1] = 'I';
        data[2] = 'F';
        data[3] = 'F';
        // Multi-byte fields are stored little-endian, low byte first, as the WAV format requires.
        data[4] = (byte) (totalDataLen & 0xff);
        data[5] = (byte) ((totalDataLen >> 8) & 0xff);
        data[6] = (byte) ((totalDataLen >> 16) & 0xff);
        data[7] = (byte) ((totalDataLen >> 24) & 0xff);
        data[8] = 'W';
        data[9] = 'A';
        data[10] = 'V';
        data[11] = 'E';
        data[12] = 'f';  // 'fmt ' chunk
        data[13] = 'm';
        data[14] = 't';
        data[15] = ' ';
        data[16] = 16;  // 4 bytes: size of 'fmt ' chunk
        data[17] = 0;
        data[18] = 0;
        data[19] = 0;
        data[20] = 1;  // format = 1 is PCM
        data[21] = 0;
        data[22] = (byte) channels;
        data[23] = 0;
        data[24] = (byte) (longSampleRate & 0xff);
        data[25] = (byte) ((longSampleRate >> 8) & 0xff);
        data[26] = (byte) ((longSampleRate >> 16) & 0xff);
        data[27] = (byte) ((longSampleRate >> 24) & 0xff);
        data[28] = (byte) (byteRate & 0xff);
        data[29] = (byte) ((byteRate >> 8) & 0xff);
        data[30] = (byte) ((byteRate >> 16) & 0xff);
        data[31] = (byte) ((byteRate >> 24) & 0xff);
        // 1 channel * 16 bits / 8 = 2 bytes per sample frame.
        data[32] = (byte) (channels * RECORDER_BPP / 8);  // block align
        data[33] = 0;
        data[34] = RECORDER_BPP;  // bits per sample
        data[35] = 0;
        data[36] = 'd';  //data
        data[37] = 'a';
        data[38] = 't';
        data[39] = 'a';
        data[40] = (byte) (totalAudioLen & 0xff);
        data[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        data[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        data[43] = (byte) ((totalAudioLen >> 24) & 0xff);

        // The header is written last, after the loop has appended all PCM data.
        out.insert(data, 0, 44);
    }



    private void writeAudioDataToFileLoop() {
        byte[] data = new byte[bufferSize];
        int nRead=0;
        VirtualFileOutputStream output = new VirtualFileOutputStream(mResultFile, true);

        while (isRecording) {
            // Blocks until data is available or the recorder is stopped.
            nRead= recorder.read( data, 0, bufferSize );
            // Only the bytes read are written; zero or an error code writes nothing.
            if (nRead > 0)
            {
                try {
                    output.write(java.util.Arrays.copyOf(data, nRead));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs on the recording thread once the loop ends.
        addWaveHeader(mResultFile);
    }
}
