// Stand-in for an unidentified bundled library's owner class: DispatchTask kinds 0-2 forward to
// these helpers, whose work this build doesn't hold. They do nothing.
package B0;

public final class K_2 {
    public static void U(K_2 owner, D2.i_2 first, E1.A_2 second) {
    }

    public static void T(K_2 owner, D2.i_2 first, B3.g_2 second) {
    }

    public static void S(K_2 owner, b_2 first, B3.g_2 second) {
    }
}
