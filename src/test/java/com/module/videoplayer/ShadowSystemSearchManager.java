/*
 * Answers SearchManager.getSearchableInfo from the manifest under Robolectric. It reads the
 * activity's metadata and, if a default_searchable entry names another activity, uses that one's
 * metadata instead. An unknown component gives null.
 */
package com.module.videoplayer;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;

/**
 * The system's search service (Robolectric knows no searchable activity): the searchable
 * configuration of an activity, or of the activity its default_searchable names, from the manifest.
 */
@Implements(SearchManager.class)
public class ShadowSystemSearchManager extends ShadowSearchManager {

    @Implementation
    @Override
    protected SearchableInfo getSearchableInfo(ComponentName component) {
        Context context = RuntimeEnvironment.getApplication();
        try {
            PackageManager packages = context.getPackageManager();
            // Metadata must be asked for with GET_META_DATA, otherwise metaData stays null and
            // default_searchable could not be read.
            ActivityInfo activity = packages.getActivityInfo(component, PackageManager.GET_META_DATA);
            String searchable = activity.metaData == null ? null : activity.metaData.getString("android.app.default_searchable");
            if (searchable != null) {
                // A leading dot makes the name relative to the package: .ActivitySearch in
                // com.example becomes com.example.ActivitySearch; any other name is used as
                // written.
                String name = searchable.startsWith(".") ? component.getPackageName() + searchable : searchable;
                activity = packages.getActivityInfo(new ComponentName(component.getPackageName(), name), PackageManager.GET_META_DATA);
            }
            return SearchableInfo.getActivityMetaData(context, activity, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A component the package manager cannot find gives null, the same answer as having no
            // searchable configuration.
            return null;
        }
    }
}
