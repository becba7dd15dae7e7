/*
 * Unlike the library, open ignores the conflict policy and never reports a conflict, and
 * commitAndClose ignores the metadata change.
 */
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

/** Stand-in for the Play Games saved games client (see PlayGames): keeps what is committed. */
public final class SnapshotsClient {
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;

    private final PlayGames games;

    SnapshotsClient(PlayGames games) {
        this.games = games;
    }

    public static final class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }

    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        return games.call(() -> {
            byte[] committed = games.snapshots.get(fileName);
            if (committed == null && !createIfNotFound) {
                throw new IllegalArgumentException("No snapshot named " + fileName);
            }
            return new DataOrConflict<>(new Snapshot(fileName, committed == null ? new byte[0] : committed));
        });
    }

    public Task<Void> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        return games.call(() -> {
            games.snapshots.put(snapshot.getUniqueName(), snapshot.getSnapshotContents().readFully());
            return null;
        });
    }
}
