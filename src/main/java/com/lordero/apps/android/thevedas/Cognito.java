/*
 * Sets up Amazon Cognito for the app: a caching credentials provider for an identity pool in
 * US_EAST_1, a sync manager built on it, and one dataset named "dataset" that is opened or created
 * and synced as soon as the object is built. The fields are public, so callers read and write
 * dataset records directly and then call forceSync to push them.
 */
package com.lordero.apps.android.thevedas;

import android.content.Context;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognito.DefaultSyncCallback;
import com.amazonaws.regions.Regions;

import java.util.List;

public class Cognito {
    public CognitoCachingCredentialsProvider credentialsProvider;
    public CognitoSyncManager syncClient;
    public Dataset dataset;
    protected Context thisContext;

    /**
     * The steps run in this order because each object needs the one before it; the first sync
     * starts before the constructor returns and only logs when it succeeds.
     */
    Cognito(Context ctx) {
        // Initialize the Amazon Cognito credentials provider
        thisContext = ctx;
        credentialsProvider = new CognitoCachingCredentialsProvider(
                ctx,
                "YOUR_COGNITO_IDENTITY_POOL_ID", // Identity Pool ID
                Regions.US_EAST_1 // Region
        );

        // Initialize the Cognito Sync client
        syncClient = new CognitoSyncManager(
                ctx,
                Regions.US_EAST_1, // Region
                credentialsProvider); // Amazon Cognito credentials provider
        // Open the dataset and synchronize with the server
        dataset = syncClient.openOrCreateDataset("dataset");
        dataset.synchronize(new DefaultSyncCallback() {
            @Override
            public void onSuccess(Dataset dataset, List newRecords) {
                Log.d("Cognito", "Sync complete.");
            }
        });
    }
    /**
     * Starts another sync of the same dataset; callers run it after put calls so the new values
     * reach the server.
     */
    public void forceSync(){
        dataset.synchronize(new DefaultSyncCallback() {
            @Override
            public void onSuccess(Dataset dataset, List newRecords) {
                Log.d("Cognito", "Force sync completed!");
            }
        });
    }
}
