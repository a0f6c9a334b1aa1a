// Stand-in for Kotlin's NoWhenBranchMatchedException.
package errors;

public final class UnmatchedBranchException extends RuntimeException {
}
