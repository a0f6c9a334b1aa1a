// Stand-in for the Flutter engine's method reply under its second name; the same type as MethodReply.
package C2;

public interface r_2 extends channel.MethodReply {
}
