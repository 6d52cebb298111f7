/*
 * Reads the file's first getSize() bytes; count is fixed when the stream is constructed, so later
 * writes are not seen.
 */
package com.telsalor.multisensesdk;

import java.io.ByteArrayInputStream;

class VirtualFileInputStream extends ByteArrayInputStream {
    private final VirtualFile mVFile;

    public VirtualFileInputStream(VirtualFile file) {
        super(file.getData(), 0, file.getSize());
        mVFile = file;
    }
}
