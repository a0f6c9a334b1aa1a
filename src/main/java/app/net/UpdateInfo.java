/*
 * Describes an available update as a value type: its version, the file name to download, and the
 * SHA-256 string that the downloaded bytes' digest must match. Equality, hashing and text form use
 * all three fields.
 */
package app.net;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateInfo {
    public final String version;
    public final String fileName;
    public final String sha256;

    public UpdateInfo(String version, String fileName, String sha256) {
        this.version = version;
        this.fileName = fileName;
        this.sha256 = sha256;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UpdateInfo)) {
            return false;
        }
        UpdateInfo info = (UpdateInfo) o;
        return Intrinsics.areEqual(this.version, info.version)
                && Intrinsics.areEqual(this.fileName, info.fileName)
                && Intrinsics.areEqual(this.sha256, info.sha256);
    }

    public int hashCode() {
        // Folds the field hashes with multiplier 31; for example, hashes 1, 2 and 3 give
        // (1*31+2)*31+3 = 1026.
        return (((this.version.hashCode() * 31) + this.fileName.hashCode()) * 31) + this.sha256.hashCode();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("UpdateInfo(version=");
        sb.append(this.version);
        sb.append(", fileName=");
        sb.append(this.fileName);
        sb.append(", sha256=");
        sb.append(this.sha256);
        sb.append(")");
        return sb.toString();
    }
}
