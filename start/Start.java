// The program's start. The host is Android, which Robolectric provides here, plus the Cocos engine,
// whose scripts call the Java bridges. This launches the game's AppActivity with the game's server
// stand-in running, then plays the scripts' part and no more: it reads calls, one a line, from a
// file (the system property "calls", by default start/calls.txt), invokes each static method by
// reflection as the engine does, lets the looper and the requests in flight finish, and prints the
// call's return value, each JS text handed to the engine, each toast and each activity started.

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elrevan.init.common.net.GameSDKApiNetManager;

import gameserver.GameServer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs under Robolectric as a test so the Android framework and the main looper exist; NATIVE
 * graphics gives real bitmap drawing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Group 1 is the class simple name, group 2 the method and group 3 everything inside the outer
     * parentheses, e.g. OGSDKUtils.recharge(1, "gold_60") gives 1, "gold_60"; a trailing semicolon
     * is optional.
     */
    private static final Pattern CALL = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)\\s*;?");
    /**
     * Reads one argument: either a double-quoted string with backslash escapes, whose inside is
     * group 2, or the shortest unquoted run before a comma; group 3 is the comma or empty at the
     * end, so commas inside quotes do not split.
     */
    private static final Pattern ARG = Pattern.compile("\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,]+?)\\s*(,|$)");

    @Test
    public void run() throws Exception {
        GameServer.start();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        String file = System.getProperty("calls", "start/calls.txt");
        // Counts of JS log entries and toasts already printed, so each call prints only what it
        // added.
        int scripts = 0;
        int toasts = 0;
        // Lets startup work on the looper and its requests finish before the first call is read.
        settle();
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            Matcher call = CALL.matcher(line);
            if (!call.matches()) {
                System.out.println("  not a call: Class.method(args)");
                continue;
            }
            List<String> args = new ArrayList<>();
            Matcher arg = ARG.matcher(call.group(3));
            // Stops on a blank argument list, on no further match, or on an empty match, which
            // would repeat at the same spot. For 1, "a" the first match ends with a comma and the
            // second ends at the end, where the break stops the loop.
            while (!call.group(3).trim().isEmpty() && arg.find() && arg.end() > arg.start()) {
                // A quoted argument keeps a leading quote as a marker, with only \" unescaped, so
                // convert can tell the string "null" from the literal null.
                args.add(arg.group(2) != null ? "\"" + arg.group(2).replace("\\\"", "\"") : arg.group(1));
                if (arg.group(3).isEmpty()) {
                    break;
                }
            }
            try {
                // The method is chosen by class, name and argument count only, so of two overloads
                // with the same count, whichever getMethods lists first wins.
                Method method = find(call.group(1), call.group(2), args.size());
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = convert(args.get(i), method.getParameterTypes()[i]);
                }
                Object result = method.invoke(null, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("  returns " + result);
                }
            } catch (Exception e) {
                // For a reflective call the cause is the exception thrown inside the bridge
                // method, unwrapped from InvocationTargetException; other failures have no cause
                // and print as they are.
                System.out.println("  failed: " + (e.getCause() != null ? e.getCause() : e));
            }
            // Runs after every call, failed or not, so the output below holds all the JS, toasts
            // and activities the call led to.
            settle();
            List<ShadowLog.LogItem> js = ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG);
            for (; scripts < js.size(); scripts++) {
                System.out.println("  js: " + js.get(scripts).msg);
            }
            // Only the latest toast text is printed, so several toasts from one call show as a
            // single line.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Drains every started-activity intent recorded on the application since the previous
            // call.
            for (Intent started; (started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
                System.out.println("  activity: action=" + started.getAction() + " data=" + started.getData()
                        + " component=" + started.getComponent());
            }
        }
    }

    /**
     * Looks in com.og.ogkit first and then com.mk.common, so a class name present in both resolves
     * to the first; getMethods sees only public methods, inherited ones included, and non-static
     * ones are skipped.
     */
    private static Method find(String className, String name, int count) throws Exception {
        for (String pkg : new String[] {"com.og.ogkit.", "com.mk.common."}) {
            try {
                for (Method method : Class.forName(pkg + className).getMethods()) {
                    if (method.getName().equals(name) && method.getParameterCount() == count
                            && Modifier.isStatic(method.getModifiers())) {
                        return method;
                    }
                }
            } catch (ClassNotFoundException e) {
                // try the next bridge package
            }
        }
        throw new NoSuchMethodException(className + "." + name + " with " + count + " arguments");
    }

    /**
     * A leading quote yields the text after it whatever the parameter type, and the literal null
     * yields null, for which invoke throws IllegalArgumentException on a primitive parameter; an
     * unparsable number throws NumberFormatException, and the caller prints either as failed.
     */
    private static Object convert(String text, Class<?> type) {
        if (text.equals("null")) {
            return null;
        } else if (text.startsWith("\"")) {
            return text.substring(1);
        } else if (type == int.class) {
            return Integer.parseInt(text);
        } else if (type == long.class) {
            return Long.parseLong(text);
        } else if (type == float.class) {
            return Float.parseFloat(text);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(text);
        }
        // Other parameter types, String among them, receive the raw text.
        return text;
    }

    /**
     * Idles the main looper, waits 20 ms, and repeats while GameSDKApiNetManager reports pending
     * requests, so callbacks posted as requests finish get run; the last idle runs what the final
     * request posted.
     */
    private static void settle() throws InterruptedException {
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (GameSDKApiNetManager.pendingRequests() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
