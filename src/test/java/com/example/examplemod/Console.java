/*
 * The console host runs inside the test process, each time in a new child-first class loader, so
 * every run starts with fresh static state. The script is fed in as input lines, and everything
 * printed is kept as one string. The run's loader is kept so tests can afterwards read static
 * methods and fields of that same run. Other helpers check text, count occurrences and reflect
 * into objects.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertTrue;

import console.ConsoleHost;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Запускает консольный хост в этом же процессе, каждый раз в новом загрузчике классов —
 * как новый запуск игры: статическое состояние мода и заглушки начинается с нуля.
 */
final class Console {
    static final String CLIENT_DATA = "com.example.examplemod.client.ClientFrontlineData";
    static final String ECONOMY = "com.example.examplemod.client.ClientEconomyData";

    /**
     * This is the folder or jar ConsoleHost came from. Each new loader reads the mod, the host and
     * the stubs from there itself.
     */
    private static final URL CLASSES = ConsoleHost.class.getProtectionDomain().getCodeSource().getLocation();

    final String out;
    private final ClassLoader loader;

    private Console(String out, ClassLoader loader) {
        this.out = out;
        this.loader = loader;
    }

    /** Строки скрипта — строки консоли хоста. */
    static Console run(Path world, String script) throws Exception {
        // The predicate here hides nothing, so the full client-side set of classes is available.
        ClassLoader loader = loader(name -> false);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The host is called by reflection on the loader's own copy of ConsoleHost. A direct call
        // would run the test loader's copy and share its static state. The PrintStream is UTF-8
        // with auto-flush, so the Cyrillic output decodes intact.
        loader.loadClass("console.ConsoleHost").getMethod("run", Path.class, BufferedReader.class, PrintStream.class)
                .invoke(null, world, new BufferedReader(new StringReader(script)), new PrintStream(bytes, true, StandardCharsets.UTF_8));
        // The loader is kept after run returns, so call and staticField read the state this run
        // left behind.
        return new Console(bytes.toString(StandardCharsets.UTF_8), loader);
    }

    /** Класс мода, загруженный и проверенный так, как на выделенном сервере: без клиентских классов Minecraft. */
    static Class<?> loadOnServer(String className) throws Exception {
        // Passing true runs static initialisers. Any use of a net.minecraft.client class then
        // fails with ClassNotFoundException, as it would on a dedicated server.
        return Class.forName(className, true, loader(name -> name.startsWith("net.minecraft.client.")));
    }

    private static ClassLoader loader(Predicate<String> missing) {
        // The order is reversed from the usual parent-first lookup. A name already loaded here is
        // reused, then CLASSES is searched, and only then the parent. Asking the parent first
        // would hand back the test's own copies, and their static state would carry over between
        // runs.
        return new URLClassLoader(new URL[]{CLASSES}, Console.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // A hidden name is refused before any lookup, even though the class exists in
                // CLASSES.
                if (missing.test(name)) throw new ClassNotFoundException(name);
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) return loaded;
                    try {
                        return findClass(name);
                    } catch (ClassNotFoundException notHere) {
                        // Names not found in CLASSES, such as JDK and JUnit classes, come from the
                        // test's loader.
                        return super.loadClass(name, resolve);
                    }
                }
            }
        };
    }

    Console shows(String... expected) {
        // This is a plain substring check, so an expected text may span several output lines
        // joined by "\n".
        for (String line : expected) assertTrue(out.contains(line), () -> "no '" + line + "' in:\n" + out);
        return this;
    }

    Console showsNot(String... unexpected) {
        for (String line : unexpected) assertTrue(!out.contains(line), () -> "'" + line + "' in:\n" + out);
        return this;
    }

    int count(String text) {
        // Pattern.quote makes brackets such as "[waypoints]" match literally. The limit of -1
        // keeps trailing empty pieces, so pieces minus one equals the number of occurrences. For
        // example, "x-y-" split on "-" gives 3 pieces, which means 2 occurrences.
        return out.split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    /** Статический метод без аргументов в классе этого запуска. */
    Object call(String className, String method) throws Exception {
        // The class is looked up through this run's loader, so the call sees this run's static
        // state and not a fresh copy.
        return loader.loadClass(className).getMethod(method).invoke(null);
    }

    Object staticField(String className, String name) throws Exception {
        return loader.loadClass(className).getField(name).get(null);
    }

    static Object invoke(Object target, String method, Object... args) throws Exception {
        // Methods are matched by name and argument count only, taking the first public one found,
        // inherited methods included. Overloads with the same count are not told apart.
        // setAccessible lets public methods declared on non-public classes be invoked.
        Method found = Arrays.stream(target.getClass().getMethods())
                .filter(m -> m.getName().equals(method) && m.getParameterCount() == args.length).findFirst().orElseThrow();
        found.setAccessible(true);
        return found.invoke(target, args);
    }

    static Object field(Object target, String name) throws Exception {
        // The search walks up from the runtime class, so private fields declared in a superclass
        // are found too.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException notHere) {
                // выше по иерархии
            }
        }
        throw new NoSuchFieldException(name);
    }

    static int rgb(Path png, int guiX, int guiY) throws Exception {
        BufferedImage image = ImageIO.read(png.toFile());
        // Screenshots are taken at GUI scale 2, so GUI point (x, y) is image pixel (2x, 2y). Alpha
        // is masked off.
        return image.getRGB(guiX * 2, guiY * 2) & 0xFFFFFF;
    }
}
