package com.telsalor.multisensesdk;

import java.io.ByteArrayInputStream;

class VirtualFileInputStream extends ByteArrayInputStream {
    private final VirtualFile mVFile;

    public VirtualFileInputStream(VirtualFile os) {
        // Reads stop at getSize(), so unused capacity is never read.
        super(os.getData(), 0, os.getSize());
        mVFile = os;
    }
}
