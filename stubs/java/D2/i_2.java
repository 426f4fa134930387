// Stand-in type for an unidentified bundled library (see B0.K_2).
package D2;

public final class i_2 {
}
