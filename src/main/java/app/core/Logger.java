/*
 * Static logging that filters by level and forwards to a replaceable Printer, which discards
 * everything by default. Each call checks logLevel under a shared lock before passing the tag and
 * message to the printer. The Throwable overloads first fold the exception text into the message
 * through formatMessage. An exception with an UnknownHostException anywhere in its cause chain
 * becomes a short no-network note. Any other exception gives a full stack trace, or only its
 * message when stackTraceEnabled is off.
 */
package app.core;

import android.text.TextUtils;
import android.util.Log;

import java.net.UnknownHostException;

public abstract class Logger {
    /**
     * Held while checking the level and calling the printer, so printer calls made through these
     * methods never overlap.
     */
    public static final Object lock = new Object();

    /**
     * Assign a real Printer to get output; NO_OP drops every message.
     */
    public static Printer printer = Printer.NO_OP;
    /**
     * Lower values log more: debug needs at most 1, info at most 2, and warn and error at most 3.
     */
    public static int logLevel = 0;
    public static boolean stackTraceEnabled;

    static {
        stackTraceEnabled = true;
    }

    public static void debug(String tag, String message) {
        synchronized (lock) {
            if (logLevel <= 1) {
                printer.debug(tag, message);
            }
        }
    }

    public static void debug(String tag, String message, Throwable ex) {
        debug(tag, formatMessage(message, ex));
    }

    public static void info(String tag, String message) {
        synchronized (lock) {
            if (logLevel <= 2) {
                printer.info(tag, message);
            }
        }
    }

    public static void info(String tag, String message, Throwable ex) {
        info(tag, formatMessage(message, ex));
    }

    public static void warn(String tag, String message) {
        synchronized (lock) {
            if (logLevel <= 3) {
                printer.warn(tag, message);
            }
        }
    }

    public static void warn(String tag, String message, Throwable ex) {
        warn(tag, formatMessage(message, ex));
    }

    public static void error(String tag, String message) {
        synchronized (lock) {
            if (logLevel <= 3) {
                printer.error(tag, message);
            }
        }
    }

    public static String formatMessage(String message, Throwable ex) {
        String text = getStackTraceText(ex);
        if (!TextUtils.isEmpty(text)) {
            // Example: message "failed" with trace "A\nB" becomes "failed\n  A\n  B\n", with each
            // trace line indented two spaces. Null or empty text returns the message unchanged.
            return message + "\n  " + text.replace("\n", "\n  ") + "\n";
        }
        return message;
    }

    public static String getStackTraceText(Throwable ex) {
        synchronized (lock) {
            if (ex == null) {
                return null;
            } else if (isUnknownHost(ex)) {
                return "UnknownHostException (no network)";
            } else {
                // Tabs become four spaces. With traces off, getMessage() may be null, and
                // formatMessage then returns the message alone.
                return stackTraceEnabled ? Log.getStackTraceString(ex).trim().replace("\t", "    ") : ex.getMessage();
            }
        }
    }

    /**
     * Walks the cause chain, so an UnknownHostException wrapped inside other exceptions is still
     * found.
     */
    public static boolean isUnknownHost(Throwable ex) {
        while (ex != null) {
            if (ex instanceof UnknownHostException) {
                return true;
            }
            ex = ex.getCause();
        }
        return false;
    }

    public interface Printer {
        public static final Printer NO_OP = new Printer() {
            @Override
            public void debug(String tag, String message) {
            }

            @Override
            public void info(String tag, String message) {
            }

            @Override
            public void warn(String tag, String message) {
            }

            @Override
            public void error(String tag, String message) {
            }
        };

        void debug(String tag, String msg);

        void error(String tag, String msg);

        void info(String tag, String msg);

        void warn(String tag, String msg);
    }
}
