/*
 * An in-memory byte buffer that grows on demand and stands in for a file, with synchronized
 * methods for appending and for inserting at the front. size counts the valid bytes, and the array
 * may be longer than that.
 */
package com.telsalor.multisensesdk;

class VirtualFile {
    private byte[] data = null;
    private int size = 0;
    String mFilename;

    VirtualFile(String pathToFile) {
        mFilename = pathToFile;
        data = new byte[2048];
    }

    private synchronized void write(int oneByte) {
        if (data.length - size == 0) {
            // growBuf(1) at least doubles the array, so single-byte writes rarely reallocate.
            growBuf(1);
        }
        data[size++] = (byte) (oneByte & 0xFF);
    }

    synchronized void write(byte[] buffer, int offset, int count) {
        write_insert(buffer, offset, count, false);
    }

    synchronized void insert(byte[] buffer, int offset, int count) {
        write_insert(buffer, offset, count, true);
    }

    synchronized void write_insert(byte[] buffer, int offset, int count, boolean move) {
        // Insert mode copies into a new array, shifting existing content right by count and
        // putting the new bytes at index 0.
        if( move) {
        int len = data.length;

        if ( data.length - size < buffer.length) {
            len = data.length + buffer.length;
        }

        // shift the existing content behind the inserted bytes
        byte[] newData = new byte[len];
        System.arraycopy(data, 0, newData, count, size);
        System.arraycopy(buffer, offset, newData, 0, count);
        data = newData;
        } else {
        // The free space is compared with buffer.length, not count, so the whole source array must
        // fit.
        if ( data.length - size < buffer.length) {
            growBuf(buffer.length + size - data.length);
        }
        System.arraycopy(buffer, offset, data, size, count);
        }
        size += count;
    }

    private void growBuf(int minimumExpansion) {
        // Grows by the larger of the current length and the shortfall: 2048 bytes short by 1
        // become 4096, and short by 5000 become 7048.
        int increaseValue = data.length < minimumExpansion ? minimumExpansion
                : data.length;
        byte[] newData = new byte[data.length + increaseValue];
        System.arraycopy(data, 0, newData, 0, data.length);
        data = newData;
    }

    byte[] getData() {
        // Returns the backing array itself, which can be longer than getSize().
        return data;
    }

    public int getSize() {
        return size;
    }

    public void delete() {
        // Resets to an empty 2048-byte buffer and keeps the name.
        data = new byte[2048];
        size = 0;
    }
    public String getName()
    {
        return mFilename;
    }
}
