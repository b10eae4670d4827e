/*
 * Holds the app's C2D_MESSAGE permission name as a constant for code to reference.
 */
package telvora.aos.com.telvora;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "telvora.aos.com.telvora.permission.C2D_MESSAGE";
    }
}
