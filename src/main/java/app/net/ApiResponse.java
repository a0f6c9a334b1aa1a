/*
 * Pairs an integer code with a JSONObject body as a value type whose equality, hashing and text
 * form use both fields.
 */
package app.net;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ApiResponse {
    public final int code;
    public final JSONObject json;

    public ApiResponse(int code, JSONObject json) {
        this.code = code;
        this.json = json;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ApiResponse)) {
            return false;
        }
        ApiResponse response = (ApiResponse) o;
        return this.code == response.code && Intrinsics.areEqual(this.json, response.json);
    }

    public int hashCode() {
        // The code is weighted by 31 before the body hash is added; for example, code 200
        // contributes 6200.
        return this.json.hashCode() + (Integer.hashCode(this.code) * 31);
    }

    public String toString() {
        return "Response(code=" + this.code + ", json=" + this.json + ")";
    }
}
