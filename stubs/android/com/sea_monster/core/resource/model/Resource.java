// Stand-in for sea_monster core (ships with RongCloud IM 1.x) Resource: names a media resource by its Uri.
package com.sea_monster.core.resource.model;

import android.net.Uri;

public class Resource {
    private final Uri uri;

    public Resource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
