// Stand-in for the Flutter engine's MethodCallHandler.
package D2;

public interface l_2 {
    void l(A0.a_2 call, C2.r_2 reply) throws Exception;
}
