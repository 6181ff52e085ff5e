/*
 * Installs a SecurityManager that turns System.exit on the installing thread into an Exit
 * exception carrying the status. Exits from other threads pass through, and every other permission
 * is granted.
 */
package player;

import java.security.Permission;

/**
 * Turns the app's System.exit on the test's thread into an exception the test sees, so the test JVM
 * lives on; exits from other threads (the test runner's own) go through.
 */
public final class ExitGuard extends SecurityManager {
    public static final class Exit extends SecurityException {
        public final int status;

        Exit(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    /**
     * owner is the thread that built the guard, which is always the thread that called install.
     */
    private final Thread owner = Thread.currentThread();

    private ExitGuard() {
    }

    public static void install() {
        // A guard owned by another thread is replaced, so each test thread gets its own; a second
        // install on the same thread keeps the first guard.
        if (!(System.getSecurityManager() instanceof ExitGuard)
                || ((ExitGuard) System.getSecurityManager()).owner != Thread.currentThread()) {
            System.setSecurityManager(new ExitGuard());
        }
    }

    @Override
    public void checkExit(int status) {
        if (Thread.currentThread() == owner) {
            throw new Exit(status);
        }
    }

    @Override
    public void checkPermission(Permission perm) {
    }
}
