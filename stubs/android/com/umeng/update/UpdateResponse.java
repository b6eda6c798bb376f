// Stand-in for Umeng update (com.umeng.update) UpdateResponse: what an update check found.
package com.umeng.update;

/**
 * Holds only hasUpdate; Umeng's UpdateResponse also carries the new version's details, such as its
 * version and update log.
 */
public class UpdateResponse {
    public final boolean hasUpdate;

    UpdateResponse(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }
}
