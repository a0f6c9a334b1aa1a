// Stand-in for Kotlin's Continuation: resumes a suspended computation with a result.
package continuations;

public interface Continuation {
    void resumeWith(Object result);
}
