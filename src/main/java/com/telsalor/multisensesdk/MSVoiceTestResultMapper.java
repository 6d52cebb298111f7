/*
 * Moves voice test results across the React Native bridge as a file path. fromObj saves the
 * recorded bytes to a wav file and returns its path under "path", and parseJSON reads the file at
 * that path back into a new VirtualFile.
 */
package com.telsalor.multisensesdk;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MSVoiceTestResultMapper {
  static MSVoiceTestResult parseJSON(ReadableMap map) {
    VirtualFile voiceRecord = new VirtualFile("record.wav");
    String path = map.getString("path");
    byte chunk[] = new byte[1024];

    try (FileInputStream input = new FileInputStream(new File(path))) {
      // read returns -1 at end of file, which ends the loop; each pass copies only the bytes read,
      // so a 2500-byte file is written as 1024, 1024 and 452 bytes.
      int bytesReadNum = input.read(chunk);

      while (bytesReadNum > 0) {
        voiceRecord.write(chunk, 0, bytesReadNum);
        bytesReadNum = input.read(chunk);
      }

      return new MSVoiceTestResult(voiceRecord);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    // Any open or read failure is only logged and becomes null, so callers must handle a null
    // result.
    return null;
  }

  static ReadableMap fromObj(Context context, MSVoiceTestResult result) throws IOException {
    String filePath = ReactUtils.saveToFile(context, java.util.Arrays.copyOf(result.audioFile.getData(), result.audioFile.getSize()), "wav");
    WritableMap map = Arguments.createMap();
    map.putString("__mapper__", MSVoiceTestResultMapper.class.getName());
    map.putString("path", filePath);
    return map;
  }
}
