// Stand-in type for an unidentified bundled library (see B0.K_2).
package B3;

public final class g_2 {
}
