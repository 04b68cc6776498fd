/*
 * Content provider used for its startup hook: Android creates registered providers before
 * Application.onCreate, so onCreate publishes the application context to SdkConfig.appContext,
 * which SdkSettings later passes to SecurePrefs. Every data operation is a stub that returns null,
 * an empty type or zero rows.
 */
package cn.telnono.cashare.sdk.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import cn.telnono.cashare.sdk.handle.SdkConfig;

public class MsaApplicationProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        SdkConfig.appContext = getContext();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
