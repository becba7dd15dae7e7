/*
 * Concrete here; the library's Snapshot is an interface.
 */
package com.google.android.gms.games.snapshot;

/** Stand-in for a Play Games saved game (see com.google.android.gms.games.SnapshotsClient). */
public final class Snapshot {
    private final String uniqueName;
    private final SnapshotContents contents;

    public Snapshot(String uniqueName, byte[] committed) {
        this.uniqueName = uniqueName;
        this.contents = new SnapshotContents(committed);
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
