// Stand-in type for an unidentified bundled library (see B0.K_2).
package B0;

public final class b_2 {
}
