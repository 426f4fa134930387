// Stand-in type for an unidentified bundled library (see B0.K_2).
package E1;

public final class A_2 {
}
