/*
 * Throws NullPointerException when the int flag is zero and returns silently for any other value.
 * Both methods pass the exception to Checks.sanitizeStackTrace before throwing.
 * checkNotNullParameter also names the calling method and the parameter in the message.
 */
package app.intrinsics;

public abstract class NullChecks {

    public static void throwNullParameter(int i) {
        if (i == 0) {
            NullPointerException npe = new NullPointerException();
            Checks.sanitizeStackTrace(npe, Checks.class.getName());
            throw npe;
        }
    }

    public static void checkNotNullParameter(String paramName, int i) {
        if (i == 0) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            String checksName = Checks.class.getName();
            int index;
            // Skip to the first frame of the checks class, then past all of its frames to the caller.
            for (index = 0; !stackTrace[index].getClassName().equals(checksName); index++) {}
            for (; stackTrace[index].getClassName().equals(checksName); index++) {}
            StackTraceElement caller = stackTrace[index];
            // For example, a call reached from Foo.bar with paramName "x" gives "Parameter
            // specified as non-null is null: method Foo.bar, parameter x".
            String message = "Parameter specified as non-null is null: method " + caller.getClassName() + "."
                    + caller.getMethodName() + ", parameter " + paramName;
            NullPointerException npe = new NullPointerException(message);
            Checks.sanitizeStackTrace(npe, Checks.class.getName());
            throw npe;
        }
    }
}
