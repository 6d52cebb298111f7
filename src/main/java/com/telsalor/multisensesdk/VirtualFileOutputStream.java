package com.telsalor.multisensesdk;

import java.io.OutputStream;

/**
 * Writes into a VirtualFile. Opening never truncates the file: writes are appended after its
 * content, and insert puts bytes in front of it.
 */
class VirtualFileOutputStream extends OutputStream {
    private final VirtualFile mVFile;

    public VirtualFileOutputStream(VirtualFile file) {
        this(file, true);
    }

    public VirtualFileOutputStream(VirtualFile file, boolean append) {
        mVFile = file;
    }

    @Override
    public void write(int oneByte) {
        write(new byte[]{(byte) oneByte}, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        mVFile.write(buffer, offset, count);
    }

    public void insert(byte[] buffer, int offset, int count) {
        mVFile.insert(buffer, offset, count);
    }
}
