package com.google.android.gms.games.snapshot;

/** Stand-in for a change of a saved game's metadata (see com.google.android.gms.games.SnapshotsClient); it has none. */
public final class SnapshotMetadataChange {
    public static final SnapshotMetadataChange EMPTY_CHANGE = new SnapshotMetadataChange();
}
