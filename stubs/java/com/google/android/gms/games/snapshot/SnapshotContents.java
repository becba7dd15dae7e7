package com.google.android.gms.games.snapshot;

/** Stand-in for the bytes of a Play Games saved game (see com.google.android.gms.games.SnapshotsClient). */
public final class SnapshotContents {
    private byte[] bytes;

    SnapshotContents(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public boolean writeBytes(byte[] content) {
        bytes = content.clone();
        return true;
    }

    public byte[] readFully() {
        return bytes.clone();
    }
}
