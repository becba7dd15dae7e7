/*
 * Hosts the native engine and, when created, sets up billing, signs in to Play Games if the saved
 * preference allows it, and copies the icon into the cache for sharing. The shared BillingHelper
 * instance is connected in onCreate and disconnected in onDestroy, so its lifetime matches the
 * activity's. writeMainSnapshot opens the snapshot named main, creating it if needed, then writes
 * the given bytes and commits them. Both of its listeners are tied to this activity.
 */
package com.zalvotia.bluedefense2;

import android.app.NativeActivity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The activity Android starts; the native engine runs inside it and reaches Java through NDKHelper.
 */
public class Defender2NativeActivity extends NativeActivity {
	interface ConflictStrategy {}

	private static final String MAIN_SNAPSHOT_NAME = "main";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BillingHelper.getInstance().initialize(this);
		BillingHelper.getInstance().connect();

		// The key defaults to true, so a first start tries to sign in. StartTest shows that
		// setManualGooglePlaySignInAttempted stores false here, which skips the sign-in on the
		// next start.
		if (getPreferences(MODE_PRIVATE).getBoolean(getString(R.string.saved_try_sign_in_key), true)) {
			signInToGooglePlayGames();
		}

		copyIconToCache();
	}

	@Override
	protected void onDestroy() {
		BillingHelper.getInstance().disconnect();
		super.onDestroy();
	}

	void signInToGooglePlayGames() {
		PlayGames.getGamesSignInClient(this).signIn();
	}

	void writeMainSnapshot(final byte[] data) {
		final SnapshotsClient snapshotsClient = PlayGames.getSnapshotsClient(this);
		// true creates the snapshot when none exists. If versions conflict, the most recently
		// modified one is kept.
		snapshotsClient.open(MAIN_SNAPSHOT_NAME, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
			.addOnSuccessListener(this, result -> {
				Snapshot snapshot = result.getData();
				snapshot.getSnapshotContents().writeBytes(data);
				// Commits the written bytes with no metadata change. Writing to the contents alone
				// does not save the snapshot.
				snapshotsClient.commitAndClose(snapshot, SnapshotMetadataChange.EMPTY_CHANGE);
			})
			.addOnFailureListener(this, e -> Log.e("BlueDefense2", "Unable to open the main snapshot", e));
	}

	/**
	 * NDKHelper.showShareSheet attaches cache/images/icon.png through the FileProvider.
	 */
	private void copyIconToCache() {
		File imagesDir = new File(getCacheDir(), "images");
		imagesDir.mkdirs();
		try (InputStream in = getResources().openRawResource(R.drawable.icon);
			 OutputStream out = new FileOutputStream(new File(imagesDir, "icon.png"))) {
			byte[] buffer = new byte[8192];
			// The loop stops when read returns -1 at end of stream, or 0.
			for (int read; (read = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			// The failure is only logged, so onCreate goes on without a cached icon.
			Log.e("BlueDefense2", "Unable to copy the icon to the cache " + e.getMessage());
		}
	}
}
