/*
 * Describes a remote command as a value type: its type, device id, command id and expiry value,
 * with equality, hashing and text form over all four fields.
 */
package app.net;

import kotlin.jvm.internal.Intrinsics;

public final class RemoteCommand {
    public final String type;
    public final String deviceId;
    public final String commandId;
    public final long expiresAt;

    public RemoteCommand(String type, String deviceId, String commandId, long expiresAt) {
        this.type = type;
        this.deviceId = deviceId;
        this.commandId = commandId;
        this.expiresAt = expiresAt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RemoteCommand)) {
            return false;
        }
        RemoteCommand command = (RemoteCommand) o;
        return Intrinsics.areEqual(this.type, command.type)
                && Intrinsics.areEqual(this.deviceId, command.deviceId)
                && Intrinsics.areEqual(this.commandId, command.commandId)
                && this.expiresAt == command.expiresAt;
    }

    public int hashCode() {
        // Folds the three string hashes with multiplier 31 and then multiplies by 31 once more, so
        // the expiry hash is the last term; for example, hashes 1, 2 and 3 give 31806, and an
        // expiry of 5 brings the result to 31811.
        int hash = ((((this.type.hashCode() * 31) + this.deviceId.hashCode()) * 31) + this.commandId.hashCode()) * 31;
        return Long.hashCode(this.expiresAt) + hash;
    }

    public String toString() {
        return "RemoteCommand(type=" + this.type + ", deviceId=" + this.deviceId + ", commandId=" + this.commandId + ", expiresAt=" + this.expiresAt + ")";
    }
}
