// Stand-in for Kotlin's Continuation: the type of a suspended computation.
package continuations;

public interface Continuation {}
