package app.pivo.android;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire's listener for the whole run: an exception that no thread catches ends the run as it
 * ends an app on a phone, with its stack trace printed first. Installed before the app's analytics
 * library wraps the default handler (it kills the process silently when it wraps none).
 */
public class UncaughtCrashListener extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            System.err.println("FATAL EXCEPTION in thread \"" + thread.getName() + "\"");
            error.printStackTrace();
            System.err.flush();
            try {
                // Surefire hands the fork's output on every so often: the trace reaches the console first.
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
            System.exit(1);
        });
    }
}
