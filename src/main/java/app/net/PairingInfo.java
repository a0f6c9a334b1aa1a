/*
 * Holds pairing data as a value type: an API URL, a device id, a secret and a name, with equality,
 * hashing and text form over all four fields.
 */
package app.net;

import kotlin.jvm.internal.Intrinsics;

public final class PairingInfo {
    public final String apiUrl;
    public final String deviceId;
    public final String secret;
    public final String name;

    public PairingInfo(String apiUrl, String deviceId, String secret, String name) {
        // Only apiUrl is checked here, and a null apiUrl throws at construction.
        Intrinsics.checkNotNullParameter(apiUrl, "apiUrl");
        this.apiUrl = apiUrl;
        this.deviceId = deviceId;
        this.secret = secret;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PairingInfo)) {
            return false;
        }
        PairingInfo info = (PairingInfo) o;
        return Intrinsics.areEqual(this.apiUrl, info.apiUrl)
                && Intrinsics.areEqual(this.deviceId, info.deviceId)
                && Intrinsics.areEqual(this.secret, info.secret)
                && Intrinsics.areEqual(this.name, info.name);
    }

    public int hashCode() {
        // Folds the four field hashes in declaration order with multiplier 31; for example, if
        // every hash is 1, the result is 31*(31*(31+1)+1)+1 = 30784.
        return 31 * ((31 * ((this.apiUrl.hashCode() * 31) + this.deviceId.hashCode())) + this.secret.hashCode()) + this.name.hashCode();
    }

    public String toString() {
        return "Pairing(apiUrl=" + this.apiUrl + ", deviceId=" + this.deviceId + ", secret=" + this.secret + ", name=" + this.name + ")";
    }
}
